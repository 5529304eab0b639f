/*
 * Keeps one chat Session in the cache and keeps it in step with the server. Login replaces the
 * Session and fetches every stored message. receive asks for messages after lastSeq, files new
 * ones into conversations through add and posts notifications for the pages. While receiving is
 * started, each poll's answer schedules the next one three seconds later on the main thread. The
 * query methods read the cached Session and send nothing.
 */
package com.elmetia.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elmetia.open.KTError;
import com.elmetia.tools.CacheUtils;
import com.kryptanium.net.KTNetRequest;
import com.kryptanium.net.KTNetRequestListener;
import com.kryptanium.notification.KTNotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The chat client: logs an account in to the chat server, keeps each conversation's messages in
 * the cache and, while resumed, asks for new ones every few seconds. Results are notifications.
 */
public class KTChat
{
    /**
     * Bound to the main looper, so polls start on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each poll schedules the next one when its answer arrives, whatever the outcome, so the chain
     * runs until schedule declines.
     */
    private static final Runnable receiver = () -> receive(false, (request, succeeded, result, error) -> schedule());
    private static boolean resumed;

    /** What the chat keeps for the logged in account, in the cache. */
    private static class Session
    {
        /**
         * Null means logged out: loginStatus answers 0 and schedule posts no poll.
         */
        String token;
        String userId;
        /**
         * The highest seq seen, sent as "after" so the server answers only newer messages; a new
         * Session starts at 0, so its first poll fetches everything.
         */
        long lastSeq;
        /**
         * Every seq already filed, which lets add drop duplicates from overlapping polls and send
         * answers.
         */
        final HashSet<Long> seqs = new HashSet<>();
        final HashMap<String, KTChatTarget> targets = new HashMap<>();
        /**
         * Keyed like targets, in the order each conversation was first created; sessions() walks
         * this order.
         */
        final LinkedHashMap<String, ArrayList<KTChatMessage>> conversations = new LinkedHashMap<>();
    }

    /**
     * The first call creates and caches an empty Session, so callers never get null.
     */
    private static Session session()
    {
        Session session = (Session) CacheUtils.get("chat.session");
        if (session == null)
        {
            session = new Session();
            CacheUtils.put("chat.session", session);
        }
        return session;
    }

    private static String key(KTChatTarget target)
    {
        // The g or u prefix keeps a group and a user with the same id apart; for example, group 7
        // is g7 and user 7 is u7.
        return (target instanceof KTChatGroup ? "g" : "u") + target.getId();
    }

    private static void post(String name, Object data)
    {
        KTNotificationCenter.postNotification(name, data);
    }

    public static int loginStatus(Context context)
    {
        return session().token == null ? 0 : 1;
    }

    public static String token()
    {
        return session().token;
    }

    /** Logs the account in; loggedIn runs once the messages kept for it are fetched. */
    public static void login(Context context, String account, Runnable loggedIn)
    {
        // On success the old Session is replaced by a fresh one; on failure the current one is
        // kept and only login.failed is posted.
        KTNetRequest.send((request, succeeded, result, error) ->
        {
            if (!succeeded)
            {
                post("elmetia.chat.user.login.failed", error);
                return;
            }
            Session session = new Session();
            session.token = ((JSONObject) result).optString("token");
            session.userId = ((JSONObject) result).optString("user");
            CacheUtils.put("chat.session", session);
            post("elmetia.chat.user.login.success", null);
            // The fetched messages come as one messages.get.success notification; polling starts
            // and loggedIn runs whether or not this fetch succeeded.
            receive(true, (r, ok, answer, failure) ->
            {
                schedule();
                loggedIn.run();
            });
        }, "/login", "account", account);
    }

    public static void startReceiving(Context context)
    {
        resumed = true;
        schedule();
    }

    public static void stopReceiving()
    {
        resumed = false;
        // A poll already in flight still calls schedule when it answers, but with resumed false
        // nothing is posted again.
        handler.removeCallbacks(receiver);
    }

    private static void schedule()
    {
        // Removing first means a second call replaces the pending poll instead of adding another.
        handler.removeCallbacks(receiver);
        if (resumed && session().token != null)
        {
            handler.postDelayed(receiver, 3000);
        }
    }

    /** New messages are posted one by one, or together at login. A refused login logs out. */
    private static void receive(boolean atLogin, KTNetRequestListener then)
    {
        Session session = session();
        KTNetRequest.send((request, succeeded, result, error) ->
        {
            // If a login replaced the Session after the request was sent, the stale answer is
            // dropped without calling then, which ends that polling chain.
            if (session != session())
            {
                return;
            }
            if (succeeded)
            {
                ArrayList<KTChatMessage> received = new ArrayList<>();
                JSONArray list = ((JSONObject) result).optJSONArray("messages");
                for (int i = 0; i < list.length(); i++)
                {
                    KTChatMessage message = add(session, list.optJSONObject(i));
                    // lastSeq takes the largest seq, duplicates included; for example, seqs 5, 7
                    // and 6 leave it at 7.
                    session.lastSeq = Math.max(session.lastSeq, list.optJSONObject(i).optLong("seq"));
                    if (message != null)
                    {
                        received.add(message);
                    }
                }
                // At login, new messages go out in one notification and none one by one; an empty
                // batch posts nothing.
                if (atLogin && !received.isEmpty())
                {
                    post("elmetia.chat.messages.get.success", received);
                }
                for (int i = 0; !atLogin && i < received.size(); i++)
                {
                    post("elmetia.chat.message.receive_success", received.get(i));
                }
            }
            else if (((KTError) error).code == 401 && session.token != null)
            {
                // Clearing the token stops further polls at schedule, and the token check above
                // keeps logout.success from being posted twice.
                session.token = null;
                post("elmetia.chat.user.logout.success", null);
            }
            then.onNetRequestComplete(request, succeeded, result, error);
        }, "/messages", "token", session.token, "after", String.valueOf(session.lastSeq));
    }

    private static KTChatTarget target(Session session, boolean group, String id)
    {
        String key = (group ? "g" : "u") + id;
        KTChatTarget target = session.targets.get(key);
        if (target == null)
        {
            target = group ? new KTChatGroup(id) : new KTChatUser();
            target.id = id;
            session.targets.put(key, target);
        }
        return target;
    }

    /** Null when the message is kept already. */
    private static KTChatMessage add(Session session, JSONObject json)
    {
        // HashSet.add is false for a seq already present, so a message delivered by both a poll
        // and a send answer is filed once.
        if (!session.seqs.add(json.optLong("seq")))
        {
            return null;
        }
        boolean group = json.optInt("type") == 2;
        KTChatMessage message = new KTChatMessage();
        message.seq = json.optLong("seq");
        message.content = json.optString("text");
        // The sender is always a user target, and its nickname is refreshed from fromName on every
        // message.
        message.sender = target(session, false, json.optString("from"));
        ((KTChatUser) message.sender).nickname = json.optString("fromName");
        message.receiver = target(session, group, json.optString("to"));
        message.read = message.sender.id.equals(session.userId);
        // Picks the conversation: the group for group messages, the recipient for the account's
        // own messages, otherwise the sender; for example, u42 to me and me to u42 both file under
        // u42.
        KTChatTarget with = group || message.read ? message.receiver : message.sender;
        ArrayList<KTChatMessage> conversation = session.conversations.get(key(with));
        if (conversation == null)
        {
            conversation = new ArrayList<>();
            session.conversations.put(key(with), conversation);
        }
        conversation.add(message);
        return message;
    }

    /** The conversations, latest first, once new messages are fetched. */
    public static void requestSessionList(Context context)
    {
        receive(false, (request, succeeded, result, error) ->
        {
            if (!succeeded)
            {
                post("elmetia.chat.sessionlist.get.failed", error);
                return;
            }
            ArrayList<KTChatTarget> sessions = sessions();
            // Sorted newest first by the last message's seq; for example, conversations ending at
            // seqs 12 and 30 put the seq 30 one first. add creates each conversation with a
            // message in it.
            sessions.sort((a, b) -> Long.compare(lastMessage(context, b).seq, lastMessage(context, a).seq));
            post("elmetia.chat.sessionlist.get.success", sessions);
        });
    }

    static ArrayList<KTChatTarget> sessions()
    {
        ArrayList<KTChatTarget> sessions = new ArrayList<>();
        for (String key : session().conversations.keySet())
        {
            sessions.add(session().targets.get(key));
        }
        return sessions;
    }

    /** A group's name, info and icon. */
    public static void requestGroupInfo(Context context, String groupId, boolean refresh)
    {
        KTNetRequest.send((request, succeeded, result, error) ->
        {
            if (succeeded)
            {
                JSONObject json = (JSONObject) result;
                // A new KTChatGroup is posted, not the one kept in the session's targets; a failed
                // request posts nothing.
                KTChatGroup group = new KTChatGroup(groupId);
                group.setGroupName(json.optString("name"));
                group.setGroupInfo(json.optString("info"));
                group.setGroupIconPath(json.optString("icon"));
                post("elmetia.notification.chat.groupinfo.request.success", group);
            }
        }, "/group", "token", token(), "id", groupId);
    }

    public static ArrayList<KTChatMessage> messages(Context context, KTChatTarget target)
    {
        ArrayList<KTChatMessage> conversation = session().conversations.get(key(target));
        // The stored list itself is returned, so changes to it change the session; a target with
        // no conversation gets a new empty list.
        return conversation == null ? new ArrayList<>() : conversation;
    }

    public static KTChatMessage lastMessage(Context context, KTChatTarget target)
    {
        ArrayList<KTChatMessage> conversation = messages(context, target);
        return conversation.isEmpty() ? null : conversation.get(conversation.size() - 1);
    }

    public static int unreadMessageCount(Context context, KTChatTarget target)
    {
        int count = 0;
        for (KTChatMessage message : messages(context, target))
        {
            count += message.read ? 0 : 1;
        }
        return count;
    }

    public static void markRead(Context context, KTChatTarget target)
    {
        // Posting only when something was unread means repeated calls post nothing.
        if (unreadMessageCount(context, target) > 0)
        {
            for (KTChatMessage message : messages(context, target))
            {
                message.read = true;
            }
            post("elmetia.chat.session.content.changed", target);
        }
    }

    /** The conversation goes with its messages. */
    public static void deleteSession(Context context, KTChatTarget target, boolean removeMessages)
    {
        session().conversations.remove(key(target));
    }

    /** chatType is 1 for a user, 2 for a group. */
    public static int sendMessage(Context context, KTChatTarget target, int chatType, String text, KTNetRequestListener listener)
    {
        Session session = session();
        return KTNetRequest.send((request, succeeded, result, error) ->
        {
            // The answer carries the sent message; if a poll already filed its seq, no
            // content.changed is posted.
            if (succeeded && add(session, ((JSONObject) result).optJSONObject("message")) != null)
            {
                post("elmetia.chat.session.content.changed", target);
            }
            listener.onNetRequestComplete(request, succeeded, result, error);
        }, "/send", "token", session.token, "to", target.getId(), "type", String.valueOf(chatType), "text", text);
    }
}
