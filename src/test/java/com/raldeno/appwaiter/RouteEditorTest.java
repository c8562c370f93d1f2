/*
 * Drives the guide's route editing screens under Robolectric against the test server's store and
 * the IM chat: starting a route from ticked service cities, saving and publishing it as a display
 * route or to a client, editing days and the places of a day item, and filtering the place grid.
 * Tests chain screens by taking the intent a screen started, opening it, and handing results back
 * with receiveResult. placeRequest is shared state: placesOf stores the place grid's request and
 * pickPlace returns the grid's result under it, so placesOf must run first. startRoute also sets
 * the app's plan area ids, which the place grid reads.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.chat.ChatActivity;
import com.raldeno.appwaiter.main.GoJihuaActivity;
import com.raldeno.appwaiter.main.HomeTravelAddActivity;
import com.raldeno.appwaiter.main.HomeTravelModifyActivity;
import com.raldeno.appwaiter.main.HomeTravelModifyNewActivity;
import com.raldeno.appwaiter.main.JourneyDayActivity;
import com.raldeno.appwaiter.main.JourneyDayitemActivity;
import com.raldeno.appwaiter.main.JourneyFuwuCityActivity;
import com.raldeno.appwaiter.main.JourneyJihuaActivity;
import com.raldeno.appwaiter.main.JourneyKeHuActivity;
import com.raldeno.appwaiter.main.JourneyScenicActivity;
import com.raldeno.appwaiter.main.JourneyYulanActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.bean.InitJourney;
import com.raldeno.appwaiter.main.bean.Jihua;
import com.raldeno.appwaiter.main.bean.StorePro;
import com.raldeno.appwaiter.tourism.TourismApplication;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteEditorTest extends AppTestSupport {
    /**
     * Counts guides made by guideServing; each call takes the next value, so their phones differ.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    /** The chooser's request of the last placesOf. */
    static IntentForResult placeRequest;

    // ---- helpers shared with RouteExtrasTest ----

    /** A new guide serving the cities, logged in to the app and to IM. */
    static String guideServing(String... cityIds) {
        // The counter is padded to four digits, so the first guide gets 13977770001; past 9999 the
        // number takes a fifth digit.
        String guide = newGuide("1397777" + String.format("%04d", PHONES.incrementAndGet()), "123456");
        for (String cityId : cityIds) {
            JsonObject served = new JsonObject();
            served.addProperty("waiterId", guide);
            served.addProperty("areaId", cityId);
            // The province id is the city id's first two characters, so "1101" gives "11"; a city
            // id shorter than two characters would throw.
            served.addProperty("provinceId", cityId.substring(0, 2));
            server.getStore().insert("servcities", served);
        }
        // Both logins are made so the screens run as this guide and tests can read the guide's IM
        // conversations after publishing.
        loggedInAs(guide);
        imLoggedInAs(guide);
        return guide;
    }

    static Intent intentFor(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> ActivityController<T> controllerAndWait(Class<T> screen, Intent intent) {
        // The controller is built inside the wait so the requests the screen sends while starting
        // are answered before it is returned; the list only carries the controller out of the
        // lambda.
        List<ActivityController<T>> opened = new ArrayList<ActivityController<T>>();
        andWaitForAnswer(() -> opened.add(Robolectric.buildActivity(screen, intent).setup()));
        return opened.get(0);
    }

    /** Back on a screen after the one it started closed: it reloads in onResume. */
    static void backTo(ActivityController<?> screen) {
        // pause then resume share one wait, so the reload the screen sends is answered before the
        // caller reads its lists.
        andWaitForAnswer(() -> screen.pause().resume());
    }

    static AdapterView<?> pullList(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Taps the row of an adapter that handles its own clicks. */
    static void tapRow(AdapterView<?> list, int position) {
        // A null convertView gives a freshly bound row, and clicking that view reaches the
        // listener the adapter set on it; idling the looper then runs what the click posted.
        rows(list).getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter rows = rows(list);
        // Rows whose text view is absent or not visible are skipped, so the result can be shorter
        // than the row count; a null adapter gives an empty list.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            TextView text = rows.getView(i, null, list).findViewById(textId);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static void pickDate(Activity screen, int id, LocalDate date) {
        click(screen, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run 1 to 12 and the dialog's 0 to 11, so April, 4, is passed as 3; the
        // positive button then applies the date.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(Activity screen, int id, int hour, int minute) {
        click(screen, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button applies the time, so 9 and 30 reach the screen, which the day list
        // later shows as "09:30".
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject journeyOf(String id) {
        return server.getStore().find("journeys", "id", id);
    }

    static String field(JsonObject row, String name) {
        // The field must be present: a missing one makes get return null and getAsString throw.
        return row.get(name).getAsString();
    }

    /** The service cities screen, with the rows ticked and confirmed: the new route's editor intent. */
    static Intent startRoute(JourneyFuwuCityActivity cities, int... ticked) {
        // Each ticked position is tapped once in turn, so several rows can be ticked, as
        // startRoute(cities, 0, 1) does; btnDelete confirms inside the wait because confirming
        // creates the route on the server.
        AdapterView<?> list = pullList(cities, R.id.ptrlv_collection_shops);
        for (int row : ticked) {
            tapRow(list, row);
        }
        andWaitForAnswer(() -> click(cities, R.id.btnDelete));
        // The editor is started for a result, so its intent is read from the for-result queue.
        return shadowOf(cities).getNextStartedActivityForResult().intent;
    }

    /** A new route of the guide's first service city, open in the new editor. */
    static ActivityController<HomeTravelModifyNewActivity> newRoute() {
        // Ticks only row 0, the guide's first service city.
        JourneyFuwuCityActivity cities = openAndWait(intentFor(JourneyFuwuCityActivity.class));
        return controllerAndWait(HomeTravelModifyNewActivity.class, startRoute(cities, 0));
    }

    static InitJourney initJourneyOf(Activity editor) {
        // The route travels in the editor's own intent as the "initJourney" extra; its id names
        // the row in journeys.
        return (InitJourney) editor.getIntent().getSerializableExtra("initJourney");
    }

    /** The day editor for a new day of the route, opened from the editor's "add a day". */
    static JourneyDayActivity newDay(Activity editor) {
        andWaitForAnswer(() -> click(editor, R.id.txt_addday));
        return openAndWait(shadowOf(editor).getNextStartedActivity());
    }

    /** The place grid of the category, opened from the item's add tile and the category dialog. */
    static JourneyScenicActivity placesOf(JourneyDayitemActivity item, int category) {
        GridView grid = item.findViewById(R.id.grid_select);
        // The add tile is the grid's last cell, after any places already picked.
        View addTile = rows(grid).getView(rows(grid).getCount() - 1, null, grid);
        addTile.findViewById(R.id.image_picture).performClick();
        // Index 0 holds no view id, so categories count from 1: 1 is txt_jingqu and 6 is
        // txt_goods; category 0 would find no view.
        int[] categories = {0, R.id.txt_jingqu, R.id.txt_meishi, R.id.txt_canting, R.id.txt_jiudian, R.id.txt_gouwu,
                R.id.txt_goods};
        ShadowDialog.getLatestDialog().findViewById(categories[category]).performClick();
        // The request is kept so pickPlace can return the grid's result under the same intent.
        placeRequest = shadowOf(item).getNextStartedActivityForResult();
        return openAndWait(placeRequest.intent);
    }

    static GridView placeGrid(JourneyScenicActivity places) {
        return ((PullToRefreshGridView) places.findViewById(R.id.pullRGvi)).getRefreshableView();
    }

    static List<String> placeNames(JourneyScenicActivity places) {
        List<String> names = new ArrayList<String>();
        ListAdapter rows = rows(placeGrid(places));
        // Unlike texts, this needs a non-null adapter, and every row is read as a StorePro.
        for (int i = 0; !rows.isEmpty() && i < rows.getCount(); i++) {
            names.add(((StorePro) rows.getItem(i)).getCspName());
        }
        return names;
    }

    /** Picks the named place of the category for the item, and the item gets it back. */
    static void pickPlace(JourneyDayitemActivity item, int category, String name) {
        JourneyScenicActivity places = placesOf(item, category);
        // The name must be on the grid, since indexOf gives -1 otherwise and drawing that row
        // fails; the tap finishes the grid, whose result goes back to the item screen under the
        // request placesOf kept.
        tapRow(placeGrid(places), placeNames(places).indexOf(name));
        assertTrue(places.isFinishing());
        shadowOf(item).receiveResult(placeRequest.intent, Activity.RESULT_OK, shadowOf(places).getResultIntent());
    }

    static List<String> itemPlaces(JourneyDayitemActivity item) {
        return texts((GridView) item.findViewById(R.id.grid_select), R.id.txt_name);
    }

    // ---- jobs ----

    @Test
    public void newRouteStartsFromTheTickedServiceCities() {
        String guide = guideServing("1101", "1102");
        JourneyFuwuCityActivity cities = openAndWait(intentFor(JourneyFuwuCityActivity.class));
        AdapterView<?> list = pullList(cities, R.id.ptrlv_collection_shops);
        // The rows list the service cities in store order, 1101 as 昆明市 and 1102 as 大理市.
        assertEquals(List.of("昆明市", "大理市"), texts(list, R.id.txt_name));

        // Ticking only row 1 makes a route for 1102 alone.
        Intent editor = startRoute(cities, 1);
        assertEquals(HomeTravelModifyNewActivity.class.getName(), editor.getComponent().getClassName());
        JsonObject route = journeyOf(((InitJourney) editor.getSerializableExtra("initJourney")).getId());
        assertEquals(guide, field(route, "waiterId"));
        assertEquals("1102", field(route, "areaId"));
        // A new route is stored with status "0", and the app's plan area ids end with a comma,
        // "1102,".
        assertEquals("0", field(route, "status"));
        assertEquals("1102,", TourismApplication.getInstance().getJihua().getAreaId());

        // A new route is a display route until a client is picked.
        HomeTravelModifyNewActivity screen = openAndWait(editor);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lly_zhanshi).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lly_kehuno).getVisibility());
    }

    @Test
    public void noServiceCityTickedStartsNothing() {
        guideServing("1101");
        JourneyFuwuCityActivity cities = openAndWait(intentFor(JourneyFuwuCityActivity.class));
        int journeys = server.getStore().table("journeys").size();
        // The confirm runs outside a wait: with nothing ticked the screen answers with a toast and
        // the journeys table keeps its size.
        click(cities, R.id.btnDelete);
        assertEquals("请您选择服务城市", ShadowToast.getTextOfLatestToast());
        assertEquals(journeys, server.getStore().table("journeys").size());
    }

    @Test
    public void displayRouteIsSavedThenPublishedOnShow() {
        guideServing("1101");
        JourneyFuwuCityActivity cities = openAndWait(intentFor(JourneyFuwuCityActivity.class));
        HomeTravelModifyNewActivity editor = openAndWait(startRoute(cities, 0));
        String id = initJourneyOf(editor).getId();
        LocalDate start = LocalDate.now().plusDays(20);
        type(editor, R.id.edt_name, "春城三日游");
        // The start date lies 20 days ahead, so it passes the check that refuses past dates.
        pickDate(editor, R.id.txt_date, start);

        // Saving stores the name and date, keeps status "0" and opens the preview with the id and
        // name in its URL.
        andWaitForAnswer(() -> click(editor, R.id.btn_save));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(JourneyYulanActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("url").contains("id=" + id + "&lineName=春城三日游"));
        assertEquals("春城三日游", field(journeyOf(id), "lineName"));
        assertEquals(start.toString(), field(journeyOf(id), "startDate"));
        assertEquals("0", field(journeyOf(id), "status"));

        // Publishing without a client moves status from "0" to "6", leaves clientId empty and
        // closes both the editor and the cities screen.
        andWaitForAnswer(() -> click(editor, R.id.btn_fabu));
        assertEquals("6", field(journeyOf(id), "status"));
        assertEquals("", field(journeyOf(id), "clientId"));
        assertTrue(cities.isFinishing());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void pastStartDateIsNotSent() {
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        type(editor, R.id.edt_name, "旧路线");
        ((TextView) editor.findViewById(R.id.txt_date)).setText(LocalDate.now().minusDays(1).toString());
        // The refused save sends nothing, so the stored name stays empty.
        click(editor, R.id.btn_save);
        assertEquals("输入日期不合法", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(journeyOf(initJourneyOf(editor).getId()), "lineName"));
    }

    @Test
    public void refusedSaveIsShown() {
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        type(editor, R.id.edt_name, "春城三日游");
        pickDate(editor, R.id.txt_date, LocalDate.now().plusDays(20));
        // Deleted meanwhile, as from another device.
        server.getStore().table("journeys").remove(journeyOf(initJourneyOf(editor).getId()));
        andWaitForAnswer(() -> click(editor, R.id.btn_save));
        assertEquals("路线不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpPastTheLastFullPageAddsNoPlaceTwice() {
        // Fifteen places of category "6" in city 9901 are made for the grid to page through; the
        // test removes them again at its end.
        List<JsonObject> added = new ArrayList<JsonObject>();
        for (int i = 0; i < 15; i++) {
            JsonObject place = new JsonObject();
            place.addProperty("category", "6");
            place.addProperty("cspName", "土特产" + i);
            place.addProperty("cityId", "9901");
            added.add(server.getStore().insert("stores", place));
        }
        try {
            loggedInAs("101");
            // The app's plan is set by hand to area "9901," so the place grid asks for that city
            // without a route being made.
            Jihua plan = new Jihua();
            plan.setAreaId("9901,");
            TourismApplication.getInstance().setJihua(plan);
            JourneyScenicActivity places = openAndWait(intentFor(JourneyScenicActivity.class).putExtra("category", "6"));
            GridView grid = placeGrid(places);
            // Each pull scrolls back to the top, then to the last place, index 14, inside a wait
            // so any page the scroll asks for is answered; after two pulls the grid must still
            // hold exactly 15 places.
            for (int pull = 0; pull < 2; pull++) {
                grid.setSelection(0);
                shadowOf(Looper.getMainLooper()).idle();
                andWaitForAnswer(() -> {
                    grid.setSelection(14);
                    shadowOf(Looper.getMainLooper()).idle();
                });
            }
            assertEquals(15, placeNames(places).size());
        } finally {
            // The added places are removed even when an assertion fails, so later tests see the
            // stores table without them.
            server.getStore().table("stores").removeAll(added);
        }
    }

    @Test
    public void touchingACustomerWhileThePickerReloadsPicksNothing() {
        loggedInAs("101");
        // The picker is opened as the route editor opens it; a touch on position 1 during a reload
        // must pick no customer, so the picker stays open and keeps its 4 rows.
        JourneyKeHuActivity picker = openAndWait(new Intent(RuntimeEnvironment.getApplication(), JourneyKeHuActivity.class)
                .putExtra("HomeTravelModify", "HomeTravelModify"));
        PullToRefreshListView pull = picker.findViewById(R.id.pullRLvi);
        touchWhileReloading(pull.getRefreshableView(), 1, pull::setRefreshing);
        assertFalse(picker.isFinishing());
        assertEquals(4, rows(pull.getRefreshableView()).getCount());
    }

    @Test
    public void pickedCustomerBecomesTheRoutesClient() {
        String guide = guideServing("1101");
        JsonObject client = new JsonObject();
        // The nick includes the guide's id, so it differs from those of customers made by other
        // tests.
        client.addProperty("nick", "路线客户" + guide);
        client.addProperty("realname", "");
        client.addProperty("icon", "");
        client.addProperty("phone", "13900009999");
        client.addProperty("sex", "1");
        client.addProperty("age", "30");
        client.addProperty("cityName", "北京市");
        client.addProperty("ispass", "1");
        String clientId = server.getStore().insert("clients", client).get("id").getAsString();
        // The customers row links the client to this guide, which puts the single row in the
        // picker below.
        JsonObject link = new JsonObject();
        link.addProperty("waiterId", guide);
        link.addProperty("clientId", clientId);
        server.getStore().insert("customers", link);
        HomeTravelModifyNewActivity editor = newRoute().get();
        String id = initJourneyOf(editor).getId();

        // Tapping the display-route block opens the customer picker for a result.
        click(editor, R.id.lly_zhanshi);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        JourneyKeHuActivity picker = openAndWait(request.intent);
        ListView list = (ListView) pullList(picker, R.id.pullRLvi);
        assertEquals(1, rows(list).getCount());
        // The position skips the list's headers, so it is the first customer row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertTrue(picker.isFinishing());
        // With the picker's result given back, the editor shows the client's nick and the client
        // block.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("路线客户" + guide, text(editor, R.id.txt_name));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lly_kehuOk).getVisibility());

        type(editor, R.id.edt_name, "定制路线");
        pickDate(editor, R.id.txt_date, LocalDate.now().plusDays(5));
        // Publishing with a client stores the clientId with isType "1" and status "1", not the "6"
        // of a route without a client, and sends the client the chat message read last from the
        // conversation.
        andWaitForAnswer(() -> click(editor, R.id.btn_fabu));
        JsonObject route = journeyOf(id);
        assertEquals(clientId, field(route, "clientId"));
        assertEquals("1", field(route, "isType"));
        assertEquals("1", field(route, "status"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(clientId).getAllMessages();
        assertEquals("亲 收到了吗?", sent.get(sent.size() - 1).getBody().getMessage());
    }

    /** The traveller's plan 790 (seed-routes.json), opened as the chat does. */
    private static GoJihuaActivity travelPlan(String clientId) {
        // personId names the client the plan belongs to.
        Intent intent = intentFor(GoJihuaActivity.class);
        intent.putExtra("id", "790");
        intent.putExtra("phone", "13900000001");
        intent.putExtra("personId", clientId);
        return openAndWait(intent);
    }

    @Test
    public void planCommitTappedBeforeThePlanArrivesDoesNothing() {
        guideServing("1101");
        // open, not openAndWait, so commit is tapped while the server holds back the plan's
        // answer; with no plan loaded, no screen may start.
        andWaitForAnswer(() -> whileServerBusy(() -> {
            GoJihuaActivity plan = open(intentFor(GoJihuaActivity.class).putExtra("id", "790"));
            click(plan, R.id.btn_commit);
            assertNull(shadowOf(plan).getNextStartedActivity());
        }));
    }

    @Test
    public void travelPlanInTheChatOpensTheRoutePlanner() {
        String guide = guideServing("1101");
        // Client 201 is added only when the store lacks it, so the id is not stored twice.
        if (server.getStore().find("clients", "id", "201") == null) {
            JsonObject client = new JsonObject();
            client.addProperty("id", "201");
            client.addProperty("nick", "张游客");
            client.addProperty("realname", "张伟");
            client.addProperty("icon", "");
            client.addProperty("sex", "1");
            client.addProperty("ispass", "1");
            server.getStore().table("clients").add(client);
        }
        // The plan message is made while logged in as the client, addressed to the guide and
        // tagged with travelId 790; the guide then logs in and the message is put into the guide's
        // conversation with 201.
        imLoggedInAs("201");
        EMMessage plan = EMMessage.createTxtSendMessage("我的出游计划", guide);
        plan.setAttribute("travelId", "790");
        imLoggedInAs(guide);
        EMChatManager.getInstance().getConversation("201").getAllMessages().add(plan);
        Intent chatIntent = intentFor(ChatActivity.class);
        chatIntent.putExtra("chatid_to", "201");
        chatIntent.putExtra("userId", "201");
        chatIntent.putExtra("chatid_to_phone", "13900000001");
        ChatActivity chat = openAndWait(chatIntent);
        ListView messages = chat.findViewById(R.id.lv_chat_messages);
        // The last row is the plan message just added; tapping it opens the plan screen.
        messages.performItemClick(null, messages.getAdapter().getCount() - 1, 0);

        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(GoJihuaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("201", opened.getStringExtra("personId"));
        GoJihuaActivity planScreen = openAndWait(opened);
        // The plan screen shows the client's realname rather than the nick, the plan's 2 people
        // and its two cities.
        assertEquals("张伟", text(planScreen, R.id.edt_name));
        assertEquals("2", text(planScreen, R.id.edt_peoples));
        assertEquals(List.of("昆明市", "大理市"), texts((GridView) planScreen.findViewById(R.id.city), R.id.txt_name));

        andWaitForAnswer(() -> click(planScreen, R.id.btn_commit));
        Intent editorIntent = shadowOf(planScreen).getNextStartedActivity();
        assertEquals(HomeTravelModifyActivity.class.getName(), editorIntent.getComponent().getClassName());
        HomeTravelModifyActivity editor = openAndWait(editorIntent);
        // The editor shows the client's nick; the route keeps travelId 790 and stores the cities
        // as "1101,1102", without the trailing comma that routes from the cities screen get.
        assertEquals("张游客", text(editor, R.id.txt_name));
        assertEquals("2027-03-01", text(editor, R.id.txt_date));
        JsonObject route = journeyOf(initJourneyOf(editor).getId());
        assertEquals("790", field(route, "travelId"));
        assertEquals("1101,1102", field(route, "areaId"));
        assertEquals("1101,1102", TourismApplication.getInstance().getJihua().getAreaId());
    }

    @Test
    public void clientRouteIsPublishedToTheClientThenBackToMain() {
        guideServing("1101");
        // The plan screen opens for client 201 as the chat opens it.
        GoJihuaActivity planScreen = travelPlan("201");
        andWaitForAnswer(() -> click(planScreen, R.id.btn_commit));
        HomeTravelModifyActivity editor = openAndWait(shadowOf(planScreen).getNextStartedActivity());
        type(editor, R.id.edt_name, "昆明大理五日游");

        // Publishing a client route starts the main screen and closes both the editor and the plan
        // screen; the route gets status "1".
        andWaitForAnswer(() -> click(editor, R.id.btn_fabu));
        assertEquals(TourismMainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertTrue(planScreen.isFinishing());
        JsonObject route = journeyOf(initJourneyOf(editor).getId());
        assertEquals("昆明大理五日游", field(route, "lineName"));
        assertEquals("1", field(route, "status"));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("201").getAllMessages();
        assertEquals("亲 收到了吗?", sent.get(sent.size() - 1).getBody().getMessage());
    }

    @Test
    public void olderEditorsSaveWhenStarted() {
        String guide = guideServing("1101");
        // The older add screen saves and opens a preview whose "id" extra names the new journey.
        HomeTravelAddActivity add = openAndWait(intentFor(HomeTravelAddActivity.class));
        type(add, R.id.edt_name, "老编辑器路线");
        pickDate(add, R.id.txt_date, LocalDate.now().plusDays(3));
        andWaitForAnswer(() -> click(add, R.id.btn_save));
        Intent preview = shadowOf(add).getNextStartedActivity();
        JsonObject added = journeyOf(preview.getStringExtra("id"));
        assertEquals("老编辑器路线", field(added, "lineName"));
        assertEquals(guide, field(added, "waiterId"));

        // The plan screen needs only the route id inside InitJourney.
        InitJourney init = new InitJourney();
        init.setId(field(added, "id"));
        Intent intent = intentFor(JourneyJihuaActivity.class);
        intent.putExtra("initJourney", init);
        JourneyJihuaActivity jihua = openAndWait(intent);
        type(jihua, R.id.edt_name, "改过的名字");
        pickDate(jihua, R.id.txt_date, LocalDate.now().plusDays(4));
        // btn_yulan saves before opening the preview, so the stored name has changed by the time
        // the preview starts.
        andWaitForAnswer(() -> click(jihua, R.id.btn_yulan));
        assertEquals(JourneyYulanActivity.class.getName(), shadowOf(jihua).getNextStartedActivity().getComponent().getClassName());
        assertEquals("改过的名字", field(journeyOf(field(added, "id")), "lineName"));
    }

    @Test
    public void daysAreAddedEditedAndDeleted() {
        guideServing("1101");
        ActivityController<HomeTravelModifyNewActivity> editor = newRoute();
        // Committing day 1 finishes the day screen; the editor shows the new day only after backTo
        // reloads it.
        JourneyDayActivity day = newDay(editor.get());
        type(day, R.id.edt_days, "1");
        type(day, R.id.edt_jianjie, "石林一日");
        andWaitForAnswer(() -> click(day, R.id.btn_commit));
        assertTrue(day.isFinishing());

        backTo(editor);
        AdapterView<?> days = editor.get().findViewById(R.id.lst_dayitem);
        // Day number 1 is shown as DAY1.
        assertEquals(List.of("DAY1"), texts(days, R.id.txt_dayname));
        assertEquals(List.of("石林一日"), texts(days, R.id.txt_daycontents));

        tapRow(days, 0);
        JourneyDayActivity again = openAndWait(shadowOf(editor.get()).getNextStartedActivity());
        assertEquals("石林一日", text(again, R.id.edt_jianjie));
        // The head's right button removes the day; after the reload the day block lly_dayOk is
        // hidden.
        andWaitForAnswer(() -> click(again, R.id.txt_comm_head_rght));
        assertTrue(again.isFinishing());
        backTo(editor);
        assertEquals(View.GONE, editor.get().findViewById(R.id.lly_dayOk).getVisibility());
    }

    @Test
    public void dayNumberMustBeAPositiveNumber() {
        guideServing("1101");
        JourneyDayActivity day = newDay(newRoute().get());
        // Day number 0 is refused: the screen stays open and the stored line, found by the day
        // screen's "id" extra, keeps empty days.
        type(day, R.id.edt_days, "0");
        type(day, R.id.edt_jianjie, "无效的一天");
        andWaitForAnswer(() -> click(day, R.id.btn_commit));
        assertFalse(day.isFinishing());
        assertEquals("", field(server.getStore().find("lines", "id", day.getIntent().getStringExtra("id")), "days"));
    }

    @Test
    public void dayItemKeepsThePlacesPickedForIt() {
        guideServing("1101");
        // The day screen is built from its own controller so backTo can reload it later.
        ActivityController<JourneyDayActivity> day = controllerAndWait(JourneyDayActivity.class, newDayIntent());
        click(day.get(), R.id.lly_dayitemno);
        JourneyDayitemActivity item = open(shadowOf(day.get()).getNextStartedActivity());
        // Places of categories 1 and 2 show in the order they were picked.
        pickPlace(item, 1, "石林风景区");
        pickPlace(item, 2, "过桥米线");
        assertEquals(List.of("石林风景区", "过桥米线"), itemPlaces(item));
        pickTime(item, R.id.txt_date, 9, 30);
        type(item, R.id.txt_content, "上午游石林，中午吃米线");
        andWaitForAnswer(() -> click(item, R.id.btn_save));
        assertTrue(item.isFinishing());

        backTo(day);
        AdapterView<?> items = day.get().findViewById(R.id.lst_dayitem);
        // 9:30 shows zero-padded as 09:30.
        assertEquals(List.of("09:30"), texts(items, R.id.txt_dayname));
        tapRow(items, 0);
        JourneyDayitemActivity saved = openAndWait(shadowOf(day.get()).getNextStartedActivity());
        assertEquals(List.of("石林风景区", "过桥米线"), itemPlaces(saved));
        GridView grid = saved.findViewById(R.id.grid_select);
        // Deleting the first place goes to the server inside the wait; one place is left, and the
        // stored item is found by the screen's itemId extra.
        andWaitForAnswer(() -> rows(grid).getView(0, null, grid).findViewById(R.id.button_delete).performClick());
        assertEquals(List.of("过桥米线"), itemPlaces(saved));
        JsonObject row = server.getStore().find("dayItems", "id", saved.getIntent().getStringExtra("itemId"));
        assertEquals("304", field(row, "enjoyId"));
    }

    /** The day editor's intent for a new day of a new route. */
    private static Intent newDayIntent() {
        // Returns the intent without opening it, so the caller can open the day screen through its
        // own controller.
        HomeTravelModifyNewActivity editor = newRoute().get();
        andWaitForAnswer(() -> click(editor, R.id.txt_addday));
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void placesComeFromTheRoutesCities() {
        guideServing("1101", "1201");
        JourneyFuwuCityActivity cities = openAndWait(intentFor(JourneyFuwuCityActivity.class));
        // The editor intent is not used; startRoute runs for the plan area ids it sets for both
        // cities, which the place screen reads.
        startRoute(cities, 0, 1);
        Intent intent = intentFor(JourneyScenicActivity.class);
        intent.putExtra("category", "1");
        intent.putExtra("title", "景区");
        JourneyScenicActivity places = openAndWait(intent);
        // Category 1 lists places of both ticked cities.
        assertEquals(List.of("石林风景区", "滇池海埂公园", "宽窄巷子"), placeNames(places));

        andWaitForAnswer(() -> click(places, R.id.lly_area));
        GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_menu);
        // The area menu lists 昆明市 with two sub-areas, then 成都市; picking index 2, 石林县, leaves one
        // place.
        assertEquals(List.of("昆明市", "五华区", "石林县", "成都市"), texts(menu, R.id.txt_area_name));
        andWaitForAnswer(() -> menu.getAdapter().getView(2, null, menu).performClick());
        assertEquals(List.of("石林风景区"), placeNames(places));

        AutoCompleteTextView search = places.findViewById(R.id.txt_search);
        search.setText("滇池");
        // The search runs within the chosen area, so 滇池 finds nothing under 石林县 and one place once
        // 昆明市, index 0, is picked again.
        andWaitForAnswer(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertTrue(placeNames(places).isEmpty());
        andWaitForAnswer(() -> click(places, R.id.lly_area));
        andWaitForAnswer(() -> menu.getAdapter().getView(0, null, menu).performClick());
        assertEquals(List.of("滇池海埂公园"), placeNames(places));

        tapRow(placeGrid(places), 0);
        assertTrue(places.isFinishing());
        // Tapping a place finishes the grid with the chosen StorePro in the "storePro" extra.
        assertEquals("302", ((StorePro) shadowOf(places).getResultIntent().getSerializableExtra("storePro")).getId());
    }
}
