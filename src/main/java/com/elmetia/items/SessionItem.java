/*
 * Keeps a chat target as the model, along with a cached last message and unread count. bind draws
 * the cached values. update refreshes them from KTChat before the base update runs, so a row shows
 * new messages only after update has been called.
 */
package com.elmetia.items;

import android.view.View;

import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.core.AppContext;
import com.elmetia.core.ListItem;
import com.elmetia.core.ui.NotificationListener;
import com.elmetia.res.R;

/** A conversation: its target's name, the last message and the unread count. */
public class SessionItem extends ListItem
{
    private KTChatMessage lastMessage;
    private int unreadCount;

    public SessionItem(NotificationListener listener, KTChatTarget target, KTChatMessage lastMessage, int unreadCount)
    {
        super(listener, target);
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getId()
    {
        return ((KTChatTarget) model).getId();
    }

    @Override
    public void bind(View row)
    {
        setText(row, R.id.kryptanium_feed_add_info, ((KTChatTarget) model).getName());
        // A session with no message yet shows an empty message line rather than failing.
        setText(row, R.id.kryptanium_chat_item_message, lastMessage == null ? "" : lastMessage.content);
        setText(row, R.id.kryptanium_chat_item_count, String.valueOf(unreadCount));
        // The count text is set even for zero, but the view is then GONE, so a read session shows
        // no number in visible-only text.
        row.findViewById(R.id.kryptanium_chat_item_count).setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    /** Reads the last message and unread count again before drawing. */
    @Override
    public void update(int what, int arg, View row)
    {
        // Both reads go through AppContext, so ElmeTia.onResume must have set it before an update
        // arrives.
        lastMessage = KTChat.lastMessage(AppContext.get(), (KTChatTarget) model);
        unreadCount = KTChat.unreadMessageCount(AppContext.get(), (KTChatTarget) model);
        super.update(what, arg, row);
    }
}
