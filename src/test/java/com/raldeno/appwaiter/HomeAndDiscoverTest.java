/*
 * Robolectric tests of the main screen's home and discover tabs and of the place lists they open.
 * The tests check what the screens show against rows in the fake server's store. Every test starts
 * through mainScreenOf, which clears the shared user's province and city and then waits until the
 * screen's own startup load sets a province again. The helpers then drive the UI. showTab switches
 * tabs and drains the main looper. chooseProvince runs the picker activity and hands its result
 * back by hand. openCategory starts a place list and waits for a server answer and a non-empty
 * grid. A server answer is detected by reading server.getAnswered() before an action and comparing
 * it afterwards.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.main.HomeScenicActivity;
import com.raldeno.appwaiter.main.HomeSelectProvinceActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAndDiscoverTest extends AppTestSupport {

    /**
     * Both ids are cleared before setup so that the wait can only end once this activity's load
     * has stored a province id. Assertions then see freshly loaded state, not an id already left
     * on the shared user.
     */
    private static TourismMainActivity mainScreenOf(String guideId) {
        loggedInAs(guideId);
        TourismApplication.getInstance().getSysUser().setProvinceId(null);
        TourismApplication.getInstance().getSysUser().setCityId(null);
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        waitUntil(() -> TourismApplication.getInstance().getSysUser().getProvinceId() != null);
        return main;
    }

    /**
     * Counts the store rows whose two fields both equal the given strings. Passing the same field
     * and value twice reduces this to a one-field count.
     */
    private static int count(String table, String field, String value, String field2, String value2) {
        int n = 0;
        for (JsonObject row : server.getStore().table(table)) {
            if (row.get(field).getAsString().equals(value) && row.get(field2).getAsString().equals(value2)) {
                n++;
            }
        }
        return n;
    }

    /** The names the place grid shows. */
    private static List<String> places(HomeScenicActivity screen) {
        // getRefreshableView unwraps the pull-to-refresh container to reach the inner grid, whose
        // adapter holds StorePro items.
        AdapterView<?> grid = ((PullToRefreshGridView) screen.findViewById(R.id.pullRGvi)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Names are kept in adapter order, so comparing the list with an expected list also checks
        // the sort order.
        for (int i = 0; i < grid.getAdapter().getCount() && !grid.getAdapter().isEmpty(); i++) {
            names.add(((StorePro) grid.getAdapter().getItem(i)).getCspName());
        }
        return names;
    }

    /** The view of the main screen's shown tab; the other tabs keep theirs, hidden. */
    private static View shownTab(TourismMainActivity main) {
        // Tabs are sibling children of main_content, and the first visible child counts as the
        // shown tab. Hidden tabs keep their views, which the assertSame in the tab-switch test
        // relies on.
        ViewGroup content = main.findViewById(R.id.main_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        // Thrown as an AssertionError so that a layout with no visible tab fails the test instead
        // of returning null.
        throw new AssertionError("no tab shown");
    }

    private static void showTab(TourismMainActivity main, int tab) {
        ((RadioGroup) main.findViewById(R.id.rg_main_tabs)).check(tab);
        // Idling the main looper runs any work queued by checking the button, so the tab change
        // has taken effect before callers look up the shown tab.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a tab's province title, picks the picker's row and hands its answer back to the tab. */
    private static void chooseProvince(TourismMainActivity main, View title, int row) {
        title.performClick();
        // The title click starts the picker for a result. The captured request is reused below so
        // the result is matched to the same intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // This snapshot is taken before the picker opens, so the wait ends only after the picker's
        // own province request has been answered.
        int before = server.getAnswered();
        HomeSelectProvinceActivity picker = open(request.intent);
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pullRLvi)).getRefreshableView();
        waitUntil(() -> server.getAnswered() > before && list.getAdapter() != null);
        // The list's first row is the pull-to-refresh header.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The row index is offset by the header count, so row 0 is the first province. The tests
        // map rows 1 and 2 to 四川省 and 西藏自治区.
        list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the picker's
        // result intent is fed to the main activity under the original request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The area that the place list opened by the shown tab's first category names. */
    private static String areaOfFirstCategory(TourismMainActivity main) {
        GridView grid = shownTab(main).findViewById(R.id.gvLocal);
        // Child 0 is the first category cell. The place list it starts is opened, and its area
        // label is returned.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        HomeScenicActivity places = openAndWait(shadowOf(main).getNextStartedActivity());
        return text(places, R.id.txt_dingwei);
    }

    private static HomeScenicActivity openCategory(TourismMainActivity from, int position) {
        GridView grid = shownTab(from).findViewById(R.id.gvLocal);
        // performItemClick takes the cell view, its position and an id; the position is passed for
        // both of the last two.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        int before = server.getAnswered();
        HomeScenicActivity screen = open(intent);
        // Two waits are needed because a counted answer alone does not show that the grid adapter
        // has been filled.
        waitUntil(() -> server.getAnswered() > before);
        waitUntil(() -> !places(screen).isEmpty());
        return screen;
    }

    /**
     * Guide 101's home tab gets its title and province id from the startup load, and both counters
     * must match counts computed from the store.
     */
    @Test
    public void homeTabShowsTheGuidesProvinceAndOrderCounts() {
        TourismMainActivity main = mainScreenOf("101");
        TextView quoted = main.findViewById(R.id.dingdannum);
        TextView hall = main.findViewById(R.id.shoudannum);
        String quotedByServer = String.valueOf(count("orders", "waiterId", "101", "planStatus", "0"));
        // Because the same field is given twice, this counts every plan whose planStatus is 0.
        String openByServer = String.valueOf(count("plans", "planStatus", "0", "planStatus", "0"));
        // Waiting until the hall counter is visible with the server's number means the loads have
        // finished before the other assertions run.
        waitUntil(() -> hall.getText().toString().equals(openByServer) && hall.getVisibility() == View.VISIBLE);

        assertEquals("云南省", ((TextView) main.findViewById(R.id.txt_comm_head_title)).getText().toString());
        assertEquals(quotedByServer, quoted.getText().toString());
        assertEquals("11", TourismApplication.getInstance().getSysUser().getProvinceId());
    }

    /**
     * Picking row 1 must update both the home title and the application's default area. Tab 3 must
     * then show the same name, and tab 1's original view object must come back unchanged.
     */
    @Test
    public void chosenProvinceBecomesTheHomeTitleAndStaysAcrossTabs() {
        TourismMainActivity main = mainScreenOf("101");
        chooseProvince(main, main.findViewById(R.id.txt_comm_head_title), 1);

        assertEquals("四川省", ((TextView) main.findViewById(R.id.txt_comm_head_title)).getText().toString());
        assertEquals("四川省", TourismApplication.getInstance().getDefaultArea().getAreaName());
        assertEquals("12", TourismApplication.getInstance().getDefaultArea().getId());

        View home = shownTab(main);
        showTab(main, 3);
        assertEquals("四川省", ((TextView) shownTab(main).findViewById(R.id.txt_dingwei)).getText().toString());
        showTab(main, 1);
        assertSame(home, shownTab(main));
        assertEquals("四川省", TourismApplication.getInstance().getDefaultArea().getAreaName());
    }

    /**
     * Tab 3 is opened and its local section expanded before the province is changed from tab 1.
     * Returning to tab 3 must show the new name on its label and in the list its first category
     * opens. The opposite direction, choosing on tab 3 and returning to tab 1, is checked
     * afterwards.
     */
    @Test
    public void aTabShownAgainNamesAndOpensTheProvinceChosenOnTheOther() {
        TourismMainActivity main = mainScreenOf("101");
        showTab(main, 3);
        View discover = shownTab(main);
        discover.findViewById(R.id.linLocal).performClick();
        showTab(main, 1);
        chooseProvince(main, shownTab(main).findViewById(R.id.txt_comm_head_title), 2);

        showTab(main, 3);
        assertEquals("西藏自治区", ((TextView) discover.findViewById(R.id.txt_dingwei)).getText().toString());
        assertEquals("西藏自治区", areaOfFirstCategory(main));

        chooseProvince(main, discover.findViewById(R.id.txt_dingwei), 1);
        showTab(main, 1);
        assertEquals("四川省", ((TextView) shownTab(main).findViewById(R.id.txt_comm_head_title)).getText().toString());
        assertEquals("四川省", areaOfFirstCategory(main));
    }

    /**
     * Category 1 lists three places. Popup row 1 of the area filter narrows them to the two in
     * 昆明市, and an IME search for 滇池 leaves only the matching name.
     */
    @Test
    public void placesOfACategoryNarrowByDistrictAndName() {
        HomeScenicActivity sights = openCategory(mainScreenOf("101"), 1);
        assertEquals("景区", ((TextView) sights.findViewById(R.id.txt_comm_head_title)).getText().toString());
        assertEquals(List.of("石林风景区", "滇池海埂公园", "崇圣寺三塔"), places(sights));

        andWaitForAnswer(() -> click(sights, R.id.lly_area));
        tapInPopup(1);
        assertEquals("昆明市", ((TextView) sights.findViewById(R.id.txt_area)).getText().toString());
        assertEquals(List.of("石林风景区", "滇池海埂公园"), places(sights));

        AutoCompleteTextView search = sights.findViewById(R.id.txt_search);
        search.setText("滇池");
        andWaitForAnswer(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(List.of("滇池海埂公园"), places(sights));
    }

    /**
     * Sort row 1 changes the label and reorders the same three places, so the new order must come
     * from the sorted answer.
     */
    @Test
    public void sortOrderComesFromTheServer() {
        HomeScenicActivity sights = openCategory(mainScreenOf("101"), 1);
        andWaitForAnswer(() -> click(sights, R.id.lly_sort));
        tapInPopup(1);
        assertEquals("最新上架", ((TextView) sights.findViewById(R.id.txt_sort)).getText().toString());
        assertEquals(List.of("滇池海埂公园", "石林风景区", "崇圣寺三塔"), places(sights));
    }

    /**
     * The first cell opens the web page activity, whose title must be the place name.
     */
    @Test
    public void placePageShowsTheServersDetails() throws Exception {
        HomeScenicActivity sights = openCategory(mainScreenOf("101"), 1);
        AdapterView<?> grid = ((PullToRefreshGridView) sights.findViewById(R.id.pullRGvi)).getRefreshableView();
        grid.getAdapter().getView(0, null, grid).performClick();
        StoreProWebActivity page = open(shadowOf(sights).getNextStartedActivity());

        assertEquals("石林风景区", ((TextView) page.findViewById(R.id.txt_comm_head_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webv)).getLastLoadedUrl();
        // The last URL the WebView loaded is fetched over a real stream. This checks the served
        // page body, which the shadow WebView does not render.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("昆明市石林县石林风景区"));
        }
    }

    /**
     * On tab 3 the category grid becomes visible only after linLocal is clicked. Category 0 then
     * opens a food list with a single place.
     */
    @Test
    public void discoverTabOpensTheChosenCategory() {
        TourismMainActivity main = mainScreenOf("101");
        showTab(main, 3);
        shownTab(main).findViewById(R.id.linLocal).performClick();
        assertEquals(View.VISIBLE, shownTab(main).findViewById(R.id.gvLocal).getVisibility());

        HomeScenicActivity food = openCategory(main, 0);
        assertEquals("美食", ((TextView) food.findViewById(R.id.txt_comm_head_title)).getText().toString());
        assertEquals(List.of("过桥米线"), places(food));
    }
}
