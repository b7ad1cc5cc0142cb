/*
 * Shows the cart entries of one merchant, whose id comes from the "cpId" intent extra, and lets
 * the user change quantities, remove entries and start checkout. onResume calls refreshData, which
 * goes through sendMulRequest and CM_Utility.Get. The reply is handled when handleResult is called
 * with the action id: 106 reload, 107 delete, 108 quantity change, 113 user check. The 106, 107
 * and 108 replies are parsed by loadDataFromXML into m_Items, and refreshViews then picks the
 * screen. m_Items and the flags mEmptyFlag, mDelteFlag and mCancelFlag are shared between the
 * request, reply and redraw paths. The adapter reads m_Items directly, so each reply replaces what
 * the list shows.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity for a single merchant's cart; other classes reach the live instance through Instance(),
 * and the bottom panel opened by the menu key offers refresh, search, ranking, feedback, settings,
 * help and quit.
 */
public class ShoppingCartDetail extends ScreenManager 
{
	private CenterMenuItem m_CenterMenuItem = null;
    private CenterMenuPanel m_CenterMenuPanel = null;
    private WindowManager wm = null;
    private WindowManager.LayoutParams lp;
	
	/**
	 * Set in onCreate and never cleared here, so Instance() keeps returning the last created
	 * screen even after it is destroyed.
	 */
	private static ShoppingCartDetail m_self;
	private static final int Decimal_Format = 2;
	protected LayoutInflater m_Inflater;
	private ShoppingCartDetailAdapter m_adpter;
	private ListView m_listview; 
	private TextView m_merchant;
	private Button m_settle_button;
	private TextView m_totalprice;
	private TextView mDeliverFee,mDeliverFeeTip;
	private RelativeLayout m_RelativeLayout;
	private RelativeLayout mRelativeLayout2;
	private LinearLayout m_LinearLayout1;
	private LinearLayout m_LinearLayout2;
	private View mView;
	private View mEmptyView;
	private View mEmptyViewScroll;
	/** loading_data_cancel_view: its root is the app's LoadingCancelView (a RelativeLayout) */
	private ViewGroup mCancelView;
	private ImageView mImageView;
	private Button mBtnMenu,mBtnBack,mEmptybutton;
	/**
	 * Lifecycle marker read through status(): 1 from onCreate until onDestroy sets it back to 0.
	 */
	private int status = 0;
	private ProgressDialog mLoadingDialog;
	private ProgressAlertDialog mProgressDialog;
	/**
	 * Set once the user cancels the reload dialog; from then on refreshView always builds a fresh
	 * adapter instead of notifying the old one.
	 */
	private boolean mCancelFlag = false;
	private SelfKeyEvent mKeyEvent;
	private Context mContext;
	/**
	 * Time of the last quantity change, shared by every row's picker listener; 0 means no change
	 * is pending, and the delayed send resets it to 0.
	 */
	private long mPreTime = 0;
	/**
	 * True when the last parsed reply held no merchant data; refreshViews then closes the screen
	 * instead of drawing it.
	 */
	private boolean mEmptyFlag = false;
	/**
	 * Makes the next refreshView rebuild the adapter; set after a delete or reload reply and
	 * cleared by refreshView itself.
	 */
	private boolean mDelteFlag = false;
	protected ShoppingCartXMLParse.CardContentInfo m_Items;
	private String mcpId;
	private TextView mPopWindowText1;
	private TextView mPopWindowText2;
	private PopupWindow mPw;
	/**
	 * Written by screenChangeCallback and reset by onPause; in this class it is only logged in
	 * onResume.
	 */
	private static boolean mScreenChange = false;
	private int mPostion;
	private ViewGroup mViewGroup;
	
	private ShoppingCartXMLParse sp;
	protected WindowManager windowManager;
	/**
	 * Quantity changes closer together than this count as one burst; both bounds feed the debounce
	 * in NumberPickerChangeListener.
	 */
	private static final long INTERVAL_TIME_SHORT  = 800; // 快速测试间隔的界限值
	private static final long INTERVAL_TIME_LONG = 1000;//长间隔
	
	/**
	 * Returns the most recently created screen, or null if none has been created yet.
	 */
	public static ShoppingCartDetail Instance()
    {
        return m_self;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before any content view is set, so this runs
		// first in onCreate.
		setFullNoTitleScreen(this);
		status = 1;
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage(getString(R.string.shoppingcart_loading_dialog));
		mLoadingDialog.setCancelable(false);
		mProgressDialog = new ProgressAlertDialog(this);
		mProgressDialog.initDialog();
		// The cancel action runs when the user cancels the reload dialog that refreshData shows.
		mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
		{
			@Override
			public void cacel()
			{
				// With nothing loaded or an empty cart there is nothing to fall back to, so the
				// screen closes. The flag tells ShoppingCart that the close came from a cancel.
				if(m_Items == null || mEmptyFlag)
				{
					ShoppingCart.mCancelResumeFlag = true;
					m_self.finish();
				}
				// Runs even after finish() so the cancelled-loading view is set while the activity
				// closes.
				mCancelFlag = true;
				refreshViews();
			}
		});
		// The merchant id sent with every reload (action 106); a missing extra leaves it null.
		mcpId = getIntent().getStringExtra("cpId");
		mPostion = getIntent().getIntExtra("position", 0);
		mContext = this;
		// m_self must be set before setUpView and any request, because listeners and dialogs use
		// it as their context.
		m_self = this;
		m_Inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setUpView();
	}
	/**
	 * Chooses the screen from the current state. No data yet gives the cancelled-loading view, an
	 * empty reply closes the activity, and otherwise the list is redrawn and shown.
	 */
	public void refreshViews()
	{
		if(m_Items == null)
		{
			setContentView(mCancelView,ShoppingCartUtil.FF);
		}
		else if(mEmptyFlag)
		{
			// Empty reply: nothing is left for this merchant, so the screen is closed.
			m_self.finish();
		}
		else
		{
			// The views are filled before mView becomes the content, so the list never appears
			// with stale text.
			refreshView();
			setContentView(mView,ShoppingCartUtil.FF);
		}
		
	}
	/**
	 * Rebinds all views of mView to m_Items. It assumes m_Items is not null, which refreshViews
	 * checks first.
	 */
	private void refreshView()
	{
		NLog.d("CartDetail", "refreshView cartdetail");
		// Reuses the current adapter only for plain updates such as a quantity change. After a
		// delete, a reload or a cancel a new adapter is set, so the ListView drops recycled rows
		// from the old list.
		if(m_adpter != null && !mDelteFlag &&!mCancelFlag)
		{
			m_adpter.notifyDataSetChanged();
			NLog.e("CartDetail","m_Items.item0="+m_Items.item.get(0).mCount);
		}
		else
		{
			mDelteFlag = false;
			m_adpter = new ShoppingCartDetailAdapter(mContext,m_Items.item,m_listview);
			m_listview.setAdapter(m_adpter);
		}
		m_merchant.setText(m_Items.cpName);									//商家
		mDeliverFee.setText(getString(R.string.shoppingcart_deliverFee)+
				StringUtil.unitConversion(m_Items.deliverFee)+getString(R.string.shoppingcart_totalprice2));
		if(m_Items.feightDesc != null && !m_Items.feightDesc.equals(""))
		{
			mDeliverFeeTip.setText("("+m_Items.feightDesc+")");
			mDeliverFeeTip.setVisibility(View.VISIBLE);
		}
		else 
		{
			mDeliverFeeTip.setVisibility(View.GONE);
		}
		m_totalprice.setText(m_self.getString(R.string.shoppingcart_totalprice)
				+StringUtil.unitConversion(m_Items.totalFee)
				+m_self.getString(R.string.shoppingcart_totalprice2));//商品的总价格
		// The list sits inside a scrolling layout, so its height is fixed to the sum of its rows
		// to show every entry at once.
		ShoppingCartContent.Utility.setListViewHeightBasedOnChildren(m_listview);// 自适应listview高度
		// A merchant whose quantities sum to zero cannot be settled, so the button stops reacting
		// to clicks.
		if(isCPBookCountZero())
		{
			m_settle_button.setClickable(false);
		}
		else 
		{
			m_settle_button.setClickable(true);
		}
	}
	/**
	 * 判断当前商家中是否已经没有物品，如果没有，结算按钮不能点击。
	 */
	private boolean isCPBookCountZero()
	{
		// Sums mCount over all entries; for example counts 0 and 0 give 0 and return true, while 0
		// and 2 give 2 and return false. An empty list also sums to 0.
		ArrayList<ShoppingCartXMLParse.CardContentList> b = m_Items.item;
		int sum = 0;
		for(ShoppingCartXMLParse.CardContentList c:b)
		{
			sum += c.mCount;
		}
		if(sum == 0)
		{
			return true;
		}
		return false;
	}
	@Override
	protected void onResume() {
		NLog.e("CartDetail","cartdetail screenChangeCallback in..mScreenChange="+mScreenChange);
			super.onResume();
			// isScreenOn is consumed once: if it was set, this resume only clears it and skips the
			// reload; every other resume refetches the cart and redraws.
			if(CM_Utility.isScreenOn)
			{
				CM_Utility.isScreenOn = false;
			}
			else
			{
				refreshData();
				refreshViews();
			}
	}
	
	@Override
	protected void onPause() {
		NLog.e("CartDetail","cartdetail onPause in..");
		// Cleared on every pause, so only a screenChangeCallback that comes after this pause can
		// change it.
		mScreenChange = false;
		super.onPause();
	}
	/**
	 * Detaches and clears the menu panel built by setCenterMenuPanel and marks the screen as gone
	 * through status.
	 */
	protected void onDestroy()
	{
		if(m_CenterMenuPanel != null)
		{
            m_CenterMenuPanel.removeAllViews();
            m_CenterMenuPanel.clear();
            m_CenterMenuPanel = null;
		}
		if(m_CenterMenuItem != null)
		{
			m_CenterMenuItem.clear();
			m_CenterMenuItem = null;
		}
		status = 0;
		super.onDestroy();
	}
	
	/**
	 * Reload request 3, which sends action 106 for mcpId and shows the cancelable progress dialog.
	 */
	private void refreshData()
	{
		sendMulRequest(3,null,null);
	}
	/**
	 * Request codes: 1 deletes contentId (action 107), 2 sets its quantity to count (action 108),
	 * 3 reloads the merchant's cart (action 106). Codes 1 and 2 read m_Items.cpId, so they need
	 * data to be loaded. The reply arrives later through handleResult under the same action id.
	 */
	protected void sendMulRequest(int request,String contentId,String count)
    {
        // Offline: no request is sent; open dialogs are closed, a toast is shown and the current
        // state is redrawn.
        if(!isNetworkAvailable(m_self))
        {
        	dissmisDialog();
            Toast.makeText(m_self,m_self.getString(R.string.sendRequest_Error),Toast.LENGTH_SHORT).show();
        	refreshViews();
        }
        else
        {
        	// Delete and quantity change show the non-cancelable loading dialog; a reload reuses
        	// the cancelable progress dialog and shows it only if it is not already up.
        	if(request == 2 || request == 1)
        	{
        		mLoadingDialog.show();
        	}
        	else if(!mProgressDialog.isShowing())
        	{
        		mProgressDialog.show();
        	}
        	switch(request)
        	{
			case 1:
        	   CM_Utility.Get(107,CM_Utility.buildDeleteCartItemParam(contentId,"2",m_Items.cpId),
        			   CM_ActivityList.SHOPPING_CART_DETAIL,false,"cartdetail");
			   break;
			case 2:
				CM_Utility.Get(108,CM_Utility.buildModifyCartInfoParam(contentId,count,"2",m_Items.cpId),
						CM_ActivityList.SHOPPING_CART_DETAIL,false,"cartdetail");
				break;
			case 3:
				CM_Utility.Get(106,CM_Utility.buildGetBookCartInfoParam(mcpId),
						CM_ActivityList.SHOPPING_CART_DETAIL,false,"cartdetail");
			default:
				   break;
        	}
        }
    }
	
	/**
	 * Returns the lifecycle marker: 1 while the screen exists, 0 after onDestroy.
	 */
	public int status()
	{
		return status;
	}
	/**
	 * Must be called before the activity sets any content view, because the platform rejects
	 * window features requested after that.
	 */
	public static void setFullNoTitleScreen(Activity context) 
	{
		context.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	/**
	 * Inflates the three screens once: the cancelled-loading view, the empty-cart view and the
	 * main cart view. refreshViews later swaps between them by calling setContentView.
	 */
	private void setUpView()
	{
		// The cancelled-loading view is shown by refreshViews whenever m_Items is still null.
		mCancelView = (ViewGroup)m_Inflater.inflate(R.layout.loading_data_cancel_view,null);
		mEmptyView = (View)m_Inflater.inflate(R.layout.shoppingcart_empty, null);
		mEmptyViewLiner = (LinearLayout)mEmptyView.findViewById(R.id.loading_data_cancel_view_layout);
		mEmptybutton = (Button)mEmptyViewLiner.findViewById(R.id.data_empty2);
		// From the empty view, starts the main screen if no instance exists, otherwise asks the
		// existing one to open its "physicalbook" page.
		mEmptybutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(NewMainScreen.Instance_2() == null)
				{
					Intent intent1 = new Intent(mContext, NewMainScreen.class);
					startActivity(intent1);
				}
				else
				{
					NewMainScreen.Instance_2().startMainPage("physicalbook");
				}
			}
		});
		mView = m_Inflater.inflate(R.layout.shoppingcart_detail_listview_item,null,false);		
		m_LinearLayout1 = (LinearLayout) mView.findViewById(R.id.shoppingcart_title_layout);
		m_LinearLayout2 = (LinearLayout) m_LinearLayout1.findViewById(R.id.shoppingcart_title_layout2);
		m_RelativeLayout = (RelativeLayout) mView.findViewById(R.id.shoppingcart_content_layout);
		m_merchant = (TextView)m_LinearLayout2.findViewById(R.id.shoppingcart_content_merchant);
		m_totalprice = (TextView)m_RelativeLayout.findViewById(R.id.shoppingcart_content_totalprice);
	    m_listview = (ListView)mView.findViewById(R.id.shoppingcart_content_item_listview);
	    mRelativeLayout2 = (RelativeLayout)mView.findViewById(R.id.shoppingcart_content_bottom);
	    mBtnMenu = (Button)mRelativeLayout2.findViewById(R.id.shoppingcart_content_menu_button);
	    mBtnBack = (Button)mRelativeLayout2.findViewById(R.id.shoppingcart_content_back_button);
	    // The list must not take focus, so the row buttons and number pickers get the touches and
	    // the key focus.
	    m_listview.setFocusableInTouchMode(false);
	    m_listview.setFocusable(false);
	    m_settle_button = (Button)m_RelativeLayout.findViewById(R.id.shoppingcart_content_settle_button);
	    mDeliverFee = (TextView)m_RelativeLayout.findViewById(R.id.shoppingcart_content_deliverFee);
	    mDeliverFeeTip = (TextView)m_RelativeLayout.findViewById(R.id.shoppingcart_content_deliverFee_tip);
	    m_settle_button.setOnClickListener(new ButtonSettleClickListener());
	}
	/**
	 * Starts checkout: sends the user-check request (action 113) for the merchant, whose reply in
	 * handleResult decides where the user goes next.
	 */
	final class ButtonSettleClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The add-cart dialog acts as a busy marker; while it is showing a second tap sends
			// nothing.
			if(mAddCartProgressDialog == null || !mAddCartProgressDialog.isShowing())
			{
				// Reset before the request so ShoppingCart treats the coming pause as part of
				// checkout rather than as a cancel.
				ShoppingCart.mCancelOnPauseFlag = false;
				showAddCartProgressDialog(m_self.getString(R.string.paperbookprice_creatorder));
				CM_Utility.Get(113,CM_Utility.buildCheckUserAuthParam(m_Items.cpId), CM_ActivityList.SHOPPING_CART_DETAIL);
			}
		}
	}
	
	/**
	 * Back-key listener that closes the popup window if one is open. It returns false so the key
	 * still reaches normal handling.
	 */
	final class SelfKeyEvent implements View.OnKeyListener
	{

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				if(mPw != null)
				{
					mPw.dismiss();
					mPw = null;
				}
			}
			return false;
		}
		
	}
    /**
     * Row adapter for the current merchant's entries. Count, items and views are read from the
     * outer m_Items.item, so the list passed to the constructor is not kept. Replacing m_Items and
     * calling notifyDataSetChanged is enough to show new data.
     */
    class ShoppingCartDetailAdapter extends BaseAdapter
    {
    	protected Context mContext;
    	ListView mView;
    	ArrayList<ViewHolder> av;
    	ViewHolder views;
    	ArrayList<View> avs;
    	/**
    	 * Only the context and the list view are kept; av and avs start empty and nothing in this
    	 * class fills them.
    	 */
    	public ShoppingCartDetailAdapter(Context context,ArrayList<ShoppingCartXMLParse.CardContentList> list,ListView view)
        {
            mContext = context;
            mView = view;
            av = new ArrayList<ViewHolder>();
            avs = new ArrayList<View>();
        }
        
        /**
         * Reads the outer m_Items on each call, so it reflects the latest parsed reply.
         */
        public int getCount()
        {
            return m_Items.item.size();
        }

        public Object getItem(int position)
        {
            return m_Items.item.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }
        
        /**
         * Builds or recycles a row. A recycled row may have belonged to another position, so its
         * remove and picker listeners are replaced with ones bound to the current position before
         * binding data.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            
            ShoppingCartXMLParse.CardContentList entry = m_Items.item.get(position);
            // New row: inflate it and look up its child views once; the holder is stored as the
            // tag so later recycling skips these lookups.
            if(convertView == null)
            {
            	views = new ViewHolder();
            	convertView = m_Inflater.inflate(R.layout.shoppingcart_content_listview_item_listview_item,parent,false);
            	views.mNum = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good_num);
            	views.m_good = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_good);
            	views.m_price = (TextView)convertView.findViewById(R.id.shoppingcart_content_listview_item_price);
                views.m_count = (NumberPicker)convertView.findViewById(R.id.shoppingcart_content_listview_item_numberpicker);
                views.m_remove = (Button)convertView.findViewById(R.id.shoppingcart_content_listview_item_button_remove);
                views.m_remove.setOnClickListener(new ButtonClickEvent(m_Items.item,position,mView));
                views.m_count.setOnChangeListener(new NumberPickerChangeListener(m_Items.item, position));
            }
            else
            {
                // Recycled row: the holder comes from the tag set when the row was first built.
                views = (ViewHolder)convertView.getTag();
                views.m_remove.setOnClickListener(new ButtonClickEvent(m_Items.item,position,mView));
                views.m_count.setOnChangeListener(new NumberPickerChangeListener(m_Items.item, position));
            }
            // Stores the holder on the row so the recycled path above can find it.
            convertView.setTag(views);
            dataBindView(views, entry,position);
            convertView.setPressed(false);
            return convertView;
        }
        
        class ViewHolder
        {
        	TextView mNum;
        	TextView m_good;
        	TextView m_price;
        	NumberPicker m_count;
        	Button 		 m_remove;
        	RelativeLayout m_RelativeLayout;
        }
    	/**
    	 * Fills a row. The number column is first measured with the widest label and fixed to that
    	 * width, so all numbers line up. With 12 entries, "12." is measured and that width is kept
    	 * when the row's own "3." is set.
    	 */
    	private void dataBindView(final ViewHolder v, ShoppingCartXMLParse.CardContentList s,int position)
    	{
    		// getCount() is the last position plus one, so its label is the widest index the list
    		// will show.
    		final int surposeSum = getCount();
    		v.mNum.setText(surposeSum+".");
    		v.mNum.measure(0, 0);
    		float surposeWith = v.mNum.getMeasuredWidth();
    		Log.e("CartDetail", "surposeWith="+surposeWith);
    		// A measured width of 0 leaves the view to size itself instead of collapsing it.
    		if(surposeWith != 0)
    		{
    			v.mNum.setWidth((int)surposeWith);
    		}
    		// Positions start at 0, so the shown index is position + 1.
    		v.mNum.setText((position+1)+".");
    		String content = s.contentName;
    		v.m_good.setText(content);
        	v.m_count.setCurrent(s.mCount);
        	v.m_count.setButtonState();
        	v.m_price.setText(m_self.getString(R.string.shoppingcart_price)
        			+StringUtil.unitConversion(s.singlePrice)+
        			m_self.getString(R.string.shoppingcart_price2));//价格
    	}
    	/**
    	 * Remove button handler: asks for confirmation and on OK sends delete request 1 for the
    	 * entry at the position this handler was built with.
    	 */
    	final class ButtonClickEvent implements View.OnClickListener
        {
            int mPosition;
            ArrayList<ShoppingCartXMLParse.CardContentList> mItem;
            ListView mView;
            View dialogView;
            public ButtonClickEvent(ArrayList<ShoppingCartXMLParse.CardContentList> item,int position,ListView view)
            {
                mPosition = position;
                mItem = item;
                mView = view;
            }

            public void onClick(View v)
            {
                // A confirmation still on screen blocks a second one; once it is closed, a new
                // dialog view is inflated on the next tap.
                if(dialogView == null ||!dialogView.isShown())
                {
                	dialogView = LayoutInflater.from(m_self).inflate(R.layout.alert_dialog_no_title, null);
                    TextView message = (TextView) dialogView.findViewById(R.id.alert_text);
                    ImageView icon = (ImageView) dialogView.findViewById(R.id.alert_icon);
                    message.setText(" "+m_self.getString(R.string.shoppingcart_button_message)+"        ");
                    icon.setImageResource(R.drawable.cmcc_dialog_question2);
                    new AlertDialog.Builder(m_self)
                            .setView(dialogView)
                            .setPositiveButton(R.string.shoppingcart_button_ok,
                                    new DialogInterface.OnClickListener()
                                    {

                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                        	// The contentId is looked up when the user confirms,
                                        	// so it is taken from the list the handler captured.
                                        	sendMulRequest(1,mItem.get(mPosition).contentId,null);
                                        }
                                    }).setNegativeButton(R.string.button_cancel,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                        }
                                    }).show();
                }
            }
        }
    	/**
    	 * Debounces quantity changes: each change marks its entry as changed and reschedules one
    	 * delayed send of the picker's current value. A burst of taps therefore gives a single
    	 * modify request.
    	 */
    	final class NumberPickerChangeListener implements NumberPicker.OnChangedListener
        {
            int mPosition;
            ArrayList<ShoppingCartXMLParse.CardContentList> mItem;
            public NumberPickerChangeListener(ArrayList<ShoppingCartXMLParse.CardContentList> item,int position)
            {
                mPosition = position;
                mItem = item;
            }
            /**
             * Example: a change at t=0 finds mPreTime 0, so interval is 0 and the else branch
             * schedules a send at t=1000. A change at t=500 has interval 500 ≤ 800, so the pending
             * send is dropped and a new one is scheduled at t=1500. With no more taps, the handler
             * sends request 2 at t=1500.
             */
            public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
            	mItem.get(mPosition).changeFlag = true;
            	long timeNow = System.currentTimeMillis();
            	long interval = 0;
            	// mPreTime 0 means no burst is in progress, so the interval stays 0 and the first
            	// change takes the else branch.
            	if(mPreTime != 0)
            	{
            		interval = timeNow - mPreTime;
            	}
            	mPreTime = timeNow;
            	// The first two branches do the same thing: clear the send queued on this
            	// listener's handler, then queue a new one a full second later.
            	if(interval <= INTERVAL_TIME_SHORT && interval != 0)
            	{
            		mHandler.removeMessages(1);
            		Message message = new Message();
            		message.what = 1;
            		message.arg2 = mPosition;
            		message.obj = picker;
            		mHandler.sendMessageDelayed(message, INTERVAL_TIME_LONG);
            	}
            	else if(interval <= INTERVAL_TIME_LONG && interval > INTERVAL_TIME_SHORT)
            	{
            		mHandler.removeMessages(1);
            		
            		Message message = new Message();
            		message.what = 1;
            		message.arg2 = mPosition;
            		message.obj = picker;
            		mHandler.sendMessageDelayed(message, INTERVAL_TIME_LONG);
            	}
            	else
            	{
            		// First change of a burst, or a gap over the long interval: queue a send
            		// without clearing anything.
            		Message message = new Message();
            		message.what = 1;
            		message.arg2 = mPosition;
            		message.obj = picker;
            		mHandler.sendMessageDelayed(message, INTERVAL_TIME_LONG);
            	}
            }
            /**
             * Each listener owns its handler, so removeMessages only clears sends queued by this
             * listener.
             */
            private final Handler mHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case 1:
                        	// Clearing mPreTime ends the burst so the next change starts a new
                        	// one.
                        	mPreTime = 0;
                        	sendMulRequest(2,m_Items.item.get(msg.arg2).contentId
                        			,Integer.toString(((NumberPicker)msg.obj).getCurrent()));
                            break;
                    }
                }
            };
        }
    }
    /**
     * Static hook that stores the screen-change flag; onPause resets it to false.
     */
    public static void screenChangeCallback(boolean screenChange)
    {
    	NLog.e("CartDetail","cartdetail screenChangeCallback in..");
    	mScreenChange = screenChange;
    		
    }
    private LinearLayout mEmptyViewLiner;
    /**
     * Handles the panel entries by their tag, which must be a number string or parseInt throws.
     * Every case hides the panel before acting; 0 reloads here and the others open another screen
     * or the quit prompt.
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
    	public void onClick(View v) 
        {
            // Tags come from CenterMenuItem.getMenuTag() as passed to the panel in
            // setCenterMenuPanel.
            switch (Integer.parseInt(v.getTag().toString()))
            {
                case 0: // 刷新
                	m_CenterMenuPanel.hidePopMenu();
                    refreshData();
                    break;
                case 1: // 搜索
            		{
            			m_CenterMenuPanel.hidePopMenu();
                    		Intent searchIntent = new Intent(m_self,SearchMainPage.class);
            				searchIntent.putExtra("CATALOGID", "0");
            				m_self.startActivity(searchIntent);
            		}
                	break;
                case 2: // 排行榜
            		{
	            		m_CenterMenuPanel.hidePopMenu();
		            		Intent recommendIntent = new Intent(m_self, RecommendBook.class);
		            		recommendIntent.putExtra("recommend_style", 1);
		            		m_self.startActivity(recommendIntent);
            		}
                	break;
                case 3: //反馈
                	{
                		m_CenterMenuPanel.hidePopMenu();
                		Intent commentIssueIntent = new Intent(m_self,CommentIssue.class);
                		m_self.startActivity(commentIssueIntent);
                	}
                	break;
                case 4://设置
                	{
                		m_CenterMenuPanel.hidePopMenu();
                		Intent settingCustomerIntent = new Intent(m_self,SettingCustomer.class);
                		m_self.startActivity(settingCustomerIntent);
                	}
                break;
                case 5://帮助
                {
                	m_CenterMenuPanel.hidePopMenu();
                	Intent helpIntent = new Intent(m_self,HelpMainPage.class);
                	m_self.startActivity(helpIntent);
                }
                break;
                case 6://退出 
                {
                	m_CenterMenuPanel.hidePopMenu();
                	showQuitAlert_ScreenManger();
                }
                break;
                default:
                	break;    
            }
        } 
    };
    
    
    /**
     * Builds a new menu panel and its window layout on every call, dropping any earlier one.
     * dispatchKeyEvent then attaches it to the window manager.
     */
    private void setCenterMenuPanel()
    {
    	if(m_CenterMenuPanel != null)
    	{
    		m_CenterMenuPanel = null;
    	}
    	if(m_CenterMenuPanel == null)
        {
            m_CenterMenuItem = new CenterMenuItem();
        	// Six entries, matching the cases handled in mPopupMenuClickListener.
        	m_CenterMenuItem.initMenuItem(6);
        	
            m_CenterMenuPanel = new CenterMenuPanel(this,
            		m_CenterMenuItem.getCenterMenuImageIds(),
            		m_CenterMenuItem.getCenterMenuNameIds(),	
            		m_CenterMenuItem.getMenuTag());
            m_CenterMenuPanel.setVisibility(View.VISIBLE);
            //优化菜单的显示  
            wm = this.getWindowManager();  
    		m_CenterMenuPanel.setWM(wm);
    		
            // Width is taken from the panel's adapter and height wraps its content. It is placed
            // as an application panel over this window with a transparent pixel format.
            lp = new WindowManager.LayoutParams(m_CenterMenuPanel.getCenterMenuAdapterWidth(this),
            		WindowManager.LayoutParams.WRAP_CONTENT, 
    				0, 
    				0, 
    				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
    				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|
    				WindowManager.LayoutParams.FLAG_DITHER, 
    				PixelFormat.TRANSPARENT);

    		// Centers the panel in the window.
    		lp.gravity=Gravity.CENTER;
            
            m_CenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
    	}
    }

    
    /**
     * Menu key presses open the panel; back presses close this screen's popups and progress
     * dialogs first and are then passed on.
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
    	{
    		if(event.getAction()==KeyEvent.ACTION_DOWN)
    		{
    			// Only ACTION_DOWN builds and shows the panel, so one press opens it once.
    			setCenterMenuPanel();
    			if(m_CenterMenuPanel.getParent() == null)
                {
                	wm.addView(m_CenterMenuPanel, lp);
                }
    		}
    		// Every menu-key event, down or up, is consumed here and never reaches the default
    		// handling.
    		return true;
    	}
    	else
    	{
    		// Back closes the popup window, the add-cart dialog and the progress dialog, then
    		// falls through to the superclass.
    		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    		{
    			if(mPw != null)
    			{
    				mPw.dismiss();
    				mPw = null;
    			}	
    		}
    		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    		{
    			dismissAddCartProgressDialog();
    			if(mProgressDialog != null && mProgressDialog.isShowing())
    			{
    				mProgressDialog.dismiss();
    			}
    		}
    	}	
    	
		return super.dispatchKeyEvent(event);
	}
    /**
     * Empty override: no context menu is built for this screen.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    }
    /**
     * Reports every context item as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return true;
    }
    /**
     * Handles response code "-2": closes the progress dialog, shows the code's message and returns
     * true so handleResult stops there.
     */
    private boolean isNetWorkable(String status)
    {
    	
    	if(status != null && status.equals("-2"))
    	{
    		if(mProgressDialog != null && mProgressDialog.isShowing())
    		{
    			mProgressDialog.dismiss();
    		}
        	Toast.makeText(this, CM_Utility.getResponseInfo(status), Toast.LENGTH_SHORT).show();
    		return true;
    	}
    	return false;
    }
    /**
     * Parses a cart reply with the given type (1 delete, 2 modify, 3 reload) and takes the first
     * merchant from the parser's static list. An empty list sets mEmptyFlag instead and leaves
     * m_Items as it was.
     */
    private void loadDataFromXML(XML.Doc docXML,int type)
    {
    	sp = new ShoppingCartXMLParse(docXML,type);
		sp.parse();
		if(ShoppingCartXMLParse.getCardContentBean().size() != 0 )
        {
        	// m_Items is assigned before the log line reads item 0. If the merchant has no
        	// entries, that read throws and the exception is swallowed, but the new m_Items stays
        	// set.
        	try
        	{
        		m_Items = (ShoppingCartXMLParse.CardContentInfo)ShoppingCartXMLParse.getCardContentBean().get(0);
        		NLog.e("CartDetail","loadDataFromXML m_Items.item0="+m_Items.item.get(0).mCount);
        	}
        	catch(Exception e)
        	{
        		
        	}
        	// Any non-empty result counts as data, even when the first entry could not be read.
        	mEmptyFlag = false;
        }
        else
        {
        	// No merchant in the reply; refreshViews will close the screen.
        	mEmptyFlag = true;
        }
    }
    /**
     * Counts the network as usable only when airplane mode is off, or the proxy type is Wi‑Fi, and
     * the saved login mode is false. Airplane mode on without Wi‑Fi, or login mode true, gives
     * false.
     */
    public boolean isNetworkAvailable(Activity mActivity)
    {
		boolean isNetWorkable=false;
		// A missing airplane-mode setting reads as 0, meaning off.
		int b = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
    	if(b == 0 || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI){
    		ReaderPreferences.load(mActivity);	
    		isNetWorkable= ReaderPreferences.getLoginMode()?false:true;
    	}
		return isNetWorkable;
     }
    private ProgressDialog mAddCartProgressDialog = null;
    
    /**
     * Takes an action id and dispatches its reply. Status 0 only redraws. Otherwise the response
     * code for that action is fetched: connection codes, "-2", "20005" and "20006" are handled
     * first, then the per-action branches. The method always returns true.
     */
    public synchronized boolean handleResult(int status) 
    {
    	if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
    	dismissAddCartProgressDialog();
    	// Status 0 means nothing to parse, so the current state is just redrawn.
    	if(status == 0)
    	{
    		refreshViews();
    	}
    	else
    	{
    		if(mLoadingDialog != null && mLoadingDialog.isShowing())
    		{
    			mLoadingDialog.dismiss();
    		}
    		// The response code stored for this action; it may be null, which the first check
    		// guards against.
    		String ret = CM_Utility.getResponseCode(status);
    		// "-1" and "7071" open the disconnect dialog unless one is already up. Its callback
    		// reloads only when told a login succeeded.
    		if (ret != null && (ret.equalsIgnoreCase("-1") || ret.equalsIgnoreCase("7071")))
    		{
    			if(mProgressDialog != null && mProgressDialog.isShowing())
        		{
        			mProgressDialog.dismiss();
        		}
    			if (!ErrorDialog.isDisconnectDialogShowing())
    			{
    			    ErrorDialog m_errorDialog = new ErrorDialog(this);
    			    
    			    m_errorDialog.showDisconnectDialog(true, ret,
    					    new ErrorDialogCallback() {
    			    	
    						@Override
    						public void resendRequest(boolean bLogin) {
    							if(bLogin)
    							{
    								refreshData();				
    							}
    				    	}			
    					});
    			}
    			refreshViews();
    		}
    		else if(isNetWorkable(ret))
    		{
    			// Handled by isNetWorkable, which shows the message for "-2"; only a redraw is
    			// left.
    			refreshViews();
    		}
    		else if(ret.equalsIgnoreCase("20005"))
    		{
    			if(mProgressDialog != null && mProgressDialog.isShowing())
    			{
    				mProgressDialog.dismiss();
    			}
    			// "20005" drops the parser's cached cart list and redraws the current state.
    			ShoppingCartXMLParse.mBean.clear();
    			refreshViews();
    		}
    		else
    		{
    		// "20006" also drops the cache and starts a reload, then still goes through the
    		// per-action branches below.
    		if(ret.equalsIgnoreCase("20006"))
    		{
    			if(mProgressDialog != null && mProgressDialog.isShowing())
    			{
    				mProgressDialog.dismiss();
    			}
    			ShoppingCartXMLParse.mBean.clear();
    			refreshData();
    		}
    		// Quantity change reply: parse it as type 2 and redraw. The adapter is reused, so the
    		// rows simply rebind.
    		if(status == 108)
    		{
    			XML.Doc doc = CM_Utility.getSaxData(status, "cartdetail"); 
    			if(doc == null)
            	{
            		if(mProgressDialog != null && mProgressDialog.isShowing())
                	{
                		mProgressDialog.dismiss();
                	}
                	Toast.makeText(m_self, m_self.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            		refreshViews();
            	}
            	else
            	{
            		try
					{
            			loadDataFromXML(doc,2);
            			if(mProgressDialog != null && mProgressDialog.isShowing())
                    	{
                    		mProgressDialog.dismiss();
                    	}
						refreshViews();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
            	}
    		}
    		else if(status == 107)
    		{
    			// Delete reply: parse as type 1, confirm with a toast, and set mDelteFlag so
    			// refreshView builds a new adapter for the shorter list.
    			XML.Doc doc = CM_Utility.getSaxData(status, "cartdetail"); 
    			if(doc == null)
            	{
            		if(mProgressDialog != null && mProgressDialog.isShowing())
                	{
                		mProgressDialog.dismiss();
                	}
                	Toast.makeText(m_self, m_self.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            		refreshViews();
            	}
            	else
            	{
            		try
					{
            			loadDataFromXML(doc,1);
            			if(mProgressDialog != null && mProgressDialog.isShowing())
                    	{
                    		mProgressDialog.dismiss();
                    	}
            			Toast.makeText(this, getString(R.string.shoppingcart_delete_success), Toast.LENGTH_SHORT).show();
            			mDelteFlag = true;
						refreshViews();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
            	}
    		}
    		else if(status == 113)
    		{
    			// Checkout check reply. Codes "0", "20067" and "20069" read the address id from
    			// the stored reply and open RecipientInfo with that id, type "2" and the merchant
    			// id. "20068" and "20018" show their own messages, and any other code shows the
    			// server's message.
    			if(!"0".equals(ret))
    			{
    				if(mProgressDialog != null && mProgressDialog.isShowing())
    				{
    					mProgressDialog.dismiss();
    				}
    				if("20068".equals(ret))
    				{
    					String cmwapQS2 = getString(R.string.check_user_auth_message_20068_0)+"\n"+
    					getString(R.string.check_user_auth_message_20068_1)+m_Items.cpName+getString(R.string.check_user_auth_message_20068_2);
    					MyURLSpan myURLSpan  = new MyURLSpan("");
    					SpannableStringBuilder sp = new SpannableStringBuilder (cmwapQS2);
    					ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.new_linktext_color_phy));
    					// Both spans run from the first "h" through the first "b" of the composed
    					// text, so the string resources must contain those letters in that order
    					// for the link to cover the right words.
    					sp.setSpan(myURLSpan, cmwapQS2.indexOf("h"), (cmwapQS2.indexOf("b")+1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    					sp.setSpan(colorSpan, cmwapQS2.indexOf("h"), (cmwapQS2.indexOf("b")+1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    					showUserMsgAlertDialog(sp);
    				}
    				else if("20069".equals(ret))
    				{
    					// Same path as the "0" case: a missing reply shows a tip, otherwise the
    					// address page opens.
    					XML.Doc mDoc = CM_Utility.getSaxData(113, "null");
    					if (mDoc == null)
    					{
    						if(mProgressDialog != null && mProgressDialog.isShowing())
    						{
    							mProgressDialog.dismiss();
    						}
    						Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
    					}
    					else
    					{
    						loadingDataForAddress(mDoc);
    						Intent intent = new Intent(this,RecipientInfo.class);
    						intent.putExtra("addressId", mAddressIdForXml);
    						intent.putExtra("type", "2");
    						intent.putExtra("cpId", m_Items.cpId);
    						startActivity(intent);
    					}
    				}
    				else if("20018".equals(ret))
    				{
    					Toast.makeText(this, getString(R.string.check_user_auth_message_20018), Toast.LENGTH_SHORT).show();
    				}
    				else if("20067".equals(ret))
    				{
    					XML.Doc mDoc = CM_Utility.getSaxData(113, "null");
    					if (mDoc == null)
    					{
    						if(mProgressDialog != null && mProgressDialog.isShowing())
    						{
    							mProgressDialog.dismiss();
    						}
    						Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
    					}
    					else
    					{
    						loadingDataForAddress(mDoc);
    						Intent intent = new Intent(this,RecipientInfo.class);
    						intent.putExtra("addressId", mAddressIdForXml);
    						intent.putExtra("type", "2");
    						intent.putExtra("cpId", m_Items.cpId);
    						startActivity(intent);
    					}
    				}
    				else
    				{
    					Toast.makeText(this, CM_Utility.getResponseInfo(ret), Toast.LENGTH_SHORT).show();
    				}
    			}
    			else
    			{
    				// Code "0": the check passed, so the address page opens with the parsed
    				// address id.
    				XML.Doc mDoc = CM_Utility.getSaxData(113, "null");
    				if (mDoc == null)
    				{
    					if(mProgressDialog != null && mProgressDialog.isShowing())
        				{
        					mProgressDialog.dismiss();
        				}
        				Toast.makeText(this, getString(R.string.client_tip_message_3), Toast.LENGTH_LONG).show();
    				}
    				else
    				{
    					loadingDataForAddress(mDoc);
    					Intent intent = new Intent(this,RecipientInfo.class);
    					intent.putExtra("addressId", mAddressIdForXml);
    					intent.putExtra("type", "2");
    					intent.putExtra("cpId", m_Items.cpId);
    					startActivity(intent);
    				}
    			}
    		}
    		else if(status == 106)
    		{
    			// Reload reply: parse as type 3 and redraw with a new adapter. A missing reply
    			// shows the server-busy toast and does not redraw.
    			XML.Doc doc = CM_Utility.getSaxData(status, "cartdetail"); 
    			if(doc == null)
            	{
            		if(mProgressDialog != null && mProgressDialog.isShowing())
                	{
                		mProgressDialog.dismiss();
                	}
                	Toast.makeText(m_self, m_self.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		try
					{
            			loadDataFromXML(doc,3);
            			if(mProgressDialog != null && mProgressDialog.isShowing())
                    	{
                    		mProgressDialog.dismiss();
                    	}
            			mDelteFlag = true;
						refreshViews();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
            	}
    		}
    		}
    	}
        // The result is always true, whatever branch ran.
        return true;
    }
    
    /**
     * Deletes the temp file named from the action's name and the content id, for example "<temp
     * path><action>_<id>". A missing file or failed delete is ignored.
     */
    public void cleanTempXMLFile(int actionID, String contentID)
    {	
        String path = CM_Utility.getTempPath();
        path += CM_Utility.getAction(actionID) + "_" + contentID;
        File f = new File(path);
        try
        {
            f.delete();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Address id passed to RecipientInfo; "-1" until a user-check reply has been parsed.
     */
    private String mAddressIdForXml = "-1";
    private void loadingDataForAddress(XML.Doc doc)
    {
    	CheckUserAuth_XMLDataParser checkUserAuth = new CheckUserAuth_XMLDataParser();
    	mAddressIdForXml = checkUserAuth.parseAddressIdFromXml(doc);
    }
    /**
     * Dismisses the add-cart dialog and clears the field, so ButtonSettleClickListener accepts the
     * next tap.
     */
    private void dismissAddCartProgressDialog()
    {
    	if (mAddCartProgressDialog != null)
		{
			mAddCartProgressDialog.dismiss();
			mAddCartProgressDialog = null;
		}
    }
    /**
     * Dismisses the cancelable progress dialog if it is showing; the loading dialog is left alone.
     */
    public void dissmisDialog()
    {
    	if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
    }
    /**
     * Shows the non-cancelable add-cart dialog and keeps it in mAddCartProgressDialog, which also
     * acts as the checkout busy marker.
     */
    private void showAddCartProgressDialog(String msg)
	{	
		mAddCartProgressDialog = ProgressDialog.show(m_self, "", "\t" + msg, true, false);
		// Back on the dialog closes it and the progress dialog. Returning false lets the dialog
		// handle the key as well.
		mAddCartProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//返回键的处理
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					dismissAddCartProgressDialog();
					if(mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					Log.d("CartDetail", "showUserMsgAlertDialog_keyback_");
				}
				return false;
			}
		});
	}
    /**
     * Rounds num to the given number of decimals through DecimalFormat with US symbols and strips
     * the grouping commas before parsing. For example 1234.567 with 2 formats as "1,234.57" and
     * returns 1234.57. Any failure returns 0.0.
     */
    public double toDecimalFloat(double num,int decimal)
    {
    	Double surplus = 0.00;
    	try
		{
			DecimalFormat df = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.US));
			df.setMinimumFractionDigits(decimal);
			df.setMaximumFractionDigits(decimal);
			surplus = Double.parseDouble(df.format(num).replaceAll(",", ""));
		}
		catch (Exception e)
		{

		}
    	return surplus;
    }
    /**
     * Shows the styled message in a titled dialog. The OK button only closes it.
     */
    private void showUserMsgAlertDialog(SpannableStringBuilder strMsg)
    {

    	View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_no_title, null);
        TextView tv = (TextView)dialogView.findViewById(R.id.alert_text);
        ImageView img = (ImageView)dialogView.findViewById(R.id.alert_icon);
        img.setVisibility(View.GONE);
        tv.setText(strMsg);
        // Without a link movement method the text view ignores taps on the clickable span.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        
    	AlertDialog.Builder ab = new AlertDialog.Builder(this);
    	
        ab.setTitle(getString(R.string.check_user_auth_message_title_20068))
        .setIcon(R.drawable.cmcc_dialog_information)
        .setView(dialogView)
        .setPositiveButton(getString(R.string.paperbookprice_dialog_button), new DialogInterface.OnClickListener() 
        {
        	
        	public void onClick(DialogInterface dialog, int whichButton) 
        	{
        	}
        })
        .setCancelable(true);
        
        // Back closes any progress dialogs still open. Returning false lets the dialog close
        // itself as well.
        ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//返回键的处理
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					dismissAddCartProgressDialog();
					if(mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}
					Log.d("CartDetail", "showUserMsgAlertDialog_keyback_");
				}
				return false;
			}
		});
        ab.show();
    }
    /**
     * Every instance opens the same fixed address in the stock browser activity, or in any
     * activity that can view it when that one is not installed, whatever is passed to the
     * constructor.
     */
    private class MyURLSpan extends ClickableSpan 
	{
		
		MyURLSpan(String url)
	    {
	        
	    }

		@Override
        public void onClick(View widget) 
        {
			// The stock browser activity is tried first.
			Intent it =new Intent(Intent.ACTION_VIEW,Uri.parse("http://wap.bookstore.example/pb"));  
			it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");  
			try
			{
				mContext.startActivity(it);
			}
			catch (ActivityNotFoundException e)
			{
				// Dropping the explicit component lets the system pick any activity that can view
				// the address; if none exists nothing happens.
				it.setComponent(null);
				try
				{
					mContext.startActivity(it);
				}
				catch (ActivityNotFoundException e2)
				{
				}
			}
        }
	}
    /**
     * Set when this activity receives the back key-down, so onKeyUp finishes only a press that
     * began here.
     */
    private boolean mIsKeyDown = false;
	/**
	 * Consumes back key-down and records it; the screen closes on the matching key-up.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN))
        {
            mIsKeyDown = true;
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }    
	}
	
	/**
	 * Back key-up finishes the screen only after a recorded key-down. A key-up whose down went
	 * elsewhere, such as a dialog that just closed, is consumed without closing.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_UP))
        {
            if(mIsKeyDown)
            {
                mIsKeyDown = false;
                this.finish();
                return true;
            }
            else
            {
                // Back release without a recorded press: consumed so the default back handling
                // does not close the screen.
                return  true;
            }
        }
		else
        {
           return super.onKeyUp(keyCode, event);
        }
	}
}
