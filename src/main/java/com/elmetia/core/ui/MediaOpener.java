/*
 * Static helpers the chat pages share for access checks, login, dialogs, error toasts and finding
 * list rows. Login goes through KTChat.login with the account from AccountSignIn.signIn and ends
 * in a loginorregister.finish notification.
 */
package com.elmetia.core.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elmetia.account.AccountSignIn;
import com.elmetia.chat.KTChat;
import com.elmetia.controller.BaseController;
import com.elmetia.core.ListItem;
import com.elmetia.model.UserProfile;
import com.elmetia.open.KTError;
import com.elmetia.tools.ToastHelper;
import com.kryptanium.notification.KTNotificationCenter;

public class MediaOpener
{
    /** True when the chat is logged in; else the login opens and false is answered. */
    public static boolean checkAccess(BaseController controller)
    {
        // loginStatus is 1 only while a chat token is held.
        if (KTChat.loginStatus(controller.getContext()) == 1)
        {
            return true;
        }
        openLogin(controller);
        return false;
    }

    /** Signs the account in and logs the chat in with it; loginorregister.finish follows. */
    public static void openLogin(BaseController controller)
    {
        // The notification is posted only after login and the first message fetch; a failed login
        // posts login.failed instead, and the callback never runs.
        KTChat.login(controller.getContext(), AccountSignIn.signIn(), () -> KTNotificationCenter.postNotification("com.elmetia.notification.account.loginorregister.finish", null));
    }

    public static void openUserProfile(BaseController controller, Object profile)
    {
        // profile must be a UserProfile; the dialog shows its nickname and id.
        UserProfile user = (UserProfile) profile;
        new AlertDialog.Builder(controller.getContext()).setTitle(user.nickname).setMessage("ID: " + user.userId).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showError(Object error)
    {
        // error must be a KTError, and its description is what the toast shows.
        ToastHelper.show(((KTError) error).description);
    }

    public static void setupListView(ListView listView)
    {
        listView.setFooterDividersEnabled(false);
    }

    /** The row that shows the item, or null when it is not on screen. */
    public static View findItemView(ListView listView, ListItem item)
    {
        for (int i = 0; i < listView.getChildCount(); i++)
        {
            // Compares by identity against the tag that getView set, so only the exact item object
            // matches among the rows now on screen.
            if (listView.getChildAt(i).getTag() == item)
            {
                return listView.getChildAt(i);
            }
        }
        return null;
    }
}
