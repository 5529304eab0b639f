/*
 * A plain FrameLayout whose child at index 0 the tests read as the page on screen.
 */
package com.elmetia.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Shows the top page of its Navigator. */
public class ControllerManager extends FrameLayout
{
    public ControllerManager(Context context)
    {
        super(context);
    }
}
