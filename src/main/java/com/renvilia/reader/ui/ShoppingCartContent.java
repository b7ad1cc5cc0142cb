/*
 * Shows one cp's group of items in the shopping cart: its name, at most two items with quantity
 * pickers and delete buttons, the total and delivery fee, a link to the full detail page, and a
 * settle button. A row's delete or quantity change goes through sendMulRequest as request 107 or
 * 108, and the settle button sends request 113, each tagged "cartcontent_" plus this view's list
 * position. Responses come back through handleResult, which dismisses the dialogs and reloads
 * m_Items from the static bean list that ShoppingCartXMLParse fills. It then redraws through
 * refreshView, which also asks the owning ShoppingCart to redraw. A 113 reply may open
 * RecipientInfo or a message dialog instead.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.common.StringUtil;
import com.renvilia.reader.ui.content.CheckUserAuth_XMLDataParser;
import com.renvilia.reader.ui.content.ShoppingCartXMLParse;
import com.renvilia.reader.ui.content.ShoppingCartXMLParse.CardContentInfo;
import com.renvilia.reader.ui.content.ShoppingCartXMLParse.CardContentList;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ShoppingCartContent extends AbstractContentView {
    
    private SuperAbstractActivity m_Parent = null;
    private ShoppingCart parent = null;
    protected CardContentInfo m_Items = null;
    private LinearLayout m_LinearLayout1 = null;
    private RelativeLayout m_RelativeLayout = null;
    private TextView m_merchant = null;
    private TextView m_totalprice = null;
    private Button m_settle_button = null;
    private ListView m_listview = null;
    private LayoutInflater m_inflater = null;
    private ShoppingCartContentListViewAdapter m_adpter = null;
    private View mView = null;
    private ViewGroup mViewGroup = null;
    private TextView mTextMore = null;
    private LinearLayout m_LinearLayout2 = null;
    private ShoppingCartXMLParse sp = null;
    /**
     * Passed as the type argument when building the delete and modify-quantity request parameters.
     */
    public final static String TYPE_CART = "1";
    /**
     * Sent as the "type" extra when handleResult opens RecipientInfo after a settle request.
     */
    public final static String TYPE_CART_INFO = "2";
    private TextView mDeliverFee = null;
    private TextView mDeliverFeeTip = null;
    //加载提示对话框
    private ProgressDialog mLoadingDialog = null;
    
    /**
     * Static, so every instance shares one value; setUpData sets it back to 0 each time an
     * instance is built.
     */
    protected static float mPerMercantPrice = 0;
    
    /**
     * Returns 1 once the constructor has run and 0 after onDestroy.
     */
    public int status() {
        return status;
    }
    
    // 按catalog取已创建的实例
    public static ShoppingCartContent Instance(String str) {
        // Returns whatever ShoppingCart.mObject holds under the key, cast to this class.
        return (ShoppingCartContent)ShoppingCart.mObject.get(str);
    }
    
    // 当前cp的位置
    private int mBeanListPosition = 0;
    
    /**
     * Lifecycle flag read through status(): the constructor sets it to 1 and onDestroy sets it to
     * 0.
     */
    private int status = 0;
    
    @Override
    protected void onDestroy() {
        status = 0;
    }
    
    @Override
    protected void onResume() {
        // Clearing the last change time makes the first quantity change after a resume count as a
        // lone change in the picker listener's timing.
        mPreTime = 0;
    }
    
    @Override
    protected void onPause() {
    }
     @Override
    protected void onConfigurationChanged() {
    }

    @Override
    protected void changeVersion(String oldVersion, String newVersion) {
    }
    
    /**
     * ListPosition is both the index of this view's entry in the shared bean list and the suffix
     * of the "cartcontent_" tag used for every request and temp file. The dialogs are built before
     * setUpView, so the progress dialog's cancel action, which redraws and sets mCancelFlag, is
     * already in place.
     */
    public ShoppingCartContent(SuperAbstractActivity superActivity, ShoppingCart shopcart,
        HashMap<String, String> hash, CardContentInfo mItems, ViewGroup Group, int ListPosition) {
        super(superActivity, hash);
        this.m_Parent = superActivity;
        this.parent = shopcart;
        this.mViewGroup = Group;
        this.m_Items = mItems;
        this.mBeanListPosition = ListPosition;
        status = 1;
        m_inflater = LayoutInflater.from(m_Parent);
        mLoadingDialog = new ProgressDialog(m_Parent);
        mLoadingDialog.setMessage(m_Parent.getString(
            R.string.shoppingcart_loading_dialog));
        mLoadingDialog.setCancelable(false);
        mProgressDialog=new ProgressAlertDialog(m_Parent);
        mProgressDialog.initDialog();
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction(){
            public void cacel(){
                //发生action,刷新当前view
                refreshView();
                mCancelFlag = true;
            }
            
        });
        // setUpView inflates mView and fills it from mItems, so m_Items must be non-null here;
        // removeAllViews then makes the inflated layout this view's only child.
        setUpView();
        setUpData();
        removeAllViews();
        addView(mView);
    }
    
    /**
    * 生成View
    * 
    * @return VOID
    * @exception
    */
    private void setUpView() {
        // Inflated with mViewGroup only to get its layout params; attachToRoot is false, so the
        // constructor adds mView itself.
        mView = m_inflater.inflate(R.layout.shoppingcart_content_listview_item, mViewGroup, false);
        m_LinearLayout1 = (LinearLayout)mView.findViewById(R.id.shoppingcart_title_layout);
        m_LinearLayout2 = (LinearLayout)m_LinearLayout1.findViewById(R.id.shoppingcart_title_layout2);
        m_RelativeLayout = (RelativeLayout)mView.findViewById(R.id.shoppingcart_content_layout);
        m_merchant = (TextView)m_LinearLayout2.findViewById(R.id.shoppingcart_content_merchant);
        m_totalprice = (TextView)m_RelativeLayout
            .findViewById(R.id.shoppingcart_content_totalprice);
        m_settle_button = (Button)m_RelativeLayout
            .findViewById(R.id.shoppingcart_content_settle_button);
        m_listview = (ListView)mView.findViewById(R.id.shoppingcart_content_item_listview);
        mTextMore = (TextView)m_LinearLayout1.findViewById(R.id.shoppingcart_content_item_textmore);
        mDeliverFee = (TextView)m_RelativeLayout.findViewById(R.id.shoppingcart_content_deliverFee);  
        mDeliverFeeTip = (TextView)m_RelativeLayout.findViewById(R.id.shoppingcart_content_deliverFee_tip);
        // A non-empty feightDesc is shown in brackets, for example "free over 50" becomes "(free
        // over 50)"; otherwise the tip view is removed from layout.
        if(m_Items.feightDesc != null && !"".equals(m_Items.feightDesc)) {
            mDeliverFeeTip.setText("(" + m_Items.feightDesc + ")");
        } else {
            mDeliverFeeTip.setVisibility(View.GONE);      
        }
        m_listview.setFocusableInTouchMode(false);
        m_listview.setFocusable(false);
        
        // 设置Listview
        m_adpter = new ShoppingCartContentListViewAdapter(
            m_Parent, m_Items.item, m_listview);
        m_listview.setAdapter(m_adpter);
        // Rows are measured once here so the list gets a fixed height equal to its rows, at most
        // two.
        Utility.setListViewHeightBasedOnChildren(m_listview);
        
        // setOnClickListener makes the button clickable, so it is set before the zero-count check
        // below, which may turn clicking off again.
        m_settle_button.setOnClickListener(new ButtonSettleClickListener());
        
        //检查所有书籍数量是否为0
        if(isCPBookCountZero()) {
            m_settle_button.setClickable(false);
        } else {
            m_settle_button.setClickable(true);
        }

        // 商家名称
        m_merchant.setText(m_Items.cpName);
        // 总价
        m_totalprice.setText(m_Parent.getString(R.string.shoppingcart_totalprice)
            + StringUtil.unitConversion(m_Items.totalFee)
            + m_Parent.getString(R.string.shoppingcart_totalprice2));
        // 运费
        mDeliverFee.setText(m_Parent.getString(R.string.shoppingcart_deliverFee) + StringUtil.unitConversion(m_Items.deliverFee) + m_Parent.getString(R.string.shoppingcart_totalprice2));
        // 不超过两条时隐藏"更多"
        if (m_Items != null && m_Items.totalCnt <= 2) {
            // The adapter never shows more than two rows, so the link is only needed when there
            // are more than two items.
            mTextMore.setVisibility(View.GONE);
        }
        mTextMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查网络以及SP卡是否为CMWAP
                if (!isNetworkAvailable(m_Parent)) {
                    // Without a network the tap only shows a toast and redraws; the detail page is
                    // not opened.
                    dissmisDialog();
                    Toast.makeText(m_Parent, m_Parent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
                    refreshView();
                    return;
                }
                // 跳转至购物车详情页面
                Intent intent = new Intent();
                intent.putExtra("cpId", m_Items.cpId);
                intent.putExtra("position", mBeanListPosition);
                intent.setClass(m_Parent, ShoppingCartDetail.class);
                // The flag is cleared before starting the detail activity, because the start
                // pauses the cart screen.
                ShoppingCart.mCancelOnPauseFlag = false;
                m_Parent.startActivity(intent);
            }
        });
    }
    
    /**
    * 数据设定
    * 
    * @return VOID
    * @exception
    */
    private void setUpData() {
        // Only resets the shared static price field; the view's data comes from m_Items in
        // setUpView.
        mPerMercantPrice = 0;
    }
    
    /**
    * 刷新View
    * 
    * @param
    * @return void
    * @throws
    */
    private void refreshView() {
        //是否点击按钮设置
        if(isCPBookCountZero()) {
            // Turns the settle button on or off and rewrites the total from the current m_Items,
            // then asks the parent cart to redraw. The delivery fee, cp name and list rows are not
            // rewritten here.
            m_settle_button.setClickable(false);
        } else {
            m_settle_button.setClickable(true);
        }
        //总价
        m_totalprice.setText(m_Parent.getString(R.string.shoppingcart_totalprice)
            + StringUtil.unitConversion(m_Items.totalFee)
            + m_Parent.getString(R.string.shoppingcart_totalprice2));
        
        // 父类的刷新方法
        parent.refreshViews();
    }
    
    /**
    * 检查该cp下所有书籍数量是否为0
    * 
    * @param
    * @return boolean
    * @throws
    */
    private boolean isCPBookCountZero() {
        // Sums mCount over every item. For example counts 0 and 0 give true, while 0 and 1 give
        // false. A null m_Items or item list gives false, so the settle button stays clickable.
        int bookNum=0;
        boolean res=false;
        if(m_Items != null && m_Items.item != null) {
            ArrayList<CardContentList> cls=m_Items.item;
            for(CardContentList scart:cls) {
                bookNum+=scart.mCount;
            }
            if(bookNum==0) {
                res=true;
            }
        }
        return res;
    }

    /**
    * Description ShoppingCartContentListViewAdapter Adapter
    */
    class ShoppingCartContentListViewAdapter extends BaseAdapter {
        /**
         * The cp's full item list; only the first two entries are ever shown.
         */
        protected ArrayList<CardContentList> mItems;
        protected Context mContext;
        protected LayoutInflater m_Inflater;
        ViewHolder views;
        ArrayList<ViewHolder> viewHolders = null;
        ListView mView;
        
        public ShoppingCartContentListViewAdapter(Context context,
            ArrayList<CardContentList> list, ListView view) {
            mView = view;
            this.mItems = list;
            this.mContext = context;
            this.viewHolders = new ArrayList<ViewHolder>();
            this.m_Inflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * For example five items give 2 rows and one item gives 1 row.
         */
        public int getCount() {
            // 最多显示两条
            return Math.min(mItems.size(), 2);
        }
        
        public Object getItem(int position) {
            return mItems.get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Listeners are attached only when a row is freshly inflated, bound to that row's position
         * and list; a recycled row keeps the listeners it was built with. Every row gets its
         * holder as tag, so recycled rows can be bound again.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = null;
            CardContentList entry = mItems.get(position);
            if (convertView == null) {
                views = new ViewHolder();
                v = m_Inflater.inflate(
                    R.layout.shoppingcart_content_listview_item_listview_item, parent, false);
                views.mNum = (TextView)v
                    .findViewById(R.id.shoppingcart_content_listview_item_good_num);
                views.m_good = (TextView)v
                    .findViewById(R.id.shoppingcart_content_listview_item_good);
                views.m_price = (TextView)v
                    .findViewById(R.id.shoppingcart_content_listview_item_price);
                views.m_count = (NumberPicker)v
                    .findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
                views.m_remove = (Button)v
                    .findViewById(R.id.shoppingcart_content_listview_item_button_remove);
                views.m_remove.setOnClickListener(new ButtonDeleteClickListener(mItems, position, mView));
                views.m_count.setOnChangeListener(new NumberPickerChangeListener(mItems, position));
            } else {
                v = convertView;
                views = (ViewHolder)convertView.getTag();
            }
            v.setTag(views);
            
            dataBindView(views, entry, position, v);
            v.setPressed(false);
            return v;
        }
        
        /**
         * The item name gets an explicit width: screen width minus both views' left compound
         * padding minus the measured number width. For example a 480 px screen, a 30 px number and
         * paddings of 5 and 0 give 445 px.
         */
        private void dataBindView(ViewHolder holder, CardContentList entry, int position, View v) {
            holder.mNum.setText(Integer.toString(position + 1) + ".");
            String content = entry.contentName;
            holder.m_good.setText(content);
            
            int subWith = 0;
            // measure(0, 0) uses an unspecified spec, giving the number's natural width before
            // layout.
            holder.mNum.measure(0, 0);
            subWith = holder.mNum.getMeasuredWidth();
            WindowManager windowManager = m_Parent.getWindowManager();
            int screenWith = windowManager.getDefaultDisplay().getWidth();
            holder.m_good.setWidth(screenWith
                - holder.m_good.getCompoundPaddingLeft()
                - holder.mNum.getCompoundPaddingLeft() - subWith);
            holder.m_good.invalidate();
            holder.m_good.requestLayout();
            holder.m_count.setCurrent(entry.mCount);
            holder.m_count.setButtonState();
            holder.m_price.setText(m_Parent.getString(R.string.shoppingcart_price)
                + StringUtil.unitConversion(entry.singlePrice)
                + m_Parent.getString(R.string.shoppingcart_price2));
            v.requestLayout();
        }
        
        /**
         * Holds the list and position given at construction, so a tap deletes the item at that
         * index in that list.
         */
        final class ButtonDeleteClickListener implements View.OnClickListener {
            int mPosition;
            ListView mView;
            ArrayList<CardContentList> mItem;
            View dialogView;
            
            public ButtonDeleteClickListener(ArrayList<CardContentList> item, int position, ListView view) {
                mPosition = position;
                mItem = item;
                mView = view;
            }
            
            @Override
            public void onClick(View v) {
            	//控制dialog弹出时，再点击一下不生效
            	if(dialogView == null || dialogView.isShown()==false){
            	// Skips building a new dialog while the last one's view is still on screen, so a
            	// second tap does not stack a second confirmation.
            	dialogView = LayoutInflater.from(m_Parent).inflate(R.layout.alert_dialog_no_title, null);
                TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
                ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
                message.setText(" " + m_Parent.getString(R.string.shoppingcart_button_message)+"        ");
                icon.setImageResource(R.drawable.cmcc_dialog_question2);
                new AlertDialog.Builder(m_Parent)
                .setView(dialogView)
                .setPositiveButton(R.string.shoppingcart_button_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends the delete; cancelling leaves the
                            // cart unchanged.
                            sendMulRequest(1, mItem.get(mPosition).contentId, null, mBeanListPosition);
                        }
                    })
                .setNegativeButton(R.string.button_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            	} 
            }
        }
        
        /**
         * Waits for changes to settle: each change schedules one request for the picker's current
         * value to be sent INTERVAL_TIME_LONG later. mPreTime is the content view's field, so it
         * is shared across rows.
         */
        final class NumberPickerChangeListener implements NumberPicker.OnChangedListener {
            int mPosition;
            ArrayList<CardContentList> mItem;
            
            public NumberPickerChangeListener(ArrayList<CardContentList> item, int position) {
                mPosition = position;
                mItem = item;
            }
            
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                // Marks the item as changed before any request is scheduled.
                mItem.get(mPosition).changeFlag = true;
                long timeNow = System.currentTimeMillis();
                long interval = 0;
                // interval stays 0 when there is no earlier change to measure from, which is the
                // case after a send, a resume or at start.
                if (mPreTime != 0) {
                    interval = timeNow - mPreTime;
                }
                mPreTime = timeNow;
                // A change within 800 ms of the last one drops the pending send and schedules a
                // new one. For example changes at 0 ms and 500 ms give one request at about 1500
                // ms.
                if (interval <= INTERVAL_TIME_SHORT && interval != 0) {
                    mHandler.removeMessages(1);
                    Message message = new Message();
                    message.what = 1;
                    message.arg2 = mPosition;
                    message.obj = picker;
                    mHandler.sendMessageDelayed(message, INTERVAL_TIME_LONG);
                } else if (interval <= INTERVAL_TIME_LONG
                    && interval > INTERVAL_TIME_SHORT) {
                    mHandler.removeMessages(1);
                    Message message = new Message();
                    message.what = 1;
                    message.arg2 = mPosition;
                    message.obj = picker;
                    mHandler.sendMessageDelayed(message, INTERVAL_TIME_LONG);
                } else {
                    // A first change, or one more than 1000 ms after the last, schedules a send
                    // without removing any pending message.
                    Message message = new Message();
                    message.what = 1;
                    message.arg2 = mPosition;
                    message.obj = picker;
                    mHandler.sendMessageDelayed(message, INTERVAL_TIME_LONG);
                }
            }
            
            /**
             * Each listener has its own handler, so removeMessages only drops sends queued for
             * this row.
             */
            private Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Resets the timing, then sends the picker's value at send time, not
                            // at the time of the change, for the item found by position in the
                            // current m_Items.
                            mPreTime = 0;
                            sendMulRequest(2, m_Items.item.get(msg.arg2).contentId, Integer
                                .toString(((NumberPicker)msg.obj).getCurrent()), mBeanListPosition);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        
        class ViewHolder {
            TextView mNum;
            TextView m_good;
            TextView m_price;
            RelativeLayout m_RelativeLayout;
            NumberPicker m_count;
            Button m_remove;
        }
    }
    
    /**
    * 设置Listview高度 Description Utility
    */
    public static class Utility {
        /**
         * Sizes a list to all of its rows so it can sit inside a scrolling parent. Each row is
         * built through getView and measured unconstrained. For example two 80 px rows and a 2 px
         * divider give 80 + 80 + 2 = 162 px. A list without an adapter is left as it is.
         */
        public static void setListViewHeightBasedOnChildren(ListView listView) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            
            int totalHeight = 0;
            
            final int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // There is one divider fewer than rows, which is why the count minus one is used.
            params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }
    
    /**
    * 书籍购买数量变化的间隔判断：连续变化时取消上一次的延时请求，停止变化1秒后才发送更新请求
    */
    private static final long INTERVAL_TIME_SHORT = 800;
    /**
     * Delay before a quantity change is sent, and the upper bound of the medium gap in the picker
     * listener.
     */
    private static final long INTERVAL_TIME_LONG = 1000;
    /**
     * Time of the last quantity change in ms; 0 means there is none to measure from.
     */
    private long mPreTime = 0;
    
    private static int mSaveItemHeight;// 暂时不使用
    
    /**
    * 对购物车某项的请求 :
    * 
    * @param requestAction 需要请求的操作
    * @param contentId 要操作的内容id
    * @param m_Num 购买数量(当删除时，为null)
    * @param mCpPostion 当前cp的位置
    * @return void
    * @throws
    */
    protected void sendMulRequest(int requestAction, String contentId, String m_Num, int mCpPostion) {
        // The scroll position is saved before the network check, so it is stored even when no
        // request goes out.
        if (requestAction == 2) {
            //保存当前ListView滚动到的位置
            ShoppingCart.saveScrollY(parent.getScrollView().getScrollY());
        }
        // 检查网络以及SP卡是否为CMWAP
        if (!isNetworkAvailable(m_Parent)) {
            // The redraw restores the button state and total from the unchanged m_Items.
            dissmisDialog();
            Toast.makeText(m_Parent, m_Parent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
            refreshView();
            return;
        }
        // Actions 1 and 2 show the non-cancelable loading dialog; any other action shows the
        // progress dialog and, since the switch only handles 1 and 2, sends nothing.
        if (requestAction != 2
            && requestAction != 1) {
            if (!mProgressDialog.isShowing()) {
                this.mProgressDialog.show();
            }
        } else {
            mLoadingDialog.show();
        }
        switch (requestAction) {
            case 1:// 删除一本书
                // The delete goes out as request 107 and the quantity change as request 108, each
                // with the tag that handleResult later uses to read the reply.
                String qsDel = CM_Utility.buildDeleteCartItemParam(contentId,TYPE_CART,m_Items.cpId);
                CM_Utility.Get(107, qsDel, CM_ActivityList.SHOPPING_CART_CONTENT, false,
                    "cartcontent_" + mCpPostion);
                break;
            case 2:// 修改number
                String qsJudge = CM_Utility.buildModifyCartInfoParam(contentId, m_Num,TYPE_CART,m_Items.cpId);
                CM_Utility.Get(108, qsJudge, CM_ActivityList.SHOPPING_CART_CONTENT, false,
                    "cartcontent_" + mCpPostion);
                break;
            default:
                break;
        }
    }
    
    /**
    * 判断返回信息类型，如果是网络错误就执行相应处理
    **/
    private boolean isNetWorkable(String str) {
        // Returns true only when the code is "-2", after closing the progress dialog and showing
        // the text for that code; any other code, or null, gives false.
        boolean result = false;// 是否为网络错误，true：网络错误，false：其他
        if (str != null && str.equals("-2")) {
            if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                mProgressDialog.dismiss();
            }
            Toast.makeText(m_Parent, CM_Utility.getResponseInfo(str), Toast.LENGTH_SHORT)
                .show();
            result = true;
        }
        return result;
    }
    /**
     * Set by the progress dialog's cancel action.
     */
    private boolean mCancelFlag = false;//返回键、取消键取消网络操作。
    /**
    * 处理购物车的结果
    **/
    public synchronized boolean handleResult(int request) {
        // Synchronized so replies are handled one at a time. All three dialogs are closed first,
        // whatever the outcome. Request 0 only redraws. Otherwise the response code picks the
        // path: codes "-1" and "7071" and network errors end early; "20005" and "20006" clear the
        // shared bean list but fall through to the per-request handling below. The method returns
        // true on every path.
        String sendResult = "";
        NLog.d("CartLog","handle result cartcontent");
        if (mLoadingDialog != null && mLoadingDialog.isShowing() == true) {
            mLoadingDialog.dismiss();
        }
        dismissAddCartProgressDialog();
        
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (0 == request) {
            refreshView();
            return true;
        } else {
            sendResult = CM_Utility.getResponseCode(request);
            if (sendResult != null && (sendResult.equalsIgnoreCase("-1") || sendResult.equalsIgnoreCase("7071"))) {    
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The disconnect dialog is shown only if one is not already showing, so several
                // views reporting at once give a single dialog.
                if (!ErrorDialog.isDisconnectDialogShowing()) {
                    ErrorDialog mErrorDialog = new ErrorDialog(getContext());
                    mErrorDialog.showDisconnectDialog(true, sendResult, new ErrorDialogCallback() {
                        @Override
                        public void resendRequest(boolean isNetworkError) {
                        }
                    });
                }
                refreshView();
                return true;
            }
            // 若网络连接失败则直接返回不走下面的解析流程
            if (isNetWorkable(sendResult)) {
                // A network error skips the reply file entirely.
                refreshView();
                return true;
            }else if (sendResult.equalsIgnoreCase("20005")) {
                if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                    mProgressDialog.dismiss();
                }
                // Clears the list that all cart views read from, then only redraws this view.
                ShoppingCartXMLParse.mBean.clear();
                refreshView();
            }else if(sendResult.equalsIgnoreCase("20006")){
                if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                    mProgressDialog.dismiss();
                }
                ShoppingCartXMLParse.mBean.clear();
                // Here the owning cart reloads its data instead of this view redrawing.
                parent.refreshData();
            }
            // The reply to a delete. The saved scroll is reset to the top, the reply file read
            // under this view's tag is parsed as type 1, and the temp file is deleted.
            if (request == 107) {
                // 删除一本书
                ShoppingCart.saveScrollY(0);
                // 取文件
                XML.Doc doc = CM_Utility.getSaxData(request, "cartcontent_" + mBeanListPosition);
                // 解析
                if(doc == null)
                {
                    if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(m_Parent, m_Parent.getString(R.string.server_busy),Toast.LENGTH_LONG).show();
                    refreshView();
                }else
                {
                    try {
                        // If parsing throws, the stack trace is printed, the temp file is cleared,
                        // a server-busy toast is shown and the view is refreshed.
                        loadDataFromXML(doc, 1);
                        // 清空temp XML文件
                        cleanTempXMLFile(request, "cartcontent_" + mBeanListPosition);
                        // Shown only after parsing and file cleanup succeed.
                        Toast.makeText(m_Parent, m_Parent.getString(R.string.shoppingcart_delete_success), Toast.LENGTH_SHORT).show();
                        if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                            mProgressDialog.dismiss();
                        }
                        refreshView();
                        }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        cleanTempXMLFile(request, "cartcontent_" + mBeanListPosition);
                        Toast.makeText(m_Parent, m_Parent.getString(R.string.server_busy),Toast.LENGTH_LONG).show();
                        refreshView();
                    }
                }    
            } else if (request == 113) {
                
                // For settle replies, "0" and codes "20067" and "20069" read the reply and open
                // RecipientInfo, "20068" shows a message dialog, "20018" shows a fixed toast, and
                // any other code shows the text for that code.
                if(!"0".equals(sendResult)) {
                    if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                        mProgressDialog.dismiss();
                    }
                    if ("20068".equals(sendResult)) {
                        
                        //20068	未合作的出版社	
                        StringBuilder sb=new StringBuilder();
                        // The message joins two fixed strings, cpName and a third string.
                        sb.append(m_Parent.getString(R.string.check_user_auth_message_20068_0)).append("\n");
                        sb.append(m_Parent.getString(R.string.check_user_auth_message_20068_1)).append(m_Items.cpName).append(m_Parent.getString(R.string.check_user_auth_message_20068_2));
                        String cmwapQS2=sb.toString();
                        MyURLSpan myURLSpan = new MyURLSpan("");
                        SpannableStringBuilder sp = new SpannableStringBuilder(cmwapQS2);
                        ForegroundColorSpan mColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_linktext_color_phy));
                        // The clickable and colored range runs from the first 'h' in the assembled
                        // text through the first 'b', so it depends on the strings and on cpName.
                        sp.setSpan(myURLSpan, cmwapQS2.indexOf("h"), cmwapQS2.indexOf("b") + 1, 34);
                        sp.setSpan(mColorSpan, cmwapQS2.indexOf("h"), cmwapQS2.indexOf("b") + 1, 34);
                        
                        showUserMsgAlertDialog(sp);
                    }else if ("20069".equals(sendResult)) {
                        //20069	未授权的出版社
                        XML.Doc doc = CM_Utility.getSaxData(113, "cartcontent_" + mBeanListPosition);
                        // With no reply file a toast is shown and no page is opened.
                        if(doc == null)
                        {
                            if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(m_Parent, m_Parent.getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
                        }else {
                            // 取用户信息
                            loadingDataForAddress(doc);
                            // 开始跳转
                            Intent intent = new Intent(m_Parent,RecipientInfo.class);
                            //决定页面的内容类型,TYPE_CART:购物车列表,TYPE_CART_INFO:详情页
                            intent.putExtra("addressId", mAddressIdForXml);
                            intent.putExtra("type", TYPE_CART_INFO);
                            //要购买图书的cp
                            intent.putExtra("cpId", m_Items.cpId);
                            m_Parent.startActivity(intent);
                        }
                        
                    } else if ("20018".equals(sendResult)) {
                        //20018	超过可买上限
                        Toast.makeText(m_Parent, m_Parent.getString(R.string.check_user_auth_message_20018), Toast.LENGTH_SHORT).show();    
                    }else if ("20067".equals(sendResult)) {
                        //20067	用户半认证，跳转到RecipientInfo页面
                        XML.Doc doc = CM_Utility.getSaxData(113, "cartcontent_" + mBeanListPosition);
                        if(doc == null)
                        {
                            if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(m_Parent, m_Parent.getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
                        }else {
                            // 取用户信息
                            loadingDataForAddress(doc);
                            // 开始跳转
                            Intent intent = new Intent(m_Parent,RecipientInfo.class);
                            //决定页面的内容类型,TYPE_CART:购物车列表,TYPE_CART_INFO:详情页
                            intent.putExtra("addressId", mAddressIdForXml);
                            intent.putExtra("type", TYPE_CART_INFO);
                            //要购买图书的cp
                            intent.putExtra("cpId", m_Items.cpId);
                            m_Parent.startActivity(intent);
                        }
                    }else {
                        // Unknown codes are shown using the text that CM_Utility returns for them.
                        Toast.makeText(m_Parent, CM_Utility.getResponseInfo(sendResult), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A "0" reply follows the same path as "20067" and "20069": read the address
                    // id and open RecipientInfo for this cp.
                    XML.Doc doc = CM_Utility.getSaxData(113, "cartcontent_" + mBeanListPosition);
                    if(doc == null)
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(m_Parent, m_Parent.getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
                    }else {
                        // 取用户信息
                        loadingDataForAddress(doc);
                        // 开始跳转
                        Intent intent = new Intent(m_Parent,RecipientInfo.class);
                        //决定页面的内容类型,TYPE_CART:购物车列表,TYPE_CART_INFO:详情页
                        intent.putExtra("addressId", mAddressIdForXml);
                        intent.putExtra("type", TYPE_CART_INFO);
                        //要购买图书的cp
                        intent.putExtra("cpId", m_Items.cpId);
                        m_Parent.startActivity(intent);
                    }
                }
                
            } else if (request == 108) {
                // 修改number
                // 取文件
                XML.Doc doc = CM_Utility.getSaxData(request, "cartcontent_" + mBeanListPosition);
                // 解析
                if(doc == null)
                {
                    if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(m_Parent, m_Parent.getString(R.string.server_busy),Toast.LENGTH_LONG).show();
                    refreshView();
                }
                else {
                    try {
                        // A quantity-change reply is parsed as type 2 and replaces m_Items in the
                        // same way as a delete; no toast is shown when it succeeds.
                        loadDataFromXML(doc, 2);
                        // 清空temp XML文件
                        cleanTempXMLFile(request, "cartcontent_" + mBeanListPosition);
                        if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
                            mProgressDialog.dismiss();
                        }
                        refreshView();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        cleanTempXMLFile(request, "cartcontent_" + mBeanListPosition);
                        Toast.makeText(m_Parent, m_Parent.getString(R.string.server_busy),Toast.LENGTH_LONG).show();
                        refreshView();
                    }
                }
            }
        }
        return true;
    }
    
    
    /**
     * Starts as "-1" and keeps the last parsed id, which is sent as the "addressId" extra to
     * RecipientInfo.
     */
    private String mAddressIdForXml ="-1";
    /**
     * Reads the address id from a settle reply and stores it for the intent that follows.
     */
    private void loadingDataForAddress(XML.Doc doc) {
        CheckUserAuth_XMLDataParser checkUserAuth = new CheckUserAuth_XMLDataParser();
        this.mAddressIdForXml = checkUserAuth.parseAddressIdFromXml(doc);
    }
    
    @Override
    protected void sendRequest() {
    }
    
    private void loadDataFromXML(XML.Doc docXML, int type) {
        // Stored in sp as well; the result used is the shared bean list the parser fills.
        sp = new ShoppingCartXMLParse(docXML, type);
        sp.parse();
        // The parser fills a static bean list shared by all cart views. This view takes the entry
        // at its own list position. A result with no entry at that position keeps the previous
        // m_Items.
        if(ShoppingCartXMLParse.getCardContentBean().size() > mBeanListPosition) {
            m_Items = (CardContentInfo) ShoppingCartXMLParse.getCardContentBean().get(mBeanListPosition);// 取第几条购物车
        }
    }
    
    private ProgressAlertDialog mProgressDialog;

    
    
    /**
     * On back, closes the settle and progress dialogs. It returns false in every case, so the key
     * event is never consumed here.
     */
    public boolean dispatchKeyEvent(KeyEvent event) { 
        //点击返回键，取消提交订单
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissAddCartProgressDialog(); 
            if (mProgressDialog !=null && mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            Log.d("CartLog","shoppingcartcontent_keyback_"+this);
        }   
        return false;
    };
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }
    //隐藏dialog
    public void dissmisDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() == true) {
            mProgressDialog.dismiss();
        }
    }
       /**
        * 检查网络
        */
    public boolean isNetworkAvailable(Activity mActivity) {
        // Returns false when airplane mode is on unless the proxy type is Wi-Fi. Otherwise it
        // reloads the preferences and returns the opposite of the login-mode flag. The setting is
        // read through m_Parent, while the preferences load from mActivity.
        int temp = Settings.System.getInt(m_Parent.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        if (temp == 0 || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
            ReaderPreferences.load(mActivity);
            return !ReaderPreferences.getLoginMode();
        } else {
            return false;
        }
    }
    
    /**
    * 转换成浮点数 :
    * 
    * @param doubleNum
    * @param digits
    * @return double
    * @throws
    */
    public double toDecimalFloat(double doubleNum,int digits){
        // Rounds through text. For example 1234.567 with 2 digits formats as "1,234.57", the
        // grouping commas are removed, and 1234.57 is parsed. US locale keeps '.' as the decimal
        // mark. Any failure gives 0.0.
        Double dou = 0.00;
        try {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            df.setMinimumFractionDigits(digits);
            df.setMaximumFractionDigits(digits);
            String format = df.format(doubleNum); 
            dou = Double.parseDouble((format.replaceAll(",", ""))); 
        }catch (Exception e) {
            dou = 0.00;
        }
        return dou;
    }
    
    //xml处理
    public void cleanTempXMLFile(int request, String catalogId) {
        String path = CM_Utility.getTempPath();
        // The name is the temp directory plus the action name for the request, "_", and the tag.
        // Callers pass the same "cartcontent_" tag they used for the request. A failed delete is
        // ignored.
        String filename = path + CM_Utility.getAction(request) + "_" + catalogId;
        try {
            File file = new File(filename);
            file.delete();
        } catch (Exception e) {
        }
    }
    
    /**
     * A settle tap does nothing while the settle dialog is showing, so one tap sends a single
     * request 113 for this cp.
     */
    final class ButtonSettleClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(mAddCartProgressDialog == null || !mAddCartProgressDialog.isShowing()) {
                ShoppingCart.mCancelOnPauseFlag = false;
                showAddCartProgressDialog(m_Parent.getString(R.string.paperbookprice_creatorder));
                // The dialog opened just before stays up until handleResult or a back press closes
                // it.
                CM_Utility.Get(113, CM_Utility.buildCheckUserAuthParam(m_Items.cpId), CM_ActivityList.SHOPPING_CART_CONTENT, false, "cartcontent_" + mBeanListPosition);
            }
       }
    }
    
    /**
     * Non-null only while the settle dialog is open; the settle button checks it to block repeated
     * taps.
     */
    private ProgressDialog mAddCartProgressDialog = null;
    
    private void showAddCartProgressDialog(String msg) {
        // Indeterminate and not cancelable, so back does not close it by default; the key listener
        // below does that.
        mAddCartProgressDialog = ProgressDialog.show(m_Parent, "", "\t" + msg, true, false);
      //点击返回键，取消提交订单
        mAddCartProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Back closes this dialog and the progress dialog. The listener returns false, so the
            // default key handling still runs.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismissAddCartProgressDialog();
                    if (mProgressDialog !=null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    Log.d("CartLog","showUserMsgAlertDialog_keyback_");
                }   
                return false;
            }
        });
    }
    
    private void dismissAddCartProgressDialog() {
        // Setting the field to null after dismissing lets the settle button open a new dialog.
        if(mAddCartProgressDialog != null) {
            mAddCartProgressDialog.dismiss();
            mAddCartProgressDialog = null;
        }
    }
    
    /**
     * 显示用户信息的弹出框
     * @param strMsg
     */
    private void showUserMsgAlertDialog(SpannableStringBuilder strMsg) {
        // Builds a dialog with no icon and a text view holding the styled message, with one button
        // that only closes it.
        AlertDialog.Builder ab;
        LayoutInflater mFactory = LayoutInflater.from(m_Parent);
        final View myDialogView = mFactory.inflate(R.layout.alert_dialog_no_title,null);
        TextView mDialogTextView = (TextView) myDialogView.findViewById(R.id.alert_text);
        ImageView mDialogImageView = (ImageView) myDialogView.findViewById(R.id.alert_icon);
        mDialogImageView.setVisibility(View.GONE);
        mDialogTextView.setText(strMsg);
        //响应SpannableStringBuilder中的点击事件
        mDialogTextView.setMovementMethod(LinkMovementMethod.getInstance());
        ab = new AlertDialog.Builder(m_Parent);
        ab.setTitle(m_Parent.getString(R.string.check_user_auth_message_title_20068))
                .setIcon(R.drawable.cmcc_dialog_information). setView(myDialogView).
                setPositiveButton(m_Parent.getString(R.string.paperbookprice_dialog_button),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setCancelable(true);
        
        // Back closes the settle and progress dialogs that may still be open, then lets the dialog
        // handle the key as usual.
        ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismissAddCartProgressDialog();
                    if (mProgressDialog !=null && mProgressDialog.isShowing()){
                        mProgressDialog.dismiss();
                    }
                    Log.d("CartLog","showUserMsgAlertDialog_keyback_");
                }   
                return false;
            }
        });
        ab.show();
    }
    
    /**
     * The span opens a fixed web page when tapped; the url argument is not stored.
     */
    private class MyURLSpan extends ClickableSpan {
        MyURLSpan(String url) {
        }

        @Override
        public void onClick(View widget) {
            // 跳转到CMWAP首页
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wap.bookstore.example/pb"));
            // Targets the platform browser activity by class name. If that activity is not
            // installed, any activity that can view the link is used instead.
            it.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            try {
                m_Parent.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // Clearing the component leaves an implicit ACTION_VIEW intent; if that also finds
                // no activity the tap does nothing.
                it.setComponent(null);
                try {
                    m_Parent.startActivity(it);
                } catch (ActivityNotFoundException e2) {
                }
            }
        }
    }

}
