/*
 * Robolectric tests of the 我的 tab of TourismMainActivity and of the screens it opens: profile
 * editing, identity, licence and vehicle certification, older identity screens and the picture
 * picker. The static helpers are shared with MyListsTest. guide seeds a full guide row, myTab logs
 * in and selects the last tab, and cityPicked drives GoSelectProvinceActivity and returns the
 * result hand-back as a Runnable. photo, picked and serves stand in for picture selection and
 * compare uploaded bytes with local files. Gallery is a ContentProvider that
 * pickerReturnsNoMorePicturesThanAsked registers under the media store authority so the picker
 * lists chosen files. Most tests drive the views, wait for the server's answer, then read the
 * guides row through field.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.view.pickpicture.PicturePickActivity;
import com.raldeno.appwaiter.main.ErweimaActivity;
import com.raldeno.appwaiter.main.GoSelectProvinceActivity;
import com.raldeno.appwaiter.main.IdentityActivity;
import com.raldeno.appwaiter.main.MyAimAddressActivity;
import com.raldeno.appwaiter.main.MyCommentActivity;
import com.raldeno.appwaiter.main.MyDetailActivity;
import com.raldeno.appwaiter.main.MyDraughtActivity;
import com.raldeno.appwaiter.main.MyIDActivity;
import com.raldeno.appwaiter.main.MyIDCarActivity;
import com.raldeno.appwaiter.main.MyIDZhiyeActivity;
import com.raldeno.appwaiter.main.MyKeHuActivity;
import com.raldeno.appwaiter.main.MyServiceActivity;
import com.raldeno.appwaiter.main.MySetActivity;
import com.raldeno.appwaiter.main.MyShouruActivity;
import com.raldeno.appwaiter.main.MyYuyanActivity;
import com.raldeno.appwaiter.main.NewMyIdActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.newneed.NewAuthenticationActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTestSupport {

    /** A guide of 大理市 in the store, with the account states given; returns its id. */
    static String guide(String phone, String ispass, String guide, int invitedRight) {
        // Every helper-made guide gets the password pass1234, and the fields below are the ones
        // the 我的 tab and the certification screens read back.
        String id = newGuide(phone, "pass1234");
        JsonObject row = server.getStore().find("guides", "id", id);
        row.addProperty("realname", "赵青");
        row.addProperty("age", "29");
        // Province 11 and city 1102 make 大理市 the guide's home city, which the tab shows in
        // txt_address.
        row.addProperty("provinceId", "11");
        row.addProperty("provinceName", "云南省");
        row.addProperty("cityId", "1102");
        row.addProperty("cityName", "大理市");
        row.addProperty("waiterLevel", "2");
        row.addProperty("ispass", ispass);
        row.addProperty("guide", guide);
        // Added as a number property, unlike the string flags above.
        row.addProperty("invitedRight", invitedRight);
        // guideNum takes the phone digits after the fifth: 13911150001 gives D-5300-50001.
        row.addProperty("guideNum", "D-5300-" + phone.substring(5));
        // The icon points at the test server's own port, so the avatar URL resolves locally.
        row.addProperty("icon", "http://localhost:" + server.getPort() + "/tourism/upload/none.png");
        row.addProperty("qrcodePath", "");
        return id;
    }

    /** The main screen of the guide, on its last tab, 我的. */
    static TourismMainActivity myTab(String guideId) {
        loggedInAs(guideId);
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tabs);
        // The tab is the group's last child, and its label is checked before it is tapped so that
        // a reordered tab bar fails here.
        RadioButton mine = (RadioButton) tabs.getChildAt(tabs.getChildCount() - 1);
        assertEquals("我的", mine.getText().toString());
        mine.performClick();
        // Idling runs the tab switch and whatever the tab posts before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the screen the intent names and waits for its first answer from the server. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openAndLoad(Intent intent) {
        // A one-element array holds the activity, because the lambda cannot assign a local
        // variable.
        Activity[] opened = new Activity[1];
        andWaitForAnswer(() -> opened[0] = open(intent));
        // The unchecked cast takes the caller's expected type; a mismatch fails with a
        // ClassCastException where the result is assigned.
        return (T) opened[0];
    }

    /** Taps the row showing the name (txt_name) in the list. */
    static void tapRow(ListView list, String name) {
        ListAdapter adapter = rows(list);
        // Builds each row view from the adapter and compares its txt_name text; only the first
        // match is tapped, and the test fails if no row matches.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txt_name)).getText().toString().equals(name)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + name);
    }

    /**
     * Taps the view that opens the city picker and picks the province, then the city; returns
     * the step that hands the picked city back to the screen.
     */
    static Runnable cityPicked(Activity from, int viewId, String province, String city) {
        click(from, viewId);
        // The click starts the picker for a result; the request is kept so the result can later be
        // matched to it.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        GoSelectProvinceActivity picker = open(request.intent);
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pullRLvi)).getRefreshableView();
        // Waits for the first adapter, the provinces.
        waitUntil(() -> rows(list) != null);
        ListAdapter provinces = rows(list);
        tapRow(list, province);
        // Tapping a province makes the list show cities under a new adapter, so the wait is on the
        // adapter object changing, not on the count.
        waitUntil(() -> rows(list) != provinces);
        tapRow(list, city);
        // Tapping a city finishes the picker with its result already set.
        assertTrue(picker.isFinishing());
        // Delivery is deferred so callers can run it directly or wrap it in andWaitForAnswer when
        // the screen contacts the server on receiving the city.
        return () -> shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** A small file standing for a photo taken on the device. */
    static String photo(String name) {
        try {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
            // The content mixes the name with System.nanoTime, so each call writes different bytes
            // and serves can tell uploads apart.
            Files.write(file.toPath(), ("photo " + name + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            // The IOException is turned into an AssertionError, which fails the test without a
            // checked exception in the signature.
            throw new AssertionError(e);
        }
    }

    /** Hands the paths to the screen as the result of the picture picker it opened. */
    static void picked(Activity screen, String... paths) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Checks that the screen opened the picture picker before faking its answer.
        assertEquals(PicturePickActivity.class.getName(), request.intent.getComponent().getClassName());
        Intent data = new Intent();
        // Paths go in the listPath extra, the same key the real picker's result uses in
        // pickerReturnsNoMorePicturesThanAsked.
        data.putStringArrayListExtra("listPath", new ArrayList<String>(Arrays.asList(paths)));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    /** Taps the picture cell of a picture grid. */
    static void tapPicture(Activity screen, int gridId, int cellId, int position) {
        AdapterView<?> grid = screen.findViewById(gridId);
        // The cell is built from the grid's adapter, and the click goes to the child view cellId
        // inside it, not to the grid item.
        rows(grid).getView(position, null, grid).findViewById(cellId).performClick();
    }

    /** Whether the file the server keeps at the URL holds the bytes of the local file. */
    static boolean serves(String url, String path) {
        try (InputStream in = new URL(url).openStream()) {
            // Compares the whole local file with the whole body fetched from the URL.
            return Arrays.equals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static String field(String guideId, String field) {
        JsonObject row = server.getStore().find("guides", "id", guideId);
        // Gives null when the row lacks the field, which lets tests assert that nothing was saved.
        return row.has(field) ? row.get(field).getAsString() : null;
    }

    static void setDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so setDate(1990, 5, 6) calls updateDate(1990, 4,
        // 6), which the screens store as 1990-05-06.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myTabShowsTheGuideAndOpensEachEntry() {
        // An uncertified guide with invitedRight 1, for which erweima is visible; the certified
        // guide with invitedRight 0 sees it hidden.
        String id = guide("13911150001", "0", "0", 1);
        TourismMainActivity main = myTab(id);
        assertEquals("赵青", text(main, R.id.txt_name));
        // The age is shown with the suffix 岁.
        assertEquals("29岁", text(main, R.id.txt_age));
        assertEquals("大理市", text(main, R.id.txt_address));
        assertEquals(View.VISIBLE, main.findViewById(R.id.erweima).getVisibility());

        // LinkedHashMap keeps the click order; getNextStartedActivity removes the intent it
        // returns, so each check sees only the activity its own click started.
        Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
        entries.put(R.id.txt_shenfen, IdentityActivity.class);
        entries.put(R.id.txt_zhiye, MyIDZhiyeActivity.class);
        entries.put(R.id.txt_cheliang, MyIDCarActivity.class);
        entries.put(R.id.txt_shouru, MyShouruActivity.class);
        entries.put(R.id.txt_kehu, MyKeHuActivity.class);
        entries.put(R.id.txt_pingjia, MyCommentActivity.class);
        entries.put(R.id.txt_caogao, MyDraughtActivity.class);
        entries.put(R.id.txt_fuwucs, MyAimAddressActivity.class);
        entries.put(R.id.txt_yuyan, MyYuyanActivity.class);
        entries.put(R.id.txt_xiangmu, MyServiceActivity.class);
        entries.put(R.id.txt_shezhi, MySetActivity.class);
        entries.put(R.id.erweima, ErweimaActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            click(main, entry.getKey());
            assertEquals(entry.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void avatarAndInviteCodeOpenTheirViewers() {
        String id = guide("13911150002", "1", "1", 1);
        TourismMainActivity main = myTab(id);
        click(main, R.id.cicImgView_person);
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(EaseShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The viewer receives the stored icon URL in the remotepath extra.
        assertEquals(field(id, "icon"), big.getStringExtra("remotepath"));
        // Opened only to show that the viewer starts with that intent.
        open(big);

        click(main, R.id.erweima);
        ErweimaActivity code = open(shadowOf(main).getNextStartedActivity());
        assertEquals("我的二维码", text(code, R.id.txt_comm_head_rght));
    }

    @Test
    public void certifiedGuideIsNotSentToCertifyAgain() {
        String id = guide("13911150003", "1", "1", 0);
        TourismMainActivity main = myTab(id);
        // invitedRight 0 hides erweima.
        assertEquals(View.GONE, main.findViewById(R.id.erweima).getVisibility());
        click(main, R.id.txt_shenfen);
        assertEquals("您已通过身份验证", ShadowToast.getTextOfLatestToast());
        click(main, R.id.txt_zhiye);
        assertEquals("您的职业认证已通过", ShadowToast.getTextOfLatestToast());
        // Neither tap started an activity; both only showed a toast.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void editedProfileComesBackToTheMyTab() {
        String id = guide("13911150004", "1", "1", 0);
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_comm_head_rght);
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        // Request code 100 is what the tab uses to recognise the profile editor's result.
        assertEquals(100, edit.requestCode);
        MyDetailActivity detail = open(edit.intent);
        type(detail, R.id.edt_detail_name, "赵小青");
        type(detail, R.id.edt_detail_age, "31");
        click(detail, R.id.txt_detail_sex);
        // The women button in the sex dialog is stored as sex "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWomen).performClick();
        // From the profile editor a city not yet open for service can be chosen too.
        cityPicked(detail, R.id.txt_detail_city, "云南省", "丽江市").run();
        andWaitForAnswer(() -> click(detail, R.id.btn_detail_save));
        assertTrue(detail.isFinishing());

        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed to the tab by hand.
        shadowOf(main).receiveResult(edit.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("赵小青", text(main, R.id.txt_name));
        assertEquals("31岁", text(main, R.id.txt_age));
        assertEquals("丽江市", text(main, R.id.txt_address));
        assertEquals("2", field(id, "sex"));
        // Picking 丽江市 stored cityId 1103, next to province 云南省.
        assertEquals("1103", field(id, "cityId"));
        assertEquals("云南省", field(id, "provinceName"));
    }

    @Test
    public void profileWithAnAgeUnder18IsRefused() {
        String id = guide("13911150005", "1", "1", 0);
        loggedInAs(id);
        MyDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), MyDetailActivity.class));
        // An age of 12 is refused with a toast, the screen stays open, and the stored age remains
        // 29.
        type(detail, R.id.edt_detail_age, "12");
        andWaitForAnswer(() -> click(detail, R.id.btn_detail_save));
        assertEquals("请输入正确的年龄", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("29", field(id, "age"));
    }

    @Test
    public void identityVerificationSendsTheFormAndItsPictures() {
        String id = guide("13911150006", "0", "0", 0);
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_shenfen);
        IdentityActivity identity = open(shadowOf(main).getNextStartedActivity());
        // The form counts as loaded once edNumber shows the guideNum the server holds.
        waitUntil(() -> text(identity, R.id.edNumber).equals(field(id, "guideNum")));

        type(identity, R.id.edName, "赵晓青");
        type(identity, R.id.edCard, "53290119900506002X");
        click(identity, R.id.vSex);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWomen).performClick();
        click(identity, R.id.vBirth);
        setDate(1990, 5, 6);
        cityPicked(identity, R.id.vCity, "四川省", "成都市").run();
        click(identity, R.id.vTime);
        // The second date fills getTime, as asserted below, while the first fills birthday.
        setDate(2018, 3, 1);
        type(identity, R.id.edType, "专职");
        String front = photo("id-front.jpg");
        String back = photo("id-back.jpg");
        String licence = photo("licence.jpg");
        // Cells 0 and 1 of gvId become idcardPic and idcardPicb; cell 0 of gvJob becomes guidePic.
        tapPicture(identity, R.id.gvId, R.id.igPicture, 0);
        picked(identity, front);
        tapPicture(identity, R.id.gvId, R.id.igPicture, 1);
        picked(identity, back);
        tapPicture(identity, R.id.gvJob, R.id.igPicture, 0);
        picked(identity, licence);

        click(identity, R.id.btnSave);
        // Success is judged by the screen finishing, then by the toast and the stored fields.
        waitUntil(identity::isFinishing);
        assertEquals("您的认证信息已经提交，请耐心等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("赵晓青", field(id, "realname"));
        assertEquals("53290119900506002X", field(id, "idcard"));
        assertEquals("2", field(id, "sex"));
        assertEquals("1990-05-06", field(id, "birthday"));
        assertEquals("成都市", field(id, "cityName"));
        assertEquals("2018-03-01", field(id, "getTime"));
        assertEquals("专职", field(id, "major"));
        assertTrue(serves(field(id, "idcardPic"), front));
        assertTrue(serves(field(id, "idcardPicb"), back));
        assertTrue(serves(field(id, "guidePic"), licence));
    }

    @Test
    public void identityWithoutIdCardPicturesIsRefused() {
        String id = guide("13911150007", "0", "0", 0);
        loggedInAs(id);
        IdentityActivity identity = open(new Intent(RuntimeEnvironment.getApplication(), IdentityActivity.class));
        waitUntil(() -> text(identity, R.id.edNumber).equals(field(id, "guideNum")));
        click(identity, R.id.vBirth);
        setDate(1991, 7, 8);
        click(identity, R.id.vTime);
        setDate(2019, 1, 2);
        // Dates alone, without identity pictures, are refused: the screen stays open and neither
        // birthday nor idcardPic is stored.
        andWaitForAnswer(() -> click(identity, R.id.btnSave));
        assertFalse(identity.isFinishing());
        assertNull(field(id, "birthday"));
        assertNull(field(id, "idcardPic"));
    }

    @Test
    public void licenceCertificationUploadsItsPicture() {
        // ispass "1" with guide "0": identity is passed but the licence is not, so txt_zhiye opens
        // the licence screen instead of a toast.
        String id = guide("13911150008", "1", "0", 0);
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_zhiye);
        MyIDZhiyeActivity licence = open(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> text(licence, R.id.txt_id).equals(field(id, "guideNum")));
        type(licence, R.id.txt_name, "赵青");
        click(licence, R.id.txt_date);
        setDate(2019, 9, 1);
        click(licence, R.id.txt_zhiye);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rdo_women)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_button_dialog_right).performClick();
        assertEquals("兼职", text(licence, R.id.txt_zhiye));
        String picture = photo("guide-card.jpg");
        tapPicture(licence, R.id.grid_select, R.id.image_picture, 0);
        picked(licence, picture);

        andWaitForAnswer(() -> click(licence, R.id.btnFinish));
        assertTrue(licence.isFinishing());
        assertEquals("您的职业认证已提交！", ShadowToast.getTextOfLatestToast());
        assertEquals("2019-09-01", field(id, "getTime"));
        assertEquals("兼职", field(id, "major"));
        assertTrue(serves(field(id, "guidePic"), picture));
    }

    @Test
    public void licenceNumberIsTypedWhenTheServerHasNone() {
        String id = guide("13911150011", "1", "0", 0);
        // Without a stored guideNum the id field stays editable and its typed value is what gets
        // saved.
        server.getStore().find("guides", "id", id).remove("guideNum");
        // major is preset, and this test never opens the txt_zhiye dialog.
        server.getStore().find("guides", "id", id).addProperty("major", "兼职");
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_zhiye);
        MyIDZhiyeActivity licence = open(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> text(licence, R.id.txt_name).equals("赵青"));
        assertTrue(licence.findViewById(R.id.txt_id).isEnabled());
        type(licence, R.id.txt_id, "D-5300-50011");
        click(licence, R.id.txt_date);
        setDate(2019, 9, 1);
        String picture = photo("guide-card-2.jpg");
        tapPicture(licence, R.id.grid_select, R.id.image_picture, 0);
        picked(licence, picture);
        andWaitForAnswer(() -> click(licence, R.id.btnFinish));
        assertEquals("D-5300-50011", field(id, "guideNum"));
    }

    @Test
    public void vehicleCertificationNeedsAPlateAndKeepsThePictures() {
        String id = guide("13911150009", "1", "1", 0);
        TourismMainActivity main = myTab(id);
        click(main, R.id.txt_cheliang);
        MyIDCarActivity car = open(shadowOf(main).getNextStartedActivity());
        type(car, R.id.txt_name, "丰田埃尔法");
        type(car, R.id.txt_phone, "白色");
        // The first plate, 12345, is refused: the screen stays open and no cars row is made for
        // the guide.
        type(car, R.id.txt_id, "12345");
        String side = photo("car-side.jpg");
        String back = photo("car-back.jpg");
        tapPicture(car, R.id.grid_select, R.id.igPicture, 0);
        // Both paths come back from a single pick on cell 0.
        picked(car, side, back);

        andWaitForAnswer(() -> click(car, R.id.btnFinish));
        assertFalse(car.isFinishing());
        assertTrue(server.getStore().table("cars").stream().noneMatch(row -> row.get("waiterId").getAsString().equals(id)));

        type(car, R.id.txt_id, "云A8K234");
        andWaitForAnswer(() -> click(car, R.id.btnFinish));
        assertTrue(car.isFinishing());
        JsonObject kept = server.getStore().find("cars", "waiterId", id);
        assertEquals("云A8K234", kept.get("busNum").getAsString());
        // Pictures are stored as one comma-separated string in pick order: side, then back.
        String[] pictures = kept.get("pictures").getAsString().split(",");
        assertEquals(2, pictures.length);
        assertTrue(serves(pictures[0], side));
        assertTrue(serves(pictures[1], back));
    }

    @Test
    public void olderIdentityScreensWork() {
        String id = guide("13911150010", "0", "0", 0);
        loggedInAs(id);
        MyIDActivity old = openAndLoad(new Intent(RuntimeEnvironment.getApplication(), MyIDActivity.class));
        // The picture grid gets its adapter only after loading, so the test waits for it before
        // tapping a cell.
        waitUntil(() -> ((GridView) old.findViewById(R.id.grid_select)).getAdapter() != null);
        assertEquals("13911150010", text(old, R.id.txt_phone));
        type(old, R.id.txt_id, "532901199005060031");
        String front = photo("old-front.jpg");
        String back = photo("old-back.jpg");
        tapPicture(old, R.id.grid_select, R.id.image_picture, 0);
        // The first path becomes idcardPic and the second idcardPicb.
        picked(old, front, back);
        andWaitForAnswer(() -> click(old, R.id.btnFinish));
        assertTrue(old.isFinishing());
        assertEquals("532901199005060031", field(id, "idcard"));
        assertTrue(serves(field(id, "idcardPic"), front));
        assertTrue(serves(field(id, "idcardPicb"), back));

        // Only checks that these two screens set up without finishing.
        assertFalse(Robolectric.buildActivity(NewMyIdActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(NewAuthenticationActivity.class).setup().get().isFinishing());
    }

    /** The device's pictures as the media store lists them. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and mutable, so each test that uses it clears it first.
         */
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order, and returns one DATA column with a
            // row per path in list order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickerReturnsNoMorePicturesThanAsked() {
        Gallery.PATHS.clear();
        Gallery.PATHS.addAll(Arrays.asList(photo("gallery-1.jpg"), photo("gallery-2.jpg")));
        // Registered under MediaStore.AUTHORITY so the picker's media query reaches Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        loggedInAs("101");
        PicturePickActivity picker = open(new Intent(RuntimeEnvironment.getApplication(), PicturePickActivity.class)
                .putExtra("pictureNumber", "1"));
        GridView grid = picker.findViewById(R.id.grid_picture_pick);
        assertEquals(2, rows(grid).getCount());
        // Position 1 is tapped first and accepted; tapping position 0 next is refused with the
        // toast, so the result holds only Gallery.PATHS.get(1).
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        click(picker, R.id.txt_comm_head_rght);
        assertTrue(picker.isFinishing());
        assertArrayEquals(new String[] {Gallery.PATHS.get(1)},
                shadowOf(picker).getResultIntent().getStringArrayListExtra("listPath").toArray());
    }
}
