/*
 * Keeps a stack of BaseController pages and shows only the top one inside its ControllerManager.
 * It calls each page's lifecycle methods as pages are shown, covered, replaced or closed. A page's
 * view is built once and reused when the page comes back to the top. The constructor registers
 * this navigator as MainNavigator.current and then calls createRoot.
 */
package com.elmetia.core.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.elmetia.controller.BaseController;
import com.elmetia.widget.ControllerManager;

import java.util.ArrayList;

/** A stack of pages whose top one its ControllerManager shows. */
public abstract class Navigator
{
    private final ControllerManager manager;
    private final ArrayList<BaseController> stack = new ArrayList<>();

    public Navigator(ControllerManager manager)
    {
        this.manager = manager;
        MainNavigator.current = this;
        createRoot();
    }

    protected abstract void createRoot();

    public void show(BaseController controller, Animation enter, Animation exit)
    {
        if (!stack.isEmpty())
        {
            BaseController covered = stack.get(stack.size() - 1);
            // The covered page is only stopped, so it keeps its view for when it returns.
            covered.onStop(covered.getContext());
        }
        push(controller, enter);
    }

    public void replaceController(Context context, BaseController controller, Animation enter, Animation exit)
    {
        if (!stack.isEmpty())
        {
            // The replaced page is destroyed rather than stopped.
            stack.remove(stack.size() - 1).onDestroy(context);
        }
        push(controller, enter);
    }

    private void push(BaseController controller, Animation enter)
    {
        controller.attachNavigator(this);
        stack.add(controller);
        display(controller, enter);
        // onStart comes after the view is attached.
        controller.onStart(controller.getContext());
    }

    public void close(BaseController controller, Animation enter, Animation exit)
    {
        // A page below the top can be closed too, and then nothing on screen changes.
        boolean top = !stack.isEmpty() && stack.get(stack.size() - 1) == controller;
        stack.remove(controller);
        controller.onDestroy(controller.getContext());
        if (top && !stack.isEmpty())
        {
            BaseController next = stack.get(stack.size() - 1);
            display(next, enter);
            // The uncovered page gets onRefresh, not onStart.
            next.onRefresh();
        }
    }

    private void display(BaseController controller, Animation enter)
    {
        View view = controller.getRootView();
        if (view == null)
        {
            view = controller.createView(controller.getContext());
        }
        // Only one page view is in the manager at a time.
        manager.removeAllViews();
        manager.addView(view);
        if (enter != null)
        {
            view.startAnimation(enter);
        }
    }

    /** Closes every page and builds the root again. */
    public void reload()
    {
        closeAll();
        createRoot();
    }

    private void closeAll()
    {
        // Pages are destroyed from the top down.
        while (!stack.isEmpty())
        {
            BaseController controller = stack.remove(stack.size() - 1);
            controller.onDestroy(controller.getContext());
        }
        manager.removeAllViews();
    }

    public void destroy()
    {
        closeAll();
    }
}
