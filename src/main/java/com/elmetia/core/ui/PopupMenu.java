/*
 * Uses a platform PopupMenu only to inflate the menu resource into a Menu, so the platform popup
 * itself is never shown. The items appear in a PopupMenuDialog, and clicks and dismissal go to
 * options.listener.
 */
package com.elmetia.core.ui;

import android.content.Context;
import android.view.View;

import com.elmetia.core.ListItem;
import com.elmetia.widget.menu.PopupMenuDialog;

/** Shows a menu resource as a dialog for a list item. */
public class PopupMenu
{
    public static class Options
    {
        public int menuResId;
        public PopupMenuDialog.OnMenuListener listener;
    }

    public static void show(Context context, View anchor, ListItem item, Options options)
    {
        android.widget.PopupMenu menu = new android.widget.PopupMenu(context, anchor);
        menu.inflate(options.menuResId);
        new PopupMenuDialog(context, menu.getMenu(), options.listener).show();
    }
}
