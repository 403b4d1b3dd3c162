/*
 * Tests the personal information screen: before each test the upload singleton is cleared, the
 * seed user logged in, the main screen and profile tab opened, and a tap on the profile header
 * opens the info screen. One SambaShare is started per class and stopped after it; its constructor
 * sets the system properties the app's SMB upload uses, and every test in the class writes to the
 * same share directory. The nickname and birthday test edits the fields, uses the date picker and
 * checks the server, the app's stored user and the profile header. The avatar tests pick or
 * photograph an image, hand the result back to the activity, wait for the success toast and then
 * check the file on the share and the URL shown.
 */
package com.taldavio.shoppingguide.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.MainActivity;
import com.taldavio.shoppingguide.activity.PersonalInformationActivity;
import com.taldavio.shoppingguide.net.UploadManager;
import com.taldavio.shoppingguide.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal information, opened from the profile header: nickname, birthday, and an avatar uploaded to the SMB share. */
public class PersonalInfoTest extends ProfileTestBase {
    /**
     * Static so smbd starts once per class rather than once per test.
     */
    private static SambaShare samba;

    private MainActivity main;
    private View profile;
    private PersonalInformationActivity info;

    @BeforeClass
    public static void startSamba() throws Exception {
        samba = new SambaShare();
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        samba.stop();
    }

    @Before
    public void openInfo() throws Exception {
        // a new app process: the upload worker starts afresh
        ReflectionHelpers.setStaticField(UploadManager.class, "instance", null);
        // Logging in before opening the main screen makes the profile show the seed user.
        logIn();
        main = openMain();
        profile = openProfileTab(main);
        profile.findViewById(R.id.personal_center_layout).performClick();
        // follow returns the info screen started by the header tap.
        info = follow(main, PersonalInformationActivity.class);
    }

    /** Lets the upload run, the main looper's clock moving on (the upload reports its progress with a delay), until the server has stored the avatar. */
    private void uploaded() throws Exception {
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofMillis(100));
    }

    @Test
    public void aNewNicknameAndBirthdayAreStoredOnTheServerAndShown() throws Exception {
        // On open the screen shows the seed user's nickname and birthday.
        assertEquals("小明", ((EditText) info.findViewById(R.id.info_nick_name_et)).getText().toString());
        assertEquals("1990-01-01", text(info.getWindow().getDecorView(), R.id.info_birthday_tv));

        ((EditText) info.findViewById(R.id.info_nick_name_et)).setText("大明 & 朋友");
        info.findViewById(R.id.info_birthday_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, picker.getDatePicker().getYear());
        // DatePicker months are zero-based, so updateDate(1992, 4, 20) is shown as "1992-05-20".
        picker.updateDate(1992, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's date callback run before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1992-05-20", text(info.getWindow().getDecorView(), R.id.info_birthday_tv));
        info.findViewById(R.id.info_save_btn).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        State.User u = server.state().userById(1);
        assertEquals("大明 & 朋友", u.nick_name);
        assertEquals("1992-05-20", u.birthday);
        // sex was not edited and stays "男", so saving keeps the fields that were left alone.
        assertEquals("男", u.sex);
        // The app's stored user and the profile header change without reopening either screen.
        assertEquals("大明 & 朋友", FoodApplication.getInstance().getUserInfo().nick_name);
        assertEquals("大明 & 朋友", text(profile, R.id.tv_nickName));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedToTheShareAndShown() throws Exception {
        // A real 400x300 PNG is written so the picked file decodes as an image.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        info.findViewById(R.id.info_avatar_layout).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser is the gallery; item 0 is the camera, as the last test uses.
        shadowOf(choose).clickOnItem(1);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // The result hands back a file URI to the PNG written above.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        uploaded();

        String name = server.state().userById(1).avatar;
        // The stored name is also the assertion message, so a failure shows it.
        assertTrue(name, name.startsWith("avatar_1_") && name.endsWith(".jpg"));
        File uploaded = new File(samba.share, name);
        // length() is 0 for a missing file, so this proves the file is on the share and non-empty.
        assertTrue("the avatar is on the share", uploaded.length() > 0);
        // The app must hold the server's /files/ address plus the stored name, the same form logIn
        // builds.
        String url = server.baseUrl() + "/files/" + name;
        assertEquals(url, FoodApplication.getInstance().getUserInfo().avatar);
        assertEquals("头像上传完成", text(info.getWindow().getDecorView(), R.id.info_upload_tv));
        assertEquals(Uri.parse(url), shownUri((SimpleDraweeView) profile.findViewById(R.id.user_head_image)));
    }

    /** The address of the image a drawee view was last given. */
    private static Uri shownUri(SimpleDraweeView view) throws Exception {
        // Reads the controller's private data source supplier by reflection and returns the source
        // URI of the first field holding an ImageRequest; with no such field it returns null, so
        // the caller's assertEquals fails instead of throwing.
        Object supplier = ReflectionHelpers.getField(view.getController(), "mDataSourceSupplier");
        for (Field f : supplier.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.get(supplier) instanceof ImageRequest) {
                return ((ImageRequest) f.get(supplier)).getSourceUri();
            }
        }
        return null;
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedToo() throws Exception {
        info.findViewById(R.id.info_avatar_layout).performClick();
        // Item 0 of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a JPEG itself to the camera intent's EXTRA_OUTPUT and returns RESULT_OK
        // with no data, so the app must read the photo from that output path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        uploaded();

        // The avatar named on the server exists on the share with a non-zero size.
        assertTrue(new File(samba.share, server.state().userById(1).avatar).length() > 0);
    }
}
