/*
 * Lets the user pick phone contacts as recipients and returns the picks to the caller as the
 * activity result. onCreate starts a background contact load and a permission check, shows a
 * loading dialog, and sets up three lists: recent contacts inside a header, the full contact list,
 * and search results. Static helpers work on the activity instance. They render the loaded lists,
 * strip the 86 country code from numbers and encrypt them for a reader-user check request, and
 * flag contacts whose encrypted number comes back with status "1". Confirm packs selectedList
 * (and, in sharing mode, the reversed recent list) into the result Intent; onDestroy releases
 * lists, presenters and views.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.presenter.login.CheckReaderUserPresenter;
import com.obletec.bplusc.presenter.login.model.CheckReaderUserRsp;
import com.obletec.bplusc.presenter.login.model.ReaderUserInfo;
import com.obletec.common.presenter.GetDescriptionsPresenter;
import com.obletec.network.presenter.model.GetDescriptionParameter;
import com.obletec.network.presenter.model.GetDescriptionsRsp;
import com.obletec.network.request2.RequestManager;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.crypto.CryptoUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 分享时读取通讯录
 */
public class ContactsActivity extends SupportActivity implements View.OnClickListener
{
    /**
     * 每次请求校验的号码数，-1 表示一次全部发送
     */
    int pageSize = -1;

    /**
     * 下一批待校验号码的起始位置
     */
    int startIndex = 0;

    /**
     * Shown in onCreate while contacts load. dismissLoadingDialog and onDestroy close it, and
     * onDestroy then sets it to null, so later uses must check for null.
     */
    LoadingDialog loadingDialog;

    /**
     * 数据库读取的所有数据保存在List里面
     */
    ArrayList<AddressInfo> contactList;

    /**
     * Taken from listHeader in onCreate, not from the layout. showContacts fills it only when
     * recentList has 1 to 3 entries and sizes it to fit them.
     */
    ContactListView contactListView;
    ContactAdapter contactAdapter;
    /**
     * Reversed on confirm in mode 1, so its last element comes first in the "recent" extra.
     */
    ArrayList<AddressInfo> recentList;
    /**
     * Starts empty but is replaced by the caller's "selected" list when that extra is non-empty.
     * updateButtons enables confirm only while it has entries, and mode 2 returns just its first
     * number.
     */
    ArrayList<AddressInfo> selectedList;
    ContactHeaderView listHeader;

    /**
     * listHeader is added to this list only in showContacts, and only when contacts exist.
     */
    ContactListView matchListView;    // 选择发送对象界面
    ContactAdapter matchAdapter;    // 通讯录列表的 Adapter

    ContactListView searchResultListView;    // 搜索结果界面
    ContactAdapter searchResultAdapter;    // 搜索结果的 Adapter

    EditText searchEdit;    // 搜索输入框
    TextView resultEmptyView;
    /**
     * searchResultAdapter holds this list by reference. It must be changed in place; assigning a
     * new list to the field would not reach the adapter.
     */
    ArrayList<AddressInfo> searchList;    // 搜索结果
    /**
     * Rebuilt on every sendCheckReaderUserRequest call and sent in the request Bundle under
     * "msisdnList".
     */
    ArrayList<String> msisdnList;    // 待校验的加密号码
    ContactHeaderView searchHeader;
    private ImageView searchIconView;    // 搜索图标
    ImageView searchClearIcon;    // 搜索取消框
    String msisdnTitle;

    /**
     * Read from the "PRESENT_BOOK" extra. When true, it overrides the title and prompt text chosen
     * from pageFrom.
     */
    public boolean presentBook = false;

    /*页面来源*/
    int pageFrom = 1;

    Thread loadThread;

    /**
     * 判断本地的通讯录数据是否已加载
     */
    boolean isLoaded = false;

    boolean isPending = false;

    CheckBox checkBox = null;

    int selectedPosition = -1;

    /*校验阅读用户的异步任务*/
    CheckReaderUserTask checkUserTask;

    /* 网关侧查询阅读账号人员信息接口 */
    CheckReaderUserPresenter checkReaderUserPresenter;

    /**
     * encryptMsisdn derives its key from this string. The request values and the comparison in
     * updateReaderUsers both come from it, so they change together.
     */
    private static final String key = "MSISDN_SECRET_KEY"; // 专用salt
    
    private TextView confirmButton;
    private TextView cancelButton;
    /*选择收件人*/
    private TextView selectPreText;

    GetDescriptionsPresenter descriptionsPresenter;

    /**
     * Rewinds paging so the next sendCheckReaderUserRequest starts at the first contact; the
     * returned new index is always 0.
     */
    static int resetStartIndex(ContactsActivity activity)
    {
        activity.startIndex = 0;
        return 0;
    }

    /**
     * Refreshes lists after reader flags change. The recent adapter is refreshed only under the
     * same 1-to-3 size condition under which showContacts creates it.
     */
    static void notifyAdapters(ContactsActivity activity)
    {
        if (activity.recentList != null && activity.recentList.size() > 0 && activity.recentList.size() <= 3
                && activity.contactAdapter != null)
        {
            activity.contactAdapter.notifyDataSetChanged();
        }

        if (activity.matchAdapter != null)
        {
            activity.matchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从配置描述中取出每次校验号码的最大数量
     */
    static String getMsisdnListMax(GetDescriptionsRsp rsp)
    {
        // Returns the value of the first entry whose key matches, as a string, or null if none
        // matches. Null entries are skipped, but rsp and its parameter list must be non-null for
        // the loop to run.
        for (GetDescriptionParameter parameter : rsp.getParameterList())
        {
            if (parameter != null && "pub_msisdn_list_max".equals(parameter.getKey()))
            {
                return parameter.getValue();
            }
        }
        return null;
    }

    /**
     * Sets isLoaded and returns the new value, always true.
     */
    static boolean markLoaded(ContactsActivity activity)
    {
        activity.isLoaded = true;
        return true;
    }

    /**
     * 通讯录加载完成后显示最近联系人和通讯录列表
     */
    static void showContacts(ContactsActivity activity)
    {
        // Recent contacts appear only with 1 to 3 entries; with 0 or more than 3, the header list
        // is hidden.
        if (activity.recentList != null && activity.recentList.size() > 0 && activity.recentList.size() <= 3)
        {
            activity.contactAdapter = activity.new ContactAdapter(activity.recentList);
            activity.contactListView.setAdapter(activity.contactAdapter);
            activity.listHeader.showList();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.contactListView.getLayoutParams();
            // The dimension is cast to int before multiplying, e.g. 60.5px becomes 60 and two
            // entries give a height of 120px. This makes every recent row visible at once.
            layoutParams.height = (int) activity.getResources().getDimension(R.dimen.contacts_list_item_height)
                    * activity.recentList.size();
            activity.contactListView.setLayoutParams(layoutParams);
        }
        else
        {
            activity.listHeader.hideList();
        }

        // The empty-view text depends on whether any contacts loaded. With none, both lists are
        // hidden and only the empty view shows.
        if (activity.contactList != null && activity.contactList.size() > 0)
        {
            activity.matchListView.addHeaderView(activity.listHeader);
            activity.matchAdapter = activity.new ContactAdapter(activity.contactList);
            activity.matchListView.setAdapter(activity.matchAdapter);
            activity.resultEmptyView.setText(activity.getResources().getString(R.string.share_contact_no_match));
        }
        else
        {
            activity.resultEmptyView.setText(activity.getResources().getString(R.string.share_contact_none));
            activity.matchListView.setVisibility(View.GONE);
            activity.searchResultListView.setVisibility(View.GONE);
            activity.resultEmptyView.setVisibility(View.VISIBLE);
        }
        // Button state depends on selectedList, which may already hold the caller's preselection.
        activity.updateButtons();
    }

    static void dismissLoadingDialog(ContactsActivity activity)
    {
        // Null-checked because onDestroy clears the field.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
        {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * 将通讯录号码去掉国家码并加密后，请求网关校验是否为阅读用户
     */
    static void sendCheckReaderUserRequest(ContactsActivity activity)
    {
        // With no contacts, no request is sent and msisdnList keeps its previous value.
        if (activity.contactList != null && activity.contactList.size() != 0)
        {
            // With pageSize -1, every contact goes in one request; otherwise one window starting
            // at startIndex is sent.
            if (activity.pageSize == -1)
            {
                new StringBuilder("sendRequest...all....mContactList.size()...").append(activity.contactList.size());
                activity.msisdnList = new ArrayList<String>();
                for (int i = 0; i < activity.contactList.size(); i++)
                {
                    String phone = activity.contactList.get(i).getPhoneNumber();
                    // Strips a leading "+86" or "86", e.g. "+8612345678901" becomes "12345678901".
                    // Any number beginning with 86 is shortened too.
                    if (phone.startsWith("+86"))
                    {
                        phone = phone.substring(3, phone.length());
                    }
                    else if (phone.startsWith("86"))
                    {
                        phone = phone.substring(2, phone.length());
                    }
                    // encryptMsisdn returns null on failure, so the list can hold null entries.
                    activity.msisdnList.add(encryptMsisdn(phone));
                }
            }
            else
            {
                new StringBuilder("sendRequest...each....mStart...").append(activity.startIndex).append("...End...")
                        .append(activity.pageSize + activity.startIndex);
                activity.msisdnList = new ArrayList<String>();
                // The window [startIndex, startIndex+pageSize) is clipped to the list size. With
                // 25 contacts, pageSize 10 and startIndex 20, indices 20 to 24 are sent.
                for (int i = activity.startIndex; i < activity.pageSize + activity.startIndex
                        && i < activity.contactList.size(); i++)
                {
                    String phone = activity.contactList.get(i).getPhoneNumber();
                    if (phone.startsWith("+86"))
                    {
                        phone = phone.substring(3, phone.length());
                    }
                    else if (phone.startsWith("86"))
                    {
                        phone = phone.substring(2, phone.length());
                    }
                    activity.msisdnList.add(encryptMsisdn(phone));
                }
                // Advances by the full pageSize even for a short last window. In the example
                // above, startIndex becomes 30, past the list size, until resetStartIndex rewinds
                // it.
                activity.startIndex += activity.pageSize;
            }

            Bundle bundle = new Bundle();
            // Each request creates a new presenter and overwrites the field, so onDestroy destroys
            // only the latest one. Responses arrive at checkReaderUserCallback.
            activity.checkReaderUserPresenter = new CheckReaderUserPresenter(activity.checkReaderUserCallback,
                    CheckReaderUserRsp.class);
            bundle.putStringArrayList("msisdnList", activity.msisdnList);
            activity.checkReaderUserPresenter.sendRequest(bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.contacts_layout);
        loadingDialog = new LoadingDialog(this, false, (byte) 0);
        loadingDialog.setBackPressListener(new ContactsDialogListener(this));
        // Created before the background tasks start, so these lists are non-null from here until
        // onDestroy clears them.
        recentList = new ArrayList<AddressInfo>();
        contactList = new ArrayList<AddressInfo>();
        searchList = new ArrayList<AddressInfo>();
        selectedList = new ArrayList<AddressInfo>();
        
        Intent intent = getIntent();
        if (intent != null)
        {
            // Mode 1 (the default) is sharing. Modes 2 and 3 both bind a payment number, and mode
            // 3 is folded into 2 below.
            pageFrom = intent.getIntExtra("page_from", 1);
        }

        // The caller's preselection replaces the empty list only when it has entries.
        if (intent != null && intent.getParcelableArrayListExtra("selected") != null && intent.getParcelableArrayListExtra("selected").size() > 0)
        {
            selectedList = intent.getParcelableArrayListExtra("selected");
        }

        if (intent != null)
        {
            presentBook = intent.getBooleanExtra("PRESENT_BOOK", false);
        }

        isLoaded = false;
        // isLoaded is reset before the load thread starts, and the loading dialog is shown right
        // after.
        new Thread(new ContactsLoadTask(this)).start();
        loadingDialog.show();
        new Thread(new PermissionCheckTask(this)).start();

        listHeader = new ContactHeaderView(this);
        searchHeader = new ContactHeaderView(this);

        confirmButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.confirm);
        cancelButton = (TextView) findViewById(com.renvilia.reader.ui.R.id.cancel);
        selectPreText = (TextView) findViewById(com.renvilia.reader.ui.R.id.select_pre);

        resultEmptyView = (TextView) findViewById(com.renvilia.reader.ui.R.id.result_empty);
        searchEdit = (EditText) findViewById(com.renvilia.reader.ui.R.id.search);
        searchClearIcon = (ImageView) findViewById(com.renvilia.reader.ui.R.id.search_clear_icon);
        searchIconView = (ImageView) findViewById(com.renvilia.reader.ui.R.id.search_icon);
        matchListView = (ContactListView) findViewById(com.renvilia.reader.ui.R.id.contact_listview);
        matchListView.setVerticalScrollBarEnabled(false);
        searchResultListView = (ContactListView) findViewById(com.renvilia.reader.ui.R.id.search_result_listview);
        searchResultListView.setVerticalScrollBarEnabled(false);
        // This list lives inside listHeader, so it is attached to the screen only once listHeader
        // is added as a header of matchListView.
        contactListView = listHeader.getContactListView();
        if (pageFrom == 2 || pageFrom == 3)
        {
            setTitleBarText(getString(R.string.bind_payment_number));
            if (pageFrom == 2)
            {
                new StringBuilder("setTitle : ").append(getClass());
                selectPreText.setText(getResources().getString(R.string.bind_contact_select_title));
            }
            else
            {
                selectPreText.setText(getResources().getString(R.string.bind_account_select_title));
                // Mode 3 differs only in its prompt. Storing 2 makes the confirm handler return a
                // single number for both modes.
                pageFrom = 2;
            }
        }
        else
        {
            setTitleBarText(getString(R.string.share_sms_title));
            new StringBuilder("setTitle : ").append(getClass());
        }
        // Runs after the pageFrom branch, so its title and prompt win in every mode.
        if (presentBook)
        {
            setTitleBarText(getResources().getString(R.string.rcm_book_friends));
            selectPreText.setText(getResources().getString(R.string.present_book_contact_tip));
        }

        searchClearIcon.setOnClickListener(this);
        searchIconView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        contactListView.setOnItemClickListener(new ContactItemClickListener(this));

        matchListView.setOnItemClickListener(new ContactItemClickListener2(this));
        matchListView.setOnScrollListener(new ContactsScrollListener(this));

        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a Done action.
        searchEdit.setImeOptions(6);
        searchEdit.setOnKeyListener(new HideKeyboardOnEnterListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        // The header is added before setAdapter, the order older Android ListView versions
        // require.
        searchResultListView.addHeaderView(searchHeader);
        searchResultAdapter = new ContactAdapter(searchList);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnItemClickListener(new SelectedItemClickListener(this));
        searchResultListView.setOnScrollListener(new HideKeyboardOnScrollListener(this));

        // Must run after the click listeners are set: setOnClickListener makes a view clickable,
        // which would undo setClickable(false) on confirm.
        updateButtons();

    }

    /**
     * Field initializers run at construction, so these handlers and the callback exist before
     * onCreate starts any background work.
     */
    Handler contactsHandler = new ContactsLoadHandler(this);
    Handler searchHandler = new SearchResultHandler(this);
    RequestCallback checkReaderUserCallback = new ContactsResponseCallback(this);

    @Override
    protected void onDestroy()
    {
        // Lists are cleared and nulled, so code that touches them after this point must check for
        // null.
        super.onDestroy();
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (recentList != null)
        {
            recentList.clear();
            recentList = null;
        }
        if (contactList != null)
        {
            contactList.clear();
            contactList = null;
        }
        if (searchList != null)
        {
            searchList.clear();
            searchList = null;
        }
        if (selectedList != null)
        {
            selectedList.clear();
            selectedList = null;
        }

        if (descriptionsPresenter != null)
        {
            descriptionsPresenter.destroy();
            descriptionsPresenter = null;
        }

        // Request cancellation happens only when a check request was created.
        if (checkReaderUserPresenter != null)
        {
            checkReaderUserPresenter.destroy();
            checkReaderUserPresenter = null;
            RequestManager.getInstance();
            RequestManager.cancelAll(Integer.valueOf(110));
        }

        if (listHeader != null)
        {
            listHeader.removeAllViews();
            listHeader = null;
        }
        if (searchHeader != null)
        {
            searchHeader.removeAllViews();
            searchHeader = null;
        }

        if (contactListView != null)
        {
            contactListView.setAdapter(null);
        }
        contactListView = null;
        contactAdapter = null;

        if (matchListView != null)
        {
            matchListView.setAdapter(null);
        }
        matchListView = null;
        matchAdapter = null;

        if (searchResultListView != null)
        {
            searchResultListView.setAdapter(null);
        }
        searchResultListView = null;
        searchResultAdapter = null;

        confirmButton = null;
        cancelButton = null;
        selectPreText = null;
        resultEmptyView = null;
        searchEdit = null;
        searchIconView = null;
        searchClearIcon = null;
        
        System.gc();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case com.renvilia.reader.ui.R.id.search_clear_icon:
                // setText(null) empties the box and also fires the attached SearchTextWatcher.
                searchEdit.setText(null);
                searchResultListView.setVisibility(View.GONE);
                // Restores the full list if contacts exist; otherwise only the empty view is
                // shown.
                if (contactList != null && contactList.size() > 0)
                {
                    matchListView.setVisibility(View.VISIBLE);
                    resultEmptyView.setVisibility((View.GONE));
                }
                else
                {
                    matchListView.setVisibility((View.GONE));
                    resultEmptyView.setVisibility((View.VISIBLE));
                }
                break;


            case com.renvilia.reader.ui.R.id.search_icon:
                if (searchEdit != null)
                {
                    // Only an empty query shows a hint toast; a non-empty query does nothing here.
                    String keyString = searchEdit.getText().toString();
                    if (StringUtils2.isEmpty(keyString))
                    {
                        ToastUtils.show(getApplicationContext(), getApplicationContext().getString(R.string.share_contact_search_hint), 1);
                    }
                }
                break;

            case com.renvilia.reader.ui.R.id.cancel:
                cancelAndFinish();
                break;

            case com.renvilia.reader.ui.R.id.confirm:
                Intent intent = new Intent();

                switch (pageFrom)
                {
                    // Sharing mode returns the whole selection plus the recent contacts.
                    case 1:

                        intent.putExtra("result", selectedList);

                        // 最近联系人按照时间倒序显示
                        ArrayList<AddressInfo> recentSort = new ArrayList<AddressInfo>();
                        if (recentList != null && recentList.size() > 0)
                        {
                            // Walks backwards, e.g. [A, B, C] becomes [C, B, A].
                            for (int i = recentList.size(); i > 0; i--)
                            {
                                recentSort.add(recentList.get(i - 1));
                            }
                        }
                        intent.putExtra("recent", recentSort);
                        break;
                    case 2:
                        // Only the first selected phone number is returned. With no selection, an
                        // Intent without extras is still returned as RESULT_OK.
                        if (selectedList.size() > 0)
                        {
                            intent.putExtra("select", selectedList.get(0).getPhoneNumber());
                        }
                        break;
                    default:
                        break;
                }

                // Other modes reach here too and return RESULT_OK with no extras.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter used for recent, full and search lists, each holding its list by reference. Each row
     * shows avatar, name, number, an app badge and a checkbox reflecting AddressInfo.isEnabled.
     */
    final class ContactAdapter extends BaseAdapter
    {
        ArrayList<AddressInfo> addressList;
        private LayoutInflater inflater;

        public ContactAdapter(ArrayList<AddressInfo> listData)
        {
            this.addressList = listData;
            // The inflater comes from the activity's base context.
            inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // A null list counts as empty.
            return addressList == null ? 0 : addressList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns null for positions past the end instead of throwing.
            return (addressList.size() > 0 && position < addressList.size()) ? addressList.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;

            ContactViewHolder holder;
            // Returns null for any position outside the list, without using convertView.
            if (addressList == null || addressList.size() == 0 || position >= addressList.size())
            {
                view = null;
            }
            else
            {

                AddressInfo addressInfo = addressList.get(position);
                if (view == null)
                {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.share_contact_list_item_layout, parent, false);
                    ImageView contentImage;
                    TextView title;
                    TextView content;
                    ImageView hasAppImage;
                    CheckBox checkBox;

                    holder = new ContactViewHolder();
                    contentImage = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.photo);
                    holder.avatarView = contentImage;
                    title = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.name);
                    holder.nameView = title;
                    content = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.phone);
                    holder.phoneView = content;
                    hasAppImage = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.has_app);
                    holder.statusView = hasAppImage;
                    checkBox = (CheckBox) view.findViewById(com.renvilia.reader.ui.R.id.select_checkbox);
                    holder.checkBox = checkBox;
                    
                    // The checkbox cannot take focus or clicks, so row taps reach the list's item
                    // click listeners.
                    holder.checkBox.setFocusable(false);
                    holder.checkBox.setFocusableInTouchMode(false);
                    holder.checkBox.setClickable(false);

                    // tag_first holds the row's current position and is refreshed when a view is
                    // reused; tag_second holds the view holder.
                    view.setTag(R.id.tag_first, position);
                    view.setTag(R.id.tag_second, holder);

                }
                else
                {
                    holder = (ContactViewHolder) view.getTag(R.id.tag_second);
                    view.setTag(R.id.tag_first, position);
                }

                int textViewWidth = 0;
                
                // Display width minus two side margins, the checkbox, four photo margins and the
                // photo. E.g. 1080 - (2*16 + 48 + 4*8 + 80) = 888px, with the float sum cast to
                // int once.
                int displayWidth = getResources().getDisplayMetrics().widthPixels;
                textViewWidth = displayWidth - (int) (getResources().getDimension(R.dimen.contacts_list_margin_left)*2
                		+ getResources().getDimension(R.dimen.contacts_item_checkbox_height) + getResources().getDimension(R.dimen.contacts_item_photo_margin_left)*4
                		+ getResources().getDimension(R.dimen.contacts_item_photo_width));

                if (addressInfo.hasApp())
                {
                    holder.statusView.setImageResource(com.renvilia.reader.ui.R.drawable.share_contact_has_app_icon);
                    holder.statusView.setVisibility(View.VISIBLE);
                    // With the badge shown, the name gets less room, e.g. 888 - 40 = 848px.
                    textViewWidth -= (int) getResources().getDimension(R.dimen.contacts_item_has_app_icon_height);
                }
                else
                {
                    holder.statusView.setVisibility(View.GONE);
                }

                // With a null name, a recycled row keeps its previous text and width.
                if (addressInfo.getName() != null)
                {
                    holder.nameView.setText(addressInfo.getName());
                    /*设置最大宽度*/
                    holder.nameView.setMaxWidth(textViewWidth);
                }

                if (addressInfo.getPhoneNumber() != null)
                {
                    holder.phoneView.setText(addressInfo.getPhoneNumber());
                }

                Bitmap bm = addressInfo.getPhoto();
                if (bm != null)
                {
                    holder.avatarView.setImageBitmap(bm);
                }
                else
                {
                    holder.avatarView.setImageResource(com.renvilia.reader.ui.R.drawable.share_contact_photo_default);
                }
                // Checked state comes from isEnabled, not from membership in selectedList.
                holder.checkBox.setChecked(addressInfo.isEnabled());
            }

            return view;
        }

    }

    /**
     * Applies a gateway response off the UI thread, then refreshes the adapters on the UI thread
     * in onPostExecute.
     */
    final class CheckReaderUserTask extends AsyncTask<CheckReaderUserRsp, Void, Void>
    {
        @Override
        protected Void doInBackground(CheckReaderUserRsp... params)
        {
            return checkReaderUsers(params);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            try
            {
                // Exceptions are only printed; the screen stays as it was.
                notifyAdapters(ContactsActivity.this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private Void checkReaderUsers(CheckReaderUserRsp[] params)
        {
            try
            {
                // Only the first response passed to execute is used.
                if (params != null && params.length > 0)
                {
                    updateReaderUsers(ContactsActivity.this, params[0]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 根据网关返回的阅读用户信息标记联系人
     */
    static void updateReaderUsers(ContactsActivity activity, CheckReaderUserRsp checkReaderUserRsp)
    {
        // A null response or user list changes nothing.
        if (checkReaderUserRsp != null && checkReaderUserRsp.mReaderUserInfo != null)
        {
            String sLogInfo = "CheckReaderUserRsp checkReaderUserRsp.mReaderUserInfo=" + checkReaderUserRsp.mReaderUserInfo.toString();

            // 类型转换
            ArrayList<ReaderUserInfo> userInfoList = new ArrayList<ReaderUserInfo>();
            // Copies the user list into a new ArrayList so it can be read by index.
            userInfoList.addAll(checkReaderUserRsp.mReaderUserInfo);

            ReaderUserInfo userInfo = null;
            for (int i = 0; i < userInfoList.size(); ++i)
            {
                userInfo = userInfoList.get(i);
                // Only users whose status is "1" (ignoring case) mark contacts.
                if ("1".equalsIgnoreCase(userInfo.status) && activity.contactList != null)
                {
                    for (int j = 0; j < activity.contactList.size(); j++)
                    {
                        // The regex strips a leading "86" or "+86", matching the request side.
                        // Each matching user re-encrypts every contact number, so the work grows
                        // as users × contacts.
                        if (encryptMsisdn(activity.contactList.get(j).getPhoneNumber().replaceFirst("^\\+?86", "")).equalsIgnoreCase(userInfo.msisdn))
                        {
                        	// 说明存在手机客户端
                            activity.contactList.get(j).getName();
                            // The flag is only ever set to true here, never cleared.
                            activity.contactList.get(j).setHasApp(true);
                        }
                    }

                    // Recent contacts are matched the same way, so the header list shows the badge
                    // too.
                    if (activity.recentList != null && activity.recentList.size() > 0)
                    {
                        for (int j = 0; j < activity.recentList.size(); j++)
                        {
                            if (encryptMsisdn(activity.recentList.get(j).getPhoneNumber().replaceFirst("^\\+?86", "")).equalsIgnoreCase(userInfo.msisdn))
                            {
                            	// 说明存在手机客户端
                                activity.recentList.get(j).setHasApp(true);
                            }
                        }
                    }
                }
            }

            sLogInfo = null;
        }
    }

    static String encryptMsisdn(String msisdn)
    {
        String result = null;
        try
        {
            // The MD5 digest of key becomes the cipher key. getBytes() uses the platform default
            // charset. Any exception is printed and null is returned.
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] raw = md.digest(ContactsActivity.key.getBytes());
            result = CryptoUtil.encryptWithKey(msisdn, raw);
            msisdn = null;
            md = null;
            raw = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新确认和取消按钮
     */
    final void updateButtons()
    {
        // Backgrounds are reapplied on every call before the colors change.
        setButtonBackground(confirmButton, R.drawable.dialog_positive_button_bg);
        setButtonBackground(cancelButton, R.drawable.dialog_negative_button_bg);

        // With a selection, confirm is clickable and uses the highlight color while cancel takes
        // the muted one. Without a selection, the colors swap and confirm stops taking clicks.
        if (selectedList != null && selectedList.size() > 0)
        {
        	confirmButton.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
        	confirmButton.setClickable(true);
            cancelButton.setTextColor(getResources().getColor(R.color.cmalertdialog_cancelbtn_text_color));
        }
        else
        {
        	confirmButton.setTextColor(getResources().getColor(R.color.cmalertdialog_cancelbtn_text_color));
            confirmButton.setClickable(false);
            cancelButton.setTextColor(getResources().getColor(R.color.tts_start_item_text_color));
        }
        confirmButton.invalidate();
        cancelButton.invalidate();
    }

    private void setButtonBackground(View view, int imageViewResid)
    {
        // setBackground exists only from API 16 (JELLY_BEAN), so older versions use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackgroundDrawable(getResources().getDrawable(imageViewResid));
        }
        else
        {
            view.setBackground(getResources().getDrawable(imageViewResid));
        }
    }

    void cancelAndFinish()
    {
        // The caller gets RESULT_CANCELED with an Intent that has no extras.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onBackClickListener()
    {
        // The title bar back action behaves exactly like the cancel button.
        cancelAndFinish();
    }
}
