/*
 * Shows the chat home page to a logged-in user and hands off to another page once sessions are
 * known. onStart puts the login prompt in place of this page when the user is not logged in, and
 * otherwise asks KTChat for the session list. The answer arrives as a notification. A non-empty
 * list, a received message or a loaded message batch replaces this page with
 * SessionListController. An empty list shows this page's own content, and a failure shows the load
 * error. The title bar's right button opens friend selection to start a new chat.
 */
package com.elmetia.chat.conversation;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.controller.BaseController;
import com.elmetia.core.ui.MainNavigator;
import com.elmetia.core.ui.PageBuilder;
import com.elmetia.core.ui.MediaOpener;
import com.elmetia.core.AppContext;
import com.elmetia.res.R;

import java.util.List;

/**
 * 显示chat的主入口
 * 
 */
public class ChatHomeController extends BaseController
{
	public ChatHomeController(Context context, Intent data)
	{
		super(context, data);
		// The four names registered here are exactly the ones onNotification branches on.
		KTNotificationCenter.addObserver(this, "elmetia.chat.sessionlist.get.success");
		KTNotificationCenter.addObserver(this, "elmetia.chat.sessionlist.get.failed");
		KTNotificationCenter.addObserver(this, "elmetia.chat.message.receive_success");
		KTNotificationCenter.addObserver(this, "elmetia.chat.messages.get.success");
		attachNavigator(MainNavigator.getInstance());
	}

	@Override
	protected View createContentView(Context context)
	{
		PageBuilder.Options options = new PageBuilder.Options();
		options.title = context.getString(R.string.chat_title);
		// The button uses the exit drawable but opens SelectFriendController, which is pushed
		// through navigateTo on the app context.
		options.setRightButton(R.drawable.kryptanium_ab_exit, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SelectFriendController controller = new SelectFriendController(AppContext.get(), new Intent());
				navigateTo(AppContext.get(), controller);
			}
		});
		return PageBuilder.build(context, this, options);
	}

	@Override
	protected void onViewCreated(Context context, View rootView)
	{
		super.onViewCreated(context, rootView);
	}

	@Override
	public void onStart(Context context)
	{
		super.onStart(context);
		// When loginStatus is anything other than 1, the page is replaced by LoginPromptController. Otherwise
		// the session list is requested.
		if (KTChat.loginStatus(context) != 1)
		{
			LoginPromptController controller = new LoginPromptController(context);
			MainNavigator.getInstance().replaceController(context, controller, null, null);
		}
		else
		{
			loadSessionList();
		}
	}

	private void loadSessionList()
	{
		KTChat.requestSessionList(getContext());
	}

	@Override
	public void onNotification(KTNotification notification)
	{
		if (notification.matches("elmetia.chat.sessionlist.get.success"))
		{
			// The payload goes through a raw, unchecked cast; a null or empty list falls through
			// to showContent, so the user stays on this home page.
			List<KTChatTarget> sessions = (List)notification.data;
			if(sessions != null && !sessions.isEmpty()) 
			{
				SessionListController controller = new SessionListController(AppContext.get(), null);
				MainNavigator.getInstance().replaceController(AppContext.get(), controller, null, null);
				return;
			}
			showContent();
		}
		else if (notification.matches("elmetia.chat.sessionlist.get.failed"))
		{
			showLoadError();
		}
		else if (notification.matches("elmetia.chat.message.receive_success") || notification.matches("elmetia.chat.messages.get.success"))
		{
			// Receiving or loading messages switches straight to the session list, without waiting
			// for a session list answer on this page.
			SessionListController controller = new SessionListController(AppContext.get(), null);
			MainNavigator.getInstance().replaceController(AppContext.get(), controller, null, null);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.kryptanium_chat_home_controller;
	}

	@Override
	public int[] getClickableIds()
	{
		return new int[] { R.id.kryptanium_bar_right };
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Friend selection opens only when MediaOpener.checkAccess passes; otherwise the click
		// does nothing here.
		if (id == R.id.kryptanium_bar_right && MediaOpener.checkAccess(this))
		{
			SelectFriendController controller = new SelectFriendController(AppContext.get(), new Intent());
			navigateTo(AppContext.get(), controller);
		}
	}

	@Override
	protected boolean isTitleEnabled()
	{
		return true;
	}
}
