/*
 * Robolectric tests of a guide's income screens: the balance and invitation summary, adding and
 * changing the Alipay account, withdrawals and the paged transaction list. Each test seeds the
 * fake server's store directly, with flow rows through flow and account rows through account, then
 * logs in and builds the screen under test. A screen is either opened from the intent that the
 * previous screen started, or built directly with the extras that such an intent would carry.
 * Results are checked both in the shown text and in the store rows the server writes.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.main.MyLiushuiActivity;
import com.raldeno.appwaiter.main.MyShouruActivity;
import com.raldeno.appwaiter.main.MyShouruChangeActivity;
import com.raldeno.appwaiter.main.MyShouruTixianActivity;
import com.raldeno.appwaiter.main.MyShouruZhifubaoActivity;
import com.raldeno.appwaiter.main.bean.Liushui;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Income (opened from the My tab's 我的收入, started here directly as it takes no extras). */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTestSupport {

    /** Adds a flow row of the kind to the guide's income account. */
    private static void flow(String guideId, String kind, String cash, String date) {
        JsonObject flow = new JsonObject();
        flow.addProperty("waiterId", guideId);
        flow.addProperty("kind", kind);
        // The client name is built from kind and cash, for example "income 250.00", so each seeded
        // row reads differently.
        flow.addProperty("clientName", kind + " " + cash);
        flow.addProperty("icon", "");
        flow.addProperty("cash", cash);
        flow.addProperty("createDate", date);
        server.getStore().insert("flows", flow);
    }

    /**
     * Seeds an Alipay account row with a fixed user name. Tests that reach the withdrawal screen
     * need this row so that it can show the account number.
     */
    private static void account(String guideId, String alipay) {
        JsonObject account = new JsonObject();
        account.addProperty("waiterId", guideId);
        account.addProperty("alipay", alipay);
        account.addProperty("userName", "测试导游");
        server.getStore().insert("accounts", account);
    }

    /**
     * Returns the guide's flows in store order. The withdrawal test takes the last element as the
     * newest row.
     */
    private static List<JsonObject> flowsOf(String guideId) {
        return server.getStore().table("flows").stream()
                .filter(f -> f.get("waiterId").getAsString().equals(guideId)).collect(Collectors.toList());
    }

    /** Opens the income screen and waits for its last request, the invite income. */
    private static MyShouruActivity openIncome(String guideId) {
        loggedInAs(guideId);
        MyShouruActivity income = Robolectric.buildActivity(MyShouruActivity.class).setup().get();
        // Any "." ends the wait. For example, 30.00 of invite flows shows as ￥30.0.
        waitUntil(() -> text(income, R.id.txt_yqsr).contains("."));
        return income;
    }

    /**
     * The balance is 250 + 30 − 80 = 200.00, and 80.00 has been withdrawn. The invite line counts
     * the two guides whose inviterId points at this guide and shows their 30.00 as 30.0.
     */
    @Test
    public void incomeShowsBalanceWithdrawnAndInvitations() {
        String id = newGuide("13910000001", "pass01");
        for (String phone : new String[] {"13910000002", "13910000003"}) {
            // newGuide returns the new guide's id. The row found by that id is then marked as
            // invited by the first guide.
            server.getStore().find("guides", "id", newGuide(phone, "pass02")).addProperty("inviterId", id);
        }
        flow(id, "income", "250.00", "2026-10-01 10:00:00");
        flow(id, "invite", "30.00", "2026-10-02 10:00:00");
        flow(id, "draw", "-80.00", "2026-10-03 10:00:00");

        MyShouruActivity income = openIncome(id);
        assertEquals("￥200.00", text(income, R.id.txt_no));
        assertEquals("￥80.00", text(income, R.id.txt_ok));
        assertEquals("已邀请2位导游", text(income, R.id.yqrs));
        assertEquals("￥30.0", text(income, R.id.txt_yqsr));
    }

    /**
     * With no account row yet, the Alipay entry opens the change screen to add one. Finishing must
     * show the add toast, close the screen and store both fields.
     */
    @Test
    public void alipayAccountIsAddedFromIncome() {
        String id = newGuide("13910000011", "pass01");
        MyShouruActivity income = openIncome(id);
        click(income, R.id.txt_zhifubao);
        MyShouruChangeActivity add = open(shadowOf(income).getNextStartedActivity());
        type(add, R.id.txt_num, "13910000011");
        type(add, R.id.txt_name, "周导");
        andWaitForAnswer(() -> click(add, R.id.btnFinish));
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JsonObject account = server.getStore().find("accounts", "waiterId", id);
        assertEquals("13910000011", account.get("alipay").getAsString());
        assertEquals("周导", account.get("userName").getAsString());
    }

    @Test
    public void changedAlipayAccountIsShownOnReturn() {
        String id = newGuide("13910000021", "pass01");
        account(id, "13910000021");
        loggedInAs(id);
        Intent shown = new Intent().putExtra("alipay", "13910000021").putExtra("userName", "测试导游");
        // Built with the extras the account screen would receive. Its button starts the change
        // screen for a result.
        MyShouruZhifubaoActivity alipay = Robolectric.buildActivity(MyShouruZhifubaoActivity.class,
                shown).setup().get();
        click(alipay, R.id.btnFinish);
        Intent request = shadowOf(alipay).getNextStartedActivityForResult().intent;
        MyShouruChangeActivity change = Robolectric.buildActivity(MyShouruChangeActivity.class, request).setup().get();
        type(change, R.id.txt_num, "zhou@example.com");
        type(change, R.id.txt_name, "周导");
        andWaitForAnswer(() -> click(change, R.id.btnFinish));
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        // The change screen's own result code and intent are handed back by hand, after which the
        // account screen must show the new number.
        shadowOf(alipay).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals("zhou@example.com", text(alipay, R.id.txt_num));
        assertEquals("zhou@example.com", server.getStore().find("accounts", "waiterId", id).get("alipay").getAsString());
    }

    @Test
    public void malformedAlipayAccountIsRefused() {
        String id = newGuide("13910000031", "pass01");
        loggedInAs(id);
        // The "intentfrom" extra puts the screen in add mode, as when it is opened from income.
        // "zhou", unlike the phone and e-mail forms accepted elsewhere, keeps the screen open and
        // writes no row.
        MyShouruChangeActivity add = Robolectric.buildActivity(MyShouruChangeActivity.class,
                new Intent().putExtra("intentfrom", "MyShouruActivity")).setup().get();
        type(add, R.id.txt_num, "zhou");
        type(add, R.id.txt_name, "周导");
        andWaitForAnswer(() -> click(add, R.id.btnFinish));
        assertFalse(add.isFinishing());
        assertNull(server.getStore().find("accounts", "waiterId", id));
    }

    @Test
    public void withdrawalLowersTheBalanceAndKeepsAFlow() {
        String id = newGuide("13910000041", "pass01");
        account(id, "13910000041");
        flow(id, "income", "200.00", "2026-10-01 10:00:00");
        MyShouruActivity income = openIncome(id);
        click(income, R.id.txt_tixian);
        MyShouruTixianActivity draw = open(shadowOf(income).getNextStartedActivity());
        assertEquals("13910000041", text(draw, R.id.txt_num));
        type(draw, R.id.txt_money, "50");
        // A withdrawal of 50 from 200.00 shows a confirm dialog. Its right button must be pressed
        // before the screen finishes.
        andWaitForAnswer(() -> click(draw, R.id.btnFinish));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btn_button_dialog_right).performClick();
        assertTrue(draw.isFinishing());

        List<JsonObject> flows = flowsOf(id);
        // The newest flow stores the amount as -50, with no decimal places.
        assertEquals("-50", flows.get(flows.size() - 1).get("cash").getAsString());
        // A new income screen reads the totals again: 200 − 50 = 150.00 left and 50.00 withdrawn.
        income = openIncome(id);
        assertEquals("￥150.00", text(income, R.id.txt_no));
        assertEquals("￥50.00", text(income, R.id.txt_ok));
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        String id = newGuide("13910000051", "pass01");
        account(id, "13910000051");
        flow(id, "income", "20.00", "2026-10-01 10:00:00");
        loggedInAs(id);
        MyShouruTixianActivity draw = Robolectric.buildActivity(MyShouruTixianActivity.class,
                new Intent().putExtra("alipay", "13910000051")).setup().get();
        // 20.01 exceeds the 20.00 balance by one cent. No dialog appears, and the table keeps only
        // the seeded flow.
        type(draw, R.id.txt_money, "20.01");
        andWaitForAnswer(() -> click(draw, R.id.btnFinish));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, flowsOf(id).size());
    }

    @Test
    public void buttonsTappedBeforeTheAccountAnswerOpenNothing() {
        loggedInAs(newGuide("13910000081", "pass01"));
        // A one-element array lets the lambda hand out the built activity, because lambdas can
        // only capture effectively final locals.
        MyShouruActivity[] income = new MyShouruActivity[1];
        // Both taps happen inside whileServerBusy, before the screen's account answer arrives.
        // Neither tap may start an activity.
        andWaitForAnswer(() -> whileServerBusy(() -> {
            income[0] = Robolectric.buildActivity(MyShouruActivity.class).setup().get();
            click(income[0], R.id.txt_tixian);
            click(income[0], R.id.txt_zhifubao);
        }));
        assertNull(shadowOf(income[0]).getNextStartedActivity());
    }

    /**
     * With an account but no flows the balance is zero, so withdrawing shows a toast and starts
     * nothing.
     */
    @Test
    public void withdrawalNeedsABalance() {
        String id = newGuide("13910000061", "pass01");
        account(id, "13910000061");
        MyShouruActivity income = openIncome(id);
        click(income, R.id.txt_tixian);
        assertEquals("您没有可以提取的余额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(income).getNextStartedActivity());
    }

    @Test
    public void transactionsArePagedNewestFirst() {
        String id = newGuide("13910000071", "pass01");
        // Seventeen flows, one per day. The cash of each equals its day number, so the newest is
        // 17.00 and the oldest is 1.00.
        for (int day = 1; day <= 17; day++) {
            flow(id, "income", day + ".00", String.format("2026-10-%02d 10:00:00", day));
        }
        loggedInAs(id);
        MyLiushuiActivity list = Robolectric.buildActivity(MyLiushuiActivity.class).setup().get();
        ListView flowList = listOf(list, R.id.pullRLvi);
        // The first page holds 15 rows, with the newest, 17.00, on top.
        waitUntil(() -> rows(flowList) != null && rows(flowList).getCount() == 15);
        assertEquals("17.00", ((Liushui) rows(flowList).getItem(0)).getCash());

        andWaitForAnswer(() -> {
            // Moving the selection to index 15, one past the first page, and draining the looper
            // is what triggers the next-page request awaited here.
            flowList.setSelection(15);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
        // The second page appends the remaining two rows, so item 16 is the oldest, 1.00.
        waitUntil(() -> rows(flowList).getCount() == 17);
        assertEquals("1.00", ((Liushui) rows(flowList).getItem(16)).getCash());
    }
}
