/*
 * List row for a friend. Its id is the profile's userId and bind writes the nickname into the row,
 * so the model passed in must be a UserProfile.
 */
package com.elmetia.items;

import android.view.View;

import com.elmetia.core.ListItem;
import com.elmetia.core.ui.NotificationListener;
import com.elmetia.model.UserProfile;
import com.elmetia.res.R;

public class FriendItem extends ListItem
{
    public FriendItem(NotificationListener listener, UserProfile user)
    {
        super(listener, user);
    }

    @Override
    public String getId()
    {
        return ((UserProfile) model).userId;
    }

    @Override
    public void bind(View row)
    {
        setText(row, R.id.kryptanium_feed_add_info, ((UserProfile) model).nickname);
    }
}
