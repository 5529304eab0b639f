/*
 * Shows one conversation's messages as plain text lines and sends what is typed. It observes
 * receive_success and content.changed from KTChat. A new message leads to markRead, which posts
 * content.changed for this target when anything was unread, and that redraws the list.
 * BaseController.onDestroy removes the observers added in the constructor and cancels the tracked
 * send requests.
 */
package com.elmetia.chat.conversation;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.controller.BaseController;
import com.elmetia.core.ui.MediaOpener;
import com.elmetia.core.ui.PageBuilder;
import com.elmetia.res.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天界面: the conversation with params "target", a user (chatType 1) or a group (2). Its messages
 * are marked read while it is shown, and what is typed is sent to the target.
 */
public class ChatController extends BaseController
{
    private final KTChatTarget target;
    private final int chatType;

    public ChatController(Context context, Intent data, HashMap<String, Object> params)
    {
        super(context, data);
        // params must hold the target and an Integer chatType, which the cast unboxes.
        target = (KTChatTarget) params.get("target");
        chatType = (Integer) params.get("chatType");
        KTNotificationCenter.addObserver(this, "elmetia.chat.message.receive_success");
        KTNotificationCenter.addObserver(this, "elmetia.chat.session.content.changed");
    }

    @Override
    protected View createContentView(Context context)
    {
        PageBuilder.Options options = new PageBuilder.Options();
        options.title = target.getName();
        return PageBuilder.build(context, this, options);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.kryptanium_chat_controller;
    }

    @Override
    public void onStart(Context context)
    {
        super.onStart(context);
        // The list is drawn before marking read, so the stored messages show at once; if anything
        // was unread, markRead then posts content.changed, which redraws it.
        showMessages();
        KTChat.markRead(context, target);
    }

    private void showMessages()
    {
        // The whole list is rebuilt on each call, with one "sender: text" line per message.
        ArrayList<String> lines = new ArrayList<>();
        for (KTChatMessage message : KTChat.messages(getContext(), target))
        {
            lines.add(message.sender.getName() + ": " + message.content);
        }
        ListView listView = (ListView) getRootView().findViewById(R.id.kryptanium_chat_messages);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lines));
        // Scrolls to the newest message, which is last in the list.
        listView.setSelection(lines.size() - 1);
    }

    @Override
    public int[] getClickableIds()
    {
        return new int[]{R.id.kryptanium_chat_send};
    }

    @Override
    public void onClick(View v)
    {
        EditText input = (EditText) getRootView().findViewById(R.id.kryptanium_chat_input);
        String text = input.getText().toString().trim();
        if (text.isEmpty())
        {
            return;
        }
        // The field is cleared before the answer arrives, and a failed send does not put the text
        // back.
        input.setText("");
        // Tracking the tag lets onDestroy cancel the send if the page closes first.
        trackRequest(KTChat.sendMessage(getContext(), target, chatType, text, (request, succeeded, result, error) ->
        {
            if (!succeeded)
            {
                MediaOpener.showError(error);
            }
        }));
    }

    @Override
    protected void onNotification(KTNotification notification)
    {
        if (notification.matches("elmetia.chat.message.receive_success"))
        {
            // Marking read posts session.content.changed when the message is in this conversation.
            KTChat.markRead(getContext(), target);
        }
        else if (notification.data.getClass() == target.getClass() && ((KTChatTarget) notification.data).getId().equals(target.getId()))
        {
            // Only content.changed reaches here; matching both class and id keeps a user and a
            // group with the same id apart.
            showMessages();
        }
    }

    @Override
    protected boolean isTitleEnabled()
    {
        return true;
    }
}
