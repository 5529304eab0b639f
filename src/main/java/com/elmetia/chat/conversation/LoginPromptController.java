/*
 * Shows a prompt asking the user to log in before chat sessions can be loaded, with a button that
 * starts the login flow. The constructor subscribes to the account login-or-register finish
 * notification. When it arrives, this page is replaced by ChatHomeController, which checks the
 * login status again in onStart. That page then either requests sessions or puts this prompt back.
 */
package com.elmetia.chat.conversation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;
import com.elmetia.controller.BaseController;
import com.elmetia.core.ui.MainNavigator;
import com.elmetia.core.ui.PageBuilder;
import com.elmetia.core.ui.MediaOpener;
import com.elmetia.core.AppContext;
import com.elmetia.res.R;

/**
 * sessionList界面，当没有登陆的时候，要想获取sessionList，就是先登陆
 */
public class LoginPromptController extends BaseController
{

    public LoginPromptController(Context context)
    {
        super(context);
        // This fires when the login or register flow finishes; the handler does not look at the
        // outcome and leaves that to ChatHomeController's status check.
        KTNotificationCenter.addObserver(this, "com.elmetia.notification.account.loginorregister.finish");
        attachNavigator(MainNavigator.getInstance());
    }

    @Override
    protected View createContentView(Context context)
    {
        PageBuilder.Options options = new PageBuilder.Options();
        options.title = context.getString(R.string.chat_title);
        return PageBuilder.build(context, this, options);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.kryptanium_chat_loginprompt;
    }

    @Override
    protected void onViewCreated(Context context, View rootView)
    {
        super.onViewCreated(context, rootView);
        TextView tv = (TextView) rootView.findViewById(R.id.chat_prompt);
        tv.setText(R.string.chat_login_prompt);
        // The page has no remote data to wait for, so content is shown as soon as the prompt text
        // is set.
        showContent();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.loginorregister)
        {
            // The return to chat is driven by the notification subscribed in the constructor, not
            // by anything this call returns.
            MediaOpener.openLogin(this);
        }
    }

    @Override
    public int[] getClickableIds()
    {
        return new int[]{R.id.loginorregister};
    }

    @Override
    protected void onNotification(KTNotification notification)
    {
        if (notification.matches("com.elmetia.notification.account.loginorregister.finish"))
        {
            ChatHomeController controller = new ChatHomeController(AppContext.get(), null);
            MainNavigator.getInstance().replaceController(AppContext.get(), controller, null, null);
        }
    }

    @Override
    protected boolean isTitleEnabled()
    {
        return true;
    }
}
