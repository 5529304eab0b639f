/*
 * The id is package-visible, so KTChat and its helpers set it directly.
 */
package com.elmetia.chat;

/** Whom a conversation is with: a user or a group. */
public abstract class KTChatTarget
{
    String id;

    public String getId()
    {
        return id;
    }

    public abstract String getName();
}
