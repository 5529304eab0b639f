/*
 * The clear control is a platform drawable, set as the right compound drawable in the constructor.
 * A touch counts as a clear when it is released inside the total right padding, which includes
 * that drawable.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** A text box with a clear control at its right end that empties it. */
public class KTClearableEditText extends EditText
{
    public interface OnClearListener
    {
        void onClear(KTClearableEditText view);
    }

    private OnClearListener clearListener;

    public KTClearableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only the right slot is set, so getTotalPaddingRight covers this icon plus the padding.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
    }

    public void setOnClearListener(OnClearListener listener)
    {
        clearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_UP in the right strip clears. For example, a width of 300 with a total right
        // padding of 48 clears for x >= 252. The preceding down event still reaches the base
        // class.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getTotalPaddingRight())
        {
            setText("");
            if (clearListener != null)
            {
                clearListener.onClear(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
