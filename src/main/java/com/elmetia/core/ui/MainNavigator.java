/*
 * Navigator's constructor sets current, so it is null before any Navigator exists.
 */
package com.elmetia.core.ui;

/** Reaches the navigator that the chat pages are shown in: the last one created. */
public class MainNavigator
{
    static Navigator current;

    public static Navigator getInstance()
    {
        return current;
    }
}
