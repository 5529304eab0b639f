/*
 * Runs the chat end to end against a local ChatServer loaded from a JSON file. Each test builds
 * the example Activity, drives its views, and waits for network callbacks. Requests run on their
 * own threads and post back to the main looper, which Robolectric runs only when asked, so every
 * wait goes through await, which sleeps and idles in turn. The static helpers await, rows and
 * texts are also used by Start.
 */
package com.elmetia.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatGroup;
import com.elmetia.core.ui.MainNavigator;
import com.elmetia.example.ChatExample;
import com.elmetia.res.R;
import com.elmetia.server.ChatServer;
import com.kryptanium.notification.KTNotificationCenter;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The chat's jobs, from the example Activity on the data in chat-data.json. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest
{
    private ChatServer server;
    private ActivityController<ChatExample> example;

    /**
     * Both properties must be set before the Activity is built. KTNetRequest reads the server
     * address at every send, and the account property chooses who signs in.
     */
    @Before
    public void open() throws Exception
    {
        server = new ChatServer(new File("src/test/resources/chat-data.json"));
        System.setProperty("elmetia.chat.server", server.start());
        System.setProperty("elmetia.account", "alice");
        example = Robolectric.buildActivity(ChatExample.class).setup();
    }

    /**
     * Walks the rest of the lifecycle so that onPause stops receiving and onDestroy destroys the
     * entry controller before the server goes away.
     */
    @After
    public void close()
    {
        example.pause().stop().destroy();
        server.stop();
    }

    /**
     * Checks up to 1000 times with 10 ms sleeps, about ten seconds. After each sleep it idles the
     * main looper so that callbacks posted from request threads run. The final assert fails the
     * test if the condition never held.
     */
    public static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private View page()
    {
        return example.get().manager.getChildAt(0);
    }

    private boolean shows(int id)
    {
        // isShown also needs every ancestor to be visible, so a page that contains the view but
        // hides it does not count.
        return page().findViewById(id) != null && page().findViewById(id).isShown();
    }

    private String title()
    {
        return ((TextView) page().findViewById(R.id.kryptanium_bar_title)).getText().toString();
    }

    private ListView list(int id)
    {
        return (ListView) page().findViewById(id);
    }

    /**
     * Builds every adapter row afresh, without a recycled view, and joins their visible texts into
     * a string such as "[Team hello team 1]". A list with no adapter gives "[]".
     */
    public static String rows(ListView list)
    {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
        {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows.toString();
    }

    /**
     * Depth first: each TextView adds its text and one space. Children that are not VISIBLE are
     * skipped together with their subtree, so a hidden unread count leaves no number.
     */
    public static String texts(View view)
    {
        String texts = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View child = ((ViewGroup) view).getChildAt(i);
            texts += child.getVisibility() == View.VISIBLE ? texts(child) : "";
        }
        return texts;
    }

    /**
     * Clicks the prompt's sign-in button and waits until the session list is shown and contains
     * the Team row. Returns that list, which tests go on reading after other pages open.
     */
    private ListView signIn() throws Exception
    {
        page().findViewById(R.id.loginorregister).performClick();
        await(() -> shows(R.id.kryptanium_chat_sessionlist) && rows(list(R.id.kryptanium_chat_sessionlist)).contains("Team"));
        return list(R.id.kryptanium_chat_sessionlist);
    }

    /**
     * Acts as another account: logs in over HTTP for a token, then sends a message. Both to and
     * text go into the URL unencoded, so they must be plain URL-safe words.
     */
    private static void send(String account, String to, int type, String text) throws Exception
    {
        String server = System.getProperty("elmetia.chat.server");
        String token = new JSONObject(new String(new URL(server + "/login?account=" + account).openStream().readAllBytes())).getString("token");
        new URL(server + "/send?token=" + token + "&to=" + to + "&type=" + type + "&text=" + text).openStream().close();
    }

    /**
     * Before sign-in the page's visible texts are the prompt. Afterwards each session row reads as
     * name, last message and unread count. Destroying the navigator is expected to sign out, so
     * loginStatus reads 0.
     */
    @Test
    public void signInReplacesThePromptByTheSessionList() throws Exception
    {
        assertEquals("Chat Sign in to chat with your friends. Sign in ", texts(page()));
        assertEquals("[Bob are you there 2, Team hello team 1]", rows(signIn()));
        MainNavigator.getInstance().destroy();
        assertEquals(0, KTChat.loginStatus(example.get()));
    }

    /**
     * An unknown account replaces the prompt page with a new page showing chat_prompt. Later,
     * pointing the client at a freshly started server and advancing the clock three seconds is
     * expected to bring the prompt back.
     */
    @Test
    public void refusedLoginsShowThePrompt() throws Exception
    {
        System.setProperty("elmetia.account", "nobody");
        View prompt = page();
        prompt.findViewById(R.id.loginorregister).performClick();
        await(() -> page() != prompt && shows(R.id.chat_prompt));
        System.setProperty("elmetia.account", "alice");
        signIn();
        ChatServer restarted = new ChatServer(new File("src/test/resources/chat-data.json"));
        System.setProperty("elmetia.chat.server", restarted.start());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> shows(R.id.chat_prompt));
        restarted.stop();
    }

    /**
     * First, a session list that is built and then destroyed before sign-in receives group
     * notifications, and the later sign-in must still work. Then two messages arrive, one direct
     * and one to group 10. After three seconds of looper time both rows show the new text, with
     * counts going from 2 to 3 and from 1 to 2.
     */
    @Test
    public void receivedMessagesUpdateTheSenderOrGroupRow() throws Exception
    {
        SessionListController early = new SessionListController(example.get(), null);
        early.createView(example.get());
        KTNotificationCenter.postNotification("elmetia.notification.chat.groupinfo.request.success", new KTChatGroup("10"));
        KTNotificationCenter.postNotification("elmetia.chat.session.content.changed", new KTChatGroup("10"));
        shadowOf(Looper.getMainLooper()).idle();
        early.onDestroy(example.get());
        ListView sessions = signIn();
        send("bob", "1", 1, "ping");
        send("zhang", "10", 2, "news");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> rows(sessions).equals("[Bob ping 3, Team news 2]"));
    }

    /**
     * An account without sessions shows the empty text once the session list request succeeds. The
     * server property then points at an address that refuses connections, so every request fails
     * with code -1. The reload shows the error view, the friend picker opened by the right button
     * shows it too, and a toast carries the exception text from KTNetRequest.
     */
    @Test
    public void homeShowsEmptyContentAndFailedRequestsShowLoadError() throws Exception
    {
        System.setProperty("elmetia.account", "dan");
        boolean[] listed = {false};
        KTNotificationCenter.addObserver((observable, data) -> listed[0] = true, "elmetia.chat.sessionlist.get.success");
        page().findViewById(R.id.loginorregister).performClick();
        await(() -> listed[0] && texts(page()).contains("No conversations yet"));
        System.setProperty("elmetia.chat.server", "http://localhost:9");
        MainNavigator.getInstance().reload();
        await(() -> shows(R.id.kryptanium_page_error));
        page().findViewById(R.id.kryptanium_bar_right).performClick();
        await(() -> title().equals("Select a friend") && shows(R.id.kryptanium_page_error));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    /**
     * A long click opens the row's popup, and its first item deletes that session. Two rows become
     * one, that row opens a chat with one message, and a second delete leaves an empty list.
     */
    @Test
    public void sessionRowsOpenChatsAndThePopupDeletesOne() throws Exception
    {
        ListView sessions = signIn();
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> rows(sessions).equals("[Team hello team 1]"));
        sessions.performItemClick(null, 0, 0);
        assertEquals("Team", title());
        assertEquals("[张三: hello team]", rows(list(R.id.kryptanium_chat_messages)));
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> rows(sessions).equals("[]"));
    }

    /**
     * Opening a session shows its messages, with the peer as title. Sending adds the user's own
     * message, and the session row then shows the sent text with no count, since the unread count
     * is 0 and SessionItem hides it.
     */
    @Test
    public void chatShowsMarksReadAndSends() throws Exception
    {
        ListView sessions = signIn();
        sessions.performItemClick(null, 0, 0);
        assertEquals("Bob", title());
        ListView messages = list(R.id.kryptanium_chat_messages);
        assertEquals("[Bob: hi alice, Bob: are you there]", rows(messages));
        ((TextView) page().findViewById(R.id.kryptanium_chat_input)).setText("see you");
        page().findViewById(R.id.kryptanium_chat_send).performClick();
        await(() -> rows(messages).contains("Alice: see you"));
        assertEquals("[Bob see you, Team hello team 1]", rows(sessions));
    }

    /**
     * Friends are listed in pinyin order of their names, with a fixed footer row last. The search
     * is case-sensitive here: "an" keeps one friend, while "AN" keeps none and shows a toast. A
     * release at x = width falls in KTClearableEditText's clear strip and restores the full list,
     * and the row at index 1 then opens a chat titled with that friend.
     */
    @Test
    public void friendPickerListsActiveFriendsByPinyinAndSearches() throws Exception
    {
        signIn();
        page().findViewById(R.id.kryptanium_bar_right).performClick();
        ListView friends = list(R.id.kryptanium_select_fd_listview);
        String all = "[Bob, Dan, 李四, 张三, Only active friends are listed.]";
        await(() -> rows(friends).equals(all));
        EditText search = (EditText) page().findViewById(R.id.kryptanium_search);
        search.setText("an");
        assertEquals("[Dan, Only active friends are listed.]", rows(friends));
        search.setText("AN");
        assertEquals("[Only active friends are listed.]", rows(friends));
        assertEquals("No friend matches.", ShadowToast.getTextOfLatestToast());
        search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth(), 0, 0));
        assertEquals(all, rows(friends));
        friends.performItemClick(null, 1, 0);
        assertEquals("Dan", title());
    }
}
