/*
 * Shows short toasts through the context held by AppContext, so ElmeTia.onResume must have run
 * first.
 */
package com.elmetia.tools;

import android.widget.Toast;

import com.elmetia.core.AppContext;

public class ToastHelper
{
    public static void show(String text)
    {
        Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId)
    {
        show(AppContext.get().getString(resId));
    }
}
