/*
 * Fetches the friend list from /friends with the chat token and hands it to the listener as
 * UserProfiles wrapped in a Pagination; the request tag from KTNetRequest.send is returned.
 */
package com.elmetia.api.friend;

import com.elmetia.chat.KTChat;
import com.elmetia.model.BaseModel;
import com.elmetia.model.Pagination;
import com.elmetia.model.UserProfile;
import com.kryptanium.net.KTNetRequest;
import com.kryptanium.net.KTNetRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class FriendApi
{
    /** The logged in user's friends, answered as a Pagination of UserProfile. */
    public static int requestFriendList(KTNetRequestListener listener)
    {
        return KTNetRequest.send((request, succeeded, result, error) ->
        {
            ArrayList<BaseModel> friends = new ArrayList<>();
            // A failed request gets an empty array, so the loop runs zero times and the listener
            // gets null.
            JSONArray list = succeeded ? ((JSONObject) result).optJSONArray("friends") : new JSONArray();
            for (int i = 0; i < list.length(); i++)
            {
                // Each array element becomes one UserProfile, in the server's order.
                friends.add(new UserProfile(list.optJSONObject(i)));
            }
            listener.onNetRequestComplete(request, succeeded, succeeded ? new Pagination(friends) : null, error);
        }, "/friends", "token", KTChat.token());
    }
}
