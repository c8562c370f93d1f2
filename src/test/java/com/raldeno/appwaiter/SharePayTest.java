/*
 * Drives the share board, the tip flow and the version update through Robolectric, and checks
 * toasts, log lines and the store behind `server` rather than anything drawn by the share or pay
 * code. `tip` opens the travel note with a Travel parsed from JSON. It enters an amount in the
 * first dialog and picks a pay method in the second. The WeChat tests then read the payOrders rows
 * that flow leaves behind. The update test raises a stored versionNo so the start screen offers a
 * newer version, and a finally block puts back 2.2.8 so later tests see the row as it was.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.view.CommonAlertDialog;
import com.raldeno.appwaiter.loading.StartActivity;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.main.HomeTravelDetailActivity;
import com.raldeno.appwaiter.main.bean.Travel;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Share board, tip payment and version update. The travel note screen (reached from the
 * footprints list) is started here directly with the extras its caller gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePayTest extends AppTestSupport {

    /**
     * Matches by substring on any message under the tag, so one log line can satisfy several
     * checks, as the title and url checks in the share test do.
     */
    private static boolean logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(part));
    }

    @Test
    public void placePageIsSharedToTheChosenPlatform() {
        loggedInAs("101");
        // The same url string is expected inside the share log later, which shows the share
        // carries the page's own address with id=301.
        String url = ServerUrlConstant.STORE_SELECTDATA.getMethod() + "id=301";
        StoreProWebActivity page = open(new Intent(RuntimeEnvironment.getApplication(), StoreProWebActivity.class)
                .putExtra("url", url).putExtra("name", "石林风景区"));
        // The header's right button opens a popup, and its vPlat entry opens the list of
        // platforms, so the popup must be read before the board exists.
        click(page, R.id.btn_comm_head_right);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.vPlat).performClick();

        // The board's item order is fixed by the assert below, so index 4 in clickOnItem is the
        // fifth entry, 微信, which is why the log is expected to say WEIXIN.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        List<String> platforms = Arrays.stream(shadowOf(board).getItems()).map(CharSequence::toString)
                .collect(Collectors.toList());
        assertEquals(List.of("新浪微博", "QQ空间", "微信朋友圈", "QQ", "微信"), platforms);
        shadowOf(board).clickOnItem(4);
        // The toast text starts with a space and is compared exactly.
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("ShareAction", "share to WEIXIN: title=石林风景区"));
        assertTrue(logged("ShareAction", "url=" + url));
    }

    /** Opens the travel note and goes through 打赏: the amount, then the pay method. */
    private static HomeTravelDetailActivity tip(String money, int method) {
        loggedInAs("101");
        // The Travel is built from JSON so the screen gets both the object as "travel" and its
        // viewLink as "url", the same extras its caller passes.
        Travel travel = JsonUtility.fromJson("{\"clientId\":\"201\",\"waiterId\":\"101\",\"waiterPhone\":\"13800000001\","
                + "\"viewLink\":\"" + ServerUrlConstant.LG_ABOUT.getMethod() + "id=1\"}", Travel.class);
        HomeTravelDetailActivity note = open(new Intent(RuntimeEnvironment.getApplication(),
                HomeTravelDetailActivity.class).putExtra("url", travel.getViewLink()).putExtra("travel", travel));
        click(note, R.id.rdoBtn_dasang);
        // Each getLatestDialog call reads the dialog opened by the click just before it, so the
        // order matters: the amount dialog, then the pay-method dialog that its right button
        // opens.
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.edit_reward)).setText(money);
        amount.findViewById(R.id.btn_button_dialog_right).performClick();
        Dialog methods = ShadowDialog.getLatestDialog();
        ((RadioButton) methods.findViewById(method)).setChecked(true);
        methods.findViewById(R.id.btn_button_dialog_right).performClick();
        return note;
    }

    /**
     * Compares money as text, so "0" counts only rows stored as exactly "0", not "0.0".
     */
    private static long payOrdersOf(String money) {
        return server.getStore().table("payOrders").stream()
                .filter(order -> order.get("money").getAsString().equals(money)).count();
    }

    @Test
    public void weChatTipIsOrderedButNeverPaid() {
        andWaitForAnswer(() -> tip("8.8", R.id.rdo_weixin));
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.getStore().find("payOrders", "money", "8.8");
        assertEquals("101", order.get("waiterId").getAsString());
        // The order row exists with status NOTPAY, and the WXAPI log names that row's prepayid, so
        // the server created the order but no payment completed.
        assertEquals("NOTPAY", order.get("status").getAsString());
        assertTrue(logged("WXAPI", "prepayId=" + order.get("prepayid").getAsString() + " not paid"));
    }

    @Test
    public void weChatRefusesAZeroTip() {
        andWaitForAnswer(() -> tip("0", R.id.rdo_weixin));
        assertEquals("返回错误请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // A zero count after the refusal toast shows that no order with money "0" reached the
        // store.
        assertEquals(0, payOrdersOf("0"));
    }

    @Test
    public void alipayTipFails() {
        // The answered count is taken before tipping; it is unchanged afterwards, so the Alipay
        // path reports failure without the server answering any request.
        int answered = server.getAnswered();
        tip("6", R.id.rdo_zhifubao);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(answered, server.getAnswered());
    }

    @Test
    public void newerVersionIsDownloadedAndRefusedUnlessSignedLikeTheApp() {
        JsonObject version = server.getStore().find("versions", "id", "2");
        // With 2.2.9 stored, the start screen treats the server's version as newer and asks with a
        // CommonAlertDialog, which the wait below depends on.
        version.addProperty("versionNo", "2.2.9");
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
            CommonAlertDialog ask = (CommonAlertDialog) ShadowDialog.getLatestDialog();
            int answered = server.getAnswered();
            ask.getSureButton().performClick();
            waitUntil(() -> "程序更新失败".equals(ShadowToast.getTextOfLatestToast()));
            // A higher answered count shows the download was requested. The signature log and the
            // absent apk show the file was not kept, while the sanmiapk directory under filesDir
            // is still created. The start screen then goes on to login and finishes.
            assertTrue(server.getAnswered() > answered);
            assertTrue(logged("VersionUpdate", "signature does not match"));
            File apkDir = new File(start.getFilesDir(), "sanmiapk");
            assertTrue(apkDir.isDirectory());
            assertFalse(new File(apkDir, "raldeno_lvyou.apk").exists());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(start).getNextStartedActivity().getComponent().getClassName());
            assertTrue(start.isFinishing());
        } finally {
            version.addProperty("versionNo", "2.2.8");
        }
    }
}
