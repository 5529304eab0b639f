/*
 * Base for the rows of an ItemListAdapter. It holds the listener and model that a tap or long
 * press passes on, and draws itself into a row through bind.
 */
package com.elmetia.core;

import android.view.View;
import android.widget.TextView;

import com.elmetia.core.ui.NotificationListener;

/** One row of an ItemListAdapter, drawn into R.layout.kryptanium_chat_item. */
public abstract class ListItem
{
    protected final NotificationListener listener;
    /**
     * Handed to onItemAction as its third argument.
     */
    protected final Object model;

    protected ListItem(NotificationListener listener, Object model)
    {
        this.listener = listener;
        this.model = model;
    }

    public abstract String getId();

    public abstract void bind(View row);

    /** The item's data changed: it is drawn again into its row when the row is shown. */
    public void update(int what, int arg, View row)
    {
        if (row != null)
        {
            bind(row);
        }
    }

    /**
     * The view at id must be a TextView.
     */
    protected static void setText(View row, int id, CharSequence text)
    {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
