/*
 * Verbose logging passed straight through to android.util.Log.
 */
package com.kryptanium.util;

import android.util.Log;

public class KTLog
{
    public static void v(String tag, String msg)
    {
        Log.v(tag, msg);
    }
}
