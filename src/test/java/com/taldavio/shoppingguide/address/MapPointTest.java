/*
 * Drives the map point screen under Robolectric against the test server's place search. `open`
 * passes an area and a city in the intent and runs the screen through `setup()`, so the search has
 * started before a test begins to poll. Tests then wait until `list_poi` fills or a toast appears.
 * `names` reads the `PoiInfo` names out of the adapter so the order of results can be compared.
 * Tapping a row must finish the screen with `RESULT_OK` and the tapped `PoiInfo` under "poiInfo".
 */
package com.taldavio.shoppingguide.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.ShopTestBase;
import com.taldavio.shoppingguide.activity.ItenizdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map point screen (ItenizdActivity) as the address editor opens it with an area already typed. */
public class MapPointTest extends ShopTestBase {

    private ItenizdActivity open(String area, String city) {
        // Both coordinate extras are 0.0, so the area and city text are the only inputs that
        // differ between tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItenizdActivity.class)
                .putExtra("address", area).putExtra("city", city).putExtra("xpoint", 0.0).putExtra("ypoint", 0.0);
        return Robolectric.buildActivity(ItenizdActivity.class, intent).setup().get();
    }

    private static List<String> names(ListView places) {
        List<String> names = new ArrayList<String>();
        // Reads the adapter again on each call, so a list that is still filling is counted as it
        // stands; this lets `waitFor` poll through it.
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            names.add(((PoiInfo) places.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void listsThePlacesNearTheMapCentreAndReturnsThePickedOne() throws Exception {
        final ItenizdActivity map = open("南京路", "上海市");
        final ListView places = (ListView) map.findViewById(R.id.list_poi);
        // Waits for the full six rows before comparing, so a partly filled list cannot fail the
        // order check.
        waitFor(() -> names(places).size() == 6);
        assertEquals(Arrays.asList("南京路步行街", "人民广场", "上海博物馆", "外滩", "豫园", "静安寺"), names(places));

        // View, position and id are all 1, picking the second row; the result must then be 人民广场
        // with its latitude intact after passing through the intent.
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        PoiInfo picked = shadowOf(map).getResultIntent().getParcelableExtra("poiInfo");
        assertEquals("人民广场", picked.name);
        assertEquals(31.2304, picked.location.latitude, 1e-9);
    }

    @Test
    public void aSearchWithNoPlaceSaysSoAndListsNothing() throws Exception {
        final ItenizdActivity map = open("不存在的地方", "上海市");
        // A search with no match only shows a toast, so the test waits for that text and then
        // checks that the adapter stayed empty.
        waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) map.findViewById(R.id.list_poi)).getAdapter().getCount());
    }
}
