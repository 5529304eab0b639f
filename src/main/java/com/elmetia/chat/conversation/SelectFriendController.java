/*
 * Lists the user's active friends, sorted by the pinyin of their nicknames, and opens a one-to-one
 * chat with the friend picked. View setup requests the friend list from FriendApi. The network
 * callback posts message 0 to the controller's handler, and handleMessage filters and sorts the
 * result into friendGroups, redraws the list and toggles the empty view. Typing in the search box
 * rebuilds the list from a nickname substring match, and clearing the box redraws the full list.
 * friendGroups holds the full list under friendListKey and the current search result under
 * searchListKey.
 */
package com.elmetia.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kryptanium.net.KTNetRequest;
import com.kryptanium.net.KTNetRequestListener;
import com.kryptanium.notification.KTNotification;
import com.kryptanium.notification.KTNotificationCenter;
import com.kryptanium.util.KTLog;
import com.elmetia.api.friend.FriendApi;
import com.elmetia.chat.KTChatHelper;
import com.elmetia.chat.KTChatUser;
import com.elmetia.controller.BaseController;
import com.elmetia.core.ui.MainNavigator;
import com.elmetia.core.ui.NotificationListener;
import com.elmetia.core.ui.PageBuilder;
import com.elmetia.core.ui.MediaOpener;
import com.elmetia.core.ItemListAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.items.FriendItem;
import com.elmetia.model.BaseModel;
import com.elmetia.model.Pagination;
import com.elmetia.model.UserProfile;
import com.elmetia.res.R;
import com.elmetia.tools.PinyinUtils;
import com.elmetia.tools.ToastHelper;
import com.elmetia.widget.KTClearableEditText;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SelectFriendController extends BaseController implements NotificationListener
{

    /**
     * Replaced with a new empty map at the start of each requestFriendList, so it is non-null from
     * then until onDestroy nulls it.
     */
    private HashMap<String, ArrayList<BaseModel>> friendGroups;
    private ListView listView;
    private ImageView emptyIcon;
    private LinearLayout emptyView;
    /**
     * Only these two keys are put into a map here; buildItems picks one by its isSearch flag.
     */
    private final String friendListKey = "friendlist";
    private final String searchListKey = "searchlist";

    public SelectFriendController(Context context, Intent data)
    {
        super(context, data);

        KTNotificationCenter.addObserver(this, "com.elmetia.notification.friend.ui.clear.newrequests");
        KTNotificationCenter.addObserver(this, "com.elmetia.notification.friend.delete");
        KTNotificationCenter.addObserver(this, "com.elmetia.newmsgstatus.changed");

        attachNavigator(MainNavigator.getInstance());
        // Logout is the only notification onNotification acts on; it sends the user to the login
        // prompt.
        KTNotificationCenter.addObserver(this, "elmetia.chat.user.logout.success");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.kryptanium_chat_selfriendcontroller;
    }

    @Override
    protected void onViewCreated(Context context, View rootView)
    {
        super.onViewCreated(context, rootView);
        this.setupViews();

        // The cast assumes the controller's context is an Activity, whose layout inflater builds
        // the footer row.
        Activity activity = (Activity) this.getContext();

        View v = activity.getLayoutInflater().inflate(R.layout.kryptanium_chat_item, null);
        TextView textTV = (TextView) v.findViewById(R.id.kryptanium_feed_add_info);
        textTV.setText(context.getString(R.string.chat_select_friend_footer));
        // The footer reuses the chat item layout with its text replaced. It is added after
        // setupViews so that listView has already been found.
        listView.addFooterView(v);
    }

    @Override
    protected View createContentView(Context context)
    {
        PageBuilder.Options options = new PageBuilder.Options();

        options.title = context.getString(R.string.chat_select_friend_title);
        options.searchEnabled = true;
        options.setupSearch();

        options.textWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit reruns the search, including one that empties the box. An empty
                // keyword matches every nickname, because String.indexOf of an empty string
                // returns 0.
                searchFriends(s.toString());
            }
        };
        options.clearListener = new KTClearableEditText.OnClearListener()
        {
            @Override
            public void onClear(KTClearableEditText view)
            {
                // Clearing restores the full friend list from friendGroups without a new request.
                refreshList(friendGroups, false);
            }
        };

        return PageBuilder.build(context, this, options);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean isProcessed = false;
        // Messages that arrive after the controller is destroyed are dropped, and the base class
        // does not see them either, since listView and friendGroups are nulled in onDestroy.
        if (!isDestroyed())
        {
            switch (msg.what)
            {
                case 0:
                    // A Pagination with no items, or with no active friends, leaves friendGroups
                    // without a friendListKey entry, so hasFriends is false and the empty view
                    // shows.
                    updateFriendList((Pagination) msg.obj);
                    listView.setVisibility(hasFriends() ? View.VISIBLE : View.GONE);
                    // 刷新ListView
                    refreshList(friendGroups, false);

                    emptyView.setVisibility(hasFriends() ? View.GONE : View.VISIBLE);
                    emptyIcon.setVisibility(hasFriends() ? View.GONE : View.VISIBLE);

                    break;

                default:
                    break;
            }
            // 所有消息都继续交给父类处理
            isProcessed = super.handleMessage(msg);
        }
        return isProcessed;
    }

    /**
     * True only when the full friend list exists and has at least one entry; a search result does
     * not count.
     */
    protected boolean hasFriends()
    {
        if (friendGroups != null)
        {
            ArrayList<BaseModel> list = friendGroups.get(friendListKey);
            return !(list == null || list.isEmpty());
        }

        return false;
    }

    private void setupViews()
    {
        this.findViews();
        // loadFriendList only starts the request and the list is filled later by handleMessage, so
        // onListLoaded runs before any data arrives.
        this.loadFriendList();
        this.onListLoaded();
    }

    @Override
    public void onStop(Context context)
    {
        super.onStop(context);
    }

    @Override
    public void onDestroy(Context context)
    {
        friendGroups = null;
        listView = null;
        emptyIcon = null;

        super.onDestroy(context);
    }

    public void findViews()
    {
        listView = (ListView) getRootView().findViewById(R.id.kryptanium_select_fd_listview);
        MediaOpener.setupListView(listView);

        emptyView = (LinearLayout) getRootView().findViewById(R.id.no_friend_empty_view);
        emptyIcon = (ImageView) getRootView().findViewById(R.id.empty_icon);
    }

    public void loadFriendList()
    {
        requestFriendList();
    }

    public void onListLoaded()
    {

    }

    /**
     * 搜索和匹配
     *
     * @param keyword
     */
    private void searchFriends(String keyword)
    {
        // Each search builds a fresh map with one entry under searchListKey and leaves
        // friendGroups untouched, so clearing the box can restore the full list.
        HashMap<String, ArrayList<BaseModel>> searchFriends = new HashMap<String, ArrayList<BaseModel>>();

        ArrayList<BaseModel> searchList = new ArrayList<BaseModel>();

        if (friendGroups.get(friendListKey) != null)
        {
            for (BaseModel m : friendGroups.get(friendListKey))
            {
                UserProfile user = (UserProfile) m;
                // Matching is a case-sensitive substring test on the raw nickname, not on its
                // pinyin: keyword "an" matches "Dan" but not "AN".
                if (user.nickname.indexOf(keyword) != -1)
                {
                    searchList.add(user);
                }
            }
        }

        // An empty result still redraws the list, now empty, after the toast.
        if (searchList.size() == 0)
        {
            ToastHelper.show(R.string.chat_no_search_result);
        }

        searchFriends.put(searchListKey, searchList);
        // 刷新ListView
        refreshList(searchFriends, true);
    }

    private void updateFriendList(Pagination data)
    {
        KTLog.v("KTChatSelectFriendController", "updateView4FriendList");
        ArrayList<BaseModel> items = data.getItems();
        if (items == null || items.isEmpty())
        {
            return;
        }

        ArrayList<BaseModel> activeFriends = new ArrayList<BaseModel>();
        for (BaseModel friend : items)
        {
            UserProfile user = (UserProfile) friend;
            // Inactive friends are dropped; if none are active, the map gets no friend list entry
            // at all.
            if (user.active)
            {
                activeFriends.add(friend);
            }
        }

        if (!activeFriends.isEmpty())
        {
            // Sorting happens once per load, and searches keep the pinyin order because they
            // filter this list in order.
            this.sortByPinyin(activeFriends);
            friendGroups.put(friendListKey, activeFriends);
        }
    }

    protected void requestFriendList()
    {
        // Resetting before the access check means later searches and hasFriends see an empty map
        // rather than stale data.
        friendGroups = new HashMap<String, ArrayList<BaseModel>>();

        if (!MediaOpener.checkAccess(this))
        {
            return;
        }

        KTLog.v("KTChatSelectFriendController", "getListData");
        // The callback hides the loader on both outcomes unless the controller has already been
        // destroyed.
        this.showLoading();

        int tag = FriendApi.requestFriendList(new KTNetRequestListener()
        {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean succeeded, Object pagination, Object clientData)
            {
                // The network callback can fire after the page is gone; returning here skips
                // hiding the loader and posting to the handler.
                if (isDestroyed())
                    return;

                hideLoading();

                Handler handler = getHandler();
                if (succeeded)
                {
                    // The result goes through the handler as message 0 instead of being applied
                    // here, so handleMessage does the filtering, sorting and redraw.
                    handler.sendMessage(handler.obtainMessage(0, pagination));
                    showContent();
                }
                else
                {
                    MediaOpener.showError(clientData);
                    showLoadError();
                }
            }
        });

        this.trackRequest(tag);
    }

    private ArrayList<ListItem> buildItems(HashMap<String, ArrayList<BaseModel>> groups, boolean isSearch)
    {
        // Without a root view there is no list to fill, so null is returned and refreshList passes
        // null on to ItemListAdapter.
        if (getRootView() == null)
        {
            return null;
        }

        ArrayList<ListItem> items = new ArrayList<ListItem>();

        // Both branches build one FriendItem per profile and differ only in which key they read.
        if (isSearch)
        {
            ArrayList<BaseModel> searchList = groups.get(searchListKey);

            if (searchList == null || searchList.size() == 0)
            {
                return items;
            }

            for (BaseModel search : searchList)
            {
                final UserProfile user = (UserProfile) search;
                FriendItem item = new FriendItem(this, user);
                items.add(item);
            }
        }
        else
        {
            ArrayList<BaseModel> friendList = groups.get(friendListKey);

            if (friendList == null || friendList.size() == 0)
            {
                return items;
            }

            for (BaseModel friend : friendList)
            {
                final UserProfile user = (UserProfile) friend;
                FriendItem item = new FriendItem(this, user);
                items.add(item);
            }
        }

        return items;
    }

    @SuppressWarnings("unchecked")
    private void sortByPinyin(ArrayList<BaseModel> list)
    {
        // Collator.getInstance uses the default locale, so the pinyin strings are ordered by that
        // locale's collation rules.
        final Collator collator = Collator.getInstance();
        Collections.sort(list, new Comparator()
        {
            @Override
            public int compare(Object lhs, Object rhs)
            {
                // A null from PinyinUtils falls back to the raw nickname, so such a name is
                // compared as written against the pinyin strings of the others.
                String pinyinName0 = PinyinUtils.toPinyin(((UserProfile) lhs).nickname);
                String pinyinName1 = PinyinUtils.toPinyin(((UserProfile) rhs).nickname);
                if (pinyinName0 == null)
                {
                    pinyinName0 = ((UserProfile) lhs).nickname;
                }
                if (pinyinName1 == null)
                {
                    pinyinName1 = ((UserProfile) rhs).nickname;
                }
                return collator.compare(pinyinName0, pinyinName1);
            }
        });
    }

    private void refreshList(HashMap<String, ArrayList<BaseModel>> models, boolean isSearch)
    {
        ArrayList<ListItem> items = this.buildItems(models, isSearch);
        // Each refresh installs a new adapter instead of updating the old one.
        ItemListAdapter adapter = new ItemListAdapter(getContext(), listView, items);

        listView.setAdapter(adapter);
    }

    @Override
    public int[] getClickableIds()
    {
        return null;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    protected void onNotification(KTNotification notification)
    {
        if (notification.matches("elmetia.chat.user.logout.success"))
        {
            LoginPromptController controller = new LoginPromptController(getContext());
            navigateTo(getContext(), controller);
        }
    }

    @Override
    public int[] getListIds()
    {
        return new int[]{R.id.kryptanium_select_fd_listview};
    }

    @Override
    public void onItemAction(ListItem item, int action, Object model)
    {
        // Action 1 opens the friend's profile; action 2 starts a one-to-one chat.
        switch (action)
        {
            case 1:
                MediaOpener.openUserProfile(this, model);
                break;
            case 2:
                // The params carry a KTChatUser copied from the profile and chatType 1, the same
                // value SessionListController uses for user chats.
                HashMap<String, Object> params = new HashMap<String, Object>();
                UserProfile user = (UserProfile) model;
                KTChatUser target = new KTChatUser();
                KTChatHelper.copyProfileToChatUser(user, target);
                params.put("target", target);
                params.put("chatType", 1);

                ChatController controller = new ChatController(getContext(), null, params);
                // The chat page is pushed first and this page closes itself afterwards.
                this.pushController(controller);
                this.close(this.getContext(), null, null);
                break;

        }
    }
}
