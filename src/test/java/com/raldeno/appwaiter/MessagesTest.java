/*
 * Robolectric tests of the message centre and the home screen's unread badge, run against the test
 * server's store. Each test seeds rows in the messages table through message, logs the guide in,
 * builds MessageActivity and waits for its list adapter to match the store before it acts. The
 * helpers reach the ListView inside the pull-to-refresh list and read items through its adapter.
 * ListView positions run one ahead of adapter positions, as the counts compared after the delete
 * and the item click at position 1 show. The tests cover ordering, the badge, deletion, leaving
 * during a reload, and opening a message as a web page and as plain text.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.main.MessageActivity;
import com.raldeno.appwaiter.main.MySysMessageActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.bean.Message;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestSupport {

    /**
     * Inserts one message row and returns the id the store assigned, read back from the inserted
     * object; content is always the title plus a fixed suffix, which
     * aMessageOpensItsPageAndItsText matches against the page and the text screen.
     */
    private static String message(String receiver, String title, String flag, String createDate) {
        JsonObject message = new JsonObject();
        message.addProperty("receiver", receiver);
        message.addProperty("title", title);
        message.addProperty("content", title + "的内容");
        message.addProperty("flag", flag);
        message.addProperty("createDate", createDate);
        return server.getStore().insert("messages", message).get("id").getAsString();
    }

    private static ListView listOf(MessageActivity centre) {
        return ((PullToRefreshListView) centre.findViewById(R.id.ptfList)).getRefreshableView();
    }

    /** The rows after the list's pull header. */
    private static ListAdapter rowsOf(MessageActivity centre) {
        return rows(listOf(centre));
    }

    /**
     * Returns titles in adapter order; while no adapter is set yet the loop does not run and the
     * list is empty, so waitUntil conditions can call this before the first answer arrives.
     */
    private static List<String> titles(MessageActivity centre) {
        List<String> titles = new ArrayList<String>();
        ListAdapter rows = rowsOf(centre);
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            titles.add(((Message) rows.getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Builds a fresh row view from the adapter rather than taking an on-screen child, so the
     * result does not depend on layout having run.
     */
    private static View row(MessageActivity centre, int position) {
        return rowsOf(centre).getView(position, null, listOf(centre));
    }

    private static MessageActivity openCentre(String guide) {
        // The login has to come before setup(), which takes the activity through onCreate, onStart
        // and onResume.
        loggedInAs(guide);
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    /** Opens the first message's page from the centre and reads it as its web view would. */
    private static String readFirst(MessageActivity centre) throws Exception {
        row(centre, 0).findViewById(R.id.layout).performClick();
        // Opening the started intent creates the page activity, but Robolectric's WebView only
        // records the URL it was asked to load, so the body is then fetched from that URL
        // directly.
        CommonWebViewActivity page = open(shadowOf(centre).getNextStartedActivity());
        String url = shadowOf((WebView) page.findViewById(R.id.webv)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // Decoded as UTF-8 so the Chinese content can be matched with contains.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void messageCentreListsNewestFirstAndDeletesOne() {
        String guide = newGuide("13900000041", "123456");
        // The older message is already read and the newer one is unread, so the expected order is
        // newest first and the badge should count 1.
        message(guide, "旧消息", "已读", "2026-12-01 08:00:00");
        String unread = message(guide, "新消息", "未读", "2026-12-10 08:00:00");
        MessageActivity centre = openCentre(guide);
        TextView badge = centre.findViewById(R.id.unread_msg_number);
        // Waits for both the order and the visible badge, since the assertions that follow read
        // both.
        waitUntil(() -> titles(centre).equals(List.of("新消息", "旧消息")) && badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("未读", ((TextView) row(centre, 0).findViewById(R.id.text_status)).getText().toString());
        // The row shows only the date part of createDate: 2026-12-10 08:00:00 becomes 2026-12-10.
        assertEquals("2026-12-10", ((TextView) row(centre, 0).findViewById(R.id.text_time)).getText().toString());

        // Deletes the unread message, which is the first row.
        row(centre, 0).findViewById(R.id.text_delete).performClick();
        // While the list is reloaded after the delete, the list view shows no more rows than are left.
        waitUntil(() -> rowsOf(centre).getCount() < 2);
        // One message left gives an adapter count of 1 and a ListView count of 2.
        assertEquals(rowsOf(centre).getCount() + 1, listOf(centre).getCount());
        waitUntil(() -> titles(centre).equals(List.of("旧消息")));
        // With its only unread message gone the badge is hidden, and the store no longer holds the
        // row.
        assertEquals(View.GONE, badge.getVisibility());
        assertNull(server.getStore().find("messages", "id", unread));

        // So too while a pull-down reloads it.
        ((PullToRefreshListView) centre.findViewById(R.id.ptfList)).setRefreshing();
        // Read at once, before the reload's answer is awaited; the ListView then holds a single
        // entry, and the title check that follows waits for the answer.
        assertEquals(1, listOf(centre).getCount());
        waitUntil(() -> titles(centre).equals(List.of("旧消息")));
    }

    @Test
    public void leavingTheCentreBeforeTheListArrives() {
        String guide = newGuide("13900000044", "123456");
        message(guide, "迟到的消息", "未读", "2026-12-13 08:00:00");
        MessageActivity centre = openCentre(guide);
        // The first load has to finish so that the fragment holding the list exists before it is
        // removed.
        waitUntil(() -> titles(centre).equals(List.of("迟到的消息")));
        FragmentManager fragments = centre.getSupportFragmentManager();
        // A pull-down sends the request, then the list's fragment goes as the user leaves.
        andWaitForAnswer(() -> {
            ((PullToRefreshListView) centre.findViewById(R.id.ptfList)).setRefreshing();
            // The fragment is removed inside the waited block, after the pull-down's request is
            // sent and before its answer is handled; the test passes if that late answer raises
            // nothing.
            fragments.beginTransaction().remove(fragments.findFragmentById(R.id.message_content)).commit();
            // Runs the removal now instead of posting it, so it is done before the answer arrives.
            fragments.executePendingTransactions();
        });
    }

    @Test
    public void aMessageOpensItsPageAndItsText() throws Exception {
        String guide = newGuide("13900000042", "123456");
        String id = message(guide, "认证提醒", "未读", "2026-12-11 08:00:00");
        MessageActivity centre = openCentre(guide);
        waitUntil(() -> titles(centre).equals(List.of("认证提醒")));

        String html = readFirst(centre);
        assertTrue(html.contains("认证提醒的内容"));
        // Opening the page is what marks the message read in the store.
        assertEquals("已读", server.getStore().find("messages", "id", id).get("flag").getAsString());

        // ListView position 1 is the first message, because position 0 is taken by the pull
        // header.
        listOf(centre).performItemClick(null, 1, 1);
        MySysMessageActivity text = open(shadowOf(centre).getNextStartedActivity());
        assertEquals("认证提醒的内容", ((TextView) text.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void homeBadgeDropsWhenTheMessageIsRead() throws Exception {
        String guide = newGuide("13900000043", "123456");
        message(guide, "新的订单", "未读", "2026-12-12 08:00:00");
        loggedInAs(guide);
        ActivityController<TourismMainActivity> controller = Robolectric.buildActivity(TourismMainActivity.class).setup();
        // Idling the main looper runs the tasks posted while the main screen was set up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = controller.get().findViewById(R.id.unread_msg_number);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));

        MessageActivity centre = openCentre(guide);
        waitUntil(() -> titles(centre).equals(List.of("新的订单")));
        readFirst(centre);
        // The badge is expected to change only once the main screen goes through onPause and
        // onResume, so the test cycles it before waiting.
        controller.pause().resume();
        waitUntil(() -> badge.getVisibility() == View.GONE);
    }
}
