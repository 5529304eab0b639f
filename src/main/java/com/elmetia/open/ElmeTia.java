/*
 * onResume stores the Activity as the shared context before it starts receiving. onPause only
 * stops receiving and leaves the context set.
 */
package com.elmetia.open;

import android.app.Activity;

import com.elmetia.chat.KTChat;
import com.elmetia.core.AppContext;

/** What a game calls from its Activity: the chat receives new messages while it is resumed. */
public class ElmeTia
{
    public static void onResume(Activity activity)
    {
        AppContext.set(activity);
        KTChat.startReceiving(activity);
    }

    public static void onPause(Activity activity)
    {
        KTChat.stopReceiving();
    }
}
