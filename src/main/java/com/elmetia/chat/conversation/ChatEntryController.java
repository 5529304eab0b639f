package com.elmetia.chat.conversation;

import com.elmetia.core.AppContext;
import com.elmetia.core.ui.Navigator;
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
        com.kryptanium.notification.KTNotificationCenter.addObserver(this, "elmetia.chat.user.login.success");
        com.kryptanium.notification.KTNotificationCenter.addObserver(this, "elmetia.chat.user.login.failed");
    }

    /**
     * The root page depends on the login state when it is created. update() calls reload() to
     * choose again after a chat login succeeds or fails.
     */
    @Override
    protected void createRoot()
    {
        if (com.elmetia.chat.KTChat.loginStatus(AppContext.get()) == 1)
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
        // The cache is cleared before the base navigator is torn down.
        com.elmetia.tools.CacheUtils.clear();
        com.kryptanium.notification.KTNotificationCenter.removeObserver(this);
        super.destroy();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Only KTNotification payloads are handled. A null payload or any other object is ignored.
        if (data != null && data instanceof com.kryptanium.notification.KTNotification)
        {
            com.kryptanium.notification.KTNotification notification = (com.kryptanium.notification.KTNotification) data;
            if (notification.matches("elmetia.chat.user.login.success") || notification.matches("elmetia.chat.user.login.failed"))
            {
                reload();
            }
        }
    }
}
