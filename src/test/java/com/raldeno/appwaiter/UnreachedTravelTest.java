/*
 * Drives the app's travel screens under Robolectric against a fake server whose store the tests
 * seed and read back. Each test logs a user in, opens a screen through an Intent, taps its views,
 * then checks what the screen shows, what it started, or what the store now holds. Helpers build
 * Intents, insert store rows from name/value pairs, write blank PNG files to temp folders, and
 * rebuild an expected guide list from the store's guides table with a given filter and order. The
 * store and the toast, dialog and broadcast shadows are shared static state, so each check reads
 * the latest toast or dialog right after the action that should produce it.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.view.UnSlideGridView;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickActivity;
import com.raldeno.appwaiter.base.view.touchgallery.GalleryWidget.GalleryViewPager;
import com.raldeno.appwaiter.base.view.touchgallery.PicDetialActivity;
import com.raldeno.appwaiter.main.GoCalendarViewActivity;
import com.raldeno.appwaiter.main.GoHomeActivity;
import com.raldeno.appwaiter.main.GoSelectProvinceActivity;
import com.raldeno.appwaiter.main.GoSelectWaiterActivity;
import com.raldeno.appwaiter.main.HomeAddTravelActivity;
import com.raldeno.appwaiter.main.HomeTravelDetailActivity;
import com.raldeno.appwaiter.main.HomeWaiterInfoActivity;
import com.raldeno.appwaiter.main.JourneyFuwuActivity;
import com.raldeno.appwaiter.main.MyFootActivity;
import com.raldeno.appwaiter.main.MyTourismOrderActivity;
import com.raldeno.appwaiter.main.MyWaiterActivity;
import com.raldeno.appwaiter.main.bean.Area;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.main.bean.Waiter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 20: travel plan, followed guides, footprints and tourism orders, kept areas, picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedTravelTest extends AppTestSupport {

    /**
     * Gives "" when the row lacks the field or holds JSON null, so callers never compare against
     * null; a plan stored with an empty or absent journeyId reads the same.
     */
    private static String value(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /**
     * Built on the Robolectric application context rather than an activity, so it can open the
     * first screen of a test before any screen exists.
     */
    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Casts every item of the pullRGvi grid's adapter to Waiter, so it only works on grids that
     * hold guides; an empty adapter yields an empty list.
     */
    private static List<String> guides(Activity screen) {
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.pullRGvi)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; !grid.getAdapter().isEmpty() && i < grid.getAdapter().getCount(); i++) {
            names.add(((Waiter) grid.getAdapter().getItem(i)).getRealname());
        }
        return names;
    }

    /** The names of the guides in the cities (or provinces), as the store holds them, ordered. */
    private static List<String> guidesIn(List<String> areas, Comparator<JsonObject> order) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject guide : server.getStore().table("guides")) {
            // A guide matches on either its city id or its province id, so a list holding a
            // province id takes every guide of that province.
            if (areas.contains(value(guide, "cityId")) || areas.contains(value(guide, "provinceId"))) {
                rows.add(guide);
            }
        }
        // List.sort is stable, so guides equal under the comparator keep the store's table order,
        // the same tie order the expected list must match.
        rows.sort(order);
        List<String> names = new ArrayList<String>();
        for (JsonObject row : rows) {
            names.add(value(row, "realname"));
        }
        return names;
    }

    /**
     * Reads the whole body as UTF-8; used on the URL the WebView was last told to load, so the
     * test checks the page as served, not as rendered.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Arguments come in name/value pairs: ("keeps", "clientId", me, "waiterId", "104") stores
     * {clientId: me, waiterId: "104"}; an odd count throws ArrayIndexOutOfBoundsException at the
     * last name.
     */
    private static JsonObject row(String table, String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return server.getStore().insert(table, row);
    }

    /**
     * A new BufferedImage is all black; only the width varies, e.g. the viewer test writes 40, 41
     * and 42 pixel wide files, each 40 high, each in its own temp folder.
     */
    private static File picture(String name, int width) throws Exception {
        File file = new File(Files.createTempDirectory("pictures").toFile(), name);
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Taps the right-hand button of the dialog shown last. */
    private static void confirmDialog() {
        // The latest dialog is read at call time, so two calls in a row tap first one dialog and
        // then the dialog that tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_button_dialog_right).performClick();
    }

    @Test
    public void postedPlanIsHeldAndItsCitysGuidesAreOffered() {
        String me = newGuide("13900000201", "123456");
        loggedInAs(me);
        GoHomeActivity form = Robolectric.buildActivity(GoHomeActivity.class).setup().get();
        type(form, R.id.edt_name, "孙游客");
        type(form, R.id.edt_phone, "13912345678");

        click(form, R.id.txt_address);
        // The address field starts the picker for a result; the test opens that exact Intent and
        // later hands the picker's result back with receiveResult, since Robolectric does not
        // return one activity's result to another by itself.
        ShadowActivity.IntentForResult city = shadowOf(form).getNextStartedActivityForResult();
        GoSelectProvinceActivity picker = openAndWait(city.intent);
        ListView areas = listOf(picker, R.id.pullRLvi);
        // The first tap loads the next level from the server, hence the wait; the head title check
        // confirms the list changed level before the second, local tap picks its first row and
        // finishes the picker.
        andWaitForAnswer(() -> rows(areas).getView(0, null, areas).performClick());
        assertEquals("选择城市", ((TextView) picker.findViewById(R.id.txt_comm_head_title)).getText().toString());
        rows(areas).getView(0, null, areas).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(city.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.hsl_address).getVisibility());

        click(form, R.id.txt_date);
        ShadowActivity.IntentForResult date = shadowOf(form).getNextStartedActivityForResult();
        GoCalendarViewActivity calendar = open(date.intent);
        // Confirming the calendar without tapping a day must return today, which the form shows in
        // ISO yyyy-MM-dd form.
        click(calendar, R.id.txt_comm_head_rght);
        shadowOf(form).receiveResult(date.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        String today = LocalDate.now().toString();
        assertEquals(today, ((TextView) form.findViewById(R.id.txt_date)).getText().toString());

        type(form, R.id.edt_aim, "看石林");
        type(form, R.id.edt_days, "3");
        type(form, R.id.edt_peoples, "2");
        type(form, R.id.edt_money, "800");
        // The wait lets the server answer the posted plan before the store is read.
        andWaitForAnswer(() -> click(form, R.id.btn_commit));

        JsonObject plan = server.getStore().find("plans", "clientId", me);
        assertEquals("1101", value(plan, "areaId"));
        assertEquals("0", value(plan, "planStatus"));
        // The end date counts the start day, so a 3-day trip from today ends today plus 2; the
        // cash is the typed amount times the people, 800 × 2 = 1600.
        assertEquals(LocalDate.now().plusDays(2).toString(), value(plan, "endDate"));
        assertEquals("1600", value(plan, "servCash"));
        Intent next = shadowOf(form).getNextStartedActivity();
        // The next screen gets the chosen area ids as a comma-terminated list, here one id
        // followed by a comma.
        assertEquals("1101,", next.getStringExtra("area"));

        GoSelectWaiterActivity choose = openAndWait(next);
        // The createDate strings compare in time order only because they are zero-padded
        // yyyy-MM-dd HH:mm:ss text.
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject row) -> value(row, "createDate")).reversed();
        assertEquals(guidesIn(List.of("1101"), newest), guides(choose));
        // Sorting keeps to the plan's cities.
        click(choose, R.id.lly_sort);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView menu = popup.getContentView().findViewById(R.id.gv_menu);
        // Menu item 1 re-sorts by level, highest first, ties newest first; the "0" prefix turns an
        // empty level into "0" so parseInt does not throw, and "3" becomes "03", still 3.
        andWaitForAnswer(() -> menu.getAdapter().getView(1, null, menu).performClick());
        assertEquals(guidesIn(List.of("1101"),
                Comparator.comparing((JsonObject row) -> Integer.parseInt("0" + value(row, "waiterLevel"))).reversed()
                        .thenComparing(newest)),
                guides(choose));
    }

    @Test
    public void planWithoutDestinationIsNotSent() {
        String me = newGuide("13900000202", "123456");
        loggedInAs(me);
        GoHomeActivity form = Robolectric.buildActivity(GoHomeActivity.class).setup().get();
        type(form, R.id.edt_name, "孙游客");
        type(form, R.id.edt_phone, "13912345678");
        // The server's answer count is taken before the tap so the test can show the form was
        // refused locally: a toast and no request.
        int before = server.getAnswered();
        click(form, R.id.btn_commit);
        assertEquals("请添加目的地", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getAnswered());
    }

    @Test
    public void followedGuidesAreListedNewestFirst() {
        String me = newGuide("13900000203", "123456");
        row("keeps", "clientId", me, "waiterId", "104", "createDate", "2026-12-01 10:00:00");
        row("keeps", "clientId", me, "waiterId", "105", "createDate", "2026-12-02 10:00:00");
        loggedInAs(me);
        MyWaiterActivity followed = openAndWait(to(MyWaiterActivity.class));
        // The keep for 105 is a day newer than the one for 104, so that guide is listed first.
        assertEquals(List.of("周强", "杨丽"), guides(followed));

        GridView grid = ((PullToRefreshGridView) followed.findViewById(R.id.pullRGvi)).getRefreshableView();
        // The first tile is the newest keep, so its info page must get guide id 105 in the "id"
        // extra.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent page = shadowOf(followed).getNextStartedActivity();
        assertEquals(HomeWaiterInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("105", page.getStringExtra("id"));
    }

    @Test
    public void pullingDownFollowedGuidesShowsOneFollowedMeanwhile() {
        String me = newGuide("13900000207", "123456");
        row("keeps", "clientId", me, "waiterId", "104", "createDate", "2026-12-01 10:00:00");
        loggedInAs(me);
        MyWaiterActivity followed = openAndWait(to(MyWaiterActivity.class));
        // This keep is added after the screen has loaded, so only the pull-down refresh can bring
        // it in.
        row("keeps", "clientId", me, "waiterId", "105", "createDate", "2026-12-02 10:00:00");
        // After the refresh the list must equal both guides exactly, newest first, so the reload
        // neither keeps the old rows nor appends duplicates.
        andWaitForAnswer(((PullToRefreshGridView) followed.findViewById(R.id.pullRGvi))::setRefreshing);
        assertEquals(List.of("周强", "杨丽"), guides(followed));
    }

    @Test
    public void tourismOrdersAreNotRepeatedOnReturn() {
        String me = newGuide("13900000208", "123456");
        row("plans", "clientId", me, "areaName", "昆明市", "startDate", "2026-10-02", "createDate", "2026-09-01 10:00:00",
                "planStatus", "4", "journeyId", "891");
        loggedInAs(me);
        ActivityController<MyTourismOrderActivity> orders = Robolectric.buildActivity(MyTourismOrderActivity.class);
        andWaitForAnswer(orders::setup);
        // A pause and resume triggers another load; the count must stay 1, so the reload replaces
        // the rows instead of adding a copy.
        andWaitForAnswer(() -> orders.pause().resume());
        assertEquals(1, rows(listOf(orders.get(), R.id.pullRLvi)).getCount());
    }

    @Test
    public void footprintsAndTourismOrdersOpenTheTripsPage() throws Exception {
        String me = newGuide("13900000204", "123456");
        row("plans", "clientId", me, "areaName", "昆明市", "startDate", "2026-10-02", "createDate", "2026-09-01 10:00:00",
                "planStatus", "4", "journeyId", "891");
        row("plans", "clientId", me, "areaName", "大理市", "startDate", "2027-01-03", "createDate", "2026-12-01 10:00:00",
                "planStatus", "3", "journeyId", "893");
        // This plan has status 0 and an empty journeyId; the footprint list must leave it out
        // while the order list shows it by its area name.
        row("plans", "clientId", me, "areaName", "成都市", "startDate", "2027-05-01", "createDate", "2026-12-20 10:00:00",
                "planStatus", "0", "journeyId", "", "endDate", "2027-05-03", "planType", "10", "areaId", "1201",
                "nick", "游客", "icon", "", "ispass", "1", "clientType", "1", "sex", "1", "createArea", "成都市");
        loggedInAs(me);

        MyFootActivity foot = openAndWait(to(MyFootActivity.class));
        ListView years = listOf(foot, R.id.pullRLvi);
        // LinkedHashMap keeps the year groups in screen order; Map.equals ignores order, so the
        // key list is checked separately.
        Map<String, List<String>> trips = new LinkedHashMap<String, List<String>>();
        for (int i = 0; i < rows(years).getCount(); i++) {
            View group = rows(years).getView(i, null, years);
            // Each row of the outer list is a year group with its own inner ListView whose items
            // are Travel objects.
            ListAdapter inner = ((ListView) group.findViewById(R.id.listview)).getAdapter();
            List<String> names = new ArrayList<String>();
            for (int j = 0; j < inner.getCount(); j++) {
                names.add(((Travel) inner.getItem(j)).getJourneyName());
            }
            trips.put(((TextView) group.findViewById(R.id.text_tourism_foot)).getText().toString(), names);
        }
        assertEquals(Map.of("2027年", List.of("大理古城慢游"), "2026年", List.of("昆明两日人文游")), trips);
        assertEquals(List.of("2027年", "2026年"), new ArrayList<String>(trips.keySet()));

        click(foot, R.id.btn_comm_head_right);
        MyTourismOrderActivity orders = openAndWait(shadowOf(foot).getNextStartedActivity());
        ListView rows = listOf(orders, R.id.pullRLvi);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows(rows).getCount(); i++) {
            View row = rows(rows).getView(i, null, rows);
            shown.add(((TextView) row.findViewById(R.id.text_des)).getText() + " "
                    + ((TextView) row.findViewById(R.id.text_statu)).getText());
        }
        // Orders appear newest createDate first, each as its description and status text.
        assertEquals(List.of("成都市 新建", "大理古城慢游 进行中", "昆明两日人文游 已完成"), shown);

        // performItemClick takes an adapter position, so the header count is added; position 2 is
        // the third order, the completed trip.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 2, 2);
        HomeTravelDetailActivity detail = open(shadowOf(orders).getNextStartedActivity());
        WebView web = detail.findViewById(R.id.webv);
        String html = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("导游：赵磊"));
        assertTrue(html.contains("第1天：翠湖公园、云南陆军讲武堂"));

        // The permission is granted first so that the call tab can start ACTION_CALL to the
        // guide's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.rdoBtn_tab_homepage);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        // The page's button calls the bridge, which opens the note form.
        Object bridge = shadowOf(web).getJavascriptInterface("youji");
        java.lang.reflect.Method tap = bridge.getClass().getMethod("clickOnAndroid", String.class);
        tap.setAccessible(true);
        tap.invoke(bridge, "昆明两日人文游");
        Intent note = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeAddTravelActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("昆明两日人文游", note.getStringExtra("name"));
    }

    @Test
    public void tipIsNotPaidAndTheTripIsShared() {
        // As the tourism order list hands it over.
        Travel trip = JsonUtility.fromJson("{\"clientId\":\"101\",\"waiterId\":\"103\",\"waiterPhone\":\"13800000003\"}",
                Travel.class);
        loggedInAs("101");
        HomeTravelDetailActivity detail = Robolectric.buildActivity(HomeTravelDetailActivity.class,
                to(HomeTravelDetailActivity.class).putExtra("url", "about:blank").putExtra("travel", trip)).setup().get();

        // The tip runs through two dialogs: the amount dialog, then the payment choice; picking
        // rdo_zhifubao and confirming must end with the payment-failed toast.
        click(detail, R.id.rdoBtn_dasang);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_reward)).setText("50");
        confirmDialog();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rdo_zhifubao)).setChecked(true);
        confirmDialog();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        click(detail, R.id.rdoBtn_fukuan);
        // Item 4 of the list dialog the pay tab opens must end with the share-success toast, whose
        // text starts with a space.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void travelNoteFormSendsTheIdentityWithPicturesOnce() throws Exception {
        String me = newGuide("13900000205", "123456");
        loggedInAs(me);
        // The uploaded bytes must match this file exactly.
        File front = picture("front.png", 60);
        HomeAddTravelActivity form = submittedForm(front);
        assertEquals("您的身份验证已提交！", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject auth = server.getStore().find("auths", "clientId", me);
        assertEquals("330102199001011234", value(auth, "idcard"));
        // The store keys uploaded files by the last path segment, so the text after the final '/'
        // of imgpath0 finds the bytes.
        String uploaded = value(auth, "imgpath0");
        assertArrayEquals(Files.readAllBytes(front.toPath()),
                server.getStore().files.get(uploaded.substring(uploaded.lastIndexOf('/') + 1)));

        // While that one waits to be checked, another is refused.
        HomeAddTravelActivity again = submittedForm(front, picture("back.png", 50));
        assertFalse(again.isFinishing());
        assertEquals(1, countWhere("auths", "clientId", me));

        // Once the first is turned down, the form sent again without its second picture sends the first alone.
        auth.addProperty("status", "2");
        UnSlideGridView grid = again.findViewById(R.id.grid_select);
        // With two pictures picked, tiles 0 and 1 hold them in pick order, so deleting tile 1
        // drops the second picture before the resend.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.button_delete).performClick();
        andWaitForAnswer(() -> click(again, R.id.btnFinish));
        assertTrue(again.isFinishing());
        // The resent record is read as the table's last row.
        JsonObject resent = server.getStore().table("auths").get(server.getStore().table("auths").size() - 1);
        assertEquals("", value(resent, "imgpath1"));
    }

    @Test
    public void aDeletedTravelNotePictureLeavesTheGrid() throws Exception {
        loggedInAs(newGuide("13900000206", "123456"));
        HomeAddTravelActivity form = Robolectric.buildActivity(HomeAddTravelActivity.class,
                to(HomeAddTravelActivity.class)).setup().get();
        UnSlideGridView grid = form.findViewById(R.id.grid_select);
        pick(form, picture("gone.png", 60));
        // After one pick the grid holds the picture and one more tile, 2 in all; deleting the
        // picture's tile leaves 1.
        assertEquals(2, grid.getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.button_delete).performClick();
        assertEquals(1, grid.getCount());
    }

    /**
     * Opens the note form with a trip name, fills name, phone and id number, picks all given
     * pictures in one go and submits, returning the form so callers can check whether it finished.
     */
    private static HomeAddTravelActivity submittedForm(File... pictures) {
        HomeAddTravelActivity form = Robolectric.buildActivity(HomeAddTravelActivity.class,
                to(HomeAddTravelActivity.class).putExtra("name", "昆明两日人文游")).setup().get();
        type(form, R.id.txt_name, "孙游客");
        type(form, R.id.txt_phone, "13912345678");
        type(form, R.id.txt_id, "330102199001011234");
        pick(form, pictures);
        andWaitForAnswer(() -> click(form, R.id.btnFinish));
        return form;
    }

    /** Picks the pictures from the form's first tile, as the picture screen hands them back. */
    private static void pick(HomeAddTravelActivity form, File... pictures) {
        UnSlideGridView grid = form.findViewById(R.id.grid_select);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // Checks that the tile really opened the picture screen, then skips that screen and
        // answers with the absolute paths under "listPath".
        assertEquals(PicturePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        for (File picture : pictures) {
            paths.add(picture.getAbsolutePath());
        }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("listPath", paths));
    }

    /**
     * Missing or null fields read as "", so they never match a non-empty value.
     */
    private static int countWhere(String table, String field, String value) {
        int n = 0;
        for (JsonObject row : server.getStore().table(table)) {
            n += value(row, field).equals(value) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void checkedKeptAreasAreDeleted() {
        String me = newGuide("13900000206", "123456");
        row("keepareas", "clientId", me, "areaId", "1101");
        row("keepareas", "clientId", me, "areaId", "1102");
        loggedInAs(me);
        JourneyFuwuActivity kept = openAndWait(to(JourneyFuwuActivity.class));
        ListView areas = listOf(kept, R.id.ptrlv_collection_shops);
        assertEquals(2, rows(areas).getCount());
        assertEquals("昆明市", ((Area) rows(areas).getItem(0)).getAreaName());

        // With no row checked, delete must only show a toast and leave the store alone.
        click(kept, R.id.btnDelete);
        assertEquals("请您选择服务项目", ShadowToast.getTextOfLatestToast());

        // Tapping a row checks it; deleting then must remove only that area's keep and close the
        // screen.
        rows(areas).getView(0, null, areas).performClick();
        andWaitForAnswer(() -> click(kept, R.id.btnDelete));
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());
        assertTrue(kept.isFinishing());
        assertEquals(1, countWhere("keepareas", "clientId", me));
        assertEquals("1102", value(server.getStore().find("keepareas", "clientId", me), "areaId"));
    }

    @Test
    public void pictureViewerSwipesAndSavesTheShownPicture() throws Exception {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            urls.add("file://" + picture("p" + i + ".png", 40 + i).getAbsolutePath());
        }
        Bundle pictures = new Bundle();
        pictures.putStringArrayList("picpath", urls);
        // The start index travels as a string inside a Bundle that is itself the "picpath" extra.
        pictures.putString("picindex", "0");
        PicDetialActivity viewer = Robolectric.buildActivity(PicDetialActivity.class,
                to(PicDetialActivity.class).putExtra("picpath", pictures)).setup().get();
        TextView count = viewer.findViewById(R.id.txt_count);
        // The counter is 1-based: index 0 of 3 shows 1/3, and after paging to index 2 it shows
        // 3/3.
        assertEquals("1/3", count.getText().toString());

        ((GalleryViewPager) viewer.findViewById(R.id.galleryViewPager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());

        click(viewer, R.id.txt_save);
        // The toast is polled for, so the save may complete after the click returns.
        waitUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        List<Intent> told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must be the media-scanner request; its data path gives the saved
        // file, which must sit in the public Pictures folder and be non-empty.
        Intent scan = told.get(told.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
