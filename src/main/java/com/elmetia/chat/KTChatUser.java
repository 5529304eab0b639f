/*
 * A user chat target whose name falls back to its id while no nickname is set.
 */
package com.elmetia.chat;

public class KTChatUser extends KTChatTarget
{
    String nickname;

    @Override
    public String getName()
    {
        return nickname == null ? id : nickname;
    }
}
