package com.raldeno.appwaiter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.util.JsonUtility;
import com.raldeno.appwaiter.base.util.SharedPreferencesUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;
import com.raldeno.stubserver.StubServer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the backend replacement in this JVM (once, on a free port that RaldenoConfig.BASEROOT is
 * pointed at) and helps tests go through the screens as a user does.
 */
public abstract class AppTestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0, StubServer.defaultSeed());
            System.setProperty("raldeno.baseroot", "http://localhost:" + server.getPort() + StubServer.ROOT);
        }
    }

    @Before
    public void forgetSession() {
        SharedPreferencesUtil.clear(RuntimeEnvironment.getApplication());
        EMChatManager.getInstance().logout(false, null);
    }

    /**
     * The code-sending screens count down on a thread of their own for a minute. Left running, the
     * countdown posts to the main looper during a later test's set-up, so it is cancelled here and its
     * last message handled within the test that started it.
     */
    @After
    public void endCountdowns() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getSimpleName().equals("TimeThread")) {
                Method cancel = thread.getClass().getDeclaredMethod("cancel");
                cancel.setAccessible(true);
                while (thread.isAlive()) {
                    cancel.invoke(thread);
                    thread.interrupt();
                    thread.join(100);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as requests finish off the main thread. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the action, then waits until the server has answered its request and the answer is handled. */
    protected static void andWaitForAnswer(Runnable action) {
        int before = server.getAnswered();
        action.run();
        waitUntil(() -> server.getAnswered() > before);
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the action while the server holds its answers back, as on a slow network. */
    protected static void whileServerBusy(Runnable action) {
        synchronized (server.getStore()) {
            action.run();
        }
    }

    /**
     * The action reloads the list while the server holds its answer back, as on a slow network; a
     * frame later a finger lands where the row at the position was shown. Returns once the answer is in.
     */
    protected static void touchWhileReloading(AbsListView list, int position, Runnable reload) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        andWaitForAnswer(() -> whileServerBusy(() -> {
            reload.run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long now = SystemClock.uptimeMillis();
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }));
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        assertNotNull(edit);
        edit.setText(text);
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list inside a pull-to-refresh list of the screen. */
    protected static ListView listOf(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter, behind the header row a pull-to-refresh list keeps ahead of it. */
    protected static ListAdapter rows(AdapterView<?> list) {
        Object adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                : (ListAdapter) adapter;
    }

    /** Opens the screen the intent names and waits for the request it sends on opening. */
    protected static <T extends Activity> T openAndWait(Intent intent) {
        List<T> opened = new ArrayList<T>();
        andWaitForAnswer(() -> opened.add(open(intent)));
        return opened.get(0);
    }

    /** Taps the item of the popup grid that the screen showed last. */
    protected static void tapInPopup(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView menu = popup.getContentView().findViewById(R.id.gv_menu);
        andWaitForAnswer(() -> menu.getAdapter().getView(position, null, menu).performClick());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a guide to the server's store and returns its id. */
    protected static String newGuide(String phone, String password) {
        JsonObject guide = new JsonObject();
        guide.addProperty("phone", phone);
        guide.addProperty("password", password);
        guide.addProperty("sex", "1");
        guide.addProperty("ispass", "1");
        guide.addProperty("guide", "1");
        return server.getStore().insert("guides", guide).get("id").getAsString();
    }

    /** Logs the user in to the IM service, as the app does after its own login. */
    protected static void imLoggedInAs(String user) {
        EMChatManager.getInstance().login(user, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    /** Saves the guide as logged in, as the login screen does. */
    protected static void loggedInAs(String id) {
        JsonObject guide = server.getStore().find("guides", "id", id);
        TourismApplication.getInstance().setSysUser(JsonUtility.fromJson(guide.toString(), Client.class));
    }

    protected static String passwordOf(String id) {
        return server.getStore().find("guides", "id", id).get("password").getAsString();
    }

    protected static String savedGuideId() {
        return TourismApplication.getInstance().getSysUser().getId();
    }
}
