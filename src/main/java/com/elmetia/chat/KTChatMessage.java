/*
 * One chat message as KTChat files it: sender, receiver, text, server seq and read flag.
 */
package com.elmetia.chat;

public class KTChatMessage
{
    public KTChatTarget sender;
    public KTChatTarget receiver;
    public String content;
    public long seq;
    public boolean read;
}
