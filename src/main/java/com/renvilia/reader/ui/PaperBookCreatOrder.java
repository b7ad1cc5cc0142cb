/*
 * Runs the screen that creates and submits an order for physical books. onCreate reads and checks
 * the intent extras, shows a progress dialog and posts request 110. handleResult then handles the
 * replies to 110 (create), 112 (commit) and 120 (address list), filling the layout through
 * loadingData. The commit button goes through doOrderCommit, which either confirms and posts 112
 * here or hands off to PaperBookConfirmOrder, depending on the needAfirm value. Quantity pickers
 * in the goods list re-post 110 with type "3" and a delta. The static mSelf tracks the newest
 * instance, and the static mRequestOrderList records the types of pending requests.
 */
package com.renvilia.reader.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.CreatOrderInfo;
import com.renvilia.reader.ui.content.CreatOrderRecepterInfo;
import com.renvilia.reader.ui.content.CreatOrder_XMLDataParser;
import com.renvilia.reader.ui.content.OrderInfo_GoodInfo;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 创建并提交订单 PaperBookCreatOrder
 */
public class PaperBookCreatOrder extends ScreenManager
{
    /** 对象的tag */
    private static final String TAG = "PaperBookCreatOrder";
    /** 
     * 单例模式
     */
    private static PaperBookCreatOrder mSelf = null;
    /** 创建订单请求列表 */
    private static LinkedList<String> mRequestOrderList = new LinkedList<String>();
    /** 整体布局 */
    private LinearLayout mLinearLayout;
    /** 进度对话框 */
    private ProgressAlertDialog mProgressDialog;
    /** 购物车中选中商品列表布局 */
    private LinearLayout mCreatOrderCardcontentlistLayout;
    /** 整体布局 */
    private ScrollView mScrollView;
    /** 创建订单收货人姓名TextView */
    private TextView mCreatOrderNameTextView;
    /** 创建订单收货人地址TextView */
    private TextView mCreatOrderAddressTextView;
    /** 创建订单收货人手机号TextView */
    private TextView mCreatOrderPhoneTextView;
    /** 创建订单收货人邮编TextView */
    private TextView mCreatOrderZipCodeTextView;
    /** 创建订单publisher名字TextView */
    private TextView mCreatOrderCpNameTextView;
    /** 创建订单配送方式TextView */
    private TextView mCreatOrderReceiverTypeTextView;
    /** 创建订单合计TextView */
    private TextView mCreatOrderTotalFeeTextView;
    /** 创建订单运费TextView */
    private TextView mCreatOrderDeliverFeeTextView;
    /** 用户是否需要发票 */
    private CheckBox mIsNeedReceiptCheckbox;
    /** 发票EditText */
    private EditText mReceiptNameEditText;
    /** 提交按钮 */
    private Button mCreatOrderCommitButton;

    /** 用户点击了按键 */
    private boolean mIsKeyDown = false;
    /** 创建订单请求时的加载对话框 */
    private ProgressDialog mAddCartProgressDialog = null;
    /**
    * 请求类型
    */
    private String mType = null;
    /**
     * 用户信息默认标志：false:用户信息非默认；true:用户信息是默认
     */
    private String mDefaultUserFlag = "false";
    /**
    * 商品Id
    */
    private String mContentId = null;
    /**
    * 提供商Id
    */
    private String mCpId = null;
    /**
     * Order id taken from the intent or from the recipient screen's result. It is sent only in
     * create requests built from mType or type "4".
     */
    private String mOrderId = null;
    /**
     * Order id returned by the server in the 110 response and set in loadingData. Commits,
     * quantity changes and the recipient screen all use this id rather than mOrderId.
     */
    private String mOrderIdForXml = null;
    /**
     * 姓名
     */
    private String mName = null;
    /**
     * 手机号
     */
    private String mPhone = null;
    /**
     * 省份Id
     */
    private String mProvinceId = null;
    /**
     * 城市Id
     */
    private String mCityId = null;
    /**
     * 地区Id
     */
    private String mAreaId = null;
    /**
     * 地址
     */
    private String mAddress = null;
    /**
     * 邮政编码
     */
    private String mZipCode = null;
    /**
     * 地址Id
     */
    private String mAddressId = null;
    /**
     * 发票
     */
    private String mReceiptName = null;
    /**
     * 是否需要发票（1：需要；0：不需要）
     */
    private String mIsNeedReceipt = null;
    /**
     * "true" or "false", mirroring the receipt checkbox and set by its listener. loadingData uses
     * it to restore the checkbox for types other than 3 and 4 when a response is re-parsed.
     */
    private String mIsNeedReceiptCheckboxValue = null;
    //是否主动取消
    private boolean mIsCancel = false;
    /** 用户快速点击（包括单击和双击） */
    private boolean mIsDoubleClick = false;
    /**
     * Set to 1 in onCreate before the first request and back to 0 in onDestroy, so status()
     * reports whether this screen is alive with requests in flight.
     */
    private int status = 0;
    /**
     * Parsed from the 110 response. While it is null, doOrderCommit only shows the failure toast.
     */
    private CreatOrderInfo mCreatOrderInfo = null;
    /**
     * Recipient block of the 110 response, used to fill the name, address, phone and zip labels.
     */
    private CreatOrderRecepterInfo mCreatOrderRecepterInfo = null;
    /**
     * Goods parsed from the 110 response. The list adapter shares this list and flags changed
     * items in it.
     */
    private ArrayList<OrderInfo_GoodInfo> mCardContentList = null;
    /** 修改用户信息跳转；true：修改用户信息跳转；false：正常跳转 */
    private String moduserflag = null;
    /**
     * List of goods shown once the response has at least one item. The adapter is rebuilt on every
     * loadingData.
     */
    private ListView m_listview;
    private ShoppingCartContentListViewAdapter m_adpter;

    /**
     * True until a quantity picker fires. The progress dialog's cancel action uses it to choose
     * between closing the screen and rolling back the picker.
     */
    private boolean mChangeNumberPickercacel = true;

    public GoodList mGoodList;

    /**
     * Picker that sent the latest quantity request, kept so a cancel can restore its value.
     */
    NumberPicker mPicker = null;

    /**
     * Picker value read in onChanged; 0 means there is nothing to roll back.
     */
    int mPickerCurrent = 0;

    /**
     * The order matters: the content view must exist before initView looks up views, and initData
     * may finish the activity, so no request is posted after a failed check.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paper_book_creat_order);
        // Only one instance is kept. An older one is finished so that Instance() and handleResult
        // reach this screen.
        if(mSelf!=null&&mSelf!=this){
            mSelf.finish();
            mSelf = null;
        }
        mSelf = this;
        // In airplane mode the screen closes after a toast, before any data is read or any request
        // is sent.
        if(isAirplaneMode())
        {
            finish();
            return;
        }
        /** 表示正在请求 */
        status = 1;
        initData();
        // initData calls finish() when a required id is missing; returning here avoids building
        // views and posting a request.
        if (isFinishing())
        {
            return;
        }
        /** 初始化界面 */
        initView();
        // Stays up until handleResult dismisses it. Cancelling it now finishes the screen, because
        // mChangeNumberPickercacel is still true.
        mProgressDialog.show();
        // When the screen is opened after recipient editing, the request uses type "4" instead of
        // mType, with the same field values.
        if("true".equals(moduserflag))
        {
            CM_Utility.Post(110, CM_Utility.buildCreatOrderParam("4", mContentId, "+1", mCpId, mOrderId, mName, mPhone,
                    mAddressId, mProvinceId, mCityId, mAreaId,
                    mAddress, mZipCode, mDefaultUserFlag), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
        }
        else
        {
            CM_Utility.Post(110, CM_Utility.buildCreatOrderParam(mType, mContentId, "+1", mCpId, mOrderId, mName, mPhone,
                    mAddressId, mProvinceId, mCityId, mAreaId,
                    mAddress, mZipCode, mDefaultUserFlag), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
        }
        // The recorded entry is mType even when type "4" was sent. handleResult removes the oldest
        // entry when a reply is handled.
        mRequestOrderList.add(mType);
    }

    /**
     * Re-sends the create request with the current fields; the disconnect dialog's retry for 110
     * uses it. While mIsDoubleClick is true the call does nothing, and only a handled reply or a
     * cancel clears the flag.
     */
    private void sendRequest()
    {
        if (!mIsDoubleClick)
        {
            // Cleared so that handleResult processes the reply instead of ignoring it as
            // cancelled.
            mIsCancel = false;
            showAddCartProgressDialog(getString(R.string.alert_connect_netwrok));
            CM_Utility.Post(110, CM_Utility.buildCreatOrderParam(mType, mContentId, "+1", mCpId,mOrderId, mName, mPhone,
                    mAddressId, mProvinceId, mCityId, mAreaId,
                    mAddress, mZipCode, mDefaultUserFlag), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
            mRequestOrderList.add(mType);
            mIsDoubleClick = true;
        }
    }

    /**
     * Sends a quantity change for one item as a type "3" create request against the server order
     * id. contentCntDelta is the picker's click value, e.g. "+1" for the plus button.
     */
    private void sendRequest(String contentCntDelta, final String contentId)
    {
        if (!mIsDoubleClick)
        {
            mIsCancel = false;
            showAddCartProgressDialog(getString(R.string.alert_connect_netwrok));
            // The flag is set after posting, so a second picker click before the reply arrives is
            // dropped.
            CM_Utility.Post(110, CM_Utility.buildCreatOrderParam("3", contentId, contentCntDelta, mCpId,
                    mOrderIdForXml, mName, mPhone, mAddressId, mProvinceId,
                    mCityId, mAreaId, mAddress, mZipCode, mDefaultUserFlag), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
            mRequestOrderList.add("3");
            mIsDoubleClick = true;
        }
    }

    /**
     * Receives the result of RecipientInfo, started by the modify-recipient button with request
     * code 0. requestCode is not checked, so any RESULT_OK result with extras is treated as new
     * recipient data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        NLog.i("zzh", "onActivityResult");
        if (resultCode == RESULT_OK)
        {
        	NLog.i("zzh", "onActivityResult resultCode OK");
            Bundle bundle = data.getExtras();
            if(bundle!=null)
            {
                // The small dialog covers the type "4" request below; handleResult dismisses it
                // first thing on any reply.
                showAddCartProgressDialog(getString(R.string.alert_connect_netwrok));
                mType = bundle.getString("type");
                mContentId = bundle.getString("contentId");
                mCpId = bundle.getString("cpId");
                mOrderId = bundle.getString("orderId");
                mAddressId = bundle.getString("addressId");
                mDefaultUserFlag = bundle.getString("defaultUserFlag");
                mName = bundle.getString("name");
                mPhone = bundle.getString("phone");
                mProvinceId = bundle.getString("provinceId");
                mCityId = bundle.getString("cityId");
                mAreaId = bundle.getString("areaId");
                mAddress = bundle.getString("address");
                mZipCode = bundle.getString("zipCode");
                // The edited recipient and address are sent with type "4" and delta "+1", and the
                // reply goes through the 110 case of handleResult.
                CM_Utility.Post(110, CM_Utility.buildCreatOrderParam("4", mContentId, "+1", mCpId,
                        mOrderId, mName, mPhone, mAddressId, mProvinceId, mCityId, mAreaId, mAddress,
                        mZipCode, mDefaultUserFlag), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Puts focus back on the receipt field each time the screen resumes. The field is null
        // before initView runs.
        if (mReceiptNameEditText != null)
        {
            mReceiptNameEditText.requestFocus();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The main progress dialog is dismissed before it is dropped, so it is not left attached
        // to a destroyed window.
        if (mProgressDialog != null)
        {
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        if (mRequestOrderList != null) {
            // The list is static and shared, so clearing it drops pending entries for every
            // instance, not only this one.
            mRequestOrderList.clear();
        }
        /** 表示所有请求结束 */
        status = 0;
        mLinearLayout = null;
        mProgressDialog = null;
        mCreatOrderCardcontentlistLayout = null;
        mScrollView = null;
        mCreatOrderNameTextView = null;
        mCreatOrderAddressTextView = null;
        mCreatOrderPhoneTextView = null;
        mCreatOrderZipCodeTextView = null;
        mCreatOrderReceiverTypeTextView = null;
        mCreatOrderCpNameTextView = null;
        mCreatOrderTotalFeeTextView = null;
        mCreatOrderDeliverFeeTextView = null;
        mIsNeedReceiptCheckbox = null;
        mReceiptNameEditText = null;
        mCreatOrderCommitButton = null;
        mCreatOrderInfo = null;
        mCreatOrderRecepterInfo = null;
        mCardContentList = null;
        
    }
    
    /**
     * 返回当前对象
     * 
     * @return 当前对象
     */
    public static PaperBookCreatOrder Instance()
    {
        // Returns the instance last stored by onCreate.
        return mSelf;
    }

    /**
     * 初始化参数<br>
     * 无参数
     * 无返回值
     */
    private void initData()
    {
        // Copies the request parameters from the intent. The per-type checks below finish the
        // screen with a toast when a required id is missing or empty.
        mType = getIntent().getStringExtra("type");
        mContentId = getIntent().getStringExtra("contentId");
        mCpId = getIntent().getStringExtra("cpId");
        mOrderId = getIntent().getStringExtra("orderId");
        mAddressId = getIntent().getStringExtra("addressId");
        mDefaultUserFlag = getIntent().getStringExtra("defaultUserFlag");
        moduserflag = getIntent().getStringExtra("moduserflag");
        // After recipient editing the flag is forced to "false", so the recipient fields below are
        // always read from the intent.
        if ("true".equals(moduserflag))
        {
            mDefaultUserFlag = "false";
        }
        // Type 1 needs contentId and cpId, type 2 needs cpId and type 3 needs orderId. Any other
        // value, including "4" or null, passes without a check.
        if ("1".equals(mType)) // 商品列表
        {
            if (mContentId == null || "".equals(mContentId))
            {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_contentId),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            if (mCpId == null || "".equals(mCpId))
            {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_cpId),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // 购物车列表
        else if ("2".equals(mType))
        {

            if (mCpId == null || "".equals(mCpId))
            {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_cpId),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // 我的订单
        else if ("3".equals(mType))
        {
            if (mOrderId == null || "".equals(mOrderId))
            {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_orderId),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        // Only a non-default recipient is read from the extras. Otherwise the recipient fields
        // stay null when passed to the request builder.
        if ("false".equals(mDefaultUserFlag))
        {
            mName = getIntent().getStringExtra("name");
            mPhone = getIntent().getStringExtra("phone");
            mProvinceId = getIntent().getStringExtra("provinceId");
            mCityId = getIntent().getStringExtra("cityId");
            mAreaId = getIntent().getStringExtra("areaId");
            mAddress = getIntent().getStringExtra("address");
            mZipCode = getIntent().getStringExtra("zipCode");
        }
    }

    /**
     * 初始化UI<br>
     * 无参数
     * 无返回值
     */
    private void initView()
    {
        // One dialog covers the initial load and later quantity changes. Its cancel action decides
        // what to do from mChangeNumberPickercacel.
        mProgressDialog = new ProgressAlertDialog(this);
        mProgressDialog.initDialog();
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
        {
            public void cacel()
            {
                // With mIsCancel set, handleResult ignores the reply that arrives later. Clearing
                // mIsDoubleClick lets the next click send again.
                mIsCancel = true;
                mIsDoubleClick = false;
                if (mChangeNumberPickercacel) {
                    finish();
                } else {
                    // Undoes the picker step the user cancelled. After a plus click the value is
                    // lowered by one, e.g. 3 becomes 2, unless the value is 1. After any other
                    // click it is raised by one, e.g. 2 becomes 3.
                    if (mPicker != null && mPickerCurrent != 0) {
                        if ("+1".equals(mPicker.getClickButtonValue()))
                        {
                            //将数量恢复到点击前的值
                            if (mPickerCurrent > 1) {
                                mPicker.setCurrent(mPickerCurrent - 1);
                            }
                            
                        }
                        else
                        {
                            //将数量恢复到点击前的值
                            mPicker.setCurrent(mPickerCurrent + 1);
                        }
                    }
                }
                
            }
        });
        mLinearLayout = (LinearLayout) findViewById(R.id.creat_order_layout);
        // Hidden until a 110 reply with a known address, or a 120 reply, makes it visible, so no
        // empty labels show while loading.
        mLinearLayout.setVisibility(View.INVISIBLE);
        mScrollView = (ScrollView) findViewById(R.id.creat_order_scorl);
        mCreatOrderNameTextView = (TextView) findViewById(R.id.creat_order_name);
        mCreatOrderAddressTextView = (TextView) findViewById(R.id.creat_order_address);
        mCreatOrderPhoneTextView = (TextView) findViewById(R.id.creat_order_phone);
        mCreatOrderZipCodeTextView = (TextView) findViewById(R.id.creat_order_zipCode);
        TextView creatOrderModuserButton = (TextView) findViewById(R.id.creat_order_moduser_button);
        // Not focusable, so key focus stays on the receipt field. A click opens RecipientInfo
        // through mModuserClickListener.
        creatOrderModuserButton.setFocusable(false);
        creatOrderModuserButton.setOnClickListener(mModuserClickListener);
        mCreatOrderReceiverTypeTextView = (TextView) findViewById(R.id.creat_order_receiverType);
        mCreatOrderCpNameTextView = (TextView) findViewById(R.id.creat_order_cpName);
        mCreatOrderTotalFeeTextView = (TextView) findViewById(R.id.creat_order_totalFee);
        mCreatOrderDeliverFeeTextView = (TextView) findViewById(R.id.creat_order_deliverFee);
        mCreatOrderCardcontentlistLayout = (LinearLayout) findViewById(R.id.creat_order_cardcontentlist_layout);
        mReceiptNameEditText = (EditText) findViewById(R.id.receiptName_EditText);
        mReceiptNameEditText.requestFocus();
        mIsNeedReceiptCheckbox = (CheckBox) findViewById(R.id.isNeedReceipt_checkbox);
        // The receipt name can only be edited while the receipt checkbox is checked.
        mReceiptNameEditText.setEnabled(false);
        mIsNeedReceiptCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking enables the field. Unchecking also hides the keyboard and makes the
                // field unfocusable; the field's click listener below makes it focusable again.
                if (isChecked)
                {
                    mReceiptNameEditText.setEnabled(true);
                    mIsNeedReceiptCheckboxValue = "true";
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager)mReceiptNameEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mReceiptNameEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    mReceiptNameEditText.setEnabled(false);
                    mReceiptNameEditText.setFocusable(false);
                    mIsNeedReceiptCheckboxValue = "false";
                }
            }
        });
        mReceiptNameEditText.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Makes the field focusable again and then opens the keyboard. This pairs with
                // setFocusable(false) in the checkbox listener and in handleResult.
                mReceiptNameEditText.setFocusable(true);
                mReceiptNameEditText.setFocusableInTouchMode(true);
                mReceiptNameEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager)mReceiptNameEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mReceiptNameEditText, 0);
            }
        });
        mCreatOrderCommitButton = (Button) findViewById(R.id.creat_order_commit_button);
        mCreatOrderCommitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doOrderCommit();
            }
        });

        // The goods list view. Its adapter is attached in loadingData once a response has been
        // parsed.
        m_listview = (ListView)findViewById(R.id.shoppingcart_content_item_listview);
    }

    /**
     * 用户提交创建订单<br>
     * 无参数
     * 无返回值
     */
    private void doOrderCommit()
    {
        // Commit needs a parsed 110 response. Without one the user only sees the failure toast.
        if (mCreatOrderInfo != null)
        {
            mReceiptName = mReceiptNameEditText.getText().toString().trim();
            // An empty or blank name is replaced by the default receipt name string.
            if (mReceiptName == null || "".equals(mReceiptName))
            {
                mReceiptName = getString(R.string.receiptname_default_value);
            }
            else
            {
                // A name longer than 20 characters is cut to its first 19. For example, 25
                // characters become 19, while exactly 20 characters are kept as entered.
                if (mReceiptName.length() > 20)
                {
                    mReceiptName = mReceiptName.substring(0, 19);
                }
            }
            if (mIsNeedReceiptCheckbox.isChecked())
            {
                mIsNeedReceipt = "1";
            }
            else
            {
                mIsNeedReceipt = "0";
            }
            // needAfirm "0" confirms in a dialog on this screen and then posts 112. "1" passes the
            // order to PaperBookConfirmOrder and closes this screen. Any other value, including
            // null, shows the failure toast.
            if ("0".equals(mCreatOrderInfo.getNeedAfirm()))
            {
                // The confirm dialog is shown only when the server order id and the type are
                // known, since the commit request is built from them.
                if(mOrderIdForXml==null||mType==null||mIsNeedReceipt==null)
                {
                    Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    showUserMsgAlertDialog();
                }
            }
            else if ("1".equals(mCreatOrderInfo.getNeedAfirm()))
            {
                Intent intent = new Intent(this, PaperBookConfirmOrder.class);
                intent.putExtra("type", mType);
                intent.putExtra("orderId", mOrderIdForXml);
                intent.putExtra("isNeedReceipt", mIsNeedReceipt);
                intent.putExtra("receiptName", mReceiptName);
                // The confirm screen receives the current channel along with the order id and
                // receipt choice, and needAfirm is passed as "1".
                intent.putExtra("channelId", CM_Utility.getChannel());
                intent.putExtra("needAfirm", "1");
                startActivity(intent);
                finish();
            }
            else
            {
                Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.paper_book_creat_order_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理响应信息<br>
     * request 请求类型
     * @return 总是返回true
     */
    public boolean handleResult(final int request)
    {
        // Called with the request code after a reply. Both small progress dialogs are closed
        // first, whether or not the reply is then processed.
        dismissAddCartProgressDialog();
        dismissCommitOrderProgressDialog();
        // Replies after a cancel, and request code 0, are ignored. The method returns true in
        // every case.
        if (!mIsCancel && (request != 0))
        {
            // This local string is the response code and hides the int field status inside this
            // block.
            String status = CM_Utility.getResponseCode(request);
            NLog.e(TAG, "handleResult Status: " + status);
            // Codes "-1" and "7071" open a single disconnect dialog. It is not opened again while
            // one is already showing.
            if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))
            {
                if(mProgressDialog.isShowing())
                {
                    mProgressDialog.dismiss();
                }
                if (!ErrorDialog.isDisconnectDialogShowing())
                {
                    new ErrorDialog(mContext).showDisconnectDialog(true, status, new ErrorDialogCallback() {
                            
                            // The retry runs only when a connection is reported. Only 110 and 112
                            // are sent again; 110 goes through sendRequest and is subject to its
                            // mIsDoubleClick guard.
                            public void resendRequest(boolean isConnected) {
                                if(isConnected)
                                {
                                    if (request == 110)
                                    {
                                        sendRequest();
                                    }
                                    else if(request == 112)
                                    {
                                        // The receipt name is normalised again with the same rules
                                        // as doOrderCommit (default when empty, first 19
                                        // characters when longer than 20) before the commit is
                                        // re-posted.
                                        if (mReceiptName == null || "".equals(mReceiptName))
                                        {
                                            mReceiptName = getString(R.string.receiptname_default_value);
                                        }
                                        else
                                        {
                                            if (mReceiptName.length() > 20)
                                            {
                                                mReceiptName = mReceiptName.substring(0, 19);
                                            }
                                        }
                                        showCommitOrderProgressDialog(getString(R.string.postrequest_commit_order_progressdialog_messsage));
                                        CM_Utility.Post(112, CM_Utility.buildCommitOrderParam(mOrderIdForXml,
                                                mType, "0", mIsNeedReceipt, mReceiptName), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
                                    }
                                }
                            }
                        });
                }
            }
            else if (!"0".equals(status))
            {
                DismissProgressDialog();
                if (CM_Utility.getResponseInfo(status) == null || "".equals(CM_Utility.getResponseInfo(status))) {
                } else {
                    Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
                }
                mRequestOrderList.poll();
                finish();
            }
            else
            {
                if(mReceiptNameEditText!=null)
                {
                    // After a successful reply the receipt field loses focusability until the user
                    // clicks it again.
                    mReceiptNameEditText.setFocusable(false);
                }
                switch (request)
                {
                    case 110: //创建订单
                        {
                            // A successful create reply also ends the recipient-editing flow by
                            // closing RecipientInfo if it is still open.
                            if(RecipientInfo.Instance()!=null)
                            {
                                RecipientInfo.Instance().finish();
                            }
                            mRequestOrderList.poll();
                            mIsDoubleClick = false;
                            // When the reply cannot be read, only the toast is shown and the
                            // layout stays hidden.
                            XML.Doc doc = CM_Utility.getSaxData(request, "null");
                            if (doc == null)
                            {
                                DismissProgressDialog();
                                Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
                                break;
                            }
                            loadingData(doc);
                            // Address id "-1" triggers a 120 request for the user's addresses. The
                            // layout stays hidden and the main dialog stays up until that reply
                            // arrives.
                            if("-1".equals(mAddressId))
                            {
                                CM_Utility.Get(120, CM_Utility.buildGetUserAddressListParam(mCpId),
                                        CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
                            }
                            else
                            {
                                mScrollView.scrollTo(0, 0);
                                mScrollView.setVisibility(View.VISIBLE);
                                mLinearLayout.setVisibility(View.VISIBLE);
                                DismissProgressDialog();
                            }
                        }
                        break;
                    // On a successful commit, OrderInfo is opened with the server order id and
                    // this screen closes.
                    case 112://提交订单
                        {
                            DismissProgressDialog();
                            mRequestOrderList.poll();
                            mIsDoubleClick = false;
                            Toast.makeText(this, getString(R.string.paper_book_creat_order_commit), Toast.LENGTH_LONG).show();
                            DismissProgressDialog();
                            Intent intent = new Intent(this, OrderInfo.class);
                            intent.putExtra("ORDER_ORDER_ID_TAG", mOrderIdForXml);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    // Shows the layout filled in by the earlier 110 reply and stores the first
                    // returned address id. A missing id falls back to "-1"; an empty list leaves
                    // mAddressId unchanged.
                    case 120: //获取用户收货人信息
                        {
                            DismissProgressDialog();
                            mScrollView.scrollTo(0, 0);
                            mScrollView.setVisibility(View.VISIBLE);
                            mLinearLayout.setVisibility(View.VISIBLE);
                            mRequestOrderList.poll();
                            mIsDoubleClick = false;
                            XML.Doc doc = CM_Utility.getSaxData(request, "null");
                            ArrayList<AddressManagement.AddressInfo> tempAddressInfo = parseAddressListFormXml(doc);
                            if (tempAddressInfo != null && tempAddressInfo.size() > 0) {
                                mAddressId = (tempAddressInfo.get(0)).addressId;
                                if (mAddressId == null) {
                                    mAddressId = "-1";
                                }
                            }
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * 读取数据<br>
     * doc 数据源
     * 无返回值
     */
    private void loadingData(XML.Doc doc)
    {
        // Parses the goods list, order info and recipient from one response. Both fields are
        // assigned before the check, so a failed parse leaves them null and nothing is displayed.
        CreatOrder_XMLDataParser bookpriceXmlParser = new CreatOrder_XMLDataParser();
        mCardContentList = bookpriceXmlParser.parseCardContentListFormXml(doc);
        mCreatOrderInfo = bookpriceXmlParser.parseCreateOrderRspFromXml(doc);
        if(mCardContentList==null||mCreatOrderInfo==null)
        {
            Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
            return;
        }
        mCreatOrderRecepterInfo = bookpriceXmlParser.parseRecepterInfoFromXml(doc);
        // Each label is built as its prefix plus the value, or the prefix plus the error-message
        // string when the value is missing or empty.
        String temp = "";
        if (mCreatOrderRecepterInfo != null)
        {
            temp = mCreatOrderRecepterInfo.getName();
            if (temp != null && !"".equals(temp))
            {
                temp = getString(R.string.creat_order_name_msg) + temp;
            }
            else
            {
                temp = getString(R.string.creat_order_name_msg)
                        + getString(R.string.paperbookprice_user_errormessage);
            }
            mCreatOrderNameTextView.setText(temp);
            temp = mCreatOrderRecepterInfo.getAddress();
            if (temp != null && !"".equals(temp))
            {
                // The shown address is province, city and area names followed by the street
                // address, with any missing name treated as empty.
                String provinceName = mCreatOrderRecepterInfo.getProvinceName();
                if (provinceName == null)
                {
                    provinceName = "";
                }
                String cityName = mCreatOrderRecepterInfo.getCityName();
                if (cityName == null)
                {
                    cityName = "";
                }
                String areaName = mCreatOrderRecepterInfo.getAreaName();
                if (areaName == null)
                {
                    areaName = "";
                }
                temp = getString(R.string.creat_order_address_msg) + provinceName + cityName + areaName + temp;
            }
            else
            {
                temp = getString(R.string.creat_order_address_msg)
                        + getString(R.string.paperbookprice_user_errormessage);
            }
            mCreatOrderAddressTextView.setText(temp);
            temp = mCreatOrderRecepterInfo.getPhone();
            if (temp != null && !"".equals(temp))
            {
                temp = getString(R.string.creat_order_phone_msg) + temp;
            }
            else
            {
                temp = getString(R.string.creat_order_phone_msg)
                        + getString(R.string.paperbookprice_user_errormessage);
            }
            mCreatOrderPhoneTextView.setText(temp);
            temp = mCreatOrderRecepterInfo.getZipCode();
            if (temp != null && !"".equals(temp))
            {
                temp = getString(R.string.creat_order_zipCode_msg) + temp;
            }
            else
            {
                temp = getString(R.string.creat_order_zipCode_msg)
                        + getString(R.string.paperbookprice_user_errormessage);
            }
            mCreatOrderZipCodeTextView.setText(temp);

        }
        if (mCreatOrderInfo != null)
        {
            // Saved for commit, quantity changes and the recipient button, which all work on the
            // server-side order.
            mOrderIdForXml = mCreatOrderInfo.getOrderId();
            temp = mCreatOrderInfo.getReceiverType();
            if (temp != null && !"".equals(temp))
            {
                mCreatOrderReceiverTypeTextView.setText(temp);
            }
            else
            {
                mCreatOrderReceiverTypeTextView.setText(getString(R.string.paperbookprice_user_errormessage));
            }
            temp = mCreatOrderInfo.getCpName();
            if (temp != null && !"".equals(temp))
            {
                // The publisher line wraps the name in two strings and ends with a full-width
                // colon. It is empty when no name is returned.
                temp = getString(R.string.creat_order_cpName_msg1) + temp
                        + getString(R.string.creat_order_cpName_msg2) + "：";
            }
            else
            {
                temp = "";
            }
            mCreatOrderCpNameTextView.setText(temp);
            temp = mCreatOrderInfo.getTotalFee();
            if (temp != null && !"".equals(temp))
            {
                // The fee is passed through StringUtil.unitConversion before the units suffix.
                // When the fee is missing, the label shows the prefix and the units with no
                // number.
                temp = getString(R.string.creat_order_totalFee_msg) + StringUtil.unitConversion(temp)
                        + getString(R.string.paperbookprice_units_price);
            }
            else
            {
                temp = getString(R.string.creat_order_totalFee_msg)
                        + getString(R.string.paperbookprice_units_price);
            }
            mCreatOrderTotalFeeTextView.setText(temp);
            // The list, and the commit button's text, are set up only when at least one item came
            // back. In that case the separate goods layout is hidden.
            if (mCardContentList.size() > 0)
            {
                mCreatOrderCardcontentlistLayout.setVisibility(View.GONE);
                m_listview.setFocusable(false);
                m_listview.setFocusableInTouchMode(false);
                m_adpter = new ShoppingCartContentListViewAdapter(mContext,mCardContentList, m_listview);
                m_listview.setAdapter(m_adpter);
                // The list height is set from its children through ShoppingCartContent.Utility,
                // because it sits inside the ScrollView.
                ShoppingCartContent.Utility.setListViewHeightBasedOnChildren(m_listview);
                if("0".equals(mCreatOrderInfo.getNeedAfirm()))
                {
                    mCreatOrderCommitButton.setText(getString(R.string.creat_order_commit_button_text1));
                }
                else if("1".equals(mCreatOrderInfo.getNeedAfirm()))
                {
                    mCreatOrderCommitButton.setText(getString(R.string.creat_order_commit_button_text2));
                }
            }
            temp = mCreatOrderInfo.getDeliverFee();
            if (temp != null && !"".equals(temp))
            {
                temp = getString(R.string.creat_order_deliverFee_msg) + StringUtil.unitConversion(temp) + getString(R.string.paperbookprice_units_price);
            }
            else
            {
                temp = getString(R.string.creat_order_deliverFee_msg)
                        + getString(R.string.paperbookprice_units_price);
            }
            mCreatOrderDeliverFeeTextView.setText(temp);
            temp = mCreatOrderInfo.getIsNeedReceipt();
            // Types 3 and 4 take the receipt state from the server: the checkbox is checked when
            // isNeedReceipt is "1", and the name is filled in. Other types restore the user's own
            // checkbox choice from mIsNeedReceiptCheckboxValue.
            if ("3".equals(mType) || "4".equals(mType))
            {
                if ("1".equals(temp))
                {
                    mIsNeedReceiptCheckbox.setChecked(true);
                }
                temp = mCreatOrderInfo.getReceiptName();
                if (temp != null && !"".equals(temp))
                {
                    mReceiptNameEditText.setText(temp);
                }
            }
            else
            {
                if ("true".equals(mIsNeedReceiptCheckboxValue))
                {
                    mIsNeedReceiptCheckbox.setChecked(true);
                }
                else
                {
                    mIsNeedReceiptCheckbox.setChecked(false);
                }
            }
        }
    }
    
    public int status(){
        // 1 from onCreate until onDestroy sets it back to 0.
        return status;
    }

    /**
     * 移除最早的一条请求记录<br>
     * 无参数
     * 无返回值
     */
    public static void pollRequestOrderList()
    {
        // Removes the oldest pending request type from the shared static list and does nothing
        // when the list is empty.
        if (mRequestOrderList != null) {
            if (mRequestOrderList.size() > 0) {
                mRequestOrderList.poll();
            }
        }
    }

    private void DismissProgressDialog()
    {
        // Closes only the main loading dialog, not the two small ProgressDialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 是否是飞行模式<br>
     * true 是<br>
     * false 不是<br>
     */
    private boolean isAirplaneMode()
    {
        boolean bIsOK = false;
        // Shows the message registered for code "-2" and returns true when airplane mode is on.
        if (AirplaneMode.isAirplaneModeOn(this))
        {
            Toast.makeText(this, CM_Utility.getResponseInfo("-2"),
                    Toast.LENGTH_SHORT).show();
            bIsOK = true;
        }
        return bIsOK;
    }
    
    /**
     * Dialog shown while a 112 commit request is pending, closed by handleResult.
     */
    private ProgressDialog mCommitOrderProgressDialog;
    /**
     * 提交订单时的加载对话框
     * 
     * @param msg
     */
    private void showCommitOrderProgressDialog(String msg) {
        // Indeterminate and not cancelable, so the user cannot back out while the commit is in
        // flight. The message is prefixed with a tab.
        mCommitOrderProgressDialog = ProgressDialog.show(this, "", "\t" + msg, true, false);
    }

    /**
     * 取消提交订单的加载对话框
     */
    private void dismissCommitOrderProgressDialog() {
        // The reference is cleared after dismissing, so a repeated call does nothing.
        if (mCommitOrderProgressDialog != null) {
            mCommitOrderProgressDialog.dismiss();
            mCommitOrderProgressDialog = null;
        }
    }
    
    private void showUserMsgAlertDialog()
    {
        // A non-cancelable confirmation dialog. Only the positive button posts the commit; the
        // negative button just closes the dialog.
        new AlertDialog.Builder(this).setTitle(this.getString(R.string.check_user_auth_message_title_20068)).setIcon(R.drawable.cmcc_dialog_information).setMessage(
                this.getString(R.string.postrequest_commit_order_messsage)).setPositiveButton(
                this.getString(R.string.postrequest_commit_order_positivebutton), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showCommitOrderProgressDialog(getString(R.string.postrequest_commit_order_progressdialog_messsage));
                        // mReceiptName has already been normalised in doOrderCommit, so this check
                        // only repeats those rules before posting.
                        if (mReceiptName == null || "".equals(mReceiptName))
                        {
                            mReceiptName = getString(R.string.receiptname_default_value);
                        }
                        else
                        {
                            if (mReceiptName.length() > 20)
                            {
                                mReceiptName = mReceiptName.substring(0, 19);
                            }
                        }
                        // The commit carries the server order id, the type, "0", the receipt flag
                        // and the receipt name.
                        CM_Utility.Post(112, CM_Utility.buildCommitOrderParam(mOrderIdForXml, mType, "0",
                                mIsNeedReceipt, mReceiptName), CM_ActivityList.PAPER_BOOK_CREAT_ORDER);
                    }
                }).setNegativeButton(this.getString(R.string.postrequest_commit_order_negativebutton),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setCancelable(false).show();
    }

    /**
     * 创建订单请求时的加载对话框
     * 
     * @param msg
     */
    private void showAddCartProgressDialog(String msg) {
        // Shown while a create or quantity request is pending. It is not cancelable, so those
        // requests cannot be cancelled through this dialog.
        mAddCartProgressDialog = ProgressDialog.show(PaperBookCreatOrder.this, "", "\t" + msg, true, false);
    }

    /**
     * 取消创建订单请求的加载对话框
     */
    private void dismissAddCartProgressDialog() {
        // Called at the start of every handleResult, so this dialog closes on any reply.
        if (mAddCartProgressDialog != null) {
            mAddCartProgressDialog.dismiss();
            mAddCartProgressDialog = null;
        }
    }

    /**
     * Opens RecipientInfo for a result, passing the current ids and moduserflag "true". The edited
     * data comes back through onActivityResult.
     */
    private View.OnClickListener mModuserClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(mContext, RecipientInfo.class);
            intent.putExtra("addressId", mAddressId);
            intent.putExtra("contentId", mContentId);
            intent.putExtra("type", mType);
            intent.putExtra("cpId", mCpId);
            intent.putExtra("moduserflag", "true");
            intent.putExtra("orderId", mOrderIdForXml);
            startActivityForResult(intent, 0);
        }
    };
    
    /**
     * 监听KEY_BACK键操作，按下时关闭收货人相关页面并结束当前页面<br>
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes RecipientInfo and AddressManagement if they are open, trims the screen stack
        // through ScreenManager, and finishes this screen. Menu is consumed and does nothing;
        // other keys go to the superclass.
        boolean bIsOK = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if(RecipientInfo.Instance()!=null)
                {
                    RecipientInfo.Instance().finish();
                }
                if(AddressManagement.Instance()!=null)
                {
                    AddressManagement.Instance().finish();
                }
                super.popAllRecipientInfoExceptOne();
                // Marks that the back press started on this screen, so onKeyUp finishes only in
                // that case.
                mIsKeyDown = true;
            }
            finish();
            bIsOK = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            bIsOK = true;
        }
        else
        {
            bIsOK = super.onKeyDown(keyCode, event);
        }
        return bIsOK;
    }

    /**
     * @Description key up event<br>
     * @param keyCode
     * @param event KeyEvent object
     * @return key up result<br>
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // A back key-up is always consumed, and it finishes the screen only when the matching
        // key-down was seen here.
        boolean bIsOK = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (mIsKeyDown)
            {
                mIsKeyDown = false;
                finish();
            }
            bIsOK = true;
        }
        else
        {
            bIsOK = super.onKeyUp(keyCode, event);
        }
        return bIsOK;
    }
    
    /**
     * Reads each RecepterInfo element into an AddressInfo. A null document or no matches gives an
     * empty list. An exception from any lookup shows a toast and returns the entries read before
     * it.
     */
    private ArrayList<AddressManagement.AddressInfo> parseAddressListFormXml(XML.Doc doc) {
        ArrayList<AddressManagement.AddressInfo> addresslist = new ArrayList<AddressManagement.AddressInfo>();
        try {
            if (doc != null) {
                ArrayList<XML.Doc.Element> list = doc.get("Response.GetUserAddressListRsp.CpAddressInfoList.CpAddressInfo.RecepterInfoList.RecepterInfo");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AddressManagement.AddressInfo addressInfo = new AddressManagement.AddressInfo();
                        XML.Doc.Element content = list.get(i);
                        addressInfo.addressId = content.get("addressId").get(0).getValue();
                        addressInfo.name = content.get("name").get(0).getValue();
                        addressInfo.provinceId = content.get("provinceId").get(0).getValue();
                        addressInfo.province = content.get("provinceName").get(0).getValue();
                        addressInfo.cityId = content.get("cityId").get(0).getValue();
                        addressInfo.city = content.get("cityName").get(0).getValue();
                        addressInfo.areaId = content.get("areaId").get(0).getValue();
                        addressInfo.area = content.get("areaName").get(0).getValue();
                        addressInfo.address = content.get("address").get(0).getValue();
                        addressInfo.phone = content.get("phone").get(0).getValue();
                        addressInfo.zipCode = content.get("zipCode").get(0).getValue();
                        addresslist.add(addressInfo);
                    }
                } else {
                    return addresslist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
        }
        return addresslist;
    }
    
    /**
     * Binds each OrderInfo_GoodInfo to a row showing a number, name, price and quantity picker.
     * Views are reused through a ViewHolder stored as the row's tag.
     */
    private final class ShoppingCartContentListViewAdapter extends BaseAdapter {
        protected ArrayList<OrderInfo_GoodInfo> mItems;

        protected LayoutInflater m_Inflater;

        protected Context mContext;

        /**
         * Holder of the row being bound, reassigned on each getView call.
         */
        ViewHolder views;

        ListView mView;

        ArrayList<ViewHolder> av;
        
        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            // 商品
            public TextView m_good;
            // 价格
            public TextView m_price;
            // 移除商品
            public Button m_remove;
            // 增减商品
            public NumberPicker m_count;
            
            /**
             * Row number label such as "3."; its width is set to line up with the widest number.
             */
            public TextView mNum;
            
            public RelativeLayout m_RelativeLayout;
        }

        /**
         * Picker listener tied to the item list and the row position it was created for.
         */
        class NumberPickerChangeListener implements NumberPicker.OnChangedListener 
        {
            int mPosition;

            ArrayList<OrderInfo_GoodInfo> mItem;

            public NumberPickerChangeListener(ArrayList<OrderInfo_GoodInfo> item, int position) 
            {
                mPosition = position;
                mItem = item;
            }

            /**
             * Flags the item as changed and records the picker and its value so a cancel can undo
             * the step. It then sends the quantity request and switches the dialog's cancel action
             * to rollback instead of closing the screen.
             */
            public void onChanged(NumberPicker picker, int oldVal, int newVal) 
            {
                mItem.get(mPosition).setChangeFlag(true);
                mPicker = picker;
                mPickerCurrent = picker.getCurrent();
                sendRequest(picker.getClickButtonValue(),mItem.get(mPosition).getContentId());
                mChangeNumberPickercacel = false;
                
            }
        }

        public ShoppingCartContentListViewAdapter(Context context, ArrayList<OrderInfo_GoodInfo> list, ListView View) 
        {
            mView = View;
            mItems = list;
            mContext = context;
            av = new ArrayList<ViewHolder>();
            // The inflater is taken from the context passed in, here the activity's mContext.
            m_Inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() 
        {
            return mItems.size();
        }

        public Object getItem(int position) 
        {
            return mItems.get(position);
        }

        public long getItemId(int position) 
        {
            // Row ids are positions, since the items carry no numeric id here.
            return position;
        }

        /**
         * A new row is inflated and wired only when there is no view to reuse; otherwise the
         * holder comes from the tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            final OrderInfo_GoodInfo entry = mItems.get(position);
            if (convertView == null)
            {
                views = new ViewHolder();
                convertView = m_Inflater.inflate(R.layout.shoppingcart_content_listview_item_listview_item, parent,
                        false);
                views.m_good = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
                views.m_price = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
                views.m_count = (NumberPicker)convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
                views.m_remove = (Button)convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
                views.mNum = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good_num);
                // The remove button is hidden, so on this screen rows only change quantity.
                views.m_remove.setVisibility(View.GONE);
                
                //count picker
                views.m_count.setOnChangeListener(new NumberPickerChangeListener(mItems, position));
            }
            else
            {
                views = (ViewHolder)convertView.getTag();
            }
            // The tag is set on both paths, so a reused view always carries its holder.
            convertView.setTag(views);
            dataBindView(views, entry, position);
            convertView.setPressed(false);
            return convertView;
        }

        /**
         * Measures the widest number label first so that every row's number column has the same
         * width. For example, with 12 items "12." is measured and row 3's "3." gets that width.
         */
        private void dataBindView(final ViewHolder v, final OrderInfo_GoodInfo s, final int position) 
        {
            // 按最大序号测量宽度，使各行序号列对齐
            final int surposeSum = getCount();
            v.mNum.setText(surposeSum + ".");
            v.mNum.measure(0, 0);
            float surposeWith = v.mNum.getMeasuredWidth();
            // When measuring gives 0, the label width is left as the layout sets it.
            if (surposeWith != 0)
            {
                v.mNum.setWidth((int)surposeWith);
            }
            v.mNum.setText((position + 1) + ".");
            String content = s.getContentName();
            v.m_good.setText(content);
            v.mNum.measure(0, 0);
            int subWith = v.mNum.getMeasuredWidth();
            WindowManager m = getWindowManager();
            int screenWith = m.getDefaultDisplay().getWidth();
            // The name gets the screen width minus both left paddings and the number width, so
            // long names wrap beside the number.
            v.m_good.setWidth(screenWith - v.m_good.getCompoundPaddingLeft() - v.mNum.getCompoundPaddingLeft() - subWith);
            v.m_good.invalidate();
            v.m_good.requestLayout();
            // The picker shows the item's count from the response, and setButtonState is called
            // after the value is set.
            v.m_count.setCurrent(s.getCount());
            v.m_count.setButtonState();
            // The unit price goes through StringUtil.unitConversion, between the two shopping-cart
            // price strings.
            v.m_price.setText(getString(R.string.shoppingcart_price) + StringUtil.unitConversion(s.getSinglePrice()) + getString(R.string.shoppingcart_price2));
        }

    }
}
