/*
 * Opens the city, guide, route, history, profile and search screens directly with the extras their
 * callers pass, then compares what their adapters show with rows read straight from the store
 * behind `server`. `rows` unwraps a HeaderViewListAdapter and maps each item to a text. `inStore`
 * filters, sorts and names store rows, so most expected lists come from the store's current data
 * rather than being written out. `guideIn`, `routeIn` and `newest` hold the filters and default
 * order the screens are expected to apply, and `kunming` is the shared entry for tests that start
 * on the city page with id 1101. Tests that add rows insert them before opening the screen that
 * reads them.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.UnSlideListView;
import com.raldeno.appwaiter.base.view.convenientbanner.ConvenientBanner;
import com.raldeno.appwaiter.main.GoSelectWaiterActivity;
import com.raldeno.appwaiter.main.HomeCityActivity;
import com.raldeno.appwaiter.main.HomeJourneyActivity;
import com.raldeno.appwaiter.main.HomeSearchActivity;
import com.raldeno.appwaiter.main.HomeSearchHistoryOrderActivity;
import com.raldeno.appwaiter.main.HomeUserInfoActivity;
import com.raldeno.appwaiter.main.HomeWaiterActivity;
import com.raldeno.appwaiter.main.HomeWaiterCityActivity;
import com.raldeno.appwaiter.main.HomeWaiterInfoActivity;
import com.raldeno.appwaiter.main.bean.DefaultArea;
import com.raldeno.appwaiter.main.bean.Journey;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.Waiter;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 19: the city page, guides, a guide's page, recommended routes and the search box. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest extends AppTestSupport {

    /**
     * Gives "" for a missing or JSON-null field so filters and comparators never see null; a route
     * with no clientId reads as "" and so passes routeIn's isEmpty check.
     */
    private static String value(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** What the adapter shows, one text per row (none for its empty row). */
    private static <T> List<String> rows(Adapter adapter, Function<T, String> text) {
        // Unwrapping makes getItem return the data object at each position rather than counting
        // header or footer views as rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> texts = new ArrayList<String>();
        // A null adapter yields an empty list. Checking isEmpty before getCount also yields an
        // empty list for an adapter that reports itself empty while still counting a placeholder
        // row.
        for (int i = 0; adapter != null && !adapter.isEmpty() && i < adapter.getCount(); i++) {
            // The cast to T is unchecked under erasure, so an item of another type fails with
            // ClassCastException only when `text` receives it.
            @SuppressWarnings("unchecked")
            T item = (T) adapter.getItem(i);
            texts.add(text.apply(item));
        }
        return texts;
    }

    private static List<String> guides(Activity screen) {
        // All three guide screens and the route screen use the same pull-to-refresh grid id;
        // getRefreshableView returns the GridView whose adapter holds the rows.
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.pullRGvi)).getRefreshableView();
        return rows(grid.getAdapter(), (Waiter waiter) -> waiter.getRealname());
    }

    private static List<String> routes(Activity screen) {
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.pullRGvi)).getRefreshableView();
        return rows(grid.getAdapter(), (Journey journey) -> journey.getLineName());
    }

    /** The names of the store's rows that pass, in the order given. */
    private static List<String> inStore(String table, String name, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject row : server.getStore().table(table)) {
            if (keep.test(row)) {
                kept.add(row);
            }
        }
        // List.sort is stable, so rows the comparator ties keep the store's order, and the screens
        // must order ties the same way for the equality asserts to pass.
        kept.sort(order);
        List<String> names = new ArrayList<String>();
        for (JsonObject row : kept) {
            names.add(value(row, name));
        }
        return names;
    }

    private static Comparator<JsonObject> newest() {
        // createDate is compared as text. That matches time order for zero-padded "yyyy-MM-dd
        // HH:mm:ss" values like those inserted below. Reversed puts the newest first, and a
        // missing date ("") sorts last.
        return Comparator.comparing((JsonObject row) -> value(row, "createDate")).reversed();
    }

    private static Predicate<JsonObject> guideIn(String cityId) {
        // Province 11 is the one the Yunnan test uses, so this filter covers guides of a single
        // city in that province.
        return row -> value(row, "provinceId").equals("11") && value(row, "cityId").equals(cityId);
    }

    private static Predicate<JsonObject> routeIn(String cityId) {
        // Keeps routes whose status is not "0", that have no clientId, and whose areaId is the
        // city.
        return row -> !value(row, "status").equals("0") && value(row, "clientId").isEmpty()
                && value(row, "areaId").equals(cityId);
    }

    private static HomeCityActivity kunming() {
        loggedInAs("101");
        return openAndWait(new Intent(RuntimeEnvironment.getApplication(), HomeCityActivity.class)
                .putExtra("id", "1101").putExtra("name", "昆明市"));
    }

    private static void search(Activity screen, String text) {
        AutoCompleteTextView box = screen.findViewById(R.id.txt_search);
        box.setText(text);
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would, and the wait
        // covers the server's reply that refills the list.
        andWaitForAnswer(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    private static String page(String url) throws Exception {
        // The whole response is decoded as UTF-8 so the Chinese text in the asserts can be found
        // in it.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void cityPageShowsTheCitysGuidesRoutesAndPlaces() throws Exception {
        HomeCityActivity city = kunming();

        assertEquals("昆明市", ((TextView) city.findViewById(R.id.txt_comm_head_title)).getText().toString());
        ListAdapter guides = ((UnSlideGridView) city.findViewById(R.id.grid_waiter)).getAdapter();
        // Guides on the city page are expected in the city's rows sorted by waiterLevel, highest
        // first; the level is parsed as a number so that "10" ranks above "9".
        assertEquals(inStore("guides", "realname", row -> value(row, "cityId").equals("1101"),
                Comparator.comparing((JsonObject row) -> Integer.parseInt(value(row, "waiterLevel"))).reversed()),
                rows(guides, (Waiter waiter) -> waiter.getRealname()));
        ListAdapter routes = ((UnSlideListView) city.findViewById(R.id.list_journey)).getAdapter();
        // The min keeps subList in range for cities with fewer than three routes; with two routes,
        // both are compared.
        List<String> newestRoutes = inStore("journeys", "lineName", routeIn("1101"), newest());
        // The city page shows its three newest routes.
        assertEquals(newestRoutes.subList(0, Math.min(3, newestRoutes.size())),
                rows(routes, (Journey journey) -> journey.getLineName()));
        assertEquals("石林风景区", ((TextView) city.findViewById(R.id.txt_scenic1)).getText().toString());
        assertEquals("滇池海埂公园", ((TextView) city.findViewById(R.id.txt_scenic2)).getText().toString());
        ListAdapter food = ((UnSlideGridView) city.findViewById(R.id.grid_foot)).getAdapter();
        assertEquals(List.of("过桥米线"), rows(food, (StorePro place) -> place.getCspName()));

        // The banner's first child is its ViewPager. Instantiating page 0 and clicking it starts a
        // screen whose url is then fetched to find the place's address.
        ViewPager adverts = (ViewPager) ((ConvenientBanner<?>) city.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, adverts.getAdapter().getCount());
        ((View) adverts.getAdapter().instantiateItem(adverts, 0)).performClick();
        Intent advert = shadowOf(city).getNextStartedActivity();
        assertEquals("石林风景区", advert.getStringExtra("name"));
        assertTrue(page(advert.getStringExtra("url")).contains("昆明市石林县石林风景区"));
    }

    @Test
    public void cityPageKeepsItsCityWhenRecreated() {
        loggedInAs("101");
        ActivityController<HomeCityActivity> controller = Robolectric.buildActivity(HomeCityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeCityActivity.class).putExtra("id", "1101").putExtra("name", "昆明市"));
        andWaitForAnswer(() -> controller.setup());
        // After recreate, exactly one child in content_frame shows the page content was not added
        // a second time, and the guides are reloaded from the same intent extras.
        andWaitForAnswer(() -> controller.recreate());
        HomeCityActivity city = controller.get();
        assertEquals(1, ((ViewGroup) city.findViewById(R.id.content_frame)).getChildCount());
        ListAdapter guides = ((UnSlideGridView) city.findViewById(R.id.grid_waiter)).getAdapter();
        assertEquals(inStore("guides", "realname", row -> value(row, "cityId").equals("1101"),
                Comparator.comparing((JsonObject row) -> Integer.parseInt(value(row, "waiterLevel"))).reversed()),
                rows(guides, (Waiter waiter) -> waiter.getRealname()));
    }

    @Test
    public void guideListsLoadTheirNextPageWhenPulledUp() {
        loggedInAs("101");
        // Sixteen guides in a city of their own: a full first page and one more.
        for (int i = 0; i < 16; i++) {
            // Each copy of guide 104 keeps that guide's other fields but moves to province 98 and
            // city 9801, where no other guide is. Days 01 to 16 give distinct dates, so
            // newest-first order runs from 导游P (i = 15) down to 导游A.
            JsonObject guide = server.getStore().find("guides", "id", "104").deepCopy();
            guide.addProperty("realname", "导游" + (char) ('A' + i));
            guide.addProperty("provinceId", "98");
            guide.addProperty("cityId", "9801");
            guide.addProperty("createDate", String.format("2026-11-%02d 10:00:00", i + 1));
            server.getStore().insert("guides", guide);
        }
        // The expected order is computed only after all sixteen inserts, so it covers the whole
        // city.
        List<String> all = inStore("guides", "realname", row -> value(row, "cityId").equals("9801"), newest());
        DefaultArea province = new DefaultArea();
        province.setId("98");
        province.setAreaName("测试省");
        // Province 98 is set both as the app's default area and as the defaultArea extra passed to
        // HomeWaiterCityActivity.
        TourismApplication.getInstance().setDefaultArea(province);
        Context app = RuntimeEnvironment.getApplication();
        // The same sixteen guides are reached by city, by province and through the "9801," area
        // string, and each screen must page them the same way.
        for (Intent intent : List.of(
                new Intent(app, HomeWaiterActivity.class).putExtra("id", "9801").putExtra("name", "测试市"),
                new Intent(app, HomeWaiterCityActivity.class).putExtra("defaultArea", province),
                new Intent(app, GoSelectWaiterActivity.class).putExtra("area", "9801,"))) {
            Activity screen = openAndWait(intent);
            // The first page holds fifteen guides. Selecting the last row triggers loading the
            // next page, which brings the count to all sixteen.
            assertEquals(all.subList(0, 15), guides(screen));
            GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.pullRGvi)).getRefreshableView();
            grid.setSelection(grid.getCount() - 1);
            waitUntil(() -> guides(screen).size() == all.size());
            // The class name is the failure message, so a failing assert names which of the three
            // screens broke.
            assertEquals(intent.getComponent().getClassName(), all, guides(screen));
        }
    }

    @Test
    public void cityGuidesNarrowBySearchAndSortAndTheSearchIsRemembered() {
        HomeCityActivity city = kunming();
        click(city, R.id.txt_waiter);
        HomeWaiterActivity guides = openAndWait(shadowOf(city).getNextStartedActivity());
        assertEquals("昆明市", ((TextView) guides.findViewById(R.id.txt_dingwei)).getText().toString());
        assertEquals(inStore("guides", "realname", guideIn("1101"), newest()), guides(guides));

        // The second sort option is expected to label itself 等级最高 and order by waiterLevel,
        // highest first, with ties broken by newest.
        click(guides, R.id.lly_sort);
        tapInPopup(1);
        assertEquals("等级最高", ((TextView) guides.findViewById(R.id.txt_sort)).getText().toString());
        assertEquals(inStore("guides", "realname", guideIn("1101"),
                Comparator.comparing((JsonObject row) -> Integer.parseInt(value(row, "waiterLevel"))).reversed().thenComparing(newest())),
                guides(guides));

        // After the search, the box's suggestion adapter holds the term as its first item, which
        // shows the search was remembered.
        search(guides, "周");
        assertEquals(List.of("周强"), guides(guides));
        AutoCompleteTextView box = guides.findViewById(R.id.txt_search);
        assertEquals("周", box.getAdapter().getItem(0).toString());
    }

    @Test
    public void provinceGuidesAreSortedAsChosen() {
        loggedInAs("101");
        DefaultArea yunnan = new DefaultArea();
        yunnan.setId("11");
        yunnan.setAreaName("云南省");
        HomeWaiterCityActivity guides = openAndWait(new Intent(RuntimeEnvironment.getApplication(),
                HomeWaiterCityActivity.class).putExtra("defaultArea", yunnan));
        Predicate<JsonObject> inYunnan = row -> value(row, "provinceId").equals("11");
        assertEquals(inStore("guides", "realname", inYunnan, newest()), guides(guides));

        click(guides, R.id.lly_sort);
        tapInPopup(0);
        // The first sort option puts the guides with isTop "1" first, newest among them first.
        // Only that prefix is compared; the order of the rest is not checked.
        List<String> top = inStore("guides", "realname", inYunnan.and(row -> value(row, "isTop").equals("1")), newest());
        assertEquals(top, guides(guides).subList(0, top.size()));
    }

    @Test
    public void guidesHistoryListsTheirFinishedOrders() {
        // Two orders for guide 105 differ only in planStatus and lineName. Only the one with
        // planStatus "4" is expected in the history, and its lineName shows as the journey name.
        JsonObject done = new JsonObject();
        done.addProperty("waiterId", "105");
        done.addProperty("planStatus", "4");
        done.addProperty("areaName", "昆明市");
        done.addProperty("lineName", "石林一日游");
        done.addProperty("waiterJourneyId", "");
        done.addProperty("createDate", "2026-12-20 09:00:00");
        server.getStore().insert("orders", done);
        JsonObject open = done.deepCopy();
        open.addProperty("planStatus", "1");
        open.addProperty("lineName", "还在咨询");
        server.getStore().insert("orders", open);

        // As the guide's page opens it, with the guide's id.
        HomeSearchHistoryOrderActivity history = openAndWait(new Intent(RuntimeEnvironment.getApplication(),
                HomeSearchHistoryOrderActivity.class).putExtra("id", "105"));
        AdapterView<?> list = ((PullToRefreshListView) history.findViewById(R.id.pullRLvi)).getRefreshableView();
        assertEquals(List.of("石林一日游"), rows(list.getAdapter(), (Travel travel) -> travel.getJourneyName()));
        assertEquals(List.of("2026-12-20 09:00:00"), rows(list.getAdapter(), (Travel travel) -> travel.getCreateDate()));
    }

    @Test
    public void followingAGuideTogglesOnTheServer() {
        // A new guide starts with no keeps row, so finding a keeps row by its clientId reflects
        // only this test's clicks.
        String me = newGuide("13900000191", "123456");
        loggedInAs(me);
        HomeWaiterInfoActivity page = openAndWait(new Intent(RuntimeEnvironment.getApplication(),
                HomeWaiterInfoActivity.class).putExtra("id", "104"));
        TextView follow = page.findViewById(R.id.txt_guanzhu);
        assertEquals("杨丽", ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("加关注", follow.getText().toString());

        // Each click waits for the server. The first adds a keeps row and flips the label to 取消关注;
        // the second removes the row and flips it back.
        andWaitForAnswer(() -> click(page, R.id.btn_guanzhu));
        assertEquals("取消关注", follow.getText().toString());
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.getStore().find("keeps", "clientId", me));

        andWaitForAnswer(() -> click(page, R.id.btn_guanzhu));
        assertEquals("加关注", follow.getText().toString());
        assertNull(server.getStore().find("keeps", "clientId", me));

        // The orders link passes the viewed guide's id, 104, to the history screen.
        click(page, R.id.txt_dingdan);
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeSearchHistoryOrderActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("104", history.getStringExtra("id"));
    }

    @Test
    public void profileButtonsDoNothingWhenTheProfileDidNotLoad() {
        loggedInAs("101");
        // Id 9999 has no guide behind it. With the profile not loaded, none of the three buttons
        // may start another screen.
        HomeUserInfoActivity profile = openAndWait(new Intent(RuntimeEnvironment.getApplication(),
                HomeUserInfoActivity.class).putExtra("id", "9999"));
        for (int button : new int[] {R.id.cicImgView_person, R.id.txt_right, R.id.btnFinish}) {
            click(profile, button);
        }
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void recommendedRoutesSortAndOpenTheirPage() throws Exception {
        HomeCityActivity city = kunming();
        click(city, R.id.txt_journey);
        HomeJourneyActivity routes = openAndWait(shadowOf(city).getNextStartedActivity());
        assertEquals(inStore("journeys", "lineName", routeIn("1101"), newest()), routes(routes));

        click(routes, R.id.lly_sort);
        tapInPopup(1);
        assertEquals("人气排序", ((TextView) routes.findViewById(R.id.txt_sort)).getText().toString());
        // Prefixing "0" turns a missing viewNum ("") into 0 and leaves numbers as they are, so
        // "12" parses as 12 from "012".
        assertEquals(inStore("journeys", "lineName", routeIn("1101"),
                Comparator.comparing((JsonObject row) -> Integer.parseInt("0" + value(row, "viewNum"))).reversed()), routes(routes));

        search(routes, "人文");
        assertEquals(List.of("昆明两日人文游"), routes(routes));
        // The view count is read before the route page opens, and it is expected to be one higher
        // afterwards.
        String viewsBefore = value(server.getStore().find("journeys", "id", "891"), "viewNum");
        GridView grid = ((PullToRefreshGridView) routes.findViewById(R.id.pullRGvi)).getRefreshableView();
        // The first row's view is built straight from the adapter and clicked, which opens that
        // route's page.
        grid.getAdapter().getView(0, null, grid).performClick();
        CommonWebViewActivity page = open(shadowOf(routes).getNextStartedActivity());
        assertEquals("昆明两日人文游", ((TextView) page.findViewById(R.id.txt_comm_head_title)).getText().toString());
        // The web view's last loaded url is fetched, and the day-two text shows the page belongs
        // to the route that was clicked.
        String html = page(shadowOf((WebView) page.findViewById(R.id.webv)).getLastLoadedUrl());
        assertTrue(html.contains("第2天：官渡古镇、滇池海埂公园"));
        assertEquals(Integer.parseInt(viewsBefore) + 1,
                Integer.parseInt(value(server.getStore().find("journeys", "id", "891"), "viewNum")));
    }

    @Test
    public void searchBoxKeepsEachUsersHistory() {
        loggedInAs("101");
        // No answers are awaited here because the history is kept on the device; three searches
        // that repeat 石林 leave two entries, with 石林 first.
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        AutoCompleteTextView box = search.findViewById(R.id.txt_search);
        box.setText("石林");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("大理");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("石林");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        AutoCompleteTextView again = Robolectric.buildActivity(HomeSearchActivity.class).setup().get()
                .findViewById(R.id.txt_search);
        assertEquals(List.of("石林", "大理"), rows(again.getAdapter(), (CharSequence text) -> text.toString()));

        // Another logged-in user's search box gets no adapter at all, so the history is kept per
        // user.
        loggedInAs("102");
        AutoCompleteTextView other = Robolectric.buildActivity(HomeSearchActivity.class).setup().get()
                .findViewById(R.id.txt_search);
        assertNull(other.getAdapter());
    }
}
