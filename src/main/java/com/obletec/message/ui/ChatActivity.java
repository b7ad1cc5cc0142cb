/*
 * Runs a one-to-one private chat screen. It reads the two parties' numbers, the avatar and the
 * nickname from the starting intent, then asks the server for the mask status toward the other
 * party and for the message history. The history is shown in a ListView backed by the messages
 * list through ChatAdapter. Each request is built with the same RequestCallback, and the static
 * handlers take the activity as a parameter and update its fields and views. Sent messages are
 * appended at once with status "1" and later matched back by their sendTime string, turning "0" on
 * success or "2" on the two handled failure codes. A layout listener swaps the keyboard button
 * icon when the visible window height shrinks by more than a quarter of the root.
 */
package com.obletec.message.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.request.ChatMessageListRequest;
import com.obletec.bplusc.presenter.request.MaskStatusRequest;
import com.obletec.bplusc.presenter.request.SendMessageRequest;
import com.obletec.bplusc.presenter.model.message.ChatUserMessage;
import com.obletec.bplusc.presenter.model.message.GetMaskStatusRsp;
import com.obletec.bplusc.presenter.model.message.GetStaInMessageListRsp;
import com.obletec.message.adapter.ChatAdapter;
import com.obletec.message.model.ChatMessage;
import com.obletec.message.view.RefreshLayout;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.TimeUtils;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.stat.EventTracker;
import com.obletec.utils.account.UserAccount;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends SupportActivity {
    
    EditText msgInput;
    
    ListView chatListView;
    
    Button openButton;
    
    ImageView tipImage;
    
    TextView tipText;
    
    RefreshLayout refreshLayout;
    
    LinearLayout tipLayout;
    
    Button refreshButton;
    
    /**
     * 已屏蔽会话时显示的列表头
     */
    TextView maskTipView;
    
    /**
     * 聊天内容区域
     */
    RelativeLayout contentLayout;
    
    /**
     *  联系人为空的提示界面
     */
    SwipeRefreshLayout emptyRefreshLayout;
    
    /**
     * 数据源
     */
    List<ChatMessage> messages;
    
    /**
     * 适配器
     */
    ChatAdapter adapter;
    
    /**
     * The other party is chosen from sendMsisdn and recMsisdn by the same rule wherever a request
     * or the settings screen needs it: sendMsisdn when fromBPage, else sendMsisdn when recMsisdn
     * is the user's own number, else recMsisdn.
     */
    String sendMsisdn;
    
    String recMsisdn;
    
    String avatar;
    
    String nickName;
    
    private ChatMessageListRequest messageListRequest;
    
    SendMessageRequest sendMessageRequest;
    
    private MaskStatusRequest maskStatusRequest;
    
    /**
     * 窗口可见区域的高度
     */
    int windowVisibleHeight;
    
    /**
     * 是否从B页面进入的
     */
    boolean fromBPage;
    
    /**
     * 默认的隐身状态
     */
    private final String defaultStatus = "0";
    
    /**
     * 隐身状态字段
     */
    String maskStatus = defaultStatus;
    
    
    /**
     * 我的id
     */
    String myMsisdn = "";
    
    /**
     * The same callback instance is passed to every request created in this activity.
     */
    RequestCallback callback = new ChatResponseCallback(this);
    
    /**
     * 布局的监听事件
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ChatLayoutListener(this);
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_layout);
        
        contentLayout = (RelativeLayout)findViewById(R.id.rl_content);
        openButton = (Button) findViewById(R.id.btn_open);
        msgInput = (EditText) findViewById(R.id.edit_chat_msg);
        
        tipImage = (ImageView)findViewById(R.id.image_tip);
        tipText = (TextView)findViewById(R.id.tv_tip);
        
        refreshLayout = (RefreshLayout)findViewById(R.id.swipe_container);
        emptyRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_emptyView);
        emptyRefreshLayout.setColorSchemeResources(com.obletec.bookshelf.R.color.color_3778FF);
        
        chatListView = (ListView) findViewById(R.id.id_chat_listView);
        // A ListView shows its empty view whenever its adapter is absent or empty, so the empty
        // refresh layout and its spinner are what the user sees before any message is listed.
        chatListView.setEmptyView(emptyRefreshLayout);
        refreshButton = (Button) findViewById(R.id.image_button_refresh);
        refreshLayout.disableLoadMore();
        
        // Set the scrolling view in the custom SwipeRefreshLayout.
        refreshLayout.attachListView(chatListView);
        
        refreshLayout.setColorSchemeResources(com.obletec.bookshelf.R.color.color_3778FF);

        tipLayout = (LinearLayout)findViewById(R.id.linear_tip);
        setTitleBarSettingVisibility(View.VISIBLE);
        
        // 添加布局的变化监听事件
        openButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        
        messages = new ArrayList<ChatMessage>();
        sendMsisdn = getIntent().getStringExtra("sendMsisdn");
        recMsisdn = getIntent().getStringExtra("recMsisdn");
        avatar = getIntent().getStringExtra("avatar");
        // myMsisdn replaces its "" default with the account number, and every choice of the other
        // party compares against it.
        myMsisdn = UserAccount.getMsisdn();
        nickName = getIntent().getStringExtra("nickName");
        fromBPage = getIntent().getBooleanExtra("isFromBPage", false);
        setTitleBarText(nickName);

        openButton.setOnClickListener(new KeyboardToggleClickListener(this));
        
        msgInput.setOnEditorActionListener(new SendMessageEditorActionListener(this));
        
        refreshLayout.setOnRefreshListener(new ChatRefreshListener(this));
        
        emptyRefreshLayout.setOnRefreshListener(new ChatSwipeRefreshListener(this));
        
        refreshButton.setOnClickListener(new ChatReloadClickListener(this));
        
        // 先获取当前用户的隐身状态
        requestMaskStatus();
        
        // 有缓存的时候，在列表顶部显示刷新进度
        if (adapter != null && !adapter.isEmpty()) {
            // The top spinner is only for an adapter that already holds messages; adapter is
            // created only in refreshMessageList, so a first create takes the else branch and the
            // empty view's centred spinner shows.
            refreshLayout.setRefreshing(true);
        } else {
            // 没有缓存数据，中部显示进度条
            emptyRefreshLayout.setRefreshing(true);
        }
        // 然后获取当前的聊天列表
        loadMessages();
        
        EventTracker.onEvent(this, "chat_access_count");
    }
    
    /**
     * 获取我对目标用户的隐身状态
     */
    final void requestMaskStatus() {
        
        // The request object is created once and reused, including for the re-query after the
        // settings screen returns.
        if (maskStatusRequest == null) {
            
            maskStatusRequest = new MaskStatusRequest(callback, GetMaskStatusRsp.class);
        }
        
        Bundle bundle = new Bundle();
        if (fromBPage) {
            bundle.putString("receiver", sendMsisdn);
        } else {
            if (myMsisdn.equals(recMsisdn)) {
                bundle.putString("receiver", sendMsisdn);
            } else {
                bundle.putString("receiver", recMsisdn);
            }
        }
        
        // Example: with myMsisdn "A", sendMsisdn "B" and recMsisdn "A", receiver is "B"; with
        // recMsisdn "C" instead, receiver is "C"; with fromBPage set it is "B" either way.
        maskStatusRequest.sendRequest(bundle);
    }
    
    /**
     * 获取具体的聊天记录
     */
    final void loadMessages() {
        
        // Without a network no request is sent; the toast and showReceiveFailed take its place,
        // and both spinners are stopped there.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            ToastUtils.show(this, getString(R.string.refresh_failure_no_message_receive));
            showReceiveFailed();
        }
        else {
            tipLayout.setVisibility(View.GONE);
            
            Bundle bundle = new Bundle();
            if (fromBPage) {
                bundle.putString("sendMsisdn", sendMsisdn);
            } else {
                if (myMsisdn.equals(recMsisdn)) {
                    bundle.putString("sendMsisdn", sendMsisdn);
                } else {
                    bundle.putString("sendMsisdn", recMsisdn);
                }
            }
            
            bundle.putString("start", "0");
            bundle.putString("count", "0");
            
            if (messageListRequest == null) {
                messageListRequest = new ChatMessageListRequest(callback, GetStaInMessageListRsp.class);
            }
            messageListRequest.sendRequest(bundle);
            
            // 需要将刷新动画显示出来，不能隐藏
            refreshLayout.setRefreshing(true);
        }
    }
    
    /**
     * Creates the adapter over messages on first use, which lets the list hide its empty view once
     * there are items; later calls only notify the existing adapter of changes made to messages.
     */
    final void refreshMessageList() {
        
        if (adapter == null) {
            adapter = new ChatAdapter(messages, this);
            chatListView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * 显示接收失败的界面
     */
    final void showReceiveFailed() {
        
        // ProgressBar关闭
        refreshLayout.setRefreshing(false);
        emptyRefreshLayout.setRefreshing(false);
        
        // 如果没有数据界面，没有内容，则进行提示
        if (messages != null && messages.size() == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            
            // Unlike the empty-history tip in onMessageListResult, this one keeps the refresh
            // button visible so the user can retry.
            tipLayout.setVisibility(View.VISIBLE);
            // 显示刷新按钮
            refreshButton.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.notification_receive_fail);
            tipText.setText(getString(R.string.receiving_fail_try_again));
        }
    }
    
    /**
     * An avatar in the chat was tapped: 0 for the other user's, whose home page (extra
     * homePageUrl) opens; 1 for the user's own, which has no page here.
     */
    public final void onAvatarClick(int side) {
        // Any side other than 0, or a missing or empty homePageUrl extra, does nothing.
        String homePageUrl = getIntent().getStringExtra("homePageUrl");
        if (side == 0 && !android.text.TextUtils.isEmpty(homePageUrl)) {
            Intent intent = new Intent(this, com.obletec.bplusc.web.CommonWebPage.class);
            intent.putExtra("URL", homePageUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onSettingClickListener() {
        // The settings screen gets the other party as identityId and the last known maskStatus,
        // "0" until a status response arrives, so it can draw its switch before its own request
        // returns.
        Intent intent = new Intent(this, MaskSettingActivity.class);
        if (fromBPage) {
            intent.putExtra("identityId", sendMsisdn);
        } else {
            if (myMsisdn.equals(recMsisdn)) {
                intent.putExtra("identityId", sendMsisdn);
            } else {
                intent.putExtra("identityId", recMsisdn);
            }
        }
        intent.putExtra("status", maskStatus);
        intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
        intent.putExtra("avatar", avatar);
        // Request code 1 ties the result to the status re-query in onActivityResult.
        startActivityForResult(intent, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        // The status is fetched again whatever resultCode is, so backing out of the settings
        // screen also refreshes the mask header.
        if (requestCode == 1) {
            // 重新请求拉取隐身状态
            requestMaskStatus();
        }
    }
    
    /**
     * Removes the layout listener added in onCreate, empties the message list and destroys each
     * request still held before calling super.
     */
    protected void onDestroy() {
        
        // 移除layout的监听
        if (Build.VERSION.SDK_INT < 16) {
            
            // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
            // earlier name for the same removal.
            openButton.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        else {
            
            openButton.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        
        if (messages != null) {
            messages.clear();
        }
        
        if (maskStatusRequest != null) {
            maskStatusRequest.destroy();
            maskStatusRequest = null;
        }
        if (messageListRequest != null) {
            messageListRequest.destroy();
            messageListRequest = null;
        }
        if (sendMessageRequest != null) {
            sendMessageRequest.destroy();
            sendMessageRequest = null;
        }
        
        super.onDestroy();
        
    }
    
    /**
     * 处理隐身状态的返回结果
     */
    static void onMaskStatusResult(ChatActivity activity, GetMaskStatusRsp rsp) {
        // A null response changes nothing, including maskStatus.
        if (rsp != null) {
            if ("1".equals(rsp.getStatus())) {
                if (activity.chatListView != null) {
                    if (activity.maskTipView == null) {
                        activity.maskTipView = (TextView) LayoutInflater.from(activity).inflate(R.layout.chat_mask_text, null);
                    }
                    // Any existing header counts, so a repeated "1" response reuses the view added
                    // before instead of stacking another.
                    if (activity.chatListView.getHeaderViewsCount() <= 0) {
                        activity.chatListView.addHeaderView(activity.maskTipView);
                    }
                }
                // The tip is formatted again on every "1" response, using the nickname from the
                // intent.
                String tip = String.format(activity.getString(R.string.you_have_blocked_the_conversation), activity.nickName);
                activity.maskTipView.setText(tip);
            } else if (activity.chatListView != null && activity.maskTipView != null) {
                activity.chatListView.removeHeaderView(activity.maskTipView);
            }
            // The raw status string is kept so onSettingClickListener can pass it to the settings
            // screen.
            activity.maskStatus = rsp.getStatus();
        }
    }
    
    /**
     * 发送私信，并先将其以发送中的状态加入列表
     */
    static void sendMessage(ChatActivity activity, String message) {
        // A request of its own for each message: an answer carries its request's sendTime, which a
        // second message sent before the first one's answer would overwrite on a shared request.
        activity.sendMessageRequest = new SendMessageRequest(activity.callback);
        // The recipient follows the same rule as the other requests.
        Bundle bundle = new Bundle();
        if (activity.fromBPage) {
            bundle.putString("recMsisdn", activity.sendMsisdn);
        } else if (activity.myMsisdn.equals(activity.recMsisdn)) {
            bundle.putString("recMsisdn", activity.sendMsisdn);
        } else {
            bundle.putString("recMsisdn", activity.recMsisdn);
        }
        bundle.putString("message", message);
        // The one sendTime string goes into both the request parameters and the local message, and
        // it is the only key later used to find this message when the answer comes back.
        String sendTime = TimeUtils.getCurrentTime();
        activity.sendMessageRequest.setBundleParamString("sendTime", sendTime);
        activity.sendMessageRequest.sendRequest(bundle);
        // The message is listed before any answer, with sendStatus "1" for sending and the
        // account's own avatar; onSendSuccess later sets "0" and onSendFailed "2".
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.sendMsisdn = activity.sendMsisdn;
        chatMessage.recMsisdn = activity.recMsisdn;
        chatMessage.message = message;
        chatMessage.avatar = UserAccount.getAvatar();
        chatMessage.sendTime = sendTime;
        chatMessage.sendStatus = "1";
        activity.messages.add(chatMessage);
        activity.refreshMessageList();
        activity.msgInput.setText("");
    }
    
    /**
     * 发送成功后更新对应消息的状态
     */
    static void onSendSuccess(ChatActivity activity, String sendTime) {
        if (activity.messages != null && activity.messages.size() > 0) {
            // Searches from the end for the newest message with that sendTime that is still
            // sending, so each of two messages sharing one time string is updated once.
            for (int index = activity.messages.size() - 1; index >= 0; index--) {
                ChatMessage chatMessage = activity.messages.get(index);
                // sendTime must not be null, since equals is called on it; a time that matches no
                // message still marked "1" changes nothing.
                if (chatMessage != null && sendTime.equals(chatMessage.sendTime)
                        && "1".equals(chatMessage.sendStatus)) {
                    // Example: messages at indexes 3 and 5 share one sendTime and are both "1";
                    // the first success marks index 5, and the second finds only index 3 still
                    // "1".
                    chatMessage.sendStatus = "0";
                    activity.refreshMessageList();
                    return;
                }
            }
        }
    }
    
    /**
     * 根据可见区域的变化切换键盘按钮的图标
     */
    static void onLayoutChanged(ChatActivity activity) {
        // getWindowVisibleDisplayFrame gives the part of the window not covered by system
        // decorations such as the soft keyboard.
        Rect rect = new Rect();
        activity.contentLayout.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        // Acting only on a change stops requestLayout from looping: the layout pass it triggers
        // calls back here with the same height, which by then matches windowVisibleHeight.
        if (visibleHeight != activity.windowVisibleHeight) {
            // Example: root 1920 and visible 1000 leave a gap of 920, above 1920 / 4 = 480, so the
            // keyboard counts as open and keyboard_down is set; visible 1850 leaves 70 and gives
            // keyboard_up.
            int rootHeight = activity.contentLayout.getRootView().getHeight();
            // 可见区域减少超过四分之一时认为软键盘已弹出
            if (rootHeight - visibleHeight > rootHeight / 4) {
                activity.openButton.setBackgroundResource(R.drawable.keyboard_down);
            } else {
                activity.openButton.setBackgroundResource(R.drawable.keyboard_up);
            }
            activity.contentLayout.requestLayout();
            activity.windowVisibleHeight = visibleHeight;
        }
    }
    
    /**
     * 处理聊天记录的返回结果
     */
    static void onMessageListResult(ChatActivity activity, GetStaInMessageListRsp rsp) {
        if (rsp != null) {
            List<ChatUserMessage> userMessages = rsp.getChatUserMessageList();
            // A non-empty server list replaces messages entirely, so locally added messages,
            // including ones still sending, are dropped and only the server's remain.
            if (userMessages != null && userMessages.size() > 0) {
                if (rsp != null) {
                    List<ChatUserMessage> messageList = rsp.getChatUserMessageList();
                    if (messageList != null && messageList.size() > 0) {
                        activity.messages.clear();
                        String myAvatar = UserAccount.getAvatar();
                        // Iterating from the last element reverses the server's order, e.g. [m3,
                        // m2, m1] becomes [m1, m2, m3]; null entries are skipped.
                        for (int index = messageList.size() - 1; index >= 0; index--) {
                            ChatUserMessage userMessage = messageList.get(index);
                            if (userMessage != null) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.msgId = userMessage.getMsgID();
                                chatMessage.sendTime = userMessage.getSendTime();
                                chatMessage.message = userMessage.getMessage();
                                chatMessage.recMsisdn = userMessage.getRecMsisdn();
                                chatMessage.sendMsisdn = userMessage.getSendMsisdn();
                                // A message addressed to the user's own number counts as received
                                // and takes the other party's avatar from the intent; any other
                                // message takes the account's avatar.
                                if (activity.myMsisdn.equals(userMessage.getRecMsisdn())) {
                                    chatMessage.isReceived = true;
                                    chatMessage.avatar = activity.avatar;
                                } else {
                                    chatMessage.avatar = myAvatar;
                                }
                                activity.messages.add(chatMessage);
                            }
                        }
                    }
                }
                activity.refreshMessageList();
            } else if (activity.messages != null && activity.messages.size() == 0) {
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                activity.tipLayout.setVisibility(View.VISIBLE);
                activity.refreshButton.setVisibility(View.GONE);
                activity.tipImage.setImageResource(R.drawable.direct_msg_empty);
                activity.tipText.setText(activity.getString(R.string.say_hello_to_book_friend));
            }
        }
    }
    
    /**
     * 发送失败时标记对应的消息并提示原因
     */
    static void onSendFailed(ChatActivity activity, String code, String sendTime) {
        // Only "8304" and "8305" are handled; any other code leaves the message marked "1" and
        // shows no toast.
        if ("8304".equals(code) || "8305".equals(code)) {
            if (activity.messages != null && activity.messages.size() > 0) {
                for (int index = activity.messages.size() - 1; index >= 0; index--) {
                    ChatMessage chatMessage = activity.messages.get(index);
                    if (chatMessage != null && sendTime.equals(chatMessage.sendTime)
                            && "1".equals(chatMessage.sendStatus)) {
                        chatMessage.sendStatus = "2";
                        activity.refreshMessageList();
                        // break rather than return, so the toast below still shows after the
                        // matching message is marked.
                        break;
                    }
                }
            }
            // The code also picks the toast: "8304" shows the blocked-users text and "8305" the
            // sensitive-words text.
            if ("8304".equals(code)) {
                ToastUtils.show(activity, activity.getString(R.string.the_users_are_blocked));
            } else if ("8305".equals(code)) {
                ToastUtils.show(activity, activity.getString(R.string.the_input_contains_sensitive_words));
            }
        }
    }
    
}
