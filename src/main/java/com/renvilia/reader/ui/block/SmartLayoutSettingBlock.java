/*
 * Builds a dialog body that lists pages as a single-choice radio group and applies the choice to
 * the SettingCustomer screen. The constructor inflates the smart_layout_setting layout and calls
 * initView. initView adds one radio button per Entry, checking the one whose id equals the page id
 * passed in, then rearranges the inflated title and divider views around a scrolling radio group.
 * Choosing a button updates SettingCustomer's current value and label and dismisses its dialog;
 * outside airplane mode it also saves the page name to ReaderPreferences.
 * refreshRadioCheckedStatus re-marks the checked button for a new page id.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.SettingCustomer;
import com.renvilia.reader.ui.common.AirplaneMode;

import java.util.ArrayList;

/**
 * 
 * 智能书城列表
 * 
 */
public class SmartLayoutSettingBlock extends RelativeLayout 
{
	
	private LinearLayout mLinearLayout;
	private WindowManager.LayoutParams lp;
	private RadioGroup tempRadioGroup;
	private ArrayList<BaseBlock.Entry> mPagelist = null;
	private RelativeLayout mRadioGroupLayout;
	private ScrollView mScroll ;
	private Context mContext;
	/**
	 * Page id whose button is checked. It starts empty, and the constructor overwrites it before
	 * initView compares each entry id with it.
	 */
	private String mSmartLayoutPageID = "";
	/**
	 * Name of the entry whose id matched mSmartLayoutPageID in initView; it stays empty when none
	 * matched.
	 */
	private String mSmartlayoutPageName = "";
	
	public String getmSmartLayoutPageID() {
		return mSmartLayoutPageID;
	}

	public void setmSmartLayoutPageID(String mSmartLayoutPageID) {
		this.mSmartLayoutPageID = mSmartLayoutPageID;
	}
	
	public String getmSmartlayoutPageName() 
	{
		return mSmartlayoutPageName;
	}

	public void setmSmartlayoutPageName(String mSmartlayoutPageName) 
	{
		this.mSmartlayoutPageName = mSmartlayoutPageName;
	}

	/**
	 * Drops the context, page list and radio layout. refreshRadioCheckedStatus reads mPagelist, so
	 * it must not be called after this.
	 */
	public void clearDump()
    {
		mContext = null;
		mPagelist = null;
		mRadioGroupLayout = null;
    }
    
	public SmartLayoutSettingBlock(Context context, ArrayList<BaseBlock.Entry> pagelist, String catalogID, String pageID)
    {
        super(context);
        // mContext must be set before initLinearLayout, which gets the inflater service from it.
        mContext = context;
        mPagelist = pagelist; 
        initLinearLayout();
        // The content width is the shorter screen side from getCenterMenuAdapterWidth, and the
        // height wraps its content.
        lp = new WindowManager.LayoutParams(getCenterMenuAdapterWidth(context),
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSPARENT);
        // The page id has to be stored before initView, which reads it to choose the checked
        // button and the page name.
        setmSmartLayoutPageID(pageID);
        initView();
        removeAllViews();
        addView(mLinearLayout, lp);
    }
    
    @SuppressWarnings("deprecation")
	private void initView()
    {
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.TRANSPARENT);
    	ReaderPreferences.load(mContext);
    	mScroll = new ScrollView(mContext);
    	mRadioGroupLayout = new RelativeLayout(mContext);
    	tempRadioGroup = new RadioGroup(mContext);
    	tempRadioGroup.setOrientation(RadioGroup.VERTICAL);
    	int j = mPagelist.size();
    	for (int i = 0; i < j;  i++)
    	{
    		RadioButton radioButton = new RadioButton(mContext);
    		radioButton.setSingleLine(true);
    		radioButton.setEllipsize(TextUtils.TruncateAt.END);
    		radioButton.setText(mPagelist.get(i).name);
    		// The button id is its index in mPagelist, so the checkedId delivered to the listener
    		// below can be used directly as a list index.
    		radioButton.setId(i);
    		// The stored page id and each entry id must be non-null, since both are dereferenced
    		// here.
    		String tempPageID = getmSmartLayoutPageID().toString();
    		if (mPagelist.get(i).id.equals(tempPageID))
    		{
    			setmSmartlayoutPageName(mPagelist.get(i).name);
    			radioButton.setChecked(true);
    		}
    		else
    		{
    			radioButton.setChecked(false);
    		}
    		tempRadioGroup.addView(radioButton);
    	}
    	
    	// A change of selection looks up the entry by checkedId and pushes its id and name to
    	// SettingCustomer when that singleton exists. It saves only the name to ReaderPreferences,
    	// and only when airplane mode is off.
    	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	    {
    		public void onCheckedChanged(RadioGroup group, int checkedId)
	        {
	    		BaseBlock.Entry entry = (BaseBlock.Entry) mPagelist.get(checkedId);
	    		String tempPageID =  entry.id;
	    		String tempPageName = entry.name;
	    		if (null != SettingCustomer.Instance())
	    		{
	    			if ( SettingCustomer.Instance().mSmartLayoutAlertDialog != null)
	    			{
	    				SettingCustomer.Instance().mSmartLayoutAlertDialog.dismiss();
	    			}
	    			SettingCustomer.Instance().setmCurSmartLayoutValue(tempPageID);
	    			SettingCustomer.Instance().smart_layout_Setting_message.setText(tempPageName);
	    		}
	    		
	    		if(mContext !=null&& !AirplaneMode.isAirplaneModeOn(mContext))
		    	{
	    			ReaderPreferences.setPageNameForLocal(tempPageName);
	    			ReaderPreferences.save();
	    		}
	        }
	    };
    	
    	// The listener is attached after every button has been added, so the checks set in the
    	// loop above do not reach it.
    	tempRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
    	mScroll.addView(tempRadioGroup, lp);
    	mRadioGroupLayout.addView(mScroll, lp);
    	
    	// The title and both divider images are taken out of the inflated layout and detached from
    	// their parents first, because a view that still has a parent cannot be added to another
    	// one.
    	LinearLayout mParent = (LinearLayout)mLinearLayout.findViewById(R.id.smart_layout_setting_relative);
    	LinearLayout mChild1 = (LinearLayout)mParent.findViewById(R.id.dialog_title);
    	ImageView mChild2 = (ImageView)mParent.findViewById(R.id.dialogline);
    	ImageView mChild3 = (ImageView)mParent.findViewById(R.id.dialogline_bottom);
    	mParent.removeAllViews();
    	mLinearLayout.removeAllViews();
    	
    	// Each view is inserted at index 0, so the last insert ends up first; the final order is
    	// title, top divider, radio group, bottom divider.
    	LinearLayout mNewParent = new LinearLayout(mContext);
    	mNewParent.setOrientation(LinearLayout.VERTICAL);
    	mNewParent.addView(mChild3, 0);
    	mNewParent.addView(mRadioGroupLayout, 0);
    	mNewParent.addView(mChild2, 0);
    	mNewParent.addView(mChild1, 0);
    	mLinearLayout.addView(mNewParent, lp);
    }
    
    public void initLinearLayout()
    {
        mLinearLayout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.smart_layout_setting, null);
    }
	
	public int getCenterMenuAdapterWidth(Context cx)
	{
		int width = 0;
		if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			width = dm.heightPixels;
		}
		else if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			DisplayMetrics dm = new DisplayMetrics();
			dm = cx.getApplicationContext().getResources().getDisplayMetrics();
			width = dm.widthPixels;
		}
		return width;
	}
	
	/**
	 * Button i is matched against mPagelist.get(i), which holds because initView added one button
	 * per entry in list order. For example, with ids a, b, c and pageId b, only the second button
	 * ends up checked.
	 */
	public void refreshRadioCheckedStatus(String pageId)
	{
		setmSmartLayoutPageID(pageId);
		int size = tempRadioGroup.getChildCount();
		for(int i=0;i<size;i++)
        {
		     RadioButton radioButton = (RadioButton) tempRadioGroup.getChildAt(i);
		     if(mPagelist.get(i).id.equals(pageId))
		     {
		    	radioButton.setChecked(true);
		     }
		     else
		     {
		    	 radioButton.setChecked(false);
		     }
		     
        }
	}
	
}
