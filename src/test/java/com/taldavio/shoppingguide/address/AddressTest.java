/*
 * Tests delivery addresses against the server. The list screen shows the seed user's one address,
 * the editor creates, edits and deletes addresses, and the editor's own checks refuse bad input
 * before any request. A new address is built by picking a province on the city wheel popup and
 * then a place on the map screen, whose result the test hands back to the editor itself. The
 * stored fields are compared as one joined string, and the list is checked again after each change
 * by waiting on its row count.
 */
package com.taldavio.shoppingguide.address;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.AddressManagerActivity;
import com.taldavio.shoppingguide.activity.ItenizdActivity;
import com.taldavio.shoppingguide.activity.NewEditSendAddressActivity;
import com.taldavio.shoppingguide.server.State;
import com.taldavio.shoppingguide.view.wheel.WheelVerticalView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses as the profile opens them: the list (AddressManagerActivity), new / edit / delete (NewEditSendAddressActivity). */
public class AddressTest extends ShopTestBase {
    /**
     * Built directly with Robolectric.buildActivity, so it is not among the screens closed after
     * each test.
     */
    private AddressManagerActivity manager;

    @Before
    public void logInAndOpenTheList() throws Exception {
        // Store and user are set before the list is built; the wait for one row means the server's
        // list has been shown.
        chooseStore(5, 1);
        logInSeedUser(server.state());
        manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        waitFor(() -> rows() == 1);
    }

    private int rows() {
        ListView list = (ListView) manager.findViewById(R.id.address_sendxList);
        // Unwraps the header adapter so the count covers address rows only; the cast needs the
        // list to have a header or footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private View row(int position) {
        ListView list = (ListView) manager.findViewById(R.id.address_sendxList);
        // Builds a fresh view for the row from the wrapped adapter, so its contents can be read
        // without layout or scrolling.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
    }

    private NewEditSendAddressActivity openEditor(Intent intent) throws Exception {
        final NewEditSendAddressActivity editor = Robolectric.buildActivity(NewEditSendAddressActivity.class, intent).setup().get();
        // Returns once the editor's GetCity request has reached the server.
        waitFor(() -> server.lastRequest("GetCity") != null);
        return editor;
    }

    private NewEditSendAddressActivity openNew() throws Exception {
        manager.findViewById(R.id.title_right_text).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        // type 1 in the intent opens the editor for a new address; opening it from a row passes 2.
        assertEquals(1, intent.getIntExtra("type", 0));
        return openEditor(intent);
    }

    private NewEditSendAddressActivity openEdit() throws Exception {
        // The edit button sits inside the row view, so the click goes to it and not to the list
        // item.
        row(0).findViewById(R.id.line_editaddress).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", 0));
        return openEditor(intent);
    }

    /** The server's address of the seed user with this id, or the one added (id 0). */
    private State.Address serverAddress(int id) {
        for (State.Address a : server.state().addresses) {
            // id 0 stands for the address the test added: any of user 1's addresses other than the
            // seed address, 701.
            if (a.userId == 1 && (id == 0 ? a.id != 701 : a.id == id)) {
                return a;
            }
        }
        // Fails the test instead of returning null when no address matches.
        throw new AssertionError("no address " + id);
    }

    @Test
    public void theListShowsTheServersAddresses() {
        View row = row(0);
        assertEquals("小明", text(row, R.id.person_name));
        assertEquals("13800000000", text(row, R.id.person_phone));
        assertEquals("上海市人民广场3号楼101室", text(row, R.id.address_detail));
    }

    @Test
    public void aNewAddressWithACityWheelAndAMapPointIsStoredAndListed() throws Exception {
        final NewEditSendAddressActivity editor = openNew();
        type(editor, R.id.et_name, "小红");
        type(editor, R.id.et_phone, "13900000009");
        editor.findViewById(R.id.radio2).performClick();

        // Clicks the city field on every round until the popup is showing, since the popup only
        // counts once it is actually open.
        waitFor(() -> {
            editor.findViewById(R.id.tv_city).performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        WheelVerticalView wheel = (WheelVerticalView) latestPopup().getContentView().findViewById(R.id.province_wheel);
        // Index 1 on the province wheel becomes the city text once done is pressed, as checked
        // just below.
        wheel.setCurrentItem(1);
        latestPopup().getContentView().findViewById(R.id.done_tv).performClick();
        assertEquals("上海市", text(editor.getWindow().getDecorView(), R.id.tv_city));

        editor.findViewById(R.id.tv_shippingaddress).performClick();
        // The map screen is started for a result; the test builds that screen itself from the
        // captured intent.
        ShadowActivity.IntentForResult map = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ItenizdActivity.class.getName(), map.intent.getComponent().getClassName());
        // The GPS fix is set before the map screen is built, so the places it lists come from this
        // point.
        locateAt(31.2304, 121.4737);
        final ItenizdActivity mapScreen = Robolectric.buildActivity(ItenizdActivity.class, map.intent).setup().get();
        final ListView places = (ListView) mapScreen.findViewById(R.id.list_poi);
        waitFor(() -> places.getAdapter().getCount() > 0);
        assertEquals("人民广场", ((PoiInfo) places.getAdapter().getItem(0)).name);
        // Clicking the first place finishes the map screen with a result, which receiveResult then
        // delivers to the editor under the same intent.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(mapScreen.isFinishing());
        shadowOf(editor).receiveResult(map.intent, Activity.RESULT_OK, shadowOf(mapScreen).getResultIntent());

        type(editor, R.id.et_addressdetail, "5号楼202室");
        editor.findViewById(R.id.title_right_text).performClick();
        waitFor(editor::isFinishing);
        State.Address added = serverAddress(0);
        // Joins the fields with | so one mismatch shows them all. radio2 gives sex 0, Provice is
        // empty, and X and Y equal the fix's latitude and longitude.
        assertEquals("小红|0|13900000009||上海市|人民广场|5号楼202室|31.2304|121.4737",
                added.userName + "|" + added.sex + "|" + added.Phone + "|" + added.Provice + "|" + added.City + "|"
                        + added.Area + "|" + added.Address + "|" + added.X + "|" + added.Y);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list is rebuilt after the editor finishes; the new address is the second row.
        waitFor(() -> rows() == 2);
        assertEquals("小红", text(row(1), R.id.person_name));
    }

    @Test
    public void aNewAddressLeftAtTheShownSexKeepsItAndAHashInItsDetail() throws Exception {
        final NewEditSendAddressActivity editor = openNew();
        // radio1 is selected by default, and a new address left at it is stored with sex 1.
        assertTrue(editor.findViewById(R.id.radio1).isSelected());
        type(editor, R.id.et_name, "小红");
        type(editor, R.id.et_phone, "13900000009");
        waitFor(() -> {
            editor.findViewById(R.id.tv_city).performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        ((WheelVerticalView) latestPopup().getContentView().findViewById(R.id.province_wheel)).setCurrentItem(1);
        latestPopup().getContentView().findViewById(R.id.done_tv).performClick();
        editor.findViewById(R.id.tv_shippingaddress).performClick();
        ShadowActivity.IntentForResult map = shadowOf(editor).getNextStartedActivityForResult();
        locateAt(31.2304, 121.4737);
        final ItenizdActivity mapScreen = Robolectric.buildActivity(ItenizdActivity.class, map.intent).setup().get();
        final ListView places = (ListView) mapScreen.findViewById(R.id.list_poi);
        waitFor(() -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        shadowOf(editor).receiveResult(map.intent, Activity.RESULT_OK, shadowOf(mapScreen).getResultIntent());

        // A # in the detail must reach the server unchanged.
        type(editor, R.id.et_addressdetail, "3号楼#101");
        editor.findViewById(R.id.title_right_text).performClick();
        waitFor(editor::isFinishing);
        State.Address added = serverAddress(0);
        assertEquals("1|3号楼#101|13900000009", added.sex + "|" + added.Address + "|" + added.Phone);
        waitFor(() -> rows() == 2);
    }

    @Test
    public void editingChangesTheAddressAndKeepsItsPoint() throws Exception {
        NewEditSendAddressActivity editor = openEdit();
        assertEquals("小明", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        // The editor shows the seed address's place name, taken from the row it was opened from.
        assertEquals("人民广场", text(editor.getWindow().getDecorView(), R.id.tv_shippingaddress));
        type(editor, R.id.et_name, "王先生");
        type(editor, R.id.et_addressdetail, "8号楼");
        editor.findViewById(R.id.title_right_text).performClick();

        waitFor(editor::isFinishing);
        State.Address edited = serverAddress(701);
        // Editing replaces the seed address rather than adding one, so the count stays at 1.
        assertEquals(1, server.state().addresses.size());
        // X and Y still hold the seed point, because the map was never opened.
        assertEquals("王先生|1|上海市|人民广场|8号楼|31.2304|121.4737", edited.userName + "|" + edited.sex + "|"
                + edited.City + "|" + edited.Area + "|" + edited.Address + "|" + edited.X + "|" + edited.Y);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The row changes only once the editor has finished and the list has reloaded.
        waitFor(() -> text(row(0), R.id.person_name).equals("王先生"));
    }

    @Test
    public void deletingRemovesTheAddressOnTheServer() throws Exception {
        NewEditSendAddressActivity editor = openEdit();
        editor.findViewById(R.id.tv_deladdress).performClick();
        waitFor(editor::isFinishing);
        assertTrue(server.state().addresses.isEmpty());
        // The delete request carries only the address id, 701.
        assertEquals("id=701", server.lastParams("DeleteAdress"));
        waitFor(() -> rows() == 0);
    }

    @Test
    public void aMissingNameOrPhoneIsRefusedByTheScreen() throws Exception {
        NewEditSendAddressActivity editor = openNew();
        View save = editor.findViewById(R.id.title_right_text);
        // Each save is checked in order: name, phone, phone format, then city. Each refusal toast
        // appears at once, and no EditAddress request goes out.
        save.performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_name, "小红");
        save.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_phone, "12345");
        save.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_phone, "13900000009");
        save.performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("EditAddress"));
    }

    @Test
    public void aRefusedSaveShowsTheServersReasonAndStays() throws Exception {
        NewEditSendAddressActivity editor = openEdit();
        // Clearing the server's addresses after the editor has opened makes the save point at an
        // address that no longer exists, so the server refuses it.
        server.state().addresses.clear();
        editor.findViewById(R.id.title_right_text).performClick();
        waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the editor stays open, showing the server's message.
        assertFalse(editor.isFinishing());
    }
}
