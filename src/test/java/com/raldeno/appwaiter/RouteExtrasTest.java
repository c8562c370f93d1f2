/*
 * Robolectric tests for the route editor's extra screens: hotel booking, service items and the fee
 * sheet. Each test starts a guide with guideServing, drives the screens by clicks, and checks both
 * the views and the rows the fake server keeps in its store. Each test reads the store directly or
 * seeds it, so results reach it without going through the app. Calls that make a server request
 * are wrapped in andWaitForAnswer so the reply has arrived before the next step reads the screen
 * or store.
 */
package com.raldeno.appwaiter;

import static com.raldeno.appwaiter.RouteEditorTest.field;
import static com.raldeno.appwaiter.RouteEditorTest.guideServing;
import static com.raldeno.appwaiter.RouteEditorTest.initJourneyOf;
import static com.raldeno.appwaiter.RouteEditorTest.journeyOf;
import static com.raldeno.appwaiter.RouteEditorTest.newRoute;
import static com.raldeno.appwaiter.RouteEditorTest.openAndWait;
import static com.raldeno.appwaiter.RouteEditorTest.pickTime;
import static com.raldeno.appwaiter.RouteEditorTest.placeGrid;
import static com.raldeno.appwaiter.RouteEditorTest.placeNames;
import static com.raldeno.appwaiter.RouteEditorTest.placesOf;
import static com.raldeno.appwaiter.RouteEditorTest.pullList;
import static com.raldeno.appwaiter.RouteEditorTest.rows;
import static com.raldeno.appwaiter.RouteEditorTest.tapRow;
import static com.raldeno.appwaiter.RouteEditorTest.text;
import static com.raldeno.appwaiter.RouteEditorTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alrera.adviser.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.main.GoCalendarViewActivity;
import com.raldeno.appwaiter.main.HomeTravelModifyNewActivity;
import com.raldeno.appwaiter.main.JourneyDayActivity;
import com.raldeno.appwaiter.main.JourneyDayitemActivity;
import com.raldeno.appwaiter.main.JourneyFeiyongActivity;
import com.raldeno.appwaiter.main.JourneyScenicActivity;
import com.raldeno.appwaiter.main.MyServiceActivity;
import com.raldeno.appwaiter.main.ReserveHotelActivity;
import com.raldeno.appwaiter.main.bean.Language;
import com.squareup.timessquare.CalendarPickerView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteExtrasTest extends AppTestSupport {

    /** A new day item of a new route: the editor, its day, then the day's add-item tile. */
    private static JourneyDayitemActivity newItem(HomeTravelModifyNewActivity editor) {
        // The add-day click makes a request, so it waits for the answer before the day screen it
        // starts is taken from the shadow.
        andWaitForAnswer(() -> click(editor, R.id.txt_addday));
        JourneyDayActivity day = openAndWait(shadowOf(editor).getNextStartedActivity());
        click(day, R.id.lly_dayitemno);
        return open(shadowOf(day).getNextStartedActivity());
    }

    /** The hotel's booking screen, from the hotel grid of the item's chooser, with its rooms shown. */
    private static ReserveHotelActivity bookingOf(JourneyScenicActivity hotels, String hotel) {
        // The hotel is found by its shown name, so the tapped row is the one at that name's
        // position in the grid.
        tapRow(placeGrid(hotels), placeNames(hotels).indexOf(hotel));
        ReserveHotelActivity booking = open(shadowOf(hotels).getNextStartedActivity());
        // Clicking the address loads the hotel's room rows; waiting here means the room list is
        // filled when the caller reads it.
        andWaitForAnswer(() -> click(booking, R.id.txt_address));
        return booking;
    }

    private static void addRooms(ReserveHotelActivity booking, int row, int rooms) {
        ListView list = booking.findViewById(R.id.ptrlv_collection_shops);
        // getView is called with no view to reuse, so each call builds a fresh row view from the
        // adapter's current data, as when a row is drawn again after scrolling.
        View view = rows(list).getView(row, null, list);
        // Each plus click adds one room to that row's count.
        for (int i = 0; i < rooms; i++) {
            view.findViewById(R.id.btnPlus).performClick();
        }
    }

    /** A date picked in the calendar screen the view opens, handed back as the screen does. */
    private static void pickCalendarDate(Activity screen, int id, LocalDate date) {
        click(screen, id);
        IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        GoCalendarViewActivity calendar = open(request.intent);
        CalendarPickerView view = calendar.findViewById(R.id.calendar_view);
        // The date is turned into a Date at local midnight in the system zone, so the picker
        // selects that whole day.
        view.selectDate(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        click(calendar, R.id.txt_comm_head_rght);
        assertTrue(calendar.isFinishing());
        // Robolectric does not hand a result back on its own, so the calendar's result intent is
        // delivered to the screen by hand.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
    }

    private static void fillGuests(ReserveHotelActivity booking, LocalDate arrive, LocalDate leave) {
        pickCalendarDate(booking, R.id.txt_arrive_date, arrive);
        pickCalendarDate(booking, R.id.txt_leave_date, leave);
        // Two guest names, comma separated, go in one field.
        type(booking, R.id.edt_travle_names, "张伟,李娜");
        type(booking, R.id.edt_phone, "13900000001");
        // The 18:00 picked here is the arriveTime the first booking test later reads back from the
        // stored booking.
        pickTime(booking, R.id.txt_arrive_late, 18, 0);
    }

    private static int roomsLeft(String roomId) {
        // Reads the remaining room count straight from the store, so tests can compare it before
        // and after a commit.
        return server.getStore().find("hotelRooms", "id", roomId).get("roomNum").getAsInt();
    }

    private static List<JsonObject> bookingsOf(String journeyId) {
        List<JsonObject> bookings = new ArrayList<JsonObject>();
        // Keeps only bookings whose journeyId matches, in store order; an empty list means no
        // booking was made.
        for (JsonObject row : server.getStore().table("hotelBookings")) {
            if (field(row, "journeyId").equals(journeyId)) {
                bookings.add(row);
            }
        }
        return bookings;
    }

    @Test
    public void hotelRoomsAreBookedForTheRoute() {
        // Every test below starts by calling guideServing; its id argument is passed through as
        // given.
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        String journeyId = initJourneyOf(editor).getId();
        JourneyDayitemActivity item = newItem(editor);
        JourneyScenicActivity hotels = placesOf(item, 4);
        assertEquals(List.of("昆明饭店"), placeNames(hotels));
        ReserveHotelActivity booking = bookingOf(hotels, "昆明饭店");
        assertEquals(List.of("标准间", "大床房"), texts((ListView) booking.findViewById(R.id.ptrlv_collection_shops),
                R.id.text_hotel_style));
        // The stock of room 901 is read before any room is added, so the drop after booking can be
        // checked.
        int before = roomsLeft("901");
        addRooms(booking, 0, 1);
        // The row drawn again, as after scrolling it off and back, goes on from its count.
        addRooms(booking, 0, 1);
        // Two rooms added to the first row show a total of 776.00.
        assertEquals("¥776.00", text(booking, R.id.txt_money));
        LocalDate arrive = LocalDate.now().plusDays(10);
        fillGuests(booking, arrive, arrive.plusDays(2));

        andWaitForAnswer(() -> click(booking, R.id.btn_commit));
        assertEquals("酒店预定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(booking.isFinishing());
        assertTrue(hotels.isFinishing());
        JsonObject booked = bookingsOf(journeyId).get(0);
        assertEquals(arrive.toString(), field(booked, "arriveDate"));
        assertEquals("18:00", field(booked, "arriveTime"));
        // The stored cash is twice the 776.00 shown, and the stay picked runs two days.
        assertEquals("1552.00", field(booked, "cash"));
        // Two rooms were added, so two come off the stored count.
        assertEquals(before - 2, roomsLeft("901"));
        // The booked hotel joins the item's places.
        assertEquals(List.of("昆明饭店"), RouteEditorTest.itemPlaces(item));
    }

    @Test
    public void bookingLeavingBeforeArrivingIsRefused() {
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        ReserveHotelActivity booking = bookingOf(placesOf(newItem(editor), 4), "昆明饭店");
        int before = roomsLeft("902");
        addRooms(booking, 1, 1);
        LocalDate arrive = LocalDate.now().plusDays(10);
        // Leave date equals arrival date, so the stay has no nights.
        fillGuests(booking, arrive, arrive);

        andWaitForAnswer(() -> click(booking, R.id.btn_commit));
        // The refused commit leaves the screen open, stores no booking and keeps the room count
        // unchanged.
        assertFalse(booking.isFinishing());
        assertTrue(bookingsOf(initJourneyOf(editor).getId()).isEmpty());
        assertEquals(before, roomsLeft("902"));
    }

    private static List<String> ticked(MyServiceActivity screen) {
        List<String> ticked = new ArrayList<String>();
        AdapterView<?> list = pullList(screen, R.id.ptrlv_collection_shops);
        // Each row's item is read as a Language, and the unames of checked ones are kept in list
        // order.
        for (int i = 0; i < rows(list).getCount(); i++) {
            Language service = (Language) rows(list).getItem(i);
            if (service.isCheck()) {
                ticked.add(service.getUname());
            }
        }
        return ticked;
    }

    @Test
    public void pullingDownServiceItemsShowsTicksMadeElsewhere() {
        String guide = guideServing("1101");
        MyServiceActivity screen = openAndWait(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class));
        // The first stored service is ticked for the guide directly in the store, after the screen
        // has already loaded, so only a reload can show it.
        String first = server.getStore().table("services").get(0).get("uname").getAsString();
        server.getStore().find("guides", "id", guide).addProperty("servItems", first + ",");
        // setRefreshing starts the pull-down reload; waiting lets its request return before the
        // ticks are read.
        andWaitForAnswer(((PullToRefreshListView) screen.findViewById(R.id.ptrlv_collection_shops))::setRefreshing);
        assertEquals(List.of(first), ticked(screen));
    }

    @Test
    public void routeServiceItemsAreTickedAndKept() {
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        click(editor, R.id.txt_fuwu);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        MyServiceActivity services = openAndWait(intent);
        AdapterView<?> list = pullList(services, R.id.ptrlv_collection_shops);
        // A new route shows six service rows, none ticked.
        assertEquals(6, rows(list).getCount());
        assertTrue(ticked(services).isEmpty());
        tapRow(list, 0);
        tapRow(list, 2);
        andWaitForAnswer(() -> click(services, R.id.btnDelete));
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());
        assertTrue(services.isFinishing());
        // Tapping rows 0 and 2 stores their names on the journey as one string, each name followed
        // by a comma.
        assertEquals("接送机,代订门票,", field(journeyOf(initJourneyOf(editor).getId()), "serviceItem"));

        // Opening the same intent again loads the saved ticks from the journey.
        assertEquals(List.of("接送机", "代订门票"), ticked(openAndWait(intent)));
    }

    @Test
    public void guidesOwnServiceItemsAreKept() {
        String guide = guideServing("1101");
        // This intent carries no route from an editor, so the ticks are saved on the guide's own
        // servItems, not on a journey.
        Intent intent = new Intent(RouteEditorTest.intentFor(MyServiceActivity.class));
        MyServiceActivity services = openAndWait(intent);
        tapRow(pullList(services, R.id.ptrlv_collection_shops), 1);
        andWaitForAnswer(() -> click(services, R.id.btnDelete));
        assertEquals("导游讲解,", field(server.getStore().find("guides", "id", guide), "servItems"));
        assertEquals(List.of("导游讲解"), ticked(openAndWait(intent)));
    }

    /** The route's fee screen, from the editor, after a hotel booking of the given cost. */
    private static JourneyFeiyongActivity feesWithHotelCash(HomeTravelModifyNewActivity editor, String cash) {
        // A booking row is written straight into the store for the route, so the fee screen opened
        // next loads its cash as the hotel cost.
        JsonObject booking = new JsonObject();
        booking.addProperty("journeyId", initJourneyOf(editor).getId());
        // The cash is stored as a number, not a string.
        booking.addProperty("cash", new java.math.BigDecimal(cash));
        server.getStore().insert("hotelBookings", booking);
        click(editor, R.id.txt_feiyong);
        return openAndWait(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void feesAddUpAndAreKept() {
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        JourneyFeiyongActivity fees = feesWithHotelCash(editor, "776");
        assertEquals("776.00", text(fees, R.id.edt_zhushu));
        // Before any service fee is typed, the subtotal is one more than the 776.00 hotel cost.
        assertEquals("777.00", text(fees, R.id.txt_xiaoji));
        type(fees, R.id.edt_fuwufei, "300");
        click(fees, R.id.txt_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_itemname)).setText("门票");
        ((EditText) dialog.findViewById(R.id.edt_itemfeiyong)).setText("130");
        dialog.findViewById(R.id.btn_button_dialog_right).performClick();
        // The new item's grid cell shows the name followed by a colon and space.
        assertEquals(List.of("门票: "), texts((GridView) fees.findViewById(R.id.city), R.id.txt_name));
        // 1206.00 is 776 hotel plus 300 service plus 130 for the added item.
        assertEquals("1206.00", text(fees, R.id.txt_xiaoji));
        type(fees, R.id.edit_beizhu, "含两晚住宿");

        andWaitForAnswer(() -> click(fees, R.id.btn_commit));
        assertTrue(fees.isFinishing());
        String journeyId = initJourneyOf(editor).getId();
        JsonObject fee = server.getStore().find("fees", "traId", journeyId);
        assertEquals("300", field(fee, "servCash"));
        assertEquals("含两晚住宿", field(fee, "cashDesc"));
        JsonObject item = server.getStore().find("feeItems", "feeId", field(fee, "id"));
        assertEquals("门票", field(item, "name"));

        // Reopening the same intent loads the saved fee, so the typed values come back from the
        // store.
        JourneyFeiyongActivity again = openAndWait(fees.getIntent());
        assertEquals("300", text(again, R.id.edt_fuwufei));
        assertEquals("1206.00", text(again, R.id.txt_xiaoji));
    }

    @Test
    public void feesThatCannotBeLoadedSayWhyAndTakeNoItem() {
        guideServing("1101");
        JourneyFeiyongActivity fees = openAndWait(new Intent(RuntimeEnvironment.getApplication(), JourneyFeiyongActivity.class)
                .putExtra("journeyid", "999999"));
        assertEquals("路线不存在", ShadowToast.getTextOfLatestToast());
        click(fees, R.id.txt_add);
        // Robolectric clears dialogs between tests, so a null here means the add click opened
        // none.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serviceFeeBelowOneIsNotSent() {
        guideServing("1101");
        HomeTravelModifyNewActivity editor = newRoute().get();
        JourneyFeiyongActivity fees = feesWithHotelCash(editor, "0");
        type(fees, R.id.edt_fuwufei, "0.5");
        // No wait is used here because the check happens before any request is sent, so no fee row
        // reaches the store.
        click(fees, R.id.btn_commit);
        assertEquals("服务费至少为1元", ShadowToast.getTextOfLatestToast());
        assertNull(server.getStore().find("fees", "traId", initJourneyOf(editor).getId()));
    }
}
