/*
 * Robolectric tests of the guide's route screens: the journeys tab of the main screen, the journey
 * web page, the drafts box, the my-routes list and the send-to-customers screen. Each test puts
 * rows straight into the test server's "journeys", "lines" and "orders" tables through the static
 * helpers, logs a guide in, builds the screen and waits for the server's replies before it reads
 * the list adapter. items, rows and journeyNames read what the adapter holds, not what is drawn.
 * quiet lets the replies to a tap arrive before the next assertion. The server and its store are
 * static and shared by every test, so each test makes its own guide and gives its routes names no
 * other test uses.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.main.HomeTravelModifyNewActivity;
import com.raldeno.appwaiter.main.JourneyOrderWebViewActivity;
import com.raldeno.appwaiter.main.JourneyYulanActivity;
import com.raldeno.appwaiter.main.MyDraughtActivity;
import com.raldeno.appwaiter.main.MyKeHuActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.WdxlActivity;
import com.raldeno.appwaiter.main.bean.Drafts;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.JourneyOrder;
import com.raldeno.appwaiter.main.bean.MyOrderBean;
import com.raldeno.appwaiter.main.bean.rep.KeHu;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JourneysTest extends AppTestSupport {
    /**
     * Shared by every test in the class: each guide() takes the next number, so the first guide's
     * phone is "137000" + "00101" = "13700000101" and no two guides in a run share a phone.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(100);

    /** A new guide, logged in. */
    private static String guide() {
        String id = newGuide("137000" + String.format("%05d", PHONES.incrementAndGet()), "123456");
        loggedInAs(id);
        return id;
    }

    /** A route of the guide in the store, for a client or none, with the status the editor gives it. */
    private static String journey(String waiterId, String name, String clientId, boolean published) {
        JsonObject journey = new JsonObject();
        journey.addProperty("waiterId", waiterId);
        journey.addProperty("areaId", "1101");
        journey.addProperty("clientId", clientId);
        journey.addProperty("clientName", clientId.isEmpty() ? "" : "孙游客");
        journey.addProperty("icon", "");
        journey.addProperty("isType", "0");
        journey.addProperty("startDate", "2027-04-01");
        journey.addProperty("lineName", name);
        journey.addProperty("travelId", "");
        journey.addProperty("source", "2");
        // Unpublished gives "0", published with no client "6", published with a client "1"; the
        // first test expects a "6" route to read 展示中 and a "1" route with a planStatus "3" order
        // to read 进行中.
        journey.addProperty("status", !published ? "0" : clientId.isEmpty() ? "6" : "1");
        journey.addProperty("createDate", "2026-12-20 10:00:00");
        // The insert hands back the stored row, and its generated "id" is what day() and order()
        // link to.
        return server.getStore().insert("journeys", journey).get("id").getAsString();
    }

    /**
     * One day of a route; the journey page test expects a row with days "1" and its memo to show
     * as "第1天：" followed by the memo.
     */
    private static void day(String journeyId, String days, String memo) {
        JsonObject line = new JsonObject();
        line.addProperty("journeyId", journeyId);
        line.addProperty("days", days);
        line.addProperty("memo", memo);
        server.getStore().insert("lines", line);
    }

    /** The guide's order with the route as its plan. */
    private static void order(String waiterId, String journeyId, String planStatus) {
        JsonObject order = new JsonObject();
        // The plan points at the route through waiterJourneyId, and journeyId stays empty;
        // clientId "211" and clientPhone "13900000011" are the values the send and call tests
        // check.
        for (String[] field : new String[][] {{"waiterId", waiterId}, {"clientId", "211"}, {"nick", "孙游客"},
                {"icon", ""}, {"ispass", "1"}, {"clientType", "1"}, {"sex", "1"}, {"createArea", "天津市"},
                {"createDate", "2026-12-18 09:00:00"}, {"planType", "10"}, {"areaName", "昆明市"}, {"areaId", "1101"},
                {"startDate", "2027-04-01"}, {"endDate", "2027-04-03"}, {"planStatus", planStatus},
                {"orderType", "10"}, {"waiterServCash", "1800"}, {"contactOpenType", "1"},
                {"clientPhone", "13900000011"}, {"phone", ""}, {"journeyId", ""}, {"waiterJourneyId", journeyId}}) {
            order.addProperty(field[0], field[1]);
        }
        server.getStore().insert("orders", order);
    }

    private static ListView list(Activity screen) {
        // The inner ListView holds the pull header as its first position, so adapter row n is list
        // position n + 1, as the item click in the my-routes test uses.
        return ((PullToRefreshListView) screen.findViewById(R.id.pullRLvi)).getRefreshableView();
    }

    /** The screen's list rows, without the list's pull header. */
    private static ListAdapter rows(Activity screen) {
        return rows(list(screen));
    }

    /** The rows' items, empty while the list shows its placeholder. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> items(Activity screen) {
        List<T> items = new ArrayList<T>();
        ListAdapter rows = rows(screen);
        // The isEmpty check keeps the placeholder row out, so a list with no data gives an empty
        // list, never a placeholder item; a null adapter also gives an empty list.
        for (int i = 0; rows != null && !rows.isEmpty() && i < rows.getCount(); i++) {
            // Unchecked: the caller names T with a type witness such as
            // JourneysTest.<JourneyOrder>items, and a wrong T only fails where an element is used.
            items.add((T) rows.getItem(i));
        }
        return items;
    }

    private static List<String> journeyNames(Activity screen) {
        List<String> names = new ArrayList<String>();
        for (JourneyOrder row : JourneysTest.<JourneyOrder>items(screen)) {
            // Each entry is the route name, a space, then its status, e.g. "滇池一日游 展示中".
            names.add(row.getOrderName() + " " + row.getStatusName());
        }
        return names;
    }

    private static int indexOf(List<String> names, String start) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).startsWith(start)) {
                return i;
            }
        }
        // Fails with the full list of names, so the failing test shows which rows were there.
        throw new AssertionError(start + " not in " + names);
    }

    /** Runs the main looper until the server has answered nothing new for a while. */
    private static void quiet() {
        // A one-element array so the lambda can keep the count from the previous check; -1 matches
        // no count, so at least one 300 ms pause always runs.
        int[] seen = {-1};
        waitUntil(() -> {
            int now = server.getAnswered();
            if (now == seen[0]) {
                return true;
            }
            seen[0] = now;
            // Waiting here with a nested waitUntil rather than sleeping keeps the same waiting
            // loop running for the 300 ms; the outer check only returns true when two checks 300
            // ms apart see the same count.
            long end = System.currentTimeMillis() + 300;
            waitUntil(() -> System.currentTimeMillis() > end);
            return false;
        });
    }

    private static String pageText(WebView web) throws Exception {
        // Encoded as a browser does: some callers put the route's name into the address as it is.
        URL url = new URL(shadowOf(web).getLastLoadedUrl());
        // The multi-argument URI constructor quotes characters illegal in a path or query, and
        // toASCIIString then percent-encodes non-ASCII text as UTF-8; user info and fragment are
        // dropped.
        URI encoded = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);
        // Robolectric's WebView only records the address, so the page is fetched directly to read
        // what it would show.
        try (InputStream in = new URL(encoded.toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The journeys tab (行程) of the main screen, showing every published route. */
    private static TourismMainActivity journeysTab() {
        // The first tab's requests must finish before the switch, or their late reply could fill
        // the journeys list.
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        quiet();
        ((RadioGroup) main.findViewById(R.id.rg_main_tabs)).check(2);
        // The tab switch is handled on the main looper, so it is idled before quiet waits for the
        // journeys request.
        shadowOf(Looper.getMainLooper()).idle();
        quiet();
        return main;
    }

    /** Taps the route's row in the journeys tab and opens the journey page it starts. */
    private static JourneyOrderWebViewActivity openJourneyPage(TourismMainActivity main, String name) {
        // The trailing space makes the name match whole, so a route whose name merely starts with
        // the given one is not picked.
        int row = indexOf(journeyNames(main), name + " ");
        // A fresh row view is built for that position and clicked; the started intent is then
        // opened as the next screen.
        rows(main).getView(row, null, list(main)).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void journeysTabListsPublishedRoutesByStatus() {
        String guide = guide();
        journey(guide, "滇池一日游", "", true);
        order(guide, journey(guide, "石林包车游", "211", true), "3");
        journey(guide, "未发布的路线", "", false);
        TourismMainActivity main = journeysTab();
        // The unpublished route is absent, so only published routes appear.
        assertEquals(List.of("滇池一日游 展示中", "石林包车游 进行中"), journeyNames(main));

        // Each status tab reloads: txt_jingxing keeps only the 进行中 route, txt_zixun finds none,
        // txt_zhanshi only the 展示中 one.
        andWaitForAnswer(() -> click(main, R.id.txt_jingxing));
        assertEquals(List.of("石林包车游 进行中"), journeyNames(main));
        andWaitForAnswer(() -> click(main, R.id.txt_zixun));
        assertEquals(List.of(), journeyNames(main));
        andWaitForAnswer(() -> click(main, R.id.txt_zhanshi));
        assertEquals(List.of("滇池一日游 展示中"), journeyNames(main));

        // A tab tapped while the one before it is still loading shows its own routes only.
        main.findViewById(R.id.txt_jingxing).performClick();
        // No wait between the two taps, so the txt_jingxing reply may come after txt_all was
        // chosen; the full list must still win.
        main.findViewById(R.id.txt_all).performClick();
        quiet();
        assertEquals(List.of("滇池一日游 展示中", "石林包车游 进行中"), journeyNames(main));
    }

    @Test
    public void journeyPageShowsTheRouteAndModifyOpensTheEditor() throws Exception {
        String guide = guide();
        String id = journey(guide, "翠湖半日游", "211", true);
        day(id, "1", "翠湖公园喂海鸥");
        JourneyOrderWebViewActivity page = openJourneyPage(journeysTab(), "翠湖半日游");
        assertEquals("翠湖半日游", ((TextView) page.findViewById(R.id.txt_comm_head_title)).getText().toString());
        // lly_zixun shows for a route with a client; the clientless route in the next test shows
        // lly_zhanshi instead.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lly_zixun).getVisibility());
        String html = pageText(page.findViewById(R.id.webv));
        assertTrue(html, html.contains("<h1>翠湖半日游</h1>") && html.contains("第1天：翠湖公园喂海鸥"));

        // btn_savezixun opens the editor with the route passed as an InitJourney carrying its id
        // and client.
        andWaitForAnswer(() -> click(page, R.id.btn_savezixun));
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeTravelModifyNewActivity.class.getName(), editor.getComponent().getClassName());
        InitJourney initJourney = (InitJourney) editor.getSerializableExtra("initJourney");
        assertEquals(id, initJourney.getId());
        assertEquals("211", initJourney.getClientId());
    }

    @Test
    public void deletingFromTheJourneyPageRemovesTheRoute() {
        String guide = guide();
        String id = journey(guide, "西山一日游", "", true);
        TourismMainActivity main = journeysTab();
        JourneyOrderWebViewActivity page = openJourneyPage(main, "西山一日游");
        assertEquals(View.VISIBLE, page.findViewById(R.id.lly_zhanshi).getVisibility());

        // On this page btn_yulan is the delete: the test expects the toast, the page closing and
        // the row gone from the store.
        andWaitForAnswer(() -> click(page, R.id.btn_yulan));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNull(server.getStore().find("journeys", "id", id));
        // The main tab's list is expected to drop the deleted route once its refresh has been
        // answered.
        quiet();
        assertEquals(List.of(), journeyNames(main));
    }

    @Test
    public void draftsListSavedRoutesToReopenOrDelete() {
        String guide = guide();
        String kept = journey(guide, "草稿：抚仙湖", "", false);
        String dropped = journey(guide, "草稿：东川红土地", "", false);
        journey(guide, "已发布的路线", "", true);
        MyDraughtActivity drafts = Robolectric.buildActivity(MyDraughtActivity.class).setup().get();
        // Only the two unpublished routes are drafts; the published one stays out.
        waitUntil(() -> items(drafts).size() == 2);

        List<Drafts> rows = items(drafts);
        // The row order is not assumed: whichever of the first two rows holds the dropped id is
        // the one deleted.
        int droppedRow = rows.get(0).getId().equals(dropped) ? 0 : 1;
        View row = rows(drafts).getView(droppedRow, null, list(drafts));
        andWaitForAnswer(() -> row.findViewById(R.id.text_delete).performClick());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> items(drafts).size() == 1);
        assertNull(server.getStore().find("journeys", "id", dropped));
        assertEquals(kept, ((Drafts) rows(drafts).getItem(0)).getId());

        View left = rows(drafts).getView(0, null, list(drafts));
        // Tapping the remaining draft opens the editor with that draft's line name.
        andWaitForAnswer(() -> left.findViewById(R.id.layout_listview).performClick());
        Intent editor = shadowOf(drafts).getNextStartedActivity();
        assertEquals(HomeTravelModifyNewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("草稿：抚仙湖", ((InitJourney) editor.getSerializableExtra("initJourney")).getLineName());
    }

    @Test
    public void tappingADraftWhileTheBoxReloadsOpensNothing() {
        journey(guide(), "草稿：抚仙湖", "", false);
        ActivityController<MyDraughtActivity> box = Robolectric.buildActivity(MyDraughtActivity.class).setup();
        waitUntil(() -> items(box.get()).size() == 1);
        // Position 1 is the first row after the pull header; it is touched while pause and resume
        // make the box reload, and no screen may open and the row count must stay one.
        touchWhileReloading(list(box.get()), 1, () -> box.pause().resume());
        assertNull(shadowOf(box.get()).getNextStartedActivity());
        assertEquals(1, items(box.get()).size());
    }

    @Test
    public void myRoutesListOrdersAndDisplayRoutesAndPreviewOne() throws Exception {
        String guide = guide();
        String shown = journey(guide, "官渡古镇游", "", true);
        day(shown, "1", "官渡古镇吃小吃");
        order(guide, journey(guide, "阳宗海温泉游", "211", true), "1");
        WdxlActivity routes = Robolectric.buildActivity(WdxlActivity.class).setup().get();
        waitUntil(() -> items(routes).size() == 2);

        List<MyOrderBean> rows = items(routes);
        // The plain shown route's row has an empty id, the order's row does not, which tells the
        // two rows apart whatever their order.
        int shownRow = rows.get(0).getId().isEmpty() ? 0 : 1;
        assertEquals("官渡古镇游", rows.get(shownRow).getOrderName());
        View orderRow = rows(routes).getView(1 - shownRow, null, list(routes));
        assertEquals("咨询中", ((TextView) orderRow.findViewById(R.id.btn02)).getText().toString());
        View shownView = rows(routes).getView(shownRow, null, list(routes));
        assertEquals("展示中", ((TextView) shownView.findViewById(R.id.btn02)).getText().toString());

        // Position shownRow + 1 skips the pull header; the id argument is the adapter row.
        andWaitForAnswer(() -> list(routes).performItemClick(shownView, shownRow + 1, shownRow));
        JourneyYulanActivity preview = open(shadowOf(routes).getNextStartedActivity());
        assertEquals("官渡古镇游", ((TextView) preview.findViewById(R.id.txt_comm_head_title)).getText().toString());
        assertTrue(pageText(preview.findViewById(R.id.webv)).contains("第1天：官渡古镇吃小吃"));
        // The header's right button closes the preview.
        click(preview, R.id.txt_comm_head_rght);
        assertTrue(preview.isFinishing());

        // txt_sx opens the filter choices; zhanshizhong keeps only the 展示中 route.
        click(routes, R.id.txt_sx);
        andWaitForAnswer(() -> click(routes, R.id.zhanshizhong));
        assertEquals("官渡古镇游", JourneysTest.<MyOrderBean>items(routes).get(0).getOrderName());
        assertEquals(1, items(routes).size());
        // A filter tapped while the one before it is still loading shows its own rows only.
        click(routes, R.id.txt_sx);
        // Both filters in one step, so the zixunzhong reply may arrive after quanburight; the
        // result must be quanburight's two rows.
        andWaitForAnswer(() -> {
            routes.findViewById(R.id.zixunzhong).performClick();
            routes.findViewById(R.id.quanburight).performClick();
        });
        assertEquals(2, items(routes).size());
    }

    @Test
    public void deletingInMyRoutesAsksFirstThenRemovesTheRoute() {
        // JOURNEY_XLSC is the order management's call (issue 10, Orders.java).
        String guide = guide();
        String id = journey(guide, "金殿一日游", "", true);
        WdxlActivity routes = Robolectric.buildActivity(WdxlActivity.class).setup().get();
        waitUntil(() -> items(routes).size() == 1);

        // btn001 asks for confirmation first; only the dialog's positive button deletes, and its
        // toast carries a full-width "！" unlike the journey page's.
        rows(routes).getView(0, null, list(routes)).findViewById(R.id.btn001).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        andWaitForAnswer(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(server.getStore().find("journeys", "id", id));
        assertEquals(List.of(), items(routes));
        // The placeholder row of the empty list opens nothing.
        list(routes).performItemClick(null, 1, 1);
        assertNull(shadowOf(routes).getNextStartedActivity());
    }

    @Test
    public void callingFromMyRoutesReachesTheClient() {
        String guide = guide();
        order(guide, journey(guide, "九乡溶洞游", "211", true), "2");
        WdxlActivity routes = Robolectric.buildActivity(WdxlActivity.class).setup().get();
        waitUntil(() -> items(routes).size() == 1);

        // btn003 asks before calling, with the phone taken from the order's clientPhone.
        rows(routes).getView(0, null, list(routes)).findViewById(R.id.btn003).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要呼叫13900000011么？", shadowOf(dialog).getMessage().toString());
    }

    /** The send-to-customers screen the journey page of a paid route opens. */
    private static MyKeHuActivity customersFor(String journeyName) {
        // Made for guide "101", the login each sending test sets, with a client and a planStatus
        // "2" order, so the page offers 分享 on its left button.
        String id = journey("101", journeyName, "211", true);
        order("101", id, "2");
        JourneyOrderWebViewActivity page = openJourneyPage(journeysTab(), journeyName);
        assertEquals("分享", ((TextView) page.findViewById(R.id.txt_left)).getText().toString());
        click(page, R.id.lly_left);
        Intent intent = shadowOf(page).getNextStartedActivity();
        MyKeHuActivity customers = open(intent);
        // Lets the customer list's reply arrive before the caller reads its rows.
        quiet();
        return customers;
    }

    private static int shares(String journeyName) {
        // Looks the route up by its line name; each sending test uses a different name, so the
        // lookup finds the route just made.
        String id = server.getStore().find("journeys", "lineName", journeyName).get("id").getAsString();
        int n = 0;
        for (JsonObject share : server.getStore().table("shares")) {
            // Each share row of the route counts once; rows for other routes add nothing.
            n += share.get("journeyId").getAsString().equals(id) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aRouteIsSentToTheTickedCustomers() {
        // The customer list is issue 7's call (Customers.java).
        loggedInAs("101");
        MyKeHuActivity customers = customersFor("石林送客路线");
        // Conversations keep messages from earlier tests, so the counts before sending are the
        // baseline for "exactly one more".
        int sentTo211 = EMChatManager.getInstance().getConversation("211").getAllMessages().size();
        int sentTo212 = EMChatManager.getInstance().getConversation("212").getAllMessages().size();
        List<KeHu> rows = items(customers);
        ListView list = list(customers);
        // Every customer ticked, from the bottom up, on the rows as the screen draws them.
        for (int i = rows.size() - 1; i >= 0; i--) {
            // Adapter row i maps to child i + headers − first visible position; with one header
            // and the list at the top, row 0 is child 1.
            View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            ((CheckBox) row.findViewById(com.easemob.easeui.R.id.checkbox)).setChecked(true);
        }

        andWaitForAnswer(() -> click(customers, R.id.txt_comm_head_rght));
        // One share per ticked customer, and both 211 and 212 get exactly one new chat message.
        assertEquals(rows.size(), shares("石林送客路线"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("211").getAllMessages();
        assertEquals(sentTo211 + 1, sent.size());
        assertEquals("亲 收到了吗?", sent.get(sent.size() - 1).getBody().getMessage());
        assertEquals(sentTo212 + 1, EMChatManager.getInstance().getConversation("212").getAllMessages().size());
    }

    @Test
    public void sendingWithNoCustomerTickedIsRefused() {
        loggedInAs("101");
        MyKeHuActivity customers = customersFor("无人接收的路线");
        int sent = EMChatManager.getInstance().getConversation("211").getAllMessages().size();

        andWaitForAnswer(() -> click(customers, R.id.txt_comm_head_rght));
        // With nothing ticked, no share is stored and no message goes out.
        assertEquals(0, shares("无人接收的路线"));
        assertEquals(sent, EMChatManager.getInstance().getConversation("211").getAllMessages().size());
    }

    @Test
    public void aTickStaysWithItsCustomerWhenTheRowIsReused() {
        loggedInAs("101");
        MyKeHuActivity customers = customersFor("换行后的路线");
        List<KeHu> rows = items(customers);
        ListView list = list(customers);
        View row = rows(list).getView(0, null, list);
        ((CheckBox) row.findViewById(com.easemob.easeui.R.id.checkbox)).setChecked(true);
        // The row scrolls off and is drawn again for the next, unticked customer.
        rows(list).getView(1, row, list);
        assertTrue(rows.get(0).getChecke());
    }
}
