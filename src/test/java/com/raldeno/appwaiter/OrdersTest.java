/*
 * Drives the guide's order hall (SddtActivity) and order management (WddtActivity) screens under
 * Robolectric against the test server's store, and checks that the rows the lists draw match what
 * the store holds. Each test logs a guide in, builds a screen, waits until its list has loaded,
 * then taps filters, rows or row buttons and compares the result with ids computed straight from
 * the store tables. The helpers turn list rows into ids, with route rows becoming "route
 * <journeyId>", draw single rows through the adapter, and seed plans, guides and quoted orders.
 * Steps that call the server run inside andWaitForAnswer or are followed by waitUntil, so the
 * assertions read settled state.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.chat.ChatActivity;
import com.raldeno.appwaiter.main.JourneyYulanActivity;
import com.raldeno.appwaiter.main.MyAimAddressActivity;
import com.raldeno.appwaiter.main.OrderDetailActivity;
import com.raldeno.appwaiter.main.OrderDetail_wdddActivity;
import com.raldeno.appwaiter.main.SddtActivity;
import com.raldeno.appwaiter.main.WddtActivity;
import com.raldeno.appwaiter.main.bean.MyOrderBean;
import com.raldeno.appwaiter.main.bean.OrderBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestSupport {

    /** The rows after the list's pull header; none while the list shows its empty row. */
    private static ListAdapter rowsOf(Activity screen) {
        return rows(listOf(screen, R.id.pullRLvi));
    }

    private static List<String> ids(Activity screen) {
        List<String> ids = new ArrayList<String>();
        ListAdapter rows = rowsOf(screen);
        // Both isEmpty and getCount are checked, so an adapter that reports itself empty gives no
        // ids even while getCount counts a row; a null adapter also gives an empty list.
        for (int i = 0; rows != null && !rows.isEmpty() && i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Hall rows are OrderBean and management rows MyOrderBean, and any other row type
            // would fail the cast; reading getItem by position keeps the ids in the order the list
            // shows them.
            ids.add(row instanceof OrderBean ? ((OrderBean) row).getId() : idOf((MyOrderBean) row));
        }
        return ids;
    }

    /** An order's id, or the route's id for a route on show (which has no order id). */
    private static String idOf(MyOrderBean row) {
        // For example, an order-less row for journey 885 gives "route 885", the same form
        // orderManagementFiltersByStatusAndOpensAnOrder builds from the journeys table.
        return row.getId().isEmpty() ? "route " + row.getWaiterJourneyId() : row.getId();
    }

    /** The row of the list with the id, drawn as the list draws it. */
    private static View row(Activity screen, String id) {
        int position = ids(screen).indexOf(id);
        // A missing id fails here with the shown ids in the message, before position -1 could be
        // drawn below.
        assertTrue(id + " in " + ids(screen), position >= 0);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullRLvi)).getRefreshableView();
        // A null convertView makes the adapter inflate and bind a fresh row, so the texts and
        // visibilities read from it are what the adapter sets for that position now.
        return rowsOf(screen).getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row with the id; the list counts its rows after the pull header. */
    private static void tapRow(Activity screen, String id) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullRLvi)).getRefreshableView();
        // ids counts from 0 without the header, so the order at index 0 is clicked at list
        // position 1; an absent id gives index -1 and so position 0, the header.
        int position = ids(screen).indexOf(id) + 1;
        list.performItemClick(null, position, position);
    }

    private static String value(JsonObject row, String field) {
        // A missing field reads as an empty string, so the filters treat it like a blank value
        // instead of failing on null.
        return row.has(field) ? row.get(field).getAsString() : "";
    }

    /** The open plans of the hall as the server holds them, newest first. */
    private static List<String> openPlans(String planType, String areaId) {
        List<JsonObject> plans = new ArrayList<JsonObject>();
        for (JsonObject plan : server.getStore().table("plans")) {
            // planStatus "0" marks an open plan; a null planType or areaId leaves that field
            // unfiltered, so openPlans(null, null) is every open plan.
            if (value(plan, "planStatus").equals("0") && (planType == null || value(plan, "planType").equals(planType))
                    && (areaId == null || value(plan, "areaId").equals(areaId))) {
                plans.add(plan);
            }
        }
        // createDate strings such as "2026-12-30 10:00:00" sort as text in date order, so the
        // reversed comparator puts that plan before one dated "2026-12-29 10:00:00".
        plans.sort(Comparator.comparing((JsonObject plan) -> value(plan, "createDate")).reversed());
        List<String> ids = new ArrayList<String>();
        for (JsonObject plan : plans) {
            ids.add(value(plan, "id"));
        }
        return ids;
    }

    /** The guide's orders with the status as the server holds them. */
    private static List<String> ordersOf(String waiterId, String planStatus) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject order : server.getStore().table("orders")) {
            // Both waiterId and planStatus must match; a row missing either field never matches a
            // non-empty argument.
            if (value(order, "waiterId").equals(waiterId) && value(order, "planStatus").equals(planStatus)) {
                ids.add(value(order, "id"));
            }
        }
        return ids;
    }

    /**
     * Stores an open plan of a fixed traveller in the given city and type; its servCash of 1800 is
     * the figure the hall later shows as "出价:1800", and its journeyId starts empty.
     */
    private static JsonObject plan(String areaId, String planType, String createDate) {
        JsonObject plan = new JsonObject();
        for (String[] field : new String[][] {{"clientId", "299"}, {"nick", "测试游客"}, {"icon", ""}, {"ispass", "1"},
                {"clientType", "1"}, {"sex", "1"}, {"createArea", "武汉市"}, {"createDate", createDate},
                {"planType", planType}, {"meetAreaName", ""}, {"sendAreaName", ""}, {"areaName", "成都市"},
                {"areaId", areaId}, {"startDate", "2027-04-01"}, {"endDate", "2027-04-03"}, {"servCash", "1800"},
                {"planStatus", "0"}, {"phone", "13900000099"}, {"journeyId", ""}}) {
            plan.addProperty(field[0], field[1]);
        }
        // The row returned by insert carries the id the store assigned, which callers read with
        // get("id").
        return server.getStore().insert("plans", plan);
    }

    /** A new guide serving one city. */
    private static String guideServing(String phone, String areaId) {
        String id = newGuide(phone, "123456");
        JsonObject city = new JsonObject();
        city.addProperty("waiterId", id);
        city.addProperty("areaId", areaId);
        // The servcities row is what lets the hall list plans of this city; a guide without one
        // gets the add-city prompt, as guideWithoutServiceCityIsAskedToAddOne shows.
        server.getStore().table("servcities").add(city);
        return id;
    }

    private static <T extends Activity> ActivityController<T> start(String guideId, Class<T> screen) {
        // The login comes first so the screen's first requests go out as this guide; setup then
        // runs the activity through create, start and resume.
        loggedInAs(guideId);
        return Robolectric.buildActivity(screen).setup();
    }

    private static void confirm() {
        // The latest AlertDialog is the confirmation the last tap opened; its positive button is
        // pressed inside andWaitForAnswer because confirming sends the request whose answer the
        // caller's assertions read.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        andWaitForAnswer(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void orderHallNarrowsByPlanTypeAndServiceCity() {
        SddtActivity hall = start("101", SddtActivity.class).get();
        // Equality, not containment, so the rows must be every open plan and in newest-first
        // order.
        waitUntil(() -> ids(hall).equals(openPlans(null, null)));
        assertEquals(View.GONE, hall.findViewById(R.id.addcityssss).getVisibility());
        // For guide 101, plan 701 shows 已报价 and 703 shows 已成交, while 702 still offers 报价 and hides
        // btn001.
        assertEquals("已报价", text(row(hall, "701"), R.id.btn02));
        assertEquals("已成交", text(row(hall, "703"), R.id.btn02));
        assertEquals("报价", text(row(hall, "702"), R.id.btn02));
        assertEquals(View.GONE, row(hall, "702").findViewById(R.id.btn001).getVisibility());

        // txt_fl opens the plan-type menu and guihua picks the type stored as "10", as the assert
        // below compares.
        click(hall, R.id.txt_fl);
        andWaitForAnswer(() -> click(hall, R.id.guihua));
        assertEquals("行程规划", ((TextView) hall.findViewById(R.id.txt_fl)).getText().toString());
        assertEquals(openPlans("10", null), ids(hall));

        click(hall, R.id.txt_cs);
        ListView cities = hall.findViewById(R.id.diqulist);
        assertEquals("昆明市", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.txt_name)).getText().toString());
        // The first city row is 昆明市, area 1101; the list must then satisfy both filters at once,
        // type "10" and that area.
        andWaitForAnswer(() -> cities.performItemClick(null, 0, 0));
        assertEquals("昆明市", ((TextView) hall.findViewById(R.id.txt_cs)).getText().toString());
        assertEquals(openPlans("10", "1101"), ids(hall));
    }

    @Test
    public void hallShowsItsOrdersAgainInItsViewMadeAgain() {
        SddtActivity hall = start("101", SddtActivity.class).get();
        waitUntil(() -> ids(hall).equals(openPlans(null, null)));
        // The fragment's view is destroyed and made again, as when it comes back from a back stack.
        FragmentManager fragments = hall.getSupportFragmentManager();
        Fragment orders = fragments.findFragmentById(R.id.order_fragment_container);
        fragments.beginTransaction().detach(orders).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(orders).commit();
        fragments.executePendingTransactions();
        // The rebuilt view has a new list, so this wait fails unless the fragment fills it again.
        waitUntil(() -> ids(hall).equals(openPlans(null, null)));
    }

    @Test
    public void aFilterTappedWhileTheOneBeforeLoadsShowsItsOwnRowsOnly() {
        SddtActivity hall = start("101", SddtActivity.class).get();
        waitUntil(() -> ids(hall).equals(openPlans(null, null)));
        click(hall, R.id.txt_fl);
        // Both taps fall in one wait, so the guihua request can still be open when quanbu is
        // tapped; only the last filter's rows, every open plan, may remain.
        andWaitForAnswer(() -> {
            hall.findViewById(R.id.guihua).performClick();
            hall.findViewById(R.id.quanbu).performClick();
        });
        assertEquals(openPlans(null, null), ids(hall));

        WddtActivity orders = start("101", WddtActivity.class).get();
        // all is read after the first load, as the unfiltered list to compare against.
        waitUntil(() -> ids(orders).contains("801"));
        List<String> all = ids(orders);
        click(orders, R.id.txt_sx);
        // zixunzhong then quanburight repeat the pattern on the management screen: the list must
        // end as it began.
        andWaitForAnswer(() -> {
            orders.findViewById(R.id.zixunzhong).performClick();
            orders.findViewById(R.id.quanburight).performClick();
        });
        assertEquals(all, ids(orders));
    }

    @Test
    public void guideWithoutServiceCityIsAskedToAddOne() {
        String guide = newGuide("13900000031", "123456");
        // Waiting until getAnswered exceeds its value from before the screen opened means at least
        // one more answer has gone out before the prompt is checked.
        int before = server.getAnswered();
        SddtActivity hall = start(guide, SddtActivity.class).get();
        waitUntil(() -> server.getAnswered() > before);
        waitUntil(() -> hall.findViewById(R.id.addcityssss).getVisibility() == View.VISIBLE);
        assertTrue(ids(hall).isEmpty());
        // The placeholder row of the empty list opens nothing.
        listOf(hall, R.id.pullRLvi).performItemClick(null, 1, 1);

        click(hall, R.id.addcityssss);
        assertEquals(MyAimAddressActivity.class.getName(),
                shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quotingARequestShowsItQuotedInTheHall() {
        // The guide serves area 1201 and the plan is in 1201 with type "21", so it shows in the
        // hall; its createDate only sets its place among the plans.
        String guide = guideServing("13900000032", "1201");
        String plan = plan("1201", "21", "2026-12-30 10:00:00").get("id").getAsString();
        ActivityController<SddtActivity> controller = start(guide, SddtActivity.class);
        SddtActivity hall = controller.get();
        waitUntil(() -> ids(hall).contains(plan));
        row(hall, plan).findViewById(R.id.btn02).performClick();
        OrderDetailActivity detail = open(shadowOf(hall).getNextStartedActivity());
        // Type "21" shows as 服务类型：领队 on the detail screen.
        assertEquals("服务类型：领队", ((TextView) detail.findViewById(R.id.txt_order_type)).getText().toString());

        type(detail, R.id.edt_order_quote, "1700");
        andWaitForAnswer(() -> click(detail, R.id.btn_order_quote));
        assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // A successful quote stores an order for the plan with the guide's id and the typed 1700,
        // and a route in journeys whose id is the order's waiterJourneyId.
        JsonObject order = server.getStore().find("orders", "planId", plan);
        assertEquals(guide, order.get("waiterId").getAsString());
        assertEquals("1700", order.get("waiterServCash").getAsString());
        assertNotNull(server.getStore().find("journeys", "id", order.get("waiterJourneyId").getAsString()));

        // Pausing and resuming the hall reloads its list; the row then reads 已报价 while btn01 keeps
        // the plan's own servCash of 1800, not the quote of 1700.
        andWaitForAnswer(() -> controller.pause().resume());
        assertEquals("已报价", text(row(hall, plan), R.id.btn02));
        assertEquals("出价:1800", text(row(hall, plan), R.id.btn01));
    }

    @Test
    public void quoteForARequestTakenMeanwhileIsRefused() {
        String guide = guideServing("13900000033", "1201");
        JsonObject plan = plan("1201", "22", "2026-12-29 10:00:00");
        SddtActivity hall = start(guide, SddtActivity.class).get();
        waitUntil(() -> ids(hall).contains(plan.get("id").getAsString()));
        // A tap on the row itself, not its btn02, opens the same detail screen.
        tapRow(hall, plan.get("id").getAsString());
        OrderDetailActivity detail = open(shadowOf(hall).getNextStartedActivity());
        assertEquals("订单详情", ((TextView) detail.findViewById(R.id.txt_comm_head_title)).getText().toString());

        // The plan gets a journeyId after the detail screen has loaded, so the request counts as
        // taken when the quote arrives: the server answers 该需求已成交, the screen stays open and no
        // order is stored.
        plan.addProperty("journeyId", "882");
        type(detail, R.id.edt_order_quote, "1500");
        andWaitForAnswer(() -> click(detail, R.id.btn_order_quote));
        assertEquals("该需求已成交", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertNull(server.getStore().find("orders", "planId", plan.get("id").getAsString()));
    }

    @Test
    public void orderManagementFiltersByStatusAndOpensAnOrder() {
        WddtActivity orders = start("101", WddtActivity.class).get();
        waitUntil(() -> ids(orders).contains("801"));
        click(orders, R.id.txt_sx);
        // zixunzhong filters to the guide's orders with planStatus "1", in the order the store
        // holds them.
        andWaitForAnswer(() -> click(orders, R.id.zixunzhong));
        assertEquals(ordersOf("101", "1"), ids(orders));
        assertEquals("咨询中", text(row(orders, "802"), R.id.btn02));

        tapRow(orders, "802");
        Intent intent = shadowOf(orders).getNextStartedActivity();
        // The row tap passes flag "xq" to OrderDetail_wdddActivity.
        assertEquals("xq", intent.getStringExtra("flag"));
        OrderDetail_wdddActivity detail = open(intent);
        assertEquals("陈游客", ((TextView) detail.findViewById(R.id.txt_order_name)).getText().toString());
        assertEquals("咨询中", ((TextView) detail.findViewById(R.id.txt_order_status)).getText().toString());

        click(orders, R.id.txt_sx);
        andWaitForAnswer(() -> click(orders, R.id.zhanshizhong));
        // zhanshizhong lists the guide's routes on show: journeys of waiter 101 whose status is
        // not "0" and that have no clientId or an empty one, each as "route <id>".
        List<String> shown = new ArrayList<String>();
        for (JsonObject journey : server.getStore().table("journeys")) {
            if (journey.get("waiterId").getAsString().equals("101") && !journey.get("status").getAsString().equals("0")
                    && (!journey.has("clientId") || journey.get("clientId").getAsString().isEmpty())) {
                shown.add("route " + journey.get("id").getAsString());
            }
        }
        assertEquals(shown, ids(orders));
        assertEquals("展示中", text(row(orders, "route 885"), R.id.btn02));
        tapRow(orders, "route 885");
        Intent preview = shadowOf(orders).getNextStartedActivity();
        assertEquals(JourneyYulanActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the journey id, since such rows carry no order id.
        assertEquals("885", preview.getStringExtra("id"));
    }

    /** A quoted order of the guide with its route, as a quote leaves them on the server. */
    private static String quotedOrder(String guide) {
        // The journey is inserted first because the order must carry its generated id in
        // waiterJourneyId.
        JsonObject journey = new JsonObject();
        journey.addProperty("waiterId", guide);
        journey.addProperty("lineName", "成都市行程");
        journey.addProperty("clientId", "299");
        journey.addProperty("source", "1");
        journey.addProperty("status", "1");
        String journeyId = server.getStore().insert("journeys", journey).get("id").getAsString();
        JsonObject order = new JsonObject();
        // planStatus "0" with a waiterServCash of 1600 is what the list row shows as 已报价, as the
        // call-button test checks.
        for (String[] field : new String[][] {{"waiterId", guide}, {"clientId", "299"}, {"nick", "测试游客"}, {"icon", ""},
                {"ispass", "1"}, {"clientType", "1"}, {"sex", "1"}, {"createArea", "武汉市"},
                {"createDate", "2026-12-28 10:00:00"}, {"planType", "20"}, {"areaName", "成都市"}, {"areaId", "1201"},
                {"startDate", "2027-04-01"}, {"endDate", "2027-04-03"}, {"planStatus", "0"}, {"orderType", "10"},
                {"waiterServCash", "1600"}, {"contactOpenType", "0"}, {"clientPhone", ""}, {"journeyId", ""},
                {"waiterJourneyId", journeyId}}) {
            order.addProperty(field[0], field[1]);
        }
        return server.getStore().insert("orders", order).get("id").getAsString();
    }

    @Test
    public void deletingAnOrderRemovesItHereAndOnTheServer() {
        String guide = newGuide("13900000034", "123456");
        String order = quotedOrder(guide);
        String journey = server.getStore().find("orders", "id", order).get("waiterJourneyId").getAsString();
        WddtActivity orders = start(guide, WddtActivity.class).get();
        // Equality with a one-element list proves the new guide has only this order.
        waitUntil(() -> ids(orders).equals(List.of(order)));

        // btn001 asks for confirmation; once confirmed, the row leaves the list and both the order
        // and its route are gone from the store.
        row(orders, order).findViewById(R.id.btn001).performClick();
        confirm();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(ids(orders).isEmpty());
        assertNull(server.getStore().find("orders", "id", order));
        assertNull(server.getStore().find("journeys", "id", journey));
        // The placeholder row of the empty list opens nothing.
        listOf(orders, R.id.pullRLvi).performItemClick(null, 1, 1);
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void aQuotedOrderOffersNoCallEvenWithTheContactOpen() {
        String guide = newGuide("13900000035", "123456");
        String order = quotedOrder(guide);
        // contactOpenType is changed in the store before the screen opens, so the list loads the
        // order with it already set.
        server.getStore().find("orders", "id", order).addProperty("contactOpenType", "1");
        WddtActivity orders = start(guide, WddtActivity.class).get();
        waitUntil(() -> ids(orders).equals(List.of(order)));
        assertEquals("已报价", text(row(orders, order), R.id.btn02));
        assertEquals(View.GONE, row(orders, order).findViewById(R.id.btn003).getVisibility());
    }

    @Test
    public void anOrderInProgressCannotBeDeleted() {
        WddtActivity orders = start("101", WddtActivity.class).get();
        waitUntil(() -> ids(orders).contains("803"));
        click(orders, R.id.txt_sx);
        // jinxingzhong filters to orders in progress, which for guide 101 include 803.
        andWaitForAnswer(() -> click(orders, R.id.jinxingzhong));
        assertEquals("进行中", text(row(orders, "803"), R.id.btn02));

        row(orders, "803").findViewById(R.id.btn001).performClick();
        // The server refuses the confirmed delete, so the row stays listed and order 803 stays in
        // the store.
        confirm();
        assertEquals("订单已收款或进行中，不能删除", ShadowToast.getTextOfLatestToast());
        assertTrue(ids(orders).contains("803"));
        assertNotNull(server.getStore().find("orders", "id", "803"));
    }

    @Test
    public void chatOpensWithTheOrdersClient() {
        // The route lookup (line/selectJourney.do) belongs to the route editor's calls.
        WddtActivity orders = start("101", WddtActivity.class).get();
        waitUntil(() -> ids(orders).contains("802"));
        View row = row(orders, "802");
        // The chat button btn002 is shown on order 802's row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn002).getVisibility());

        // The click runs inside andWaitForAnswer, like each step here that may reach the server.
        andWaitForAnswer(() -> row.findViewById(R.id.btn002).performClick());
        Intent chat = shadowOf(orders).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is addressed to the order's client, id 204 named 陈游客.
        assertEquals("204", chat.getStringExtra("chatid_to"));
        assertEquals("陈游客", chat.getStringExtra("chat_name_to"));
        ChatActivity screen = open(chat);
        // The message list exists only once the chat screen has finished loading, so the title is
        // checked after it.
        waitUntil(() -> screen.findViewById(R.id.lv_chat_messages) != null);
        assertEquals("陈游客", text(screen, R.id.txt_chat_title));
    }

    @Test
    public void callingTheClientAsksFirst() {
        WddtActivity orders = start("101", WddtActivity.class).get();
        waitUntil(() -> ids(orders).contains("802"));
        // Order 801 has no call button, while 802 has one.
        assertEquals(View.GONE, row(orders, "801").findViewById(R.id.btn003).getVisibility());

        row(orders, "802").findViewById(R.id.btn003).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要呼叫13900000004么？", shadowOf(dialog).getMessage().toString());
        // Nothing is dialled before the guide confirms.
        assertNull(shadowOf(orders).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive click posted, so the call intent has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000004", call.getDataString());
    }
}
