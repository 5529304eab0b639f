/*
 * Callback through which a list item tells its page about an action on its model.
 */
package com.elmetia.core.ui;

import com.elmetia.core.ListItem;

/** A page whose list items tell it of their actions. */
public interface NotificationListener
{
    void onItemAction(ListItem item, int action, Object model);
}
