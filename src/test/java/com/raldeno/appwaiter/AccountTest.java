/*
 * Robolectric tests that run the account screens end to end against the stub server started by
 * AppTestSupport. They cover registration with SMS codes, password reset and change, the terms and
 * about pages served by the server, settings actions, feedback and logout. Each test types and
 * clicks as a user would, follows started intents through openFrom, and then checks both what the
 * app shows or saves and what the server's store holds. Preferences and the IM login are cleared
 * before every test, so a test starts logged out unless it calls loggedInAs.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alrera.adviser.R;
import com.easemob.chat.EMChat;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.loading.StartActivity;
import com.raldeno.appwaiter.login.ForgetPwdActivity;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.login.RegisterActivity;
import com.raldeno.appwaiter.login.UpdatePwdActivity;
import com.raldeno.appwaiter.main.MessageAlert;
import com.raldeno.appwaiter.main.MySetActivity;
import com.raldeno.appwaiter.main.MyjianyiActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /**
     * Clicks the view, then builds the activity that the click asked Android to start. It throws
     * if the click did not start a screen right away, because the intent it opens is then null.
     */
    private static <T extends android.app.Activity> T openFrom(android.app.Activity from, int viewId) {
        click(from, viewId);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Fills every field the register screen needs except the SMS code. The code is requested here
     * so the server holds one for the phone, and the caller then types either the right code or a
     * wrong one.
     */
    private RegisterActivity fillRegistration(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = openFrom(login, R.id.btn_regi);
        type(register, R.id.edt_phone, phone);
        type(register, R.id.edt_dcument, "D-5300-778899");
        // Waits for the server's answer, because the code only appears in smsCodes after that.
        andWaitForAnswer(() -> click(register, R.id.btn_getcode));
        type(register, R.id.edt_pwd, "secret1");
        ((CheckBox) register.findViewById(R.id.cbo_read)).setChecked(true);
        return register;
    }

    @Test
    public void registerWithTheSmsCodeOpensMainScreen() {
        RegisterActivity register = fillRegistration("13900000011");
        // Reads the code the server sent to this phone from its store, as a user would read the
        // SMS.
        type(register, R.id.edt_code, server.getStore().smsCodes.get("13900000011"));
        assertTrue(register.findViewById(R.id.btn_finish).isEnabled());
        click(register, R.id.btn_finish);
        // Registration completes off the main thread, so the test polls until the main screen's
        // intent appears.
        Intent next = waitForStarted(register);
        assertEquals(TourismMainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject guide = server.getStore().find("guides", "phone", "13900000011");
        // The id saved as the logged-in guide must be the one the server created for this phone.
        assertEquals(guide.get("id").getAsString(), savedGuideId());
        assertEquals("secret1", guide.get("password").getAsString());
        assertTrue(EMChat.getInstance().isLoggedIn());
    }

    @Test
    public void registerWithAWrongCodeIsRefused() {
        RegisterActivity register = fillRegistration("13900000012");
        int sent = Integer.parseInt(server.getStore().smsCodes.get("13900000012"));
        // Makes a code that surely differs but keeps six digits: a sent 123456 gives 123457, and
        // 999999 wraps to 000000.
        type(register, R.id.edt_code, String.format("%06d", (sent + 1) % 1000000));
        andWaitForAnswer(() -> click(register, R.id.btn_finish));
        // A refusal means no screen is started and the server stores no guide with this phone.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.getStore().find("guides", "phone", "13900000012"));
    }

    @Test
    public void registrationTermsPageComesFromTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = openFrom(login, R.id.btn_regi);
        // The terms link opens the web page screen, and the page it loads must contain the heading
        // 注册声明.
        assertAboutPage(openFrom(register, R.id.txt_read), "注册声明");
    }

    @Test
    public void aboutPageFromSettingsComesFromTheServer() throws Exception {
        loggedInAs("101");
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        assertAboutPage(openFrom(settings, R.id.txt_aboutus), "关于我们");
    }

    /**
     * Fetches the URL the WebView last loaded directly from the stub server over HTTP and looks
     * for the h1 heading, so the check covers the served page and not only the URL that was set.
     */
    private static void assertAboutPage(CommonWebViewActivity page, String heading) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.webv)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
        }
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // The guide is created on the server first, because a reset needs an existing phone.
        String id = newGuide("13900000021", "oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPwdActivity forget = openFrom(login, R.id.btn_forget);
        type(forget, R.id.edt_phone, "13900000021");
        andWaitForAnswer(() -> click(forget, R.id.btn_getcode));
        type(forget, R.id.edt_code, server.getStore().smsCodes.get("13900000021"));
        type(forget, R.id.edt_pwd, "newpass1");
        andWaitForAnswer(() -> click(forget, R.id.btn_finish));
        // Success shows this toast and closes the screen, and the server then stores the new
        // password.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        assertEquals("newpass1", passwordOf(id));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        String id = newGuide("13900000031", "first11");
        loggedInAs(id);
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        UpdatePwdActivity update = openFrom(settings, R.id.txt_pwd);
        // A wrong old password must leave the screen open and the stored password unchanged; the
        // same screen then retries with the right one.
        type(update, R.id.edt_pwd, "notmine1");
        type(update, R.id.edt_newpwd, "second2");
        andWaitForAnswer(() -> click(update, R.id.btn_finish));
        assertFalse(update.isFinishing());
        assertEquals("first11", passwordOf(id));
        type(update, R.id.edt_pwd, "first11");
        andWaitForAnswer(() -> click(update, R.id.btn_finish));
        assertTrue(update.isFinishing());
        assertEquals("second2", passwordOf(id));
    }

    @Test
    public void clearCacheFromSettings() {
        loggedInAs("101");
        // Saves a search history under the guide's id, the key TourismApplication uses for it, so
        // clearing the cache must remove it.
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "101", "杭州,西湖");
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        click(settings, R.id.txt_clearcacher);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPreferencesUtil.get(settings, "101"));
    }

    @Test
    public void soundSwitchIsKeptWhenTheScreenOpensAgain() {
        loggedInAs("101");
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        MessageAlert alert = openFrom(settings, R.id.txt_msg);
        // One tap turns the sound off, which is stored as the string "false" under
        // SwitchOpenSound.
        click(alert, R.id.rl_switch_sound);
        assertEquals("false", SharedPreferencesUtil.get(alert, "SwitchOpenSound"));
        // A new MessageAlert must read that stored value, so sound shows as closed while vibration
        // stays open.
        MessageAlert again = Robolectric.buildActivity(MessageAlert.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_switch_close_sound).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_switch_open_vibrate).getVisibility());
    }

    @Test
    public void feedbackIsKeptByTheServer() {
        loggedInAs("101");
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        MyjianyiActivity feedback = openFrom(settings, R.id.txt_yijian);
        type(feedback, R.id.edittext_title, "行程页面");
        // With no content the commit is refused with a toast, and no wait for a server answer is
        // used here.
        click(feedback, R.id.btn_commit);
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edittext_content, "希望能按日期排序");
        andWaitForAnswer(() -> click(feedback, R.id.btn_commit));
        assertTrue(feedback.isFinishing());
        JsonObject advice = server.getStore().find("advices", "content", "希望能按日期排序");
        assertNotNull(advice);
        // The server records the sender as the id of the logged-in guide.
        assertEquals("101", advice.get("waiterId").getAsString());
    }

    @Test
    public void logoutReturnsToLoginWithoutSavedGuide() {
        loggedInAs("101");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits until the start screen moves on; by then its IM login must be done, as the next
        // line checks.
        waitForStarted(start);
        assertTrue(EMChat.getInstance().isLoggedIn());
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        click(settings, R.id.btnFinish);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // After logout the saved guide has no id, because getSysUser then falls back to an empty
        // Client.
        assertNull(savedGuideId());
        assertFalse(EMChat.getInstance().isLoggedIn());
    }
}
