/*
 * Built from a JSON object. A missing id or nickname becomes an empty string, and a missing active
 * flag becomes false.
 */
package com.elmetia.model;

import org.json.JSONObject;

public class UserProfile extends BaseModel
{
    public String userId;
    public String nickname;
    public boolean active;

    public UserProfile(JSONObject json)
    {
        userId = json.optString("id");
        nickname = json.optString("nickname");
        active = json.optBoolean("active");
    }
}
