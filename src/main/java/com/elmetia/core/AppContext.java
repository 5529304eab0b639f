/*
 * Holds one Activity in a static field; it is null until set is called.
 */
package com.elmetia.core;

import android.app.Activity;

/** The current Activity, set by ElmeTia.onResume. */
public class AppContext
{
    private static Activity current;

    public static Activity get()
    {
        return current;
    }

    public static void set(Activity activity)
    {
        current = activity;
    }
}
