/*
 * Helpers for the chat pages that work over KTChat's cached targets. updateUserProfile fetches
 * profiles for a batch of users, copies their names into the user targets and reports to a
 * Handler. updateNewStatus totals the unread messages across all conversations.
 */
package com.elmetia.chat;

import android.content.Context;
import android.os.Handler;

import com.elmetia.model.UserProfile;
import com.kryptanium.net.KTNetRequest;
import com.kryptanium.notification.KTNotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class KTChatHelper
{
    /** Sets the users' names from their profiles: message 3 when done, 4 with the KTError when the request fails. */
    public static int updateUserProfile(ArrayList<KTChatTarget> users, Handler handler)
    {
        // Ids are sent as one comma-joined string; for example, users 3 and 9 become 3,9.
        String ids = users.stream().map(KTChatTarget::getId).collect(Collectors.joining(","));
        return KTNetRequest.send((request, succeeded, result, error) ->
        {
            if (!succeeded)
            {
                handler.obtainMessage(4, error).sendToTarget();
                return;
            }
            JSONArray list = ((JSONObject) result).optJSONArray("users");
            for (int i = 0; i < list.length(); i++)
            {
                UserProfile profile = new UserProfile(list.optJSONObject(i));
                for (KTChatTarget user : users)
                {
                    // Each profile is checked against every user by id, and a matching target must
                    // be a KTChatUser for the cast.
                    if (user.id.equals(profile.userId))
                    {
                        copyProfileToChatUser(profile, (KTChatUser) user);
                    }
                }
            }
            // Sent only after all profiles are copied.
            handler.sendEmptyMessage(3);
        }, "/users", "token", KTChat.token(), "ids", ids);
    }

    /** Posts com.elmetia.newmsgstatus.changed with the number of unread messages in all conversations. */
    public static void updateNewStatus(Context context)
    {
        int count = 0;
        for (KTChatTarget target : KTChat.sessions())
        {
            // For example, 2, 0 and 5 unread give 7.
            count += KTChat.unreadMessageCount(context, target);
        }
        KTNotificationCenter.postNotification("com.elmetia.newmsgstatus.changed", count);
    }

    public static void copyProfileToChatUser(UserProfile profile, KTChatUser user)
    {
        // The id is copied too, and it equals the id the user was matched by.
        user.id = profile.userId;
        user.nickname = profile.nickname;
    }
}
