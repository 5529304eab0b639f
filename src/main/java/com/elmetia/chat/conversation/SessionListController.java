/*
 * Shows the user's chat sessions, one row per user or group with its last message and unread
 * count, and keeps the rows current as messages and group details arrive. Each onStart asks KTChat
 * for the session list. The success notification splits the sessions into groups and users,
 * requests info for every group, and refreshes user profiles before drawing the list. Group info
 * answers update the stored groups and trigger one redraw once all have answered. Incoming
 * messages and content changes update a single row in place, and needsReload makes onRefresh
 * request the list again. A failed request sends the user back to ChatHomeController, and logout
 * opens the login prompt.
 */
package com.elmetia.chat.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatGroup;
import com.elmetia.chat.KTChatHelper;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.chat.KTChatUser;
import com.elmetia.controller.BaseController;
import com.elmetia.core.ui.NotificationListener;
import com.elmetia.core.ui.PopupMenu;
import com.elmetia.core.ui.PageBuilder;
import com.elmetia.core.ui.MediaOpener;
import com.elmetia.core.AppContext;
import com.elmetia.core.ItemListAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.items.SessionItem;
import com.elmetia.open.KTError;
import com.elmetia.res.R;
import com.elmetia.tools.ToastHelper;
import com.elmetia.widget.menu.PopupMenuDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会话列表界面
 */
public class SessionListController extends BaseController implements NotificationListener
{
    private ListView listView;
    /**
     * Group sessions from the latest list; the list is created once and cleared and refilled on
     * each load, together with users.
     */
    private ArrayList<KTChatGroup> groups;
    /**
     * Counts group info answers that matched a stored group. When it reaches groups.size(), the
     * list is redrawn once and the counter is reset to 0.
     */
    private int pendingGroupUpdates;
    private ArrayList<KTChatTarget> users;
    /**
     * The latest session list as delivered, in its original order; rows are drawn from it, not
     * from groups or users.
     */
    private List<KTChatTarget> sessions;
    /**
     * Set when the rows may be stale, after a messages-get notification or a changed session that
     * has no row. onRefresh consumes it.
     */
    private boolean needsReload;

    public SessionListController(Context context, Intent data)
    {
        super(context, data);
        KTNotificationCenter.addObserver(this, "elmetia.chat.sessionlist.get.success");
        KTNotificationCenter.addObserver(this, "elmetia.chat.sessionlist.get.failed");
        KTNotificationCenter.addObserver(this, "elmetia.chat.message.receive_success");
        KTNotificationCenter.addObserver(this, "com.elmetia.notification.friend.delete");
        KTNotificationCenter.addObserver(this, "elmetia.chat.session.content.changed");
        KTNotificationCenter.addObserver(this, "elmetia.chat.messages.get.success");
        KTNotificationCenter.addObserver(this, "elmetia.chat.user.logout.success");
        KTNotificationCenter.addObserver(this, "elmetia.notification.chat.groupinfo.request.success");
    }

    @Override
    public void onStop(Context context)
    {
        super.onStop(context);
    }

    /**
     * Each onStart asks for a fresh session list. The answer comes back as a
     * sessionlist.get.success notification.
     */
    @Override
    public void onStart(Context context)
    {
        super.onStart(context);
        reloadSessionList();
    }

    @Override
    protected View createContentView(Context context)
    {
        PageBuilder.Options options = new PageBuilder.Options();

        options.title = context.getString(R.string.chat_title);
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
        initViews();
    }

    /**
     * 初始化各个控件
     */
    private void initViews()
    {
        findListView();
    }

    private void showItems(ArrayList<ListItem> items)
    {
        // A new adapter is built for each draw, replacing all rows and any in-place updates made
        // to them.
        ItemListAdapter adapter = new ItemListAdapter(getContext(), listView, items);
        listView.setAdapter(adapter);
    }

    private void findListView()
    {
        listView = (ListView) getRootView().findViewById(R.id.kryptanium_chat_sessionlist);
    }

    @Override
    public void onClick(View v)
    {

    }

    private void reloadSessionList()
    {
        KTChat.requestSessionList(getContext());
    }

    private ArrayList<ListItem> buildItems(List<KTChatTarget> models)
    {
        // Each row reads the last message and unread count at build time; later changes reach it
        // through refreshItem.
        ArrayList<ListItem> items = new ArrayList<ListItem>();

        for (KTChatTarget model : models)
        {
            SessionItem item = new SessionItem(this, model, KTChat.lastMessage(AppContext.get(), model), KTChat.unreadMessageCount(AppContext.get(), model));
            items.add(item);
        }

        return items;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.kryptanium_chat_sessionslist;
    }

    @Override
    public int[] getClickableIds()
    {
        return new int[]{R.id.kryptanium_bar_right};
    }

    @Override
    public void onNotification(KTNotification notification)
    {
        if (notification.matches("elmetia.chat.sessionlist.get.success"))
        {
            // A null payload skips the splitting below, so groups and users keep their contents
            // from the previous list.
            this.sessions = (List) notification.data;

            if (this.sessions != null)
            {
                if (this.groups == null)
                {
                    this.groups = new ArrayList<KTChatGroup>();
                }
                else
                {
                    this.groups.clear();
                }

                if (this.users == null)
                {
                    this.users = new ArrayList<KTChatTarget>();
                }
                else
                {
                    this.users.clear();
                }

                // Targets that are neither a group nor a user stay in sessions and are drawn, but
                // go into neither list.
                for (int i = 0; i < this.sessions.size(); i++)
                {
                    KTChatTarget target = this.sessions.get(i);
                    if (target instanceof KTChatGroup)
                    {
                        this.groups.add((KTChatGroup) target);
                    }
                    else if (target instanceof KTChatUser)
                    {
                        this.users.add(target);
                    }
                }

                for (int i = 0; i < this.groups.size(); i++)
                {
                    // Each group's details are requested again; the answers come back as
                    // groupinfo.request.success and are counted in the last branch below.
                    KTChat.requestGroupInfo(getContext(), this.groups.get(i).getId(), true);
                }
            }

            //update friendDetaile for sessionMembers
            if (this.users == null || this.users.size() <= 0)
            {
                // No group answer will redraw an empty list, so it is drawn here.
                if (this.sessions != null && this.sessions.isEmpty())
                {
                    showItems(new ArrayList<ListItem>());
                }
                // With only group sessions, the list is drawn later by the group info branch, once
                // every group has answered.
                return;
            }

            // Profiles of all user sessions are refreshed first, and the list is drawn only when
            // that update reports back.
            showLoading();
            //update user profile for all session members
            int tag = KTChatHelper.updateUserProfile(this.users, new Handler(Looper.getMainLooper(), new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    // The handler runs on the main looper, so views can be touched here; the
                    // loader is hidden for any result.
                    hideLoading();
                    switch (msg.what)
                    {

                        // The update finished, so rows are built from the whole session list,
                        // groups included.
                        case 3:
                            showItems(buildItems(sessions));
                            showContent();
                            break;
                        // The error's description is shown as a toast before the error page.
                        case 4:
                            KTError error = (KTError) msg.obj;
                            ToastHelper.show(error.description);
                            showLoadError();
                            break;
                    }

                    // Returning false lets Handler fall through to its own handleMessage, which
                    // does nothing for a plain Handler.
                    return false;
                }
            }));

            trackRequest(tag);
        }
        else if (notification.matches("elmetia.chat.sessionlist.get.failed"))
        {
            ChatHomeController controller = new ChatHomeController(AppContext.get(), null);

            // The home page that replaces this one requests the list again in its onStart.
            getNavigator().replaceController(getContext(), controller, null, null);
        }
        else if (notification.matches("elmetia.chat.message.receive_success"))
        {
            // Only the conversation's row is updated; if it has no row, refreshItem sets
            // needsReload.
            refreshItemForMessage((KTChatMessage) notification.data);
        }
        else if (notification.matches("com.elmetia.notification.friend.delete"))
        {

        }
        else if (notification.matches("elmetia.chat.session.content.changed"))
        {
            refreshItem((KTChatTarget) notification.data);
        }
        else if (notification.matches("elmetia.chat.messages.get.success"))
        {
            // Fetched messages are not applied here; the list reloads on the next onRefresh.
            this.needsReload = true;
        }
        else if (notification.matches("elmetia.chat.user.logout.success"))
        {
            LoginPromptController controller = new LoginPromptController(getContext());
            navigateTo(getContext(), controller);
        }
        else if (notification.matches("elmetia.notification.chat.groupinfo.request.success"))
        {
            // Answers for groups not in the stored list are ignored and leave the counter
            // unchanged.
            KTChatGroup resGroup = (KTChatGroup) notification.data;
            // Before the first list there is no group to update.
            if (this.groups == null)
            {
                return;
            }
            int size = this.groups.size();
            for (int i = 0; i < size; i++)
            {
                KTChatGroup group = this.groups.get(i);
                if (!group.getId().equals(resGroup.getId()))
                {
                    continue;
                }
                //重新请求群组信息的难点在于，如果多个群组同时请求，则需要所有请求都完成，刷新才能进行，否则中间会出现刷新多次的现象,因此做以下处理。
                this.pendingGroupUpdates++;
                //更新已加载的群组信息
                group.setGroupIconPath(resGroup.getGroupIconPath());
                group.setGroupInfo(resGroup.getGroupInfo());
                group.setGroupName(resGroup.getGroupName());
                break;
            }

            // Example with 3 stored groups: the first two answers raise the counter to 1 and 2
            // without drawing. The third makes it 3, equal to groups.size(), so the list is drawn
            // once and the counter resets. The non-zero test keeps an empty group list from
            // matching 0 == 0.
            if (this.pendingGroupUpdates != 0 && this.pendingGroupUpdates == this.groups.size())
            {
                showItems(buildItems(this.sessions));
                this.pendingGroupUpdates = 0;
            }
        }
    }

    //更新session项
    private void refreshItem(KTChatTarget target)
    {
        // Updates the existing row in place. If there is no row for this target, the list is
        // marked for reload on the next onRefresh. An empty id or a missing list view or adapter
        // does nothing.
        String id = target.getId();
        if (TextUtils.isEmpty(id) || this.listView == null || this.listView.getAdapter() == null)
        {
            return;
        }

        // Rows are looked up by target id in the adapter currently installed.
        ListItem item = ((ItemListAdapter) this.listView.getAdapter()).findItemById(id);
        if (item != null)
        {
            View v = MediaOpener.findItemView(listView, item);
            // The row redraws itself on the view MediaOpener finds for it, without rebuilding the
            // adapter.
            item.update(2, 0, v);
        }
        else
        {
            this.needsReload = true;
        }
    }

    private void refreshItemForMessage(KTChatMessage message)
    {
        // A one-to-one message is matched to the sender's row and a group message to the group's
        // row; any other receiver type updates nothing.
        KTChatTarget target = null;
        KTChatTarget receiver = message.receiver;
        if (receiver instanceof KTChatUser)
        {
            target = message.sender;
        }
        else if (receiver instanceof KTChatGroup)
        {
            target = receiver;
        }
        if (target != null)
        {
            this.refreshItem(target);
        }
    }

    @Override
    public void onItemAction(ListItem item, int action, final Object model)
    {
        switch (action)
        {

            // Actions 1 and 3 both open the session popup menu; action 2 opens the chat.
            case 1:
            case 3:
                PopupMenu.Options options = new PopupMenu.Options();
                options.listener = new PopupMenuDialog.OnMenuListener()
                {
                    @Override
                    public void onMenuItemClick(PopupMenuDialog dialog, MenuItem item)
                    {
                        if (item.getItemId() == R.id.chat_delete_session)
                        {
                            // Deleting a session also updates the new-message status and requests
                            // a fresh list, whose success notification redraws the rows.
                            KTChat.deleteSession(getContext(), (KTChatTarget) model, true);
                            KTChatHelper.updateNewStatus(getContext());
                            reloadSessionList();
                        }
                    }

                    @Override
                    public void onDismiss(PopupMenuDialog dialog)
                    {
                    }
                };
                options.menuResId = R.menu.chat_session_popup;
                setupPopupOptions(options);
                PopupMenu.show(getContext(), listView, item, options);
                break;
            case 2:

                // The target is passed as given. chatType 1 marks a user chat and 2 a group chat;
                // any other model type opens nothing.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("target", model);

                if (model instanceof KTChatUser)
                {
                    params.put("chatType", 1);

                    ChatController controller = new ChatController(getContext(), null, params);
                    pushController(controller);
                }
                else if (model instanceof KTChatGroup)
                {
                    params.put("chatType", 2);

                    ChatController controller = new ChatController(getContext(), null, params);
                    pushController(controller);
                }

                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // The flag is cleared before the request, so several triggers between refreshes lead to a
        // single reload.
        if (this.needsReload)
        {
            this.needsReload = false;
            this.reloadSessionList();
        }
    }

    @Override
    protected boolean isTitleEnabled()
    {
        return true;
    }
}
