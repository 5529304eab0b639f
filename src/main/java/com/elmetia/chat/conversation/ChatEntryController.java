/*
 * Picks the chat module's first page from the login status and rebuilds it when a chat login
 * succeeds or fails. The constructor subscribes this navigator to both login notifications.
 * createRoot shows the chat home page when KTChat.loginStatus returns 1 and the login prompt for
 * any other value. update calls reload on either notification, and destroy clears CacheUtils and
 * unsubscribes before the base teardown.
 */
package com.elmetia.chat.conversation;

import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;
import com.elmetia.chat.KTChat;
import com.elmetia.core.AppContext;
import com.elmetia.core.ui.Navigator;
import com.elmetia.tools.CacheUtils;
import com.elmetia.widget.ControllerManager;

import java.util.Observable;
import java.util.Observer;

/**
 * 聊天模块的入口
 */
public class ChatEntryController extends Navigator implements Observer
{
    public ChatEntryController(ControllerManager controllerManager)
    {
        super(controllerManager);
        // Success and failure are handled the same way: reload makes createRoot read the login
        // status again and pick the page.
        KTNotificationCenter.addObserver(this, "elmetia.chat.user.login.success");
        KTNotificationCenter.addObserver(this, "elmetia.chat.user.login.failed");
    }

    @Override
    protected void createRoot()
    {
        if (KTChat.loginStatus(AppContext.get()) == 1)
        {
            ChatHomeController controller = new ChatHomeController(AppContext.get(), null);
            show(controller, null, null);
        }
        else
        {
            LoginPromptController controller = new LoginPromptController(AppContext.get());
            show(controller, null, null);
        }
    }

    @Override
    public void destroy()
    {
        CacheUtils.clear();
        // Removing the observer before the base teardown keeps later login notifications from
        // reaching update on this navigator.
        KTNotificationCenter.removeObserver(this);
        super.destroy();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        if (data instanceof KTNotification)
        {
            KTNotification notification = (KTNotification) data;
            if (notification.matches("elmetia.chat.user.login.success") || notification.matches("elmetia.chat.user.login.failed"))
            {
                reload();
            }
        }
    }
}
