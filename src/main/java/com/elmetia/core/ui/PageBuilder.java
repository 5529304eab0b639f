/*
 * Inflates the shared page layout and fills it from an Options object that the caller prepares
 * first. The title is always set. The right button and the search box are touched only when
 * Options enables them, and otherwise stay as the layout has them. The returned view has no
 * parent, so the caller has to add it to its container.
 */
package com.elmetia.core.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.controller.BaseController;
import com.elmetia.res.R;
import com.elmetia.widget.KTClearableEditText;

/** Builds a page's frame: title bar, optional right button and search box, and its content area. */
public class PageBuilder
{
    /**
     * Filled in by the caller before build. The right button can be set only through
     * setRightButton, so its icon and listener always change together.
     */
    public static class Options
    {
        public String title;
        public boolean searchEnabled;
        public TextWatcher textWatcher;
        public KTClearableEditText.OnClearListener clearListener;
        private int rightIcon;
        private View.OnClickListener rightListener;

        public void setRightButton(int icon, View.OnClickListener listener)
        {
            rightIcon = icon;
            rightListener = listener;
        }

        public void setupSearch()
        {
            searchEnabled = true;
        }
    }

    public static View build(Context context, BaseController controller, Options options)
    {
        // Inflated with a null root, so the root's layout parameters take effect only when the
        // caller adds the view to a parent.
        View page = LayoutInflater.from(context).inflate(R.layout.kryptanium_page, null);
        ((TextView) page.findViewById(R.id.kryptanium_bar_title)).setText(options.title);
        // A zero icon, which is the default, means no right button, and the view is left as
        // inflated.
        if (options.rightIcon != 0)
        {
            ImageView right = (ImageView) page.findViewById(R.id.kryptanium_bar_right);
            right.setImageResource(options.rightIcon);
            right.setOnClickListener(options.rightListener);
            right.setVisibility(View.VISIBLE);
        }
        if (options.searchEnabled)
        {
            KTClearableEditText search = (KTClearableEditText) page.findViewById(R.id.kryptanium_search);
            search.setVisibility(View.VISIBLE);
            // The watcher is optional, but the clear listener is passed on even when it is null.
            if (options.textWatcher != null)
            {
                search.addTextChangedListener(options.textWatcher);
            }
            search.setOnClearListener(options.clearListener);
        }
        return page;
    }
}
