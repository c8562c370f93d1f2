/*
 * Robolectric tests of list screens opened from the 我的 tab: the service-city list, the language
 * list, the work calendar and the paged reviews. Fixtures come from MyTabTest's static helpers
 * (guide, myTab, openAndLoad, cityPicked, tapRow) and from rows inserted straight into the test
 * server's store. Each test drives the screen, waits for the server's answer, then checks both the
 * adapter contents and the stored rows. Adapter items are read as the beans the screens use (Area,
 * Language, Comment).
 */
package com.raldeno.appwaiter;

import static com.raldeno.appwaiter.MyTabTest.cityPicked;
import static com.raldeno.appwaiter.MyTabTest.guide;
import static com.raldeno.appwaiter.MyTabTest.myTab;
import static com.raldeno.appwaiter.MyTabTest.openAndLoad;
import static com.raldeno.appwaiter.MyTabTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.main.HomeCalendarViewActivity;
import com.raldeno.appwaiter.main.MyAimAddressActivity;
import com.raldeno.appwaiter.main.MyCommentActivity;
import com.raldeno.appwaiter.main.MyYuyanActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.Comment;
import com.raldeno.appwaiter.main.bean.Language;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends AppTestSupport {

    /**
     * Reads city names in adapter order; the language screen reuses the same list id,
     * ptrlv_collection_shops.
     */
    private static List<String> cities(MyAimAddressActivity screen) {
        ListView list = listOf(screen, R.id.ptrlv_collection_shops);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < MyTabTest.rows(list).getCount(); i++) {
            names.add(((Area) MyTabTest.rows(list).getItem(i)).getAreaName());
        }
        return names;
    }

    /**
     * Keeps only the languages whose bean is checked, in adapter order, so the result reflects the
     * order of the list, not the order of tapping.
     */
    private static List<String> ticked(MyYuyanActivity screen) {
        ListView list = listOf(screen, R.id.ptrlv_collection_shops);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < MyTabTest.rows(list).getCount(); i++) {
            Language language = (Language) MyTabTest.rows(list).getItem(i);
            if (language.isCheck()) {
                names.add(language.getUname());
            }
        }
        return names;
    }

    /**
     * Links the guide to an area directly in servcities, without the UI, so a test can start with
     * a city already served.
     */
    private static void servedBy(String guideId, String areaId) {
        JsonObject row = new JsonObject();
        row.addProperty("waiterId", guideId);
        row.addProperty("areaId", areaId);
        server.getStore().insert("servcities", row);
    }

    @Test
    public void serviceCitiesAreAddedAndSeveralDeleted() {
        // A guide whose ispass and guide fields are both "1" and whose invitedRight is 0.
        String id = guide("13911160001", "1", "1", 0);
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_fuwucs);
        MyAimAddressActivity screen = openAndLoad(shadowOf(main).getNextStartedActivity());
        assertEquals(List.of(), cities(screen));

        // cityPicked returns the step that delivers the result, and run() delivers it straight
        // away; the waitUntil after it waits for the list to reload.
        cityPicked(screen, R.id.btnAdd, "云南省", "大理市").run();
        waitUntil(() -> cities(screen).equals(List.of("大理市")));
        cityPicked(screen, R.id.btnAdd, "四川省", "成都市").run();
        waitUntil(() -> cities(screen).equals(List.of("大理市", "成都市")));

        // Tapped before ticking rows, so that the rows can be ticked for the delete.
        click(screen, R.id.txt_comm_head_rght);
        ListView list = listOf(screen, R.id.ptrlv_collection_shops);
        for (int i = 0; i < 2; i++) {
            // Each tick goes to a row view built fresh from the adapter, ticking positions 0 and
            // 1, which are both cities.
            MyTabTest.rows(list).getView(i, null, list).findViewById(R.id.cb_check).performClick();
        }
        // Wrapped in andWaitForAnswer so that the toast, the list and the store are checked only
        // after the server has replied.
        andWaitForAnswer(() -> click(screen, R.id.btnDelete));
        assertEquals("删除数据成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), cities(screen));
        assertTrue(server.getStore().table("servcities").stream()
                .noneMatch(row -> row.get("waiterId").getAsString().equals(id)));
    }

    @Test
    public void aCityAlreadyServedIsNotAddedTwice() {
        String id = guide("13911160002", "1", "1", 0);
        // The guide is linked to area 1101 before the screen opens; after 昆明市 is picked the screen
        // lists only that city and the store still holds exactly one row for the guide.
        servedBy(id, "1101");
        loggedInAs(id);
        // Opened from a plain intent instead of through the tab.
        MyAimAddressActivity screen = openAndLoad(new Intent(RuntimeEnvironment.getApplication(), MyAimAddressActivity.class));
        andWaitForAnswer(cityPicked(screen, R.id.btnAdd, "云南省", "昆明市"));
        assertEquals(List.of("昆明市"), cities(screen));
        assertEquals(1, server.getStore().table("servcities").stream()
                .filter(row -> row.get("waiterId").getAsString().equals(id)).count());
    }

    @Test
    public void tickedLanguagesComeBackWhenReopened() {
        String id = guide("13911160003", "1", "1", 0);
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_yuyan);
        Intent languages = shadowOf(main).getNextStartedActivity();
        MyYuyanActivity screen = openAndLoad(languages);
        ListView list = listOf(screen, R.id.ptrlv_collection_shops);
        // Every language in the store is listed, and none of them is ticked at the start.
        assertEquals(server.getStore().table("languages").size(), MyTabTest.rows(list).getCount());
        assertEquals(List.of(), ticked(screen));
        tapRow(list, "英语");
        tapRow(list, "日语");
        // On this screen btnDelete saves the ticked languages, as the toast asserted next
        // confirms, and the screen then finishes.
        andWaitForAnswer(() -> click(screen, R.id.btnDelete));
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Stored as the names joined by commas: English is ticked first, then Japanese, giving
        // 英语,日语.
        assertEquals("英语,日语", server.getStore().find("guides", "id", id).get("waiterLang").getAsString());

        // Reopening from the same intent shows that the ticks are rebuilt from the stored
        // waiterLang.
        MyYuyanActivity again = openAndLoad(languages);
        assertEquals(List.of("英语", "日语"), ticked(again));
    }

    /**
     * Inserts an order of type "10"; LocalDate.toString gives the yyyy-MM-dd form, for example
     * 2030-01-05.
     */
    private static void order(String guideId, String planStatus, LocalDate start, LocalDate end) {
        JsonObject order = new JsonObject();
        order.addProperty("waiterId", guideId);
        order.addProperty("planStatus", planStatus);
        order.addProperty("orderType", "10");
        order.addProperty("startDate", start.toString());
        order.addProperty("endDate", end.toString());
        server.getStore().insert("orders", order);
    }

    @Test
    public void workCalendarShowsTheDaysOfPaidOrders() throws Exception {
        String id = guide("13911160004", "1", "1", 0);
        // Dates are counted from today so that they always lie in the future, whatever day the
        // test runs.
        LocalDate start = LocalDate.now().plusDays(10);
        // A planStatus "2" order covering three days (start, start+1, start+2) and a planStatus
        // "0" order later on; only the first three days are expected to be selected.
        order(id, "2", start, start.plusDays(2));
        order(id, "0", start.plusDays(20), start.plusDays(21));
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_xingcheng);
        // Waits for the started activity rather than reading it at once, then checks it is the
        // calendar screen.
        Intent calendar = waitForStarted(main);
        assertEquals(HomeCalendarViewActivity.class.getName(), calendar.getComponent().getClassName());
        HomeCalendarViewActivity screen = open(calendar);

        // Parsing the ISO strings yields Dates at local midnight, the form the comparison with the
        // calendar's selected dates expects.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<Date> days = new ArrayList<Date>();
        for (int i = 0; i < 3; i++) {
            days.add(format.parse(start.plusDays(i).toString()));
        }
        assertEquals(days, ((CalendarPickerView) screen.findViewById(R.id.calendar_view)).getSelectedDates());
    }

    @Test
    public void reviewsArePagedNewestFirst() {
        String id = guide("13911160005", "1", "1", 0);
        // Seventeen reviews dated the 1st to the 17th of November; score is i % 5 + 1, so review
        // 17 scores 17 % 5 + 1 = 3, shown as 3分.
        for (int i = 1; i <= 17; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("waiterId", id);
            comment.addProperty("nick", "游客" + i);
            comment.addProperty("content", "第" + i + "次带团");
            comment.addProperty("score", String.valueOf(i % 5 + 1));
            comment.addProperty("createDate", String.format("2026-11-%02d 10:00:00", i));
            server.getStore().insert("comments", comment);
        }
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_pingjia);
        MyCommentActivity screen = openAndLoad(shadowOf(main).getNextStartedActivity());
        ListView list = listOf(screen, R.id.pullRLvi);
        // The first page holds 15 reviews, newest first, so 游客17 is at position 0.
        waitUntil(() -> MyTabTest.rows(list).getCount() == 15);
        assertEquals("游客17", ((Comment) MyTabTest.rows(list).getItem(0)).getNick());
        TextView score = MyTabTest.rows(list).getView(0, null, list).findViewById(R.id.text_score);
        assertEquals("3分", score.getText().toString());

        // Selecting the last loaded row, position 14, and idling the looper triggers the next
        // page, which adds the remaining 2 for a total of 17, with the oldest, 游客1, last at
        // position 16.
        list.setSelection(14);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> MyTabTest.rows(list).getCount() == 17);
        assertEquals("游客1", ((Comment) MyTabTest.rows(list).getItem(16)).getNick());
    }
}
