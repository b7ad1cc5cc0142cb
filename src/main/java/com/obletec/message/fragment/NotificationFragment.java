/*
 * Shows the notification tab of the message center: a paged list read first from a per-user local
 * cache and then refreshed from the server. Once the view exists and the tab is visible, loadData
 * reads the cache, starts a spinner and asks for newer messages. Requests report to
 * responseCallback, and the static methods, which take the fragment as an argument, fold refresh,
 * load-more and delete results into the shared messages list, the adapter and the cache. Each
 * message becomes a MediumRow in which part1 is the id and part3 the read flag. Activity tips use
 * tab index 0, and server requests use type "1".
 */
package com.obletec.message.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.presenter.model.message.ContentInfo;
import com.obletec.bplusc.presenter.model.message.GetAllMessageListRsp;
import com.obletec.bplusc.presenter.model.message.UserMessage;
import com.obletec.bplusc.presenter.social.DeleteAllMessages;
import com.obletec.bplusc.presenter.social.DeleteSingleMessage;
import com.obletec.bplusc.presenter.social.GetAllMessageList;
import com.obletec.bplusc.presenter.social.ReadStaInMessage;
import com.obletec.common.model.bookshelf.LastestChapter;
import com.obletec.message.adapter.NotificationAdapter;
import com.obletec.message.ui.MessageCenterActivity;
import com.obletec.message.view.RefreshLayout;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.database.framework.entity.MediumRow;
import com.obletec.utils.database.repository.NotificationStore;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *通知消息Tab
 *
 */
public class NotificationFragment extends BaseFragment{
	
	/*下拉刷新上啦加载更多框*/
	RefreshLayout refreshLayout;
	/*展现的listView*/
	ListView listView;
	/*通知消息适配器*/
	NotificationAdapter adapter;
	
	/**
	 * Empty view of the list; its own pull-to-refresh keeps the gesture working when there are no
	 * rows.
	 */
	SwipeRefreshLayout emptyRefreshLayout;
	
	/**
	 * Holds the tip image, text and retry button for the empty and failed states; hidden before
	 * each list request.
	 */
	private LinearLayout tipLayout;
	private ImageView tipImage;
	private TextView tipText;
	/**
	 * Retry button, visible in the failed state only.
	 */
	private Button refreshButton;
	/*通知消息的返回的消息ID*/
	String startMessageId = "0";
	
	/**
	 * Built on first use and kept; release destroys and nulls each one so the next use creates it
	 * again.
	 */
	private DeleteAllMessages typeRequest;
	DeleteSingleMessage otherRequest;
	private GetAllMessageList messageListRequest; // 获取消息列表请求 
	private ReadStaInMessage contentRequest;
	
	/**
	 * Callback handed to every request this class builds.
	 */
	RequestCallback responseCallback = new NotificationRequestCallback(this);
	
	/**
	 * Display-ordered rows: the first supplies the start id for refreshes, the last for load-more.
	 * The first loadData swaps in the cached list.
	 */
	List<MediumRow> messages = new ArrayList<MediumRow>();
	
	/**
	 * Static way to send a list request; "1" continues after the last row, any other actionType
	 * starts at the first row.
	 */
	static void requestMessages(NotificationFragment fragment, String actionType) {
	    fragment.loadMessages(actionType);
	}
	
	/**
	 * 将当前列表和本地缓存中的消息全部标记为已读
	 */
	static void markAllRead(NotificationFragment fragment) {
	    // Part3 is the read flag taken from the server, so "1" marks the row read; the adapter is
	    // notified only if the list had rows.
	    if (fragment.messages != null && fragment.messages.size() > 0) {
	        for (int i = 0; i < fragment.messages.size(); i++) {
	            MediumRow row = fragment.messages.get(i);
	            if (row != null) {
	                row.setPart3("1");
	            }
	        }
	        if (fragment.adapter != null) {
	            fragment.adapter.notifyDataSetChanged();
	        }
	    }
	    // The cached rows are read and marked separately, because load-more pages reach the list
	    // but not the cache.
	    NotificationStore store = NotificationStore.getInstance();
	    List<MediumRow> list = store.findNotificationsByKey(LoginPreferences.getIdentityId());
	    // Exceptions from marking or saving are printed and ignored; the in-memory rows remain
	    // marked.
	    try {
	        for (int i = 0; i < list.size(); i++) {
	            list.get(i).setPart3("1");
	        }
	        store.insertNotifications(list);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Finds the views, attaches refresh, load-more, retry and item listeners, sets viewCreated and
	 * calls loadData, which does nothing unless the tab is visible too.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_center_fragment_layout, container, false);
		refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
		emptyRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout_emptyView);
        listView = (ListView) view.findViewById(R.id.message_listView);
        tipImage = (ImageView) view.findViewById(R.id.image_tip);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        refreshButton = (Button) view.findViewById(R.id.image_button_refresh);
        tipLayout = (LinearLayout) view.findViewById(R.id.linear_tip);
        
        // 设置刷新时动画的颜色
        emptyRefreshLayout.setColorSchemeResources(com.obletec.bookshelf.R.color.color_3778FF);
        refreshLayout.setColorSchemeResources(com.obletec.bookshelf.R.color.color_3778FF);
        
        refreshLayout.attachListView(listView);
        // An empty list is replaced on screen by emptyRefreshLayout, hence the matching colors and
        // refresh listener on both layouts.
        listView.setEmptyView(emptyRefreshLayout);
		
        // 监听下拉刷新事件
        refreshLayout.setOnRefreshListener(new NotificationRefreshListener(this));
        // 监听拉到数据尾部加载更多事件
        refreshLayout.setOnLoadMoreListener(new NotificationLoadMoreListener(this));

        // listview空的时候使用此刷新控件解决下拉刷新
        emptyRefreshLayout.setOnRefreshListener(new NotificationSwipeRefreshListener(this));
		
        refreshButton.setOnClickListener(new NotificationRefreshClickListener(this));

        // 监听长按事件
        listView.setOnItemLongClickListener(new NotificationItemLongClickListener(this));
        // 监听点击事件
        listView.setOnItemClickListener(new NotificationItemClickListener(this));
        
        // Set before loadData because its guard needs the view to exist.
        viewCreated = true;
        loadData();
		return view;
	}
	
	/**
	 * dataLoaded limits the cache read to one time, while every call that passes the guard still
	 * sends a refresh request.
	 */
	@Override
    protected final void loadData() {
        if (viewCreated && visibleToUser) { // 未创建完成或不显示的时候 数据加载放在第一加载入口
            if (!dataLoaded) {
                // Swaps in the signed-in identity's cached rows; an empty cache leaves the adapter
                // uncreated and the empty view showing.
                messages = NotificationStore.getInstance().findNotificationsByKey(LoginPreferences.getIdentityId());
                if (messages != null && messages.size() > 0) { // 当前有缓存时，更新缓存列表
                    updateAdapter(false);
                }
                dataLoaded = true;
            }
            // Starts the spinner of the layout that is visible: the empty-view one with no rows,
            // else the list's.
            if (adapter == null || adapter.isEmpty()) {
                emptyRefreshLayout.setRefreshing(true);
            } else {
                refreshLayout.setRefreshing(true);
            }
            // 请求最新列表数据
            loadMessages("2");
            // Resets the list layout's load-more state during the refresh.
            refreshLayout.setLoadingMore(false);
        }
    }
	
	/**
	 * Asks the server to delete all messages of type "1", this tab's list type; the local rows and
	 * cache stay as they are.
	 */
	public final void requestTypeList() {
        if (typeRequest == null) {
            typeRequest = new DeleteAllMessages(responseCallback);
        }

        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        typeRequest.sendRequest(bundle);
    }
	
	/**
	 * Starts from the first row's id and sends nothing while the list is empty.
	 */
	public final void requestNewMessages() {
        if (messages != null && messages.size() > 0) {
            String startId = messages.get(0).getPart1();
            if (contentRequest == null) {
                contentRequest = new ReadStaInMessage(responseCallback);
            }
            
            Bundle params = new Bundle();
            params.putString("bigType", "1");
            params.putString("startMessageID", startId);
            contentRequest.sendRequest(params);
        }
    }
	
	/**
	 * Empties the rows and destroys any request objects; the fields are nulled so a destroyed
	 * request is never reused.
	 */
	public final void release() {
        if (messages != null) {
            messages.clear();
        }
        
        if (typeRequest != null) {
            typeRequest.destroy();
            typeRequest = null;
        }
        if (otherRequest != null) {
            otherRequest.destroy();
            otherRequest = null;
        }
        if (messageListRequest != null) {
            messageListRequest.destroy();
            messageListRequest = null;
        }
        if (contentRequest != null) {
            contentRequest.destroy();
            contentRequest = null;
        }
    }
	
	 /**
     * 请求消息列表
     * 
     * @param actionType
     *            请求类型
     */
    private void loadMessages(String actionType) {
        // Without a connection the failure path runs immediately with the same actionType, and
        // nothing is sent.
        if (!NetworkMonitor.getInstance().isConnected()) {
            onLoadFailed(actionType);
            return;
        }

        tipLayout.setVisibility(View.GONE); // 隐藏提示信息

        Bundle params = new Bundle();
        
        // startMessageId is refreshed only when rows exist, otherwise it keeps its last value ("0"
        // initially). For ids 30 down to 21, actionType "1" gives 21 and "2" gives 30.
        if (messages != null && messages.size() > 0) {
            if ("1".equals(actionType)) {
                startMessageId = messages.get(messages.size() - 1).getPart1();
            } else {
                startMessageId = messages.get(0).getPart1();
            }
        }
        params.putString("actionType", actionType);
        params.putString("type", "1");
        params.putString("startMessageID", startMessageId);
        // Page size of ten messages.
        params.putString("count", "10");

        if (messageListRequest == null) {
            messageListRequest = new GetAllMessageList(responseCallback, GetAllMessageListRsp.class);
        }
       
        messageListRequest.setBundleParamString("actionType", actionType);
        messageListRequest.sendRequest(params);
    }
    
    /**
     * Shows the no-notices tip with the retry button hidden and clears tab 0's new flag, after
     * notifying the adapter so the emptied list is redrawn.
     */
    final void showEmptyView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        tipLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        tipImage.setImageResource(R.drawable.notification_empty);
        tipText.setText(getString(R.string.you_have_not_received_any_notice));
        if (getActivity() != null) {
            ((MessageCenterActivity) getActivity()).setTabNewFlag(0, false);
        }
    }
    
    /**
     * First call builds and attaches the adapter from the current messages list; later calls only
     * notify it. showNewIcon true flags tab 0 as new.
     */
    private void updateAdapter(boolean showNewIcon) {
	    if (adapter == null) {
            adapter = new NotificationAdapter(getContext(), messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
	    
        if (showNewIcon && getActivity() != null) {
            ((MessageCenterActivity) getActivity()).setTabNewFlag(0, true);
        }
	}
    
    /**
     * 将消息列表添加到列表尾部
     */
    final void appendMessages(GetAllMessageListRsp messageList, boolean append) {
        // Null responses and empty message lists return early, so a refresh with nothing in it
        // keeps the current rows. append true clears the list first, making the response a
        // replacement; false adds after the existing rows.
        if (messageList == null) {
            return;
        }
        List<UserMessage> tempList = messageList.getUserMessageList();
        if (tempList == null || tempList.size() <= 0) {
            return;
        }
        if (append) {
            messages.clear();
        }
        String userId = LoginPreferences.getIdentityId();
        for (int i = 0; i < tempList.size(); i++) {
            UserMessage message = tempList.get(i);
            MediumRow row = new MediumRow();
            row.setPart1(message.getMsgID());
            row.setPart2(message.getType());
            row.setPart3(message.getIsRead());
            row.setPart4(message.getSendTime());
            row.setPart5(message.getMessage());
            row.setPart6(message.getTitle());
            row.setPart7(message.getMessageImgUrl());
            row.setPart13(message.getMessageLinkUrl());
            ContentInfo info = message.getContentInfo();
            if (info != null) {
            	row.setPart8(info.getBigLogo());
            	row.setPart9(info.getContentName());
            	row.setPart10(info.getAuthorName());
            	row.setPart11(info.getShortDescription());
            	row.setPart12(info.getBookDetailUrl());
            	// The latest chapter name goes to part15 only when content info and its chapter
            	// both exist.
            	LastestChapter chapter = info.getLastestChapter();
            	if (chapter != null) {
            		row.setPart15(chapter.getChapterName());
            	}
            }
            
            // Stamps each row with the signed-in identity.
            row.setPart14(userId);
            messages.add(row);
        }
    }
    
    /**
     * 请求失败处理 
     * 
     * @param actionType
     *            请求类型
     */
    final void onLoadFailed(String actionType) {
        // A failed load-more ("1") only changes the footer. Other failures stop both spinners;
        // with rows a tab tip appears and the rows stay, without rows the failure tip and retry
        // button appear and tab 0's new flag is cleared.
        if ("1".equals(actionType)) {
            refreshLayout.showFooterTip(getString(R.string.loading_failure_no_more_message), false);
        } else {
            refreshLayout.setRefreshing(false);
            emptyRefreshLayout.setRefreshing(false);
            if (messages != null && messages.size() != 0) {
                if (getActivity() != null) {
                    ((MessageCenterActivity) getActivity()).showTabTip(getString(R.string.refresh_failure_no_message_receive), 
                    		0);
                }
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                tipLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.notification_receive_fail);
                tipText.setText(getString(R.string.receiving_fail_try_again));
                if (getActivity() != null) {
                    ((MessageCenterActivity) getActivity()).setTabNewFlag(0, false);
                }
            }
        }
    }
    
    /**
     * 清空消息列表并删除本地缓存
     */
    public final void clearMessages() {
        // Emptying the rows first lets showEmptyView redraw an empty list; the identity's cached
        // notifications are then all removed.
        if (messages != null) {
            messages.clear();
        }
        showEmptyView();
        NotificationStore.getInstance().clearNotificationsByKey(LoginPreferences.getIdentityId());
    }
    
    /**
     * Gives "0" for an empty list, matching startMessageId's initial value.
     */
    public final String getFirstMessageId() {
        if (messages != null && messages.size() > 0) {
            return messages.get(0).getPart1();
        }
        return "0";
    }
    
    /**
     * 处理下拉刷新返回的消息列表
     */
    static void onMessagesRefreshed(NotificationFragment fragment, GetAllMessageListRsp rsp) {
        // Ignores a null response. A zero total keeps existing rows and shows a no-new-messages
        // tip, or shows the empty view if there are none.
        if (rsp != null) {
            if (rsp.getTotalRecordCount() == 0) {
                if (fragment.messages != null && fragment.messages.size() != 0) {
                    if (fragment.getActivity() != null) {
                        ((MessageCenterActivity) fragment.getActivity())
                                .showTabTip(fragment.getString(R.string.no_new_message), 0);
                    }
                } else {
                    fragment.showEmptyView();
                }
            } else {
                // The response replaces the rows, tab 0 is flagged as new and the list scrolls to
                // the top.
                fragment.appendMessages(rsp, true);
                fragment.updateAdapter(true);
                fragment.listView.setSelection(0);
                // Until a request goes out while rows exist, startMessageId is "0" and no tip is
                // shown. After that an unread total of 5, say, is formatted into
                // receive_new_message, and 0 shows the no-new-messages tip.
                if (!"0".equals(fragment.startMessageId)) {
                    if (rsp.getNoReadTotalCount() != 0) {
                        if (fragment.messages != null && fragment.messages.size() != 0) {
                            String tip = String.format(fragment.getString(R.string.receive_new_message),
                                    Integer.valueOf(rsp.getNoReadTotalCount()));
                            if (fragment.getActivity() != null) {
                                ((MessageCenterActivity) fragment.getActivity()).showTabTip(tip, 0);
                            }
                        }
                    } else if (fragment.getActivity() != null) {
                        ((MessageCenterActivity) fragment.getActivity())
                                .showTabTip(fragment.getString(R.string.no_new_message), 0);
                    }
                }
                // Overwrites the identity's cache with the full refreshed list.
                NotificationStore.getInstance().replaceNotifications(LoginPreferences.getIdentityId(), fragment.messages);
            }
        }
    }
    
    /**
     * 处理加载更多返回的消息列表
     */
    static void onMoreMessagesLoaded(NotificationFragment fragment, GetAllMessageListRsp rsp) {
        // rsp is used without a null check. A non-null list is appended and load-more reset, even
        // when empty; a null list shows the no-more footer. Pages loaded here stay out of the
        // cache.
        if (rsp.getUserMessageList() != null) {
            fragment.appendMessages(rsp, false);
            fragment.refreshLayout.setLoadingMore(false);
            if (fragment.messages != null && fragment.messages.size() != 0) {
                fragment.updateAdapter(true);
            }
        } else {
            fragment.refreshLayout.showFooterTip(fragment.getString(R.string.no_more_message), true);
        }
    }
    
    /**
     * 从列表和本地缓存中移除已删除的消息
     */
    static void onMessageDeleted(NotificationFragment fragment, Bundle bundle) {
        // Id and list position of the deleted message from when deletion was requested; getInt
        // yields 0 if the position is absent.
        String msgId = bundle.getString("msgID");
        int position = bundle.getInt("position");
        // The list may have been replaced since the request, so the row is located by its id.
        if (msgId != null && (position >= fragment.messages.size() || fragment.messages.get(position) == null
                || !msgId.equals(fragment.messages.get(position).getPart1()))) {
            // With the search starting at size, an id that is not found keeps position out of
            // range.
            position = fragment.messages.size();
            for (int i = 0; i < fragment.messages.size(); i++) {
                if (fragment.messages.get(i) != null && msgId.equals(fragment.messages.get(i).getPart1())) {
                    position = i;
                    break;
                }
            }
        }
        // A message no longer in the list, or a missing adapter, is ignored.
        if (fragment.messages.size() > position && fragment.adapter != null) {
            // Removing the only row goes through clearMessages, which also clears the identity's
            // whole cache; otherwise just that row and its cache entry by id are deleted.
            if (fragment.messages.size() == 1) {
                fragment.clearMessages();
            } else {
                fragment.messages.remove(position);
                fragment.adapter.notifyDataSetChanged();
                NotificationStore.getInstance().deleteNotificationsByKey(msgId);
            }
        }
    }
}
