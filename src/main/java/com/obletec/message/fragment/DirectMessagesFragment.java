/*
 * Shows the user's private chat sessions in a list. loadData reads the cached sessions from
 * ChatSessionRepository once, then asks the server for the list through GetAllMessageList each
 * time it runs while visible. onMessageListLoaded rebuilds messages from a server response,
 * updates the adapter and tab 2 of MessageCenterActivity, and stores the sessions. Deleting all
 * messages uses a separate presenter; clearMessages and onSingleMessageDeleted keep the list,
 * adapter and repository in step. Because the adapter is created once over messages, the list is
 * mutated in place and followed by notifyDataSetChanged.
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

import com.obletec.bplusc.presenter.model.message.GetAllMessageListRsp;
import com.obletec.bplusc.presenter.model.message.UserInfo;
import com.obletec.bplusc.presenter.model.message.UserMessage;
import com.obletec.bplusc.presenter.social.DeleteAllMessages;
import com.obletec.bplusc.presenter.social.DeleteSingleMessage;
import com.obletec.bplusc.presenter.social.GetAllMessageList;
import com.obletec.message.adapter.ChatHistoryAdapter;
import com.obletec.message.ui.MessageCenterActivity;
import com.obletec.message.view.RefreshLayout;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.database.framework.entity.ChatSession;
import com.obletec.utils.database.repository.ChatSessionRepository;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 私信fragment
 * 
 */
public class DirectMessagesFragment extends BaseFragment {
	private final String messageType = "0";
	/**
	 * Sent as the start parameter of every list request; the shown code never changes it from "0".
	 */
	private String startIndex = "0";

	List<ChatSession> messages;
	RefreshLayout refreshLayout;
	SwipeRefreshLayout emptyRefreshLayout;
	ListView listView;
	ChatHistoryAdapter adapter;
	private GetAllMessageList messageListPresenter;
	private DeleteAllMessages messagePresenter;
	DeleteSingleMessage extraPresenter;
	private LinearLayout tipLayout;
	private ImageView tipImage;
	private TextView tipText;
	private Button refreshButton;

	/**
	 * One callback instance is given to both presenters created here, so list and delete-all
	 * responses arrive through the same object.
	 */
	RequestCallback responseListener = new DirectMessagesRequestCallback(this);

	/**
	 * messages starts as an empty list, so size checks before any load never see null; loadData
	 * may later replace it with the repository result, hence the null checks elsewhere.
	 */
	public DirectMessagesFragment() {
		messages = new ArrayList<ChatSession>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * Activity的setContentView代表如何构造整个屏幕内容，创建fragment可以定已创建多个不同的主屏幕布局。
		 * 
		 * Fragment需要一个布局来关联fragment和实际视图。
		 */
		View rootView = inflater.inflate(R.layout.message_center_fragment_layout,
				container, false);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
		emptyRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout_emptyView);
		listView = (ListView) rootView.findViewById(R.id.message_listView);
		tipImage = (ImageView) rootView.findViewById(R.id.image_tip);
		tipText = (TextView) rootView.findViewById(R.id.tv_tip);
		refreshButton = (Button) rootView.findViewById(R.id.image_button_refresh);
		tipLayout = (LinearLayout) rootView.findViewById(R.id.linear_tip);
		emptyRefreshLayout
				.setColorSchemeResources(com.obletec.bookshelf.R.color.color_3778FF);
		refreshLayout
				.setColorSchemeResources(com.obletec.bookshelf.R.color.color_3778FF);
		refreshLayout.attachListView(listView);
		refreshLayout.disableLoadMore();
		// ListView shows its empty view whenever its adapter is null or empty, so one of the two
		// swipe layouts is visible at a time; loadData picks which spinner to run by the same
		// test.
		listView.setEmptyView(emptyRefreshLayout);

		refreshLayout.setOnRefreshListener(new DirectMessagesRefreshListener(
				this));
		emptyRefreshLayout.setOnRefreshListener(new DirectMessagesSwipeListener(
				this));
		refreshButton.setOnClickListener(new DirectMessagesRefreshListener2(
				this));
		listView.setOnItemLongClickListener(new DirectMessagesItemLongClickListener(
				this));
		listView.setOnItemClickListener(new DirectMessagesItemClickListener(this));

		// viewCreated is set before loadData so that its guard passes; if the visibility hint came
		// earlier, its call was skipped and this call performs the first load.
		viewCreated = true;
		loadData();
		return rootView;
	}

	/**
	 * 显示loadingview并拉取消息，本地数据只加载一次
	 * 
	 */
	@Override
	protected final void loadData() {
		// Called from onCreateView, onResume and setUserVisibleHint. The repository query runs
		// only once because of dataLoaded, but the spinner and network fetch repeat on every call.
		// For example, resuming while visible skips the query and only refetches.
		if (viewCreated && visibleToUser) {
			if (!dataLoaded) {
				messages = ChatSessionRepository.getInstance().querySessions(
						LoginPreferences.getIdentityId());
				// Cached rows are shown with false, so loading the cache does not change tab
				// state.
				if (messages != null && messages.size() > 0) {
					updateAdapter(false);
				}
				dataLoaded = true;
			}
			// loadingView的条件
			if (adapter == null || adapter.isEmpty()) {
				emptyRefreshLayout.setRefreshing(true);
			} else {
				refreshLayout.setRefreshing(true);
			}
			fetchMessages();
		}

	}

	/**
	 * 删除私信信息
	 **/
	public final void loadMessages() {
		// Sends a DeleteAllMessages request with type "3"; the presenter is created on first use
		// and reused, and its reply goes to responseListener.
		if (messagePresenter == null) {
			messagePresenter = new DeleteAllMessages(responseListener);
		}
		Bundle params = new Bundle();
		params.putString("type", "3");
		messagePresenter.sendRequest(params);
	}

	/**
	 * Destroying and nulling each presenter makes the next request create a fresh one through the
	 * lazy checks.
	 */
	public final void releasePresenters() {
		if (messages != null) {
			messages.clear();
		}
		if (messagePresenter != null) {
			messagePresenter.destroy();
			messagePresenter = null;
		}
		if (extraPresenter != null) {
			extraPresenter.destroy();
			extraPresenter = null;
		}
		if (messageListPresenter != null) {
			messageListPresenter.destroy();
			messageListPresenter = null;
		}

	}

	/**
	 * 拉取消息
	 * 
	 */
	final void fetchMessages() {
		// Without a connection no request is sent; showLoadError stops both spinners and shows the
		// error state.
		if (!NetworkMonitor.getInstance().isConnected()) {
			showLoadError();
		} else {
			tipLayout.setVisibility(View.GONE);
			// 网络请求
			Bundle params = new Bundle();
			params.putString("actionType", "3");
			params.putString("type", "3");
			params.putString("start", startIndex);
			params.putString("count", "0");
			if (messageListPresenter == null) {
				messageListPresenter = new GetAllMessageList(
						responseListener, GetAllMessageListRsp.class);
			}
			messageListPresenter.sendRequest(params);
		}

	}

	/**
	 * 空界面处理
	 **/
	final void showEmptyState() {
		// Notifying the adapter redraws the list from the already-emptied messages; this tip hides
		// the refresh button, unlike the load-error tip.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		tipLayout.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		tipImage.setImageResource(R.drawable.interaction_empty);
		tipText.setText(getString(R.string.you_have_not_received_any_direct_msg));
		if (getActivity() != null) {
			((MessageCenterActivity) getActivity()).updateTabState(2, false);

		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param shouldNotifyTabs
	 */
	final void updateAdapter(boolean shouldNotifyTabs) {
		// The first call creates the adapter over the current messages list; later calls only
		// notify it, so they rely on messages being changed in place rather than reassigned.
		if (adapter == null) {
			adapter = new ChatHistoryAdapter(getContext(),messages);
			listView.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
		}
		// The server and mark-read paths pass true to report unread state on tab 2; the cache load
		// passes false.
		if (shouldNotifyTabs && getActivity() != null) {
			((MessageCenterActivity) getActivity()).updateTabState(2, true);
		}
	}

	/**
	 * 网络加载失败处理界面加载错误
	 **/
	final void showLoadError() {
		// With nothing cached, the error tip and refresh button replace the list; with rows
		// present, the list stays and only a tab tip reports the failure.
		refreshLayout.setRefreshing(false);
		emptyRefreshLayout.setRefreshing(false);
		if (messages == null || messages.size() == 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			tipLayout.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			tipImage.setImageResource(R.drawable.notification_receive_fail);
			tipText.setText(getString(R.string.receiving_fail_try_again));
			if (getActivity() != null) {
				((MessageCenterActivity) getActivity()).updateTabState(2, false);
			}
			return;
		}
		if (getActivity() != null) {
			((MessageCenterActivity) getActivity()).showTabTip(
					getString(R.string.refresh_failure_no_message_receive), 2);
		}
	}

	/**
	 * 清理私信
	 **/
	public final void clearMessages() {
		// Works locally only: it empties the list, shows the empty state, clears the tab 2 unread
		// tip and removes this identity's sessions from the repository, without sending a server
		// request.
		if (messages != null) {
			messages.clear();
		}
		showEmptyState();
		if (getActivity() != null) {
			((MessageCenterActivity) getActivity()).clearUnreadTip(2);
		}
		ChatSessionRepository.getInstance().removeSessions(
				LoginPreferences.getIdentityId());
	}

	/**
	 * 将私信标记为已读，全部已读时通知Activity
	 * 
	 * @param updateAdapter
	 *            boolean
	 * */
	final void markAsRead(ChatSession chatSession, boolean updateAdapter) {
		// Marks the session in place, then scans the whole list and clears the unread tip only if
		// no session still has unread messages. Example: with counts 0 and 3, marking the second
		// clears the tip; marking the first does not.
		chatSession.setIsRead("1");
		chatSession.setUnreadCount(0);
		if (updateAdapter) {
			updateAdapter(true);
		}
		boolean hasRead = true;
		for (int i = 0; i < messages.size(); i++) {
			ChatSession chatingSession = messages.get(i);
			if (chatingSession != null && chatingSession.getUnreadCount() > 0) {
				hasRead = false;
				break;
			}
		}
		if (hasRead && getActivity() != null) {
			((MessageCenterActivity) getActivity()).clearUnreadTip(2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 处理私信列表的返回结果，并保存到数据库
	 */
	final void onMessageListLoaded(GetAllMessageListRsp rsp) {
		if (rsp == null) {
			return;
		}
		// A zero total shows the empty state when nothing is listed; otherwise it keeps the cached
		// list and shows a no-new-message tip. Either way nothing is stored.
		if (rsp.getTotalRecordCount() == 0) {
			if (messages == null || messages.size() == 0) {
				showEmptyState();
			} else if (getActivity() != null) {
				((MessageCenterActivity) getActivity()).showTabTip(
						getString(R.string.no_new_message), 2);
			}
			return;
		}
		List<UserMessage> userMessages = rsp.getUserMessageList();
		// messages is replaced only for a non-empty list; a null or empty list with a non-zero
		// total still refreshes and stores the existing rows below.
		if (userMessages != null && userMessages.size() > 0) {
			messages.clear();
			String identityId = LoginPreferences.getIdentityId();
			boolean allRead = true;
			for (int i = 0; i < userMessages.size(); i++) {
				UserMessage userMessage = userMessages.get(i);
				// Null entries are skipped, so messages may end up shorter than the server list.
				if (userMessage == null) {
					continue;
				}
				ChatSession chatSession = new ChatSession();
				chatSession.setMsgId(userMessage.getMsgID());
				chatSession.setSendTime(userMessage.getSendTime());
				chatSession.setMessage(userMessage.getMessage());
				chatSession.setIsRead(userMessage.getIsRead());
				chatSession.setSendMsisdn(userMessage.getSendMsisdn());
				chatSession.setRecMsisdn(userMessage.getRecMsisdn());
				chatSession.setUnreadCount(Integer.valueOf(userMessage.getNoReadPersonalCount()));
				UserInfo userInfo = userMessage.getUserInfo();
				if (userInfo != null) {
					chatSession.setHeadIconId(userInfo.getHeadIconId());
					chatSession.setNickname(userInfo.getNickname());
					chatSession.setShield(userInfo.getShield());
					chatSession.setHomePageUrl(userInfo.getHomePageUrl());
				}
				// Each session is tagged with the current identity so that the repository's
				// per-identity queries and removals find it.
				chatSession.setIdentityId(identityId);
				messages.add(chatSession);
				if (chatSession.getUnreadCount() > 0) {
					allRead = false;
				}
			}
			if (getActivity() != null) {
				if (allRead) {
					((MessageCenterActivity) getActivity()).clearUnreadTip(2);
				} else {
					((MessageCenterActivity) getActivity()).showUnreadTip();
				}
			}
		}
		// After a server load the list scrolls to the top and the repository's recent sessions for
		// this identity are replaced with messages.
		updateAdapter(true);
		listView.setSelection(0);
		ChatSessionRepository.getInstance().replaceRecentSessions(
				LoginPreferences.getIdentityId(), messages);
	}

	/**
	 * 单条私信删除成功后更新列表和数据库
	 */
	final void onSingleMessageDeleted(Bundle bundle) {
		// msgID and position come from the delete request; a null msgID leaves position as given.
		String msgId = bundle.getString("msgID");
		int position = bundle.getInt("position");
		// The list may have been replaced since the request, so the row is located by its id.
		if (msgId != null && (position >= messages.size() || messages.get(position) == null
				|| !msgId.equals(messages.get(position).getMsgId()))) {
			// If the id is not found, position stays at messages.size(), and the check below
			// ignores the callback.
			position = messages.size();
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i) != null && msgId.equals(messages.get(i).getMsgId())) {
					position = i;
					break;
				}
			}
		}
		// A message no longer in the list, or a missing adapter, ignores the callback.
		if (messages.size() <= position || adapter == null) {
			return;
		}
		// Removing the last remaining session goes through clearMessages, which shows the empty
		// state and removes every stored session for this identity.
		if (messages.size() == 1) {
			clearMessages();
			return;
		}
		ChatSession chatSession = messages.get(position);
		// The session is marked read before it is removed so that the unread tip is recomputed
		// without it; its count is already 0 during the scan.
		if (chatSession != null && chatSession.getUnreadCount() > 0) {
			markAsRead(chatSession, false);
		}
		messages.remove(position);
		adapter.notifyDataSetChanged();
		ChatSessionRepository.getInstance().deleteSessionByKey(msgId);
	}
}
