/*
 * Covers the path from the start screen through login to the main screen, using guide 101 whose
 * phone and password the server knows. `startToLogin` is the shared first step. It builds
 * StartActivity, takes the intent that screen starts, checks that it targets LoginActivity and
 * that the start screen finishes, then opens that login. The other tests each change one input: a
 * saved user, a wrong password, an empty or short phone, or a versions table without the row of id
 * 2, which a finally block puts back so later tests still have it.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrera.adviser.R;
import com.easemob.chat.EMChat;
import com.google.gson.JsonObject;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.loading.StartActivity;
import com.raldeno.appwaiter.login.LoginActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTestSupport {

    private LoginActivity startToLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen answers asynchronously, so the next intent is waited for rather than
        // read at once.
        Intent next = waitForStarted(start);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return open(next);
    }

    @Test
    public void startWithoutSavedGuideReachesLogin() {
        startToLogin();
    }

    @Test
    public void seededGuideLogsInAndReachesMainScreen() {
        LoginActivity login = startToLogin();
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        // Login succeeds only after the server replies, so the main-screen intent is waited for
        // before checking what was saved.
        Intent next = waitForStarted(login);
        assertEquals(TourismMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", savedGuideId());
        // A non-empty token plus a logged-in EMChat session show that both the server login and
        // the chat login ran.
        assertTrue(TourismApplication.getInstance().getSysUser().getToken().length() > 0);
        assertTrue(EMChat.getInstance().isLoggedIn());
        assertEquals("101", new TourismApplication().getSysUser().getId()); // kept for the next start
        open(next);
    }

    @Test
    public void loginRefusesEmptyOrMalformedPhoneWithoutAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The answered count is taken first; equality at the end shows that neither the empty
        // phone nor the seven-digit "1380000" sent a request.
        int answered = server.getAnswered();
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits pass the empty check but fail the phone-format check, which gives the
        // second toast.
        type(login, R.id.edt_phone, "1380000");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(answered, server.getAnswered());
    }

    @Test
    public void refusedVersionCheckClosesTheApp() {
        JsonObject version = server.getStore().find("versions", "id", "2");
        server.getStore().table("versions").remove(version);
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Without the version row, the start screen closes itself with the connection toast
            // and starts no other screen.
            waitUntil(start::isFinishing);
            assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            server.getStore().table("versions").add(version);
        }
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        LoginActivity login = startToLogin();
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_pwd, "wrong-password");
        // Waiting for the reply ensures the missing next screen, saved id and chat login reflect
        // the server's refusal, not a request still in flight.
        andWaitForAnswer(() -> click(login, R.id.btn_login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(savedGuideId());
        assertFalse(EMChat.getInstance().isLoggedIn());
    }

    @Test
    public void savedGuideStartsOnMainScreen() {
        // Only an id is set on the app's user before StartActivity is built. That is enough for
        // start to skip login, open the main screen, log in to chat and toast success.
        TourismApplication.getInstance().setSysUser(JsonUtility.fromJson("{\"id\":\"101\"}", Client.class));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = waitForStarted(start);
        assertEquals(TourismMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(EMChat.getInstance().isLoggedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
