/*
 * Drives the guide's room-sharing and trip-sharing boards end to end under Robolectric, against a
 * test server whose store tables (pubHouses, pubRoutes, guides) the tests both read and change
 * directly. Each test logs in a guide, reaches a board through a main-screen tab or a direct
 * intent, and acts on it with clicks, date dialogs, popup sort menus or the keyword place picker.
 * It then compares the rows the board shows with the post ids computed from the store in the same
 * newest-first order. Location system properties are set before every test and cleared after it,
 * so the forms and the place picker see one fixed position.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.newneed.HouseHaveActivity;
import com.raldeno.appwaiter.newneed.OrderHaveActivity;
import com.raldeno.appwaiter.newneed.PoiKeywordSearchActivity;
import com.raldeno.appwaiter.newneed.WaiterHouseActivity;
import com.raldeno.appwaiter.newneed.WaiterOrderActivity;
import com.raldeno.appwaiter.newneed.bean.TraPublishHouse;
import com.raldeno.appwaiter.newneed.bean.TraPublishRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guides' boards: shared rooms and shared trips, publishing posts and picking a place. */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest extends AppTestSupport {

    /** The guide stands at Nanping street, Kunming. */
    @Before
    public void locateInKunming() {
        // Values must be strings; the publish test expects the address to prefill the form's
        // location, and the airport search relies on the city to keep results inside Kunming.
        System.setProperty("amap.location.lat", "25.0386");
        System.setProperty("amap.location.lng", "102.7119");
        System.setProperty("amap.location.city", "昆明市");
        System.setProperty("amap.location.address", "昆明市五华区南屏街");
    }

    /**
     * Clears exactly the four keys the setup sets, building each name from the shared prefix, so
     * the fixed position does not leak into later tests through system-wide properties.
     */
    @After
    public void forgetLocation() {
        for (String key : new String[] {"lat", "lng", "city", "address"}) {
            System.clearProperty("amap.location." + key);
        }
    }

    /** The main screen of the guide, on the tab with the title. */
    private static TourismMainActivity mainScreenOf(String guideId, String tab) {
        // Login comes first so the main screen is built for this guide.
        loggedInAs(guideId);
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tabs);
        // Checks every child whose label equals the title; a title that matches no tab leaves the
        // default tab selected, and each child must be a TextView or the cast fails.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(tab)) {
                tabs.check(tabs.getChildAt(i).getId());
            }
        }
        // Runs the work the tab switch posted, so the tab's entries exist before the caller clicks
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Publish ids of the posts of a table that pass the test, newest first as the board lists them. */
    private static List<String> posts(String table, Predicate<JsonObject> test) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject post : server.getStore().table(table)) {
            if (test.test(post)) {
                // Inserting each match at index 0 reverses store order: store rows A, B, C that
                // all pass give [C, B, A], the order the board lists them in.
                ids.add(0, post.get("publishId").getAsString());
            }
        }
        return ids;
    }

    /** Publish ids of the rows a board shows. */
    private static List<String> shown(Activity board) {
        // The room board keeps its rows in lvHouse; any other board is read from lvOrder.
        ListView list = listOf(board, board instanceof WaiterHouseActivity ? R.id.lvHouse : R.id.lvOrder);
        List<String> ids = new ArrayList<String>();
        // rows(list) is checked on every pass, so a list with no adapter yet gives an empty result
        // instead of failing; items that are not TraPublishHouse are cast to TraPublishRoute.
        for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
            Object bean = rows(list).getItem(i);
            ids.add(bean instanceof TraPublishHouse ? ((TraPublishHouse) bean).getPublishId()
                    : ((TraPublishRoute) bean).getPublishId());
        }
        return ids;
    }

    /**
     * Builds a fresh view for the position from the adapter, so a test can read or click a row
     * whether or not it is on screen.
     */
    private static View row(Activity board, int id, int position) {
        ListView list = listOf(board, id);
        return rows(list).getView(position, null, list);
    }

    /** Opens the board a tab's entry starts and waits for its first list. */
    private static <T extends Activity> T openBoard(Activity main, int entry, String table) {
        // The click only records the start; the board is created from the next started intent, and
        // the wait ends once it shows every post of the table, newest first.
        click(main, entry);
        T board = open(shadowOf(main).getNextStartedActivity());
        List<String> expected = posts(table, post -> true);
        waitUntil(() -> shown(board).equals(expected));
        return board;
    }

    /**
     * month is 1-based here while the dialog takes 0-based months, so pickDate(2027, 1, 10) sets
     * January 10; the looper is idled so the date callback runs before returning.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a choice in the newest dialog, such as the first or second option of the publish
     * dialog.
     */
    private static void chooseInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sort tap opens a popup window and the option is found in its content view; there is no
     * idle here because callers wrap it in andWaitForAnswer, as a new sort reloads the list.
     */
    private static void sortBy(Activity board, int tap, int option) {
        click(board, tap);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(option).performClick();
    }

    /** Searches the keyword on the place picker the screen opened, taps the first place and returns it. */
    private static String pickPlace(Activity from, String keyword) {
        // Must follow the tap that started the picker for a result. The picker should finish on
        // the tap, and its result intent is handed back to the calling screen as RESULT_OK so that
        // screen receives the place.
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        PoiKeywordSearchActivity picker = open(request.intent);
        type(picker, R.id.edt_poi_keyword, keyword);
        click(picker, R.id.btn_poi_search);
        ListView places = picker.findViewById(R.id.lv_poi_result);
        waitUntil(() -> places.getAdapter().getCount() > 0);
        String name = ((TextView) places.getAdapter().getView(0, null, places).findViewById(R.id.txt_poi_title))
                .getText().toString();
        places.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return name;
    }

    /** Adds an open post of the guide to the store, as publishing would. */
    private static String storedPost(String table, String guideId, String field, String place) {
        // type 0, status 0 and a future date make an open room-style post; closing a post sets
        // status to 2, as the closing tests check.
        JsonObject post = new JsonObject();
        post.addProperty("userId", guideId);
        post.addProperty("type", 0);
        post.addProperty("status", 0);
        post.addProperty("fPublishDate", "2027-02-01");
        post.addProperty("houseFee", "2");
        post.addProperty(field, place);
        post.addProperty("lat", 24.53);
        post.addProperty("lng", 102.85);
        post.addProperty("remark", "");
        // The id the store assigns is what the board reports as publishId, so callers can find the
        // post in shown().
        String id = server.getStore().insert(table, post).get("id").getAsString();
        post.addProperty("publishId", id);
        return id;
    }

    private static JsonObject stored(String table, String publishId) {
        return server.getStore().find(table, "publishId", publishId);
    }

    /**
     * After a day is picked, only that day's posts remain; the first row's texts come from the
     * store's existing rows for that date.
     */
    @Test
    public void roomBoardFromTheHomeTabShowsThePostsOfAPickedDay() {
        WaiterHouseActivity board = openBoard(mainScreenOf("101", "首页"), R.id.dypf, "pubHouses");
        assertEquals("导游拼房", ((TextView) board.findViewById(R.id.txt_comm_head_title)).getText().toString());

        // Tapping the date field opens the picker; choosing a day reloads the list, hence the wait
        // for an answer.
        click(board, R.id.vTime);
        andWaitForAnswer(() -> pickDate(2027, 1, 10));
        assertEquals("日期：2027-01-10", ((TextView) board.findViewById(R.id.vTime)).getText().toString());
        assertEquals(posts("pubHouses", post -> post.get("fPublishDate").getAsString().equals("2027-01-10")),
                shown(board));
        View first = row(board, R.id.lvHouse, 0);
        assertEquals("入住时间：2027-01-10  人均房费：100元", ((TextView) first.findViewById(R.id.vTime)).getText().toString());
        assertEquals("来自：丽江市  29", ((TextView) first.findViewById(R.id.vMoney)).getText().toString());
    }

    /**
     * The vSort7 sort limits the board to the guide's own posts, and the igPhone button on an own
     * row closes the post, setting status 2.
     */
    @Test
    public void theGuideClosesTheirOwnRoomPost() {
        String mine = storedPost("pubHouses", "101", "houseLocaltion", "抚仙湖");
        WaiterHouseActivity board = openBoard(mainScreenOf("101", "首页"), R.id.dypf, "pubHouses");
        andWaitForAnswer(() -> sortBy(board, R.id.vSort, R.id.vSort7));
        assertEquals("我发布的", ((TextView) board.findViewById(R.id.vSort)).getText().toString());
        assertEquals(posts("pubHouses", post -> post.get("userId").getAsString().equals("101")), shown(board));

        // The position is taken from the shown list so the clicked row is the post this test
        // stored.
        int position = shown(board).indexOf(mine);
        andWaitForAnswer(() -> row(board, R.id.lvHouse, position).findViewById(R.id.igPhone).performClick());
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored("pubHouses", mine).get("status").getAsInt());
    }

    /**
     * The first dialog choice starts the room form for a result; the form is prefilled from the
     * location address and the guide's phone.
     */
    @Test
    public void aPublishedRoomPostIsListedOnTheBoard() {
        WaiterHouseActivity board = openBoard(mainScreenOf("101", "首页"), R.id.dypf, "pubHouses");
        click(board, R.id.btnSend);
        chooseInDialog(R.id.vFirst);
        IntentForResult publishing = shadowOf(board).getNextStartedActivityForResult();
        HouseHaveActivity form = open(publishing.intent);
        assertEquals("昆明市五华区南屏街", ((TextView) form.findViewById(R.id.vLocation)).getText().toString());
        assertEquals("13800000001", ((TextView) form.findViewById(R.id.vPhone)).getText().toString());

        click(form, R.id.vDate);
        pickDate(2027, 3, 5);
        type(form, R.id.edMoney, "150");
        type(form, R.id.edRemark, "翠湖边大床房");
        click(form, R.id.vLocation);
        assertEquals("翠湖公园", pickPlace(form, "翠湖"));
        andWaitForAnswer(() -> click(form, R.id.btnSend));
        assertTrue(form.isFinishing());

        // The newest row of the table is the one the form just published.
        JsonObject post = server.getStore().table("pubHouses").get(server.getStore().table("pubHouses").size() - 1);
        assertEquals("翠湖公园", post.get("houseLocaltion").getAsString());
        // The picked place's own coordinates go with its name.
        assertEquals(25.0486, post.get("lat").getAsDouble(), 1e-9);
        assertEquals(102.7036, post.get("lng").getAsDouble(), 1e-9);
        assertEquals("2027-03-05", post.get("fPublishDate").getAsString());
        assertEquals(0, post.get("type").getAsInt());
        // Handing back RESULT_OK like a finished form makes the board reload, putting the new post
        // at the top.
        andWaitForAnswer(() -> shadowOf(board).receiveResult(publishing.intent, Activity.RESULT_OK, null));
        assertEquals(post.get("publishId").getAsString(), shown(board).get(0));
    }

    /**
     * After the picker sets vPosition, the vSort2 sort puts the post with publishId 902 first,
     * showing a distance of 0m from the picked place.
     */
    @Test
    public void aPlacePickedByKeywordSortsTheRoomsByDistanceFromIt() {
        WaiterHouseActivity board = openBoard(mainScreenOf("101", "首页"), R.id.dypf, "pubHouses");
        click(board, R.id.vPosition);
        // Only Kunming's airport: the search keeps to the city the guide is in.
        andWaitForAnswer(() -> assertEquals("昆明长水国际机场", pickPlace(board, "机场")));
        assertEquals("昆明长水国际机场", ((TextView) board.findViewById(R.id.vPosition)).getText().toString());

        andWaitForAnswer(() -> sortBy(board, R.id.vSort, R.id.vSort2));
        assertEquals("902", shown(board).get(0));
        assertEquals("0m", ((TextView) row(board, R.id.lvHouse, 0).findViewById(R.id.vDistance)).getText().toString());
    }

    /**
     * The discover tab's linWaiter entry opens the trip board; the search keeps posts whose
     * routeLocaltion contains the keyword, and the own post is then closed.
     */
    @Test
    public void tripBoardFromTheDiscoverTabSearchesAndClosesMyTrip() {
        String mine = storedPost("pubRoutes", "101", "routeLocaltion", "抚仙湖一日游");
        WaiterOrderActivity board = openBoard(mainScreenOf("101", "发现"), R.id.linWaiter, "pubRoutes");
        assertEquals("导游拼单", ((TextView) board.findViewById(R.id.txt_comm_head_title)).getText().toString());

        type(board, R.id.edSearch, "抚仙湖");
        andWaitForAnswer(() -> click(board, R.id.btnSearch));
        assertEquals(posts("pubRoutes", post -> post.get("routeLocaltion").getAsString().contains("抚仙湖")),
                shown(board));
        // The first matching row shows its city and head count together in vMoney.
        assertEquals("昆明市2人", ((TextView) row(board, R.id.lvOrder, 0).findViewById(R.id.vMoney)).getText().toString());

        int position = shown(board).indexOf(mine);
        andWaitForAnswer(() -> row(board, R.id.lvOrder, position).findViewById(R.id.igPhone).performClick());
        assertEquals(2, stored("pubRoutes", mine).get("status").getAsInt());
    }

    /**
     * The second dialog choice starts the trip form. The head count is stored in houseFee as "3",
     * type is 1 and the phone comes from the guide.
     */
    @Test
    public void aPublishedTripPostIsListedOnTheBoard() {
        WaiterOrderActivity board = openBoard(mainScreenOf("101", "首页"), R.id.ctpd, "pubRoutes");
        click(board, R.id.txt_comm_head_rght);
        chooseInDialog(R.id.vSecond);
        IntentForResult publishing = shadowOf(board).getNextStartedActivityForResult();
        OrderHaveActivity form = open(publishing.intent);
        click(form, R.id.vDate);
        pickDate(2027, 4, 2);
        type(form, R.id.edCount, "3");
        type(form, R.id.edName, "滇池海埂公园");
        andWaitForAnswer(() -> click(form, R.id.btnSend));
        assertTrue(form.isFinishing());

        List<JsonObject> routes = server.getStore().table("pubRoutes");
        JsonObject post = routes.get(routes.size() - 1);
        assertEquals("滇池海埂公园", post.get("routeLocaltion").getAsString());
        assertEquals("3", post.get("houseFee").getAsString());
        assertEquals(1, post.get("type").getAsInt());
        assertEquals("13800000001", post.get("phone").getAsString());
        andWaitForAnswer(() -> shadowOf(board).receiveResult(publishing.intent, Activity.RESULT_OK, null));
        assertEquals(post.get("publishId").getAsString(), shown(board).get(0));
        assertEquals("拼单", ((TextView) row(board, R.id.lvOrder, 0).findViewById(R.id.vState)).getText().toString());
    }

    /**
     * Selecting a position and idling the looper is how these tests scroll; selecting past the
     * last row acts as the pull-up that loads the next page.
     */
    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the board past its first page, pulls up once while the server refuses (the guide's
     * record is away), then pulls up again: every post is shown.
     */
    private static void pullUpAgainAfterAFailure(Class<? extends Activity> cls, String table, String field) {
        // rows and guides are the store's live lists, so removing or clearing through them changes
        // what the server sees; size marks where this helper's rows begin.
        List<JsonObject> rows = server.getStore().table(table);
        List<JsonObject> guides = server.getStore().table("guides");
        int size = rows.size();
        try {
            // Fourteen added posts with the existing ones fill the first page of 15 rows, so the
            // rest need a second page.
            for (int i = 0; i < 14; i++) {
                storedPost(table, "101", field, "抚仙湖" + i);
            }
            loggedInAs("101");
            Activity board = open(new Intent(RuntimeEnvironment.getApplication(), cls));
            waitUntil(() -> shown(board).size() == 15);
            ListView list = listOf(board, board instanceof WaiterHouseActivity ? R.id.lvHouse : R.id.lvOrder);
            // Removing the guide's record makes the server refuse the next page; it is put back at
            // the same index in finally, even if the wait fails.
            int at = guides.indexOf(server.getStore().find("guides", "id", "101"));
            JsonObject guide = guides.remove(at);
            try {
                andWaitForAnswer(() -> scrollTo(list, 15));
            } finally {
                guides.add(at, guide);
            }
            // Scrolling to the top and back to the end pulls up a second time; the board must then
            // show every post once, newest first, so the refused page was asked for again.
            scrollTo(list, 0);
            andWaitForAnswer(() -> scrollTo(list, 15));
            assertEquals(posts(table, post -> true), shown(board));
        } finally {
            // Trims the rows this helper appended through a sublist of the live table, even when
            // an assertion fails.
            rows.subList(size, rows.size()).clear();
        }
    }

    /**
     * Each call cleans up its own rows, so the second board starts from the original table.
     */
    @Test
    public void aFailedPageOfEitherBoardIsAskedForAgain() {
        pullUpAgainAfterAFailure(WaiterHouseActivity.class, "pubHouses", "houseLocaltion");
        pullUpAgainAfterAFailure(WaiterOrderActivity.class, "pubRoutes", "routeLocaltion");
    }

    /**
     * Guide 102 is not certified: the room entry shows a toast and starts nothing, and the
     * discover tab's linHouse starts nothing either.
     */
    @Test
    public void aGuideWithoutCertificationStaysOffTheBoards() {
        TourismMainActivity home = mainScreenOf("102", "首页");
        click(home, R.id.dypf);
        assertEquals("您还没有认证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        TourismMainActivity discover = mainScreenOf("102", "发现");
        click(discover, R.id.linHouse);
        assertNull(shadowOf(discover).getNextStartedActivity());
    }

    /**
     * Only the ADDRESS extra and a fee are given; with no date picked, a toast appears, the
     * server's answered count stays the same (no request was sent) and the form stays open.
     */
    @Test
    public void aRoomPostNeedsADayPickedFirst() {
        loggedInAs("101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseHaveActivity.class);
        intent.putExtra(HouseHaveActivity.ADDRESS, "南屏步行街");
        HouseHaveActivity form = open(intent);
        type(form, R.id.edMoney, "80");
        int before = server.getAnswered();
        click(form, R.id.btnSend);
        assertEquals("请选择拼房日期", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getAnswered());
        assertFalse(form.isFinishing());
    }

    /**
     * A date in the past is sent to the server, which refuses it, so the form stays open and no
     * route with that name is stored.
     */
    @Test
    public void theServerRefusesATripForADayGoneBy() {
        loggedInAs("101");
        OrderHaveActivity form = open(new Intent(RuntimeEnvironment.getApplication(), OrderHaveActivity.class));
        click(form, R.id.vDate);
        pickDate(2020, 5, 1);
        type(form, R.id.edCount, "2");
        type(form, R.id.edName, "大观楼");
        andWaitForAnswer(() -> click(form, R.id.btnSend));
        assertFalse(form.isFinishing());
        assertNull(server.getStore().find("pubRoutes", "routeLocaltion", "大观楼"));
    }
}
