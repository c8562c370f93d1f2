/*
 * Tests the guide's customer features: the customer list with name search, chatting with a client
 * over IM, the client profile that adds or removes the customer, memos, reports, the large avatar
 * picture and the Volley request helper. Tests read and write the test server's store tables
 * (customers, clients, reports) directly. guideWith creates a new guide with its own phone number,
 * so tests that use it start from their own customer links. Switching the IM login lets a client
 * send a message before the guide logs back in. Some screens are built with Robolectric
 * controllers so pause and resume can reload their list.
 */
package com.raldeno.appwaiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.easemob.easeui.utils.VolleyInterface;
import com.easemob.easeui.utils.VolleyRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.chat.ChatActivity;
import com.raldeno.appwaiter.main.BeiZhuChangeActivity;
import com.raldeno.appwaiter.main.HomeUserInfoActivity;
import com.raldeno.appwaiter.main.JubaoActivity;
import com.raldeno.appwaiter.main.MyKeHuActivity;
import com.raldeno.appwaiter.main.TourismMainActivity;
import com.raldeno.appwaiter.main.adapter.MyKeHuAdapter;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest extends AppTestSupport {

    /** A new guide, logged in to the app and to IM, with the client as a customer when asked. */
    private static String guideWith(String clientId, boolean customer, String phone) {
        // Each caller passes its own phone number. The link row has the waiterId, clientId and
        // memo fields the other helpers read, with an empty memo.
        String guide = newGuide(phone, "123456");
        if (customer) {
            JsonObject link = new JsonObject();
            link.addProperty("waiterId", guide);
            link.addProperty("clientId", clientId);
            link.addProperty("memo", "");
            server.getStore().insert("customers", link);
        }
        // Logs in to both the app and IM, because the chat and profile screens use the current
        // guide.
        loggedInAs(guide);
        imLoggedInAs(guide);
        return guide;
    }

    /** The client sends a text to the guide from the traveller's app, then the guide is back in IM. */
    private static void clientSays(String clientId, String guideId, String text) {
        // Switches IM to the client to send, then back, so the guide is the IM user when unread
        // counts and conversations are read; the send callback is null.
        imLoggedInAs(clientId);
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, guideId), null);
        imLoggedInAs(guideId);
    }

    /**
     * Returns true on the first row that matches both ids, false when no row matches.
     */
    private static boolean isCustomer(String guideId, String clientId) {
        for (JsonObject row : server.getStore().table("customers")) {
            if (row.get("waiterId").getAsString().equals(guideId) && row.get("clientId").getAsString().equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    private static ListView customerList(MyKeHuActivity screen) {
        // The pull-to-refresh view wraps the ListView that holds the adapter.
        return ((PullToRefreshListView) screen.findViewById(R.id.pullRLvi)).getRefreshableView();
    }

    private static List<String> customerNames(MyKeHuActivity screen) {
        List<String> names = new ArrayList<String>();
        MyKeHuAdapter adapter = (MyKeHuAdapter) rows(customerList(screen));
        // Reads each customer's nick from the adapter, stopping at once when the adapter reports
        // empty.
        for (int i = 0; !adapter.isEmpty() && i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getNick());
        }
        return names;
    }

    /**
     * Follows store order and maps each linked client id to its nick in clients, so it can be
     * compared with the screen's order.
     */
    private static List<String> customerNamesOnServer(String guideId) {
        List<String> names = new ArrayList<String>();
        for (JsonObject row : server.getStore().table("customers")) {
            if (row.get("waiterId").getAsString().equals(guideId)) {
                names.add(server.getStore().find("clients", "id", row.get("clientId").getAsString()).get("nick").getAsString());
            }
        }
        return names;
    }

    /** What the home tab's 我的客户 starts. */
    private static Intent customersFromHome() {
        // Builds the main screen for the current login, idles so its views exist, taps wdkr and
        // checks the myfragment extra is true.
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(main, R.id.wdkr);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("myfragment", false));
        return intent;
    }

    /** Opens the chat with the client as a customer row does, and waits for the conversation. */
    private static ChatActivity chatWith(String clientId) {
        // Puts the same chatid_to and userId extras a customer row starts the chat with, both set
        // to the client id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chatid_to", clientId);
        intent.putExtra("userId", clientId);
        ChatActivity chat = open(intent);
        waitUntil(() -> chat.findViewById(R.id.lv_chat_messages) != null);
        return chat;
    }

    private static List<String> chatTexts(Activity chat) {
        ListView messages = chat.findViewById(R.id.lv_chat_messages);
        List<String> texts = new ArrayList<String>();
        // Each row is rendered fresh and read as sender, then content, e.g. "陈游客: 你好".
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            texts.add(((TextView) row.findViewById(R.id.txt_chat_from)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.txt_chat_content)).getText());
        }
        return texts;
    }

    /** The client's profile as the chat opens it, loaded from the server. */
    private static HomeUserInfoActivity profileOf(String clientId) {
        // Waits until both the button and the name are filled, so the profile has loaded and the
        // button shows the customer state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeUserInfoActivity.class);
        intent.putExtra("id", clientId);
        HomeUserInfoActivity profile = open(intent);
        waitUntil(() -> text(profile, R.id.btnFinish).length() > 0 && text(profile, R.id.txt_name).length() > 0);
        return profile;
    }

    /**
     * The loaded list must match the server's nicks in order, and the header's right button is
     * hidden on this screen.
     */
    @Test
    public void myCustomersNarrowByNameAndARowOpensTheChat() {
        loggedInAs("101");
        MyKeHuActivity customers = open(customersFromHome());
        List<String> all = customerNamesOnServer("101");
        waitUntil(() -> customerNames(customers).equals(all));
        assertEquals(View.GONE, customers.findViewById(R.id.txt_comm_head_rght).getVisibility());

        AutoCompleteTextView search = customers.findViewById(R.id.txt_search);
        search.setText("张");
        // A search action with "张" narrows the list to one customer.
        andWaitForAnswer(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(List.of("张游客"), customerNames(customers));

        ListView list = customerList(customers);
        // Position 1 is clicked because position 0 of the list's adapter is not a customer; the
        // one-customer chat test clicks the same position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent chat = shadowOf(customers).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("201", chat.getStringExtra("chatid_to"));
        assertEquals("201", chat.getStringExtra("userId"));
        assertEquals("张游客", chat.getStringExtra("chat_name_to"));
        assertEquals("13900000001", chat.getStringExtra("chatid_to_phone"));

        // A name no customer has leaves the list empty.
        search.setText("没有这个人");
        andWaitForAnswer(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(List.of(), customerNames(customers));
    }

    /**
     * Pause and resume reload the list; a tap during the reload starts nothing, and the list still
     * ends up matching the server.
     */
    @Test
    public void tappingACustomerWhileTheListReloadsOpensNothing() {
        loggedInAs("101");
        ActivityController<MyKeHuActivity> screen = Robolectric.buildActivity(MyKeHuActivity.class, customersFromHome()).setup();
        waitUntil(() -> customerNames(screen.get()).equals(customerNamesOnServer("101")));
        touchWhileReloading(customerList(screen.get()), 1, () -> screen.pause().resume());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertEquals(customerNamesOnServer("101"), customerNames(screen.get()));
    }

    /**
     * The client's message shows as 1 unread on the main screen. Opening the chat and replying
     * sets the count to 0, and the client sees the reply as its one unread message, second in the
     * conversation.
     */
    @Test
    public void chatShowsWhatTheClientSentAndTheReply() {
        String guide = guideWith("203", true, "13700000071");
        clientSays("203", guide, "明天几点集合？");
        TourismMainActivity main = Robolectric.buildActivity(TourismMainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", text(main, R.id.unread_msg_number));

        click(main, R.id.wdkr);
        MyKeHuActivity customers = open(shadowOf(main).getNextStartedActivity());
        waitUntil(() -> customerNames(customers).equals(List.of("陈游客")));
        ListView list = customerList(customers);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ChatActivity chat = open(shadowOf(customers).getNextStartedActivity());
        waitUntil(() -> chat.findViewById(R.id.lv_chat_messages) != null);
        assertEquals("陈游客", text(chat, R.id.txt_chat_title));
        assertEquals(List.of("陈游客: 明天几点集合？"), chatTexts(chat));

        type(chat, R.id.edt_chat_input, "早上八点，酒店门口");
        click(chat, R.id.btn_chat_send);
        assertEquals(List.of("陈游客: 明天几点集合？", "我: 早上八点，酒店门口"), chatTexts(chat));
        assertEquals(0, main.getCountChatMsg());

        imLoggedInAs("203");
        assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
        assertEquals("早上八点，酒店门口",
                EMChatManager.getInstance().getConversation(guide).getAllMessages().get(1).getBody().getMessage());
    }

    /**
     * Tapping the sender in the chat opens the profile. btnFinish reads 删除客户 for a customer and
     * 设为客户 otherwise, and each click toggles the store link.
     */
    @Test
    public void profileFromTheChatAddsAndRemovesTheCustomer() {
        String guide = guideWith("203", true, "13700000072");
        clientSays("203", guide, "你好");
        ChatActivity chat = chatWith("203");
        ListView messages = chat.findViewById(R.id.lv_chat_messages);
        messages.getAdapter().getView(0, null, messages).findViewById(R.id.txt_chat_from).performClick();
        HomeUserInfoActivity profile = open(shadowOf(chat).getNextStartedActivity());
        waitUntil(() -> text(profile, R.id.btnFinish).equals("删除客户"));
        assertEquals("陈游客", text(profile, R.id.txt_name));
        assertEquals("41岁", text(profile, R.id.txt_age));
        assertEquals("身份认证", text(profile, R.id.txt_shenfen));

        andWaitForAnswer(() -> click(profile, R.id.btnFinish));
        waitUntil(() -> text(profile, R.id.btnFinish).equals("设为客户"));
        assertFalse(isCustomer(guide, "203"));
        // A new list screen, built after the removal, finds no customers.
        ActivityController<MyKeHuActivity> list = Robolectric.buildActivity(MyKeHuActivity.class, customersFromHome()).setup();
        MyKeHuActivity customers = list.get();
        PullToRefreshListView pull = customers.findViewById(R.id.pullRLvi);
        // An empty answer on the first page switches pulling off.
        waitUntil(() -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);
        assertEquals(List.of(), customerNames(customers));

        andWaitForAnswer(() -> click(profile, R.id.btnFinish));
        waitUntil(() -> text(profile, R.id.btnFinish).equals("删除客户"));
        assertTrue(isCustomer(guide, "203"));
        // After the customer is added back, pause and resume reload the same screen so it lists
        // the client again.
        list.pause().resume();
        waitUntil(() -> customerNames(customers).equals(List.of("陈游客")));
    }

    /**
     * An empty memo is rejected with a toast; after saving, reopening the same intent shows the
     * change title with the saved text, and the stored memo row belongs to this guide.
     */
    @Test
    public void memoOnACustomerIsSavedAndShownAgain() {
        String guide = guideWith("201", true, "13700000073");
        HomeUserInfoActivity profile = profileOf("201");
        click(profile, R.id.txt_right);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals("201", intent.getStringExtra("id"));
        BeiZhuChangeActivity memo = open(intent);
        waitUntil(() -> text(memo, R.id.txt_comm_head_title).equals("添加备注"));

        click(memo, R.id.btnFinish);
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        type(memo, R.id.txt_num, "带老人出行，行程放慢");
        andWaitForAnswer(() -> click(memo, R.id.btnFinish));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(memo.isFinishing());

        BeiZhuChangeActivity again = open(intent);
        waitUntil(() -> text(again, R.id.txt_comm_head_title).equals("更改备注"));
        assertEquals("带老人出行，行程放慢", text(again, R.id.txt_num));
        assertEquals(guide, server.getStore().find("customers", "memo", "带老人出行，行程放慢").get("waiterId").getAsString());
    }

    /**
     * For a client who is not a customer, the memo tap shows a toast and starts nothing.
     */
    @Test
    public void memoNeedsTheClientToBeACustomer() {
        guideWith("201", false, "13700000074");
        HomeUserInfoActivity profile = profileOf("201");
        assertEquals("设为客户", text(profile, R.id.btnFinish));
        click(profile, R.id.txt_right);
        assertEquals("他（她）还不是您的客户，请先添加客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /**
     * An empty reason is rejected; a filled one is stored with the guide as waiterId and the
     * profile's client as clientId.
     */
    @Test
    public void reportOnAClientReachesTheServer() {
        String guide = guideWith("202", false, "13700000075");
        HomeUserInfoActivity profile = profileOf("202");
        click(profile, R.id.btn_jubao);
        JubaoActivity report = open(shadowOf(profile).getNextStartedActivity());

        click(report, R.id.btn_jubao_commit);
        assertEquals("请填写举报原因", ShadowToast.getTextOfLatestToast());
        type(report, R.id.edt_jubao_content, "发布虚假需求");
        andWaitForAnswer(() -> click(report, R.id.btn_jubao_commit));
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        JsonObject kept = server.getStore().find("reports", "content", "发布虚假需求");
        assertEquals(guide, kept.get("waiterId").getAsString());
        assertEquals("202", kept.get("clientId").getAsString());
    }

    /**
     * An id no client has is sent to the server, which refuses it with 用户不存在, and the screen stays
     * open.
     */
    @Test
    public void reportOnAnUnknownClientShowsTheRefusal() {
        guideWith("202", false, "13700000076");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JubaoActivity.class);
        intent.putExtra("id", "299");
        JubaoActivity report = open(intent);
        type(report, R.id.edt_jubao_content, "骚扰");
        andWaitForAnswer(() -> click(report, R.id.btn_jubao_commit));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    @Test
    public void avatarOpensTheBigPicture() throws Exception {
        // A local HTTP server on a free port serves a 40 by 30 PNG for any path under /icon/. It
        // is stopped in finally.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        pictures.createContext("/icon/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        pictures.start();
        try {
            String url = "http://localhost:" + pictures.getAddress().getPort() + "/icon/204.png";
            // deepCopy keeps the stored client 203 unchanged while the copy gets the icon URL and
            // is inserted as a new client.
            JsonObject client = server.getStore().find("clients", "id", "203").deepCopy();
            client.addProperty("icon", url);
            String clientId = server.getStore().insert("clients", client).get("id").getAsString();
            guideWith(clientId, false, "13700000077");

            HomeUserInfoActivity profile = profileOf(clientId);
            click(profile, R.id.cicImgView_person);
            Intent intent = shadowOf(profile).getNextStartedActivity();
            assertEquals(EaseShowBigImageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(url, intent.getStringExtra("remotepath"));
            EaseShowBigImageActivity big = open(intent);
            ImageView picture = (ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
            waitUntil(() -> picture.getDrawable() != null);
            // A bitmap 40 pixels wide shows the picture was fetched from the local server.
            assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        } finally {
            pictures.stop(0);
        }
    }

    @Test
    public void volleyRequestBringsTheServersAnswerBack() {
        // Anonymous listeners cannot assign captured locals, so they write into arrays. n[0] picks
        // the slot: 0 for the POST and 1 for the GETs, and errors are stored as text so a failed
        // assertion prints them.
        final String[] answers = new String[2];
        final int[] n = new int[1];
        VolleyInterface vif = new VolleyInterface() {
            @Override
            public Response.Listener<String> loadingListener() {
                return new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        answers[n[0]] = response;
                    }
                };
            }

            @Override
            public Response.ErrorListener errorListener() {
                return new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        answers[n[0]] = "error " + error;
                    }
                };
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "201");
        params.put("waiterId", "101");
        // Client 201 is a customer of guide 101, so the answer should carry isClient 1 with the
        // nick.
        VolleyRequest.RequestPost(RuntimeEnvironment.getApplication(), RaldenoConfig.BASEROOT + "client/selectInfo.do",
                "info", params, vif);
        waitUntil(() -> answers[0] != null);
        assertTrue(answers[0], answers[0].contains("\"nick\":\"张游客\"") && answers[0].contains("\"isClient\":\"1\""));

        n[0] = 1;
        // The CacheDispatcher thread count is taken before three GETs; each GET clears slot 1 and
        // waits for its own answer.
        long threads = volleyThreads();
        for (int i = 0; i < 3; i++) {
            answers[1] = null;
            VolleyRequest.RequestGet(RuntimeEnvironment.getApplication(),
                    RaldenoConfig.BASEROOT + "client/selectInfo.do?id=203&waiterId=101", "info", vif);
            waitUntil(() -> answers[1] != null);
        }
        assertTrue(answers[1], answers[1].contains("\"nick\":\"陈游客\"") && answers[1].contains("\"isClient\":\"0\""));
        // Repeated GETs share the queue: no dispatcher threads are left behind.
        assertTrue(volleyThreads() <= threads);
    }

    private static long volleyThreads() {
        // Counts live threads that are Volley CacheDispatcher instances, one sign of how many
        // request queues are running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.CacheDispatcher).count();
    }
}
