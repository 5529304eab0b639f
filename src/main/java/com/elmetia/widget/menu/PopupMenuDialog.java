/*
 * Copies each menu item's title into an AlertDialog item list at the same index, so a click at
 * index which maps back to menu.getItem(which).
 */
package com.elmetia.widget.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** A dialog that lists a menu's items. */
public class PopupMenuDialog
{
    public interface OnMenuListener
    {
        void onMenuItemClick(PopupMenuDialog dialog, MenuItem item);

        void onDismiss(PopupMenuDialog dialog);
    }

    private final AlertDialog dialog;

    public PopupMenuDialog(Context context, Menu menu, OnMenuListener listener)
    {
        CharSequence[] titles = new CharSequence[menu.size()];
        for (int i = 0; i < titles.length; i++)
        {
            titles[i] = menu.getItem(i).getTitle();
        }
        // The listener must not be null. It receives this wrapper, not the AlertDialog, and an
        // item click also dismisses the dialog.
        dialog = new AlertDialog.Builder(context).setItems(titles, (d, which) -> listener.onMenuItemClick(this, menu.getItem(which))).create();
        // Because an item click dismisses the dialog, onDismiss follows onMenuItemClick as well as
        // any cancel.
        dialog.setOnDismissListener(d -> listener.onDismiss(this));
    }

    public void show()
    {
        dialog.show();
    }
}
