/*
 * Adapts a list of ListItem rows for a ListView and, when built, registers itself as the list's
 * click and long-click listener. Each row is drawn by its item's bind, and taps go to the item's
 * listener along with its model.
 */
package com.elmetia.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elmetia.res.R;

import java.util.ArrayList;

/** Shows ListItems. A tap on a row is the item's action 2, a long press its action 1. */
public class ItemListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private final Context context;
    private final ArrayList<ListItem> items;

    public ItemListAdapter(Context context, ListView listView, ArrayList<ListItem> items)
    {
        this.context = context;
        // A null list becomes an empty one, so getCount answers 0.
        this.items = items == null ? new ArrayList<>() : items;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused and only bound again.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.kryptanium_chat_item, parent, false);
        ListItem item = items.get(position);
        // The tag links the row to its item, which MediaOpener.findItemView relies on.
        row.setTag(item);
        item.bind(row);
        return row;
    }

    public ListItem findItemById(String id)
    {
        for (ListItem item : items)
        {
            // id must be non-null, and the first item with an equal id wins.
            if (id.equals(item.getId()))
            {
                return item;
            }
        }
        return null;
    }

    private boolean act(AdapterView<?> parent, int position, int action)
    {
        // Header or footer positions give something other than a ListItem, which is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ListItem)
        {
            ((ListItem) item).listener.onItemAction((ListItem) item, action, ((ListItem) item).model);
        }
        return item instanceof ListItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        act(parent, position, 2);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // True only when an item handled it, so only then is the long press consumed; otherwise it
        // is passed on.
        return act(parent, position, 1);
    }
}
