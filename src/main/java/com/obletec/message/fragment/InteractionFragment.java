/*
 * Shows the interaction tab of the message center: a paged list of messages, first filled from a
 * per-user local cache and then refreshed from the server. loadData runs once the view exists and
 * the tab is visible; it reads the cache, starts a spinner and sends a refresh request. Requests
 * report to responseCallback, and the static methods, which take the fragment explicitly, apply
 * refresh, load-more and delete results to the shared messages list, the adapter and the cache.
 * Each message is flattened into a WideRow whose column1 holds its id and column3 its read flag;
 * these two columns drive paging, read marking and deletion. Tips on the host activity use tab
 * index 1, and server requests use type "2".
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

import com.obletec.bplusc.presenter.model.message.BookSheetInfo;
import com.obletec.bplusc.presenter.model.message.ContentInfo;
import com.obletec.bplusc.presenter.model.message.GetAllMessageListRsp;
import com.obletec.bplusc.presenter.model.message.NoteMessageInfo;
import com.obletec.bplusc.presenter.model.message.UserInfo;
import com.obletec.bplusc.presenter.model.message.UserMessage;
import com.obletec.bplusc.presenter.social.DeleteAllMessages;
import com.obletec.bplusc.presenter.social.DeleteSingleMessage;
import com.obletec.bplusc.presenter.social.GetAllMessageList;
import com.obletec.bplusc.presenter.social.ReadStaInMessage;
import com.obletec.message.adapter.InteractionAdapter;
import com.obletec.message.ui.MessageCenterActivity;
import com.obletec.message.view.RefreshLayout;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.database.framework.entity.WideRow;
import com.obletec.utils.database.repository.InteractionStore;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *互动消息Tab
 *
 */
public class InteractionFragment extends BaseFragment {
	
	/*下拉刷新上啦加载更多框*/
	RefreshLayout refreshLayout;
	/*展现的listView*/
	ListView listView;
	/*互动消息适配器*/
	InteractionAdapter adapter;
	
	/**
	 * Pull-to-refresh wrapper set as the list's empty view, so a pull still works and its spinner
	 * shows when the list has no rows.
	 */
	SwipeRefreshLayout emptyRefreshLayout;
	
	/**
	 * Tip area for the empty and failed states; loadMessages hides it before each request.
	 */
	private LinearLayout tipLayout;
	private ImageView tipImage;
	private TextView tipText;
	/**
	 * Retry button on the tip, shown in the failed state and hidden in the empty state.
	 */
	private Button refreshButton;
	
	/*互动消息的返回的消息ID*/
	String startMessageId = "0";
	
	/**
	 * Request objects are created on first use, reused afterwards, and destroyed and nulled by
	 * release so that a later use builds a fresh one.
	 */
	private DeleteAllMessages typeRequest;
	DeleteSingleMessage otherRequest;
	private GetAllMessageList messageListRequest; // 获取消息列表请求 
	private ReadStaInMessage contentRequest;
	
	/**
	 * One callback shared by every request this class builds.
	 */
	RequestCallback responseCallback = new InteractionRequestCallback(this);
	
	/**
	 * Rows in display order: index 0 supplies the start id for refreshes and requestNewMessages,
	 * the last index the start id for load-more. loadData replaces this list with the cached one
	 * on the first load.
	 */
	List<WideRow> messages = new ArrayList<WideRow>();
	
	/**
	 * Static entry for sending a list request; actionType "1" pages on from the last row, any
	 * other value starts from the first row.
	 */
	static void requestMessages(InteractionFragment fragment, String actionType) {
	    fragment.loadMessages(actionType);
	}
	
	/**
	 * 将当前列表和本地缓存中的消息全部标记为已读
	 */
	static void markAllRead(InteractionFragment fragment) {
	    // Column3 holds the read flag copied from the server, so writing "1" marks a row read; the
	    // adapter is notified only when there were rows to change.
	    if (fragment.messages != null && fragment.messages.size() > 0) {
	        for (int i = 0; i < fragment.messages.size(); i++) {
	            WideRow row = fragment.messages.get(i);
	            if (row != null) {
	                row.setColumn3("1");
	            }
	        }
	        if (fragment.adapter != null) {
	            fragment.adapter.notifyDataSetChanged();
	        }
	    }
	    // The cache is reread and marked on its own, since load-more pages are added to the list
	    // but not saved to the cache, so the two can differ.
	    InteractionStore store = InteractionStore.getInstance();
	    List<WideRow> list = store.findInteractionsByKey(LoginPreferences.getIdentityId());
	    // Any exception while marking or saving the cache is printed and swallowed; the rows in
	    // memory stay marked either way.
	    try {
	        for (int i = 0; i < list.size(); i++) {
	            list.get(i).setColumn3("1");
	        }
	        store.insertInteractions(list);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Binds the views and wires refresh, load-more, retry and item listeners, then marks the view
	 * as created and calls loadData, which fetches only if the tab is also visible.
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
        // With no rows the ListView hides itself and shows emptyRefreshLayout instead, which is
        // why both layouts get a refresh listener and the same colors.
        listView.setEmptyView(emptyRefreshLayout);
        
     // 监听下拉刷新事件
        refreshLayout.setOnRefreshListener(new InteractionRefreshListener(this));
        // 监听拉到数据尾部加载更多事件
        refreshLayout.setOnLoadMoreListener(new InteractionLoadMoreListener(this));

        // listview空的时候使用此刷新控件解决下拉刷新
        emptyRefreshLayout.setOnRefreshListener(new InteractionSwipeRefreshListener(this));
		
        refreshButton.setOnClickListener(new InteractionRefreshClickListener(this));
   
        // 监听长按事件
        listView.setOnItemLongClickListener(new InteractionItemLongClickListener(this));
        // 监听点击事件
        listView.setOnItemClickListener(new InteractionItemClickListener(this));
        
        // Must be set before loadData, whose guard skips all work until the view exists.
        viewCreated = true;
        loadData();
		return view;
	}

	/**
	 * The cache is read only while dataLoaded is false, but every call that passes the guard sends
	 * a new refresh request.
	 */
	@Override
	protected final void loadData() {
	    if (viewCreated && visibleToUser) { // 未创建完成或不显示的时候 数据加载放在第一加载入口
	        if (!dataLoaded) {
	            // Replaces the list with the cached rows of the signed-in identity; with an empty
	            // cache no adapter is created yet and the empty view stays up.
	            messages = InteractionStore.getInstance().findInteractionsByKey(LoginPreferences.getIdentityId());
	            if (messages != null && messages.size() > 0) { // 当前有缓存时，更新缓存列表
	                updateAdapter(false);
	            }
	            dataLoaded = true;
	        }
	        // The spinner goes on whichever layout is on screen: the empty-view layout when there
	        // are no rows, otherwise the list's layout.
	        if (adapter == null || adapter.isEmpty()) {
	            emptyRefreshLayout.setRefreshing(true);
	        } else {
	            refreshLayout.setRefreshing(true);
	        }
	        // 请求最新列表数据
	        loadMessages("2");
	        // Resets the load-more state of the list layout while the refresh runs.
	        refreshLayout.setLoadingMore(false);
	    }
	}
	
	/**
	 * Sends a DeleteAllMessages request for type "2", the same type this tab lists; the local list
	 * and cache are not touched here.
	 */
	public final void requestTypeList() {
        if (typeRequest == null) {
            typeRequest = new DeleteAllMessages(responseCallback);
        }

        Bundle bundle = new Bundle();
        bundle.putString("type", "2");
        typeRequest.sendRequest(bundle);
    }
	
	/**
	 * Uses the first row's id as the start; with an empty list nothing is sent.
	 */
	public final void requestNewMessages() {
	    if (messages != null && messages.size() > 0) {
            String startId = messages.get(0).getColumn1();
            if (contentRequest == null) {
                contentRequest = new ReadStaInMessage(responseCallback);
            }
            
            Bundle params = new Bundle();
            params.putString("bigType", "2");
            params.putString("startMessageID", startId);
            contentRequest.sendRequest(params);
        }
	}
	
	/**
	 * Empties the list and destroys each request that exists; nulling the fields makes the next
	 * use build a new request instead of reusing a destroyed one.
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
        // Offline, no request is made and the failure path runs at once with the same actionType,
        // so a load-more failure shows in the footer.
        if (!NetworkMonitor.getInstance().isConnected()) {
            onLoadFailed(actionType);
            return;
        }

        tipLayout.setVisibility(View.GONE); // 隐藏提示信息

        Bundle params = new Bundle();
        // startMessageId changes only when rows exist; with an empty list it keeps its last value,
        // "0" at first. Example: rows with ids 50 down to 41 give 41 for actionType "1" and 50 for
        // "2".
        if (messages != null && messages.size() > 0) {
            if ("1".equals(actionType)) {
                startMessageId = messages.get(messages.size() - 1).getColumn1();
            } else {
                startMessageId = messages.get(0).getColumn1();
            }
        }
        params.putString("actionType", actionType);
        params.putString("type", "2");
        params.putString("startMessageID", startMessageId);
        // Asks for ten messages per page.
        params.putString("count", "10");

        if (messageListRequest == null) {
            messageListRequest = new GetAllMessageList(responseCallback, GetAllMessageListRsp.class);
        }
        messageListRequest.setBundleParamString("actionType", actionType);
        messageListRequest.sendRequest(params);
    }
	
	/**
	 * Shows the no-interactions tip without a retry button and clears tab 1's new flag; the
	 * adapter is notified first so it redraws the emptied list.
	 */
	final void showEmptyView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        tipLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        tipImage.setImageResource(R.drawable.interaction_empty);
        tipText.setText(getString(R.string.you_have_not_received_any_interaction));
        if (getActivity() != null) {
            ((MessageCenterActivity) getActivity()).setTabNewFlag(1, false);
        }
    }
	
	/**
	 * The adapter is created once, from the messages list current at that moment, and attached;
	 * later calls only notify it. With showNewIcon true the activity flags tab 1 as new.
	 */
	private void updateAdapter(boolean showNewIcon) {
	    if (adapter == null) {
            adapter = new InteractionAdapter(getContext(), messages);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
	    
        if (showNewIcon && getActivity() != null) {
            ((MessageCenterActivity) getActivity()).setTabNewFlag(1, true);
        }
	}
	
	/**
     * 将消息列表添加到列表尾部
     */
    final void appendMessages(GetAllMessageListRsp messageList, boolean append) {
        // A null response or an empty message list returns at once, leaving the rows untouched
        // even on a refresh. When append is true the list is cleared first, so the response
        // replaces it; when false the new rows go after the existing ones.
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
        // Every row built below is stamped with the signed-in identity in column22.
        String userId = LoginPreferences.getIdentityId();
        for (int i = 0; i < tempList.size(); i++) {
            UserMessage message = tempList.get(i);
            WideRow row = new WideRow();
            row.setColumn1(message.getMsgID());
            row.setColumn2(message.getType());
            row.setColumn3(message.getIsRead());
            row.setColumn4(message.getSendTime());
            row.setColumn5(message.getMessage());
            row.setColumn6(message.getTitle());
            row.setColumn7(message.getMessageImgUrl());
            row.setColumn13(message.getMessageLinkUrl());
            row.setColumn20(message.getExtType());
            // A missing post content is stored as an empty string, so column21 of the rows built
            // here is never null.
            if (message.getPostContent() == null) {
                row.setColumn21("");
            } else {
                row.setColumn21(message.getPostContent());
            }
            
            ContentInfo info = message.getContentInfo();
            if (info != null) {
            	row.setColumn8(info.getBigLogo());
            	row.setColumn9(info.getContentName());
            	row.setColumn10(info.getAuthorName());
            	row.setColumn11(info.getShortDescription());
            	row.setColumn12(info.getBookDetailUrl());
            }
            
            UserInfo userInfo = message.getUserInfo();
            if (userInfo != null) {
            	row.setColumn14(userInfo.getNickname());
            	row.setColumn15(userInfo.getHeadIconId());
            	row.setColumn16(userInfo.getHomePageUrl());
            }
            
            // A book sheet's description overwrites the content description in column11, so the
            // sheet wins when both are present.
            BookSheetInfo bookSheetInfo = message.getBookSheetInfo();
            if (bookSheetInfo != null) {
            	row.setColumn17(bookSheetInfo.getSheetTitle());
            	row.setColumn18(bookSheetInfo.getBigLogo());
            	row.setColumn19(bookSheetInfo.getSheetDetailUrl());
            	row.setColumn11(bookSheetInfo.getSheetdesc());
            }
            
            NoteMessageInfo noteMessageInfo = message.getNoteMessageInfo();
            if (noteMessageInfo != null) {
            	row.setColumn23(noteMessageInfo.getOptType());
            	row.setColumn25(noteMessageInfo.getNoteContent());
            	row.setColumn24(noteMessageInfo.getNoteId());
            	row.setColumn26(noteMessageInfo.getReplyContent());
            }
            
            row.setColumn22(userId);
            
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
        // Load-more failures ("1") only show a footer tip and leave the rows and spinners alone.
        // Any other failure stops both spinners, then either keeps the rows and shows a tab tip,
        // or, with no rows, shows the failure tip with a retry button and clears tab 1's new flag.
        if ("1".equals(actionType)) {
            refreshLayout.showFooterTip(getString(R.string.loading_failure_no_more_message), false);
        } else {
            refreshLayout.setRefreshing(false);
            emptyRefreshLayout.setRefreshing(false);
            if (messages != null && messages.size() != 0) {
                if (getActivity() != null) {
                    ((MessageCenterActivity) getActivity()).showTabTip(getString(R.string.refresh_failure_no_message_receive), 
                    		1);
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
                    ((MessageCenterActivity) getActivity()).setTabNewFlag(1, false);
                }
            }
        }
    }
    
    /**
     * 清空消息列表并删除本地缓存
     */
    public final void clearMessages() {
        // Rows are cleared before showEmptyView so the adapter redraws empty; then every cached
        // interaction of the signed-in identity is deleted.
        if (messages != null) {
            messages.clear();
        }
        showEmptyView();
        InteractionStore.getInstance().clearInteractionsByKey(LoginPreferences.getIdentityId());
    }
    
    /**
     * Returns "0" when there are no rows, the same default startMessageId starts with.
     */
    public final String getFirstMessageId() {
        if (messages != null && messages.size() > 0) {
            return messages.get(0).getColumn1();
        }
        return "0";
    }
    
    /**
     * 处理下拉刷新返回的消息列表
     */
    static void onMessagesRefreshed(InteractionFragment fragment, GetAllMessageListRsp rsp) {
        // A null response is ignored. With a total of zero, existing rows stay and a
        // no-new-messages tip appears, or, with no rows, the empty view shows.
        if (rsp != null) {
            if (rsp.getTotalRecordCount() == 0) {
                if (fragment.messages != null && fragment.messages.size() != 0) {
                    if (fragment.getActivity() != null) {
                        ((MessageCenterActivity) fragment.getActivity())
                                .showTabTip(fragment.getString(R.string.no_new_message), 1);
                    }
                } else {
                    fragment.showEmptyView();
                }
            } else {
                // Replaces the list with the response, flags tab 1 as new and scrolls to the top.
                fragment.appendMessages(rsp, true);
                fragment.updateAdapter(true);
                fragment.listView.setSelection(0);
                // startMessageId stays "0" until a request is sent while rows exist, so filling an
                // empty list for the first time shows no tip. Otherwise an unread total of 3, for
                // example, is formatted into receive_new_message, and 0 gives the no-new-messages
                // tip.
                if (!"0".equals(fragment.startMessageId)) {
                    if (rsp.getNoReadTotalCount() != 0) {
                        if (fragment.messages != null && fragment.messages.size() != 0) {
                            String tip = String.format(fragment.getString(R.string.receive_new_message),
                                    Integer.valueOf(rsp.getNoReadTotalCount()));
                            if (fragment.getActivity() != null) {
                                ((MessageCenterActivity) fragment.getActivity()).showTabTip(tip, 1);
                            }
                        }
                    } else if (fragment.getActivity() != null) {
                        ((MessageCenterActivity) fragment.getActivity())
                                .showTabTip(fragment.getString(R.string.no_new_message), 1);
                    }
                }
                // The whole refreshed list replaces what the cache held for the signed-in
                // identity.
                InteractionStore.getInstance().replaceInteractions(LoginPreferences.getIdentityId(), fragment.messages);
            }
        }
    }
    
    /**
     * 处理加载更多返回的消息列表
     */
    static void onMoreMessagesLoaded(InteractionFragment fragment, GetAllMessageListRsp rsp) {
        // rsp is dereferenced, so it must not be null. A non-null list is appended and the
        // load-more state reset, even when it is empty and adds nothing; a null list is taken as
        // the end of the data. Loaded pages are not written to the cache.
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
    static void onMessageDeleted(InteractionFragment fragment, Bundle bundle) {
        // The bundle carries the deleted message's id and its list position when deletion was
        // requested; a missing position reads as 0.
        String msgId = bundle.getString("msgID");
        int position = bundle.getInt("position");
        // The list may have been replaced since the request, so the row is located by its id.
        if (msgId != null && (position >= fragment.messages.size() || fragment.messages.get(position) == null
                || !msgId.equals(fragment.messages.get(position).getColumn1()))) {
            // Starting from size means an id that is not found leaves position out of range, so
            // the check below skips the removal.
            position = fragment.messages.size();
            for (int i = 0; i < fragment.messages.size(); i++) {
                if (fragment.messages.get(i) != null && msgId.equals(fragment.messages.get(i).getColumn1())) {
                    position = i;
                    break;
                }
            }
        }
        // Deleting the last remaining row goes through clearMessages, which also wipes the whole
        // cache for this identity; otherwise only that row and its cache entry, looked up by id,
        // are removed.
        if (fragment.messages != null && fragment.messages.size() > position && fragment.adapter != null) {
            if (fragment.messages.size() == 1) {
                fragment.clearMessages();
            } else {
                fragment.messages.remove(position);
                fragment.adapter.notifyDataSetChanged();
                InteractionStore.getInstance().deleteInteractionsByKey(msgId);
            }
        }
    }
}
