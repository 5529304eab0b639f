/*
 * Base for the pages a Navigator shows. createView builds the frame from createContentView,
 * inflates the page's own layout into its content area and wires the clickable ids. The Navigator
 * then calls onStart, onStop, onRefresh and onDestroy around it. Notifications arrive through the
 * java.util Observer update method and reach onNotification only until onDestroy. onDestroy also
 * unregisters the page and cancels every request tag passed to trackRequest.
 */
package com.elmetia.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.elmetia.core.ui.Navigator;
import com.elmetia.core.ui.PopupMenu;
import com.elmetia.res.R;
import com.kryptanium.net.KTNetRequest;
import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * A page of a Navigator: PageBuilder's frame with getLayoutId() inside. Once shown it gets onStart,
 * covered by another page onStop, on top again onRefresh, closed or replaced onDestroy.
 */
public abstract class BaseController implements Observer, Handler.Callback, View.OnClickListener
{
    private final Context context;
    /**
     * Tags from KTNetRequest.send, cancelled together in onDestroy.
     */
    private final ArrayList<Integer> requests = new ArrayList<>();
    private Navigator navigator;
    private View rootView;
    private Handler handler;
    /**
     * Set once, by onDestroy; after that update drops notifications.
     */
    private boolean destroyed;

    public BaseController(Context context)
    {
        this(context, null);
    }

    public BaseController(Context context, Intent data)
    {
        this.context = context;
    }

    public void attachNavigator(Navigator navigator)
    {
        this.navigator = navigator;
    }

    public Navigator getNavigator()
    {
        return navigator;
    }

    public Context getContext()
    {
        return context;
    }

    public View getRootView()
    {
        return rootView;
    }

    public Handler getHandler()
    {
        // Created on first use, on the main looper with this page as callback, so messages reach
        // handleMessage on the UI thread.
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    public View createView(Context context)
    {
        // createContentView must return a view that holds kryptanium_page_content and
        // kryptanium_bar, since the next lines look both up.
        rootView = createContentView(context);
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.kryptanium_page_content);
        LayoutInflater.from(context).inflate(getLayoutId(), content, true);
        rootView.findViewById(R.id.kryptanium_bar).setVisibility(isTitleEnabled() ? View.VISIBLE : View.GONE);
        // Runs after the layout is inflated, so getClickableIds can name views from getLayoutId.
        onViewCreated(context, rootView);
        return rootView;
    }

    protected abstract View createContentView(Context context);

    protected abstract int getLayoutId();

    /** Clickable views with no listener yet call onClick. */
    protected void onViewCreated(Context context, View rootView)
    {
        int[] ids = getClickableIds();
        // Null ids mean there are no clickable views, and ids not found in the view are skipped.
        for (int i = 0; ids != null && i < ids.length; i++)
        {
            View v = rootView.findViewById(ids[i]);
            // Listeners that a subclass set itself are left in place.
            if (v != null && !v.hasOnClickListeners())
            {
                v.setOnClickListener(this);
            }
        }
    }

    public int[] getClickableIds()
    {
        return null;
    }

    public int[] getListIds()
    {
        return null;
    }

    protected boolean isTitleEnabled()
    {
        return false;
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // False lets the message go on to the Handler's own handling.
        return false;
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // After onDestroy notifications are ignored, as are observer updates whose data is not a
        // KTNotification.
        if (!destroyed && data instanceof KTNotification)
        {
            onNotification((KTNotification) data);
        }
    }

    protected void onNotification(KTNotification notification)
    {
    }

    public void onStart(Context context)
    {
    }

    public void onStop(Context context)
    {
    }

    public void onRefresh()
    {
    }

    public void onDestroy(Context context)
    {
        destroyed = true;
        KTNotificationCenter.removeObserver(this);
        // Cancels every tracked request by its tag, then forgets the tags.
        for (int tag : requests)
        {
            KTNetRequest.cancel(tag);
        }
        requests.clear();
    }

    protected void trackRequest(int tag)
    {
        requests.add(tag);
    }

    protected void setupPopupOptions(PopupMenu.Options options)
    {
    }

    /**
     * Takes View visibility constants for the frame's content, loading and error areas.
     */
    private void showState(int content, int loading, int error)
    {
        rootView.findViewById(R.id.kryptanium_page_content).setVisibility(content);
        rootView.findViewById(R.id.kryptanium_page_loading).setVisibility(loading);
        rootView.findViewById(R.id.kryptanium_page_error).setVisibility(error);
    }

    public void showContent()
    {
        showState(View.VISIBLE, View.GONE, View.GONE);
    }

    public void showLoading()
    {
        showState(View.GONE, View.VISIBLE, View.GONE);
    }

    public void hideLoading()
    {
        // Only hides the loading area and leaves content and error as they are.
        rootView.findViewById(R.id.kryptanium_page_loading).setVisibility(View.GONE);
    }

    public void showLoadError()
    {
        showState(View.GONE, View.GONE, View.VISIBLE);
    }

    public void navigateTo(Context context, BaseController controller)
    {
        // Pushes onto the attached Navigator, which stops the current top page first;
        // attachNavigator must have run.
        navigator.show(controller, null, null);
    }

    public void pushController(BaseController controller)
    {
        navigateTo(context, controller);
    }

    public void close(Context context, Animation enter, Animation exit)
    {
        // Removes this page from its Navigator; if it was on top, the page below is shown again
        // and refreshed.
        navigator.close(this, enter, exit);
    }
}
