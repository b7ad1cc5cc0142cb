/*
 * Builds a popup menu panel: a grid of text items with icons on top, created from parallel arrays
 * of icon, label and tag resources and shown inside a window through the WindowManager passed to
 * setWM. The items are built once in initCenterGridView and handed to ImageAdapter, which returns
 * those same views to the grid. Callers attach one click listener to all items and can enable or
 * disable items by index. The panel closes on a touch that reaches it, on a menu or back key
 * release, or is hidden by isHideCenterMenu on a touch released outside it. Only the first two
 * remove it from the window and call the registered OperationNotify.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CenterMenuPanel extends RelativeLayout {
	
	private  GridView mCenterMenuView;
	private  Context  mContext = null;
	
	// 中间按键对应的图标
	private  Integer[]  mCenterMenuImageIds;
	
	// 中间按键对应的命名
	private  Integer[]  mCenteMenuNameIds;
	
	// 中间按键对应的标签
	private  Integer[]  mMenuTag;
	
	protected LayoutInflater mInflater;
	
	/**
	 * Both constructors assign this, so Instance() returns the most recently constructed panel, or
	 * null before any exists.
	 */
	private  static  CenterMenuPanel  mSelf;
	
    private ArrayList<TextView> mMenuItemList;
    
    /**
     * isHideCenterMenu acts only while this is true, and hidePopMenu clears it.
     */
    private  boolean isPopupMenuShow;
    
    /**
     * Set on a menu or back key-down seen here, so only a key-up that follows a down on this panel
     * closes it.
     */
    private boolean isKeyDown = false;
    
    private OperationNotify mNotify;
    
    private WindowManager mWM;
    
    /**
     * Returning false leaves grid touches unconsumed, so the grid still handles them itself.
     */
    private OnTouchListener mTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
    };
    
    /**
     * Set when a menu or back key-down went to the owner instead; the next such key-up is then
     * swallowed instead of closing the panel.
     */
    private boolean parentKeyDown = false;
    
	public void registerNoitfy(OperationNotify n){
		mNotify = n;
	}
	
	/**
	 * Drops the WindowManager, item arrays and list that hidePopMenu, key dismissal and the enable
	 * methods use, so call it only when the panel is finished with.
	 */
	public void clear() {
		
		removeAllViews();
		mCenterMenuView = null;
		
		mInflater = null;
		
		mCenterMenuImageIds = null;
		
		mCenteMenuNameIds = null;
		
		mMenuTag = null;
		
		mWM = null;
		
		// The list is emptied and released only when it holds items; an empty list stays
		// referenced.
		if (null != mMenuItemList && !mMenuItemList.isEmpty()) {
			mMenuItemList.clear();
			mMenuItemList = null;
		}
		
		mContext = null;
	}
	
	/**
	 * Builds no grid and no item list, so the item methods need the four-argument constructor.
	 */
	public CenterMenuPanel(Context context) {
		super(context);
		
		mContext = context;
		mSelf = this;
		
	}
	
	/**
	 * The three arrays are read in parallel up to the image array's length, so the name and tag
	 * arrays must be at least that long.
	 */
	public CenterMenuPanel(Context context,Integer[] aImageIds,Integer[] aMenuNameOnline,Integer[] aMenuTag) {
		super(context);
		
		mSelf = this;
		
		mContext = context;
		
		mCenterMenuImageIds = aImageIds;
		mCenteMenuNameIds = aMenuNameOnline;
		mMenuTag = aMenuTag;
		
		initCenterGridView(context);
	}
	
	private  void initCenterGridView(Context context){
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.book_reader_center_menu, this,  true);
		
		mCenterMenuView = (GridView) this.findViewById(R.id.centermenu_gridview);
		mCenterMenuView.setVisibility(View.VISIBLE);

		mMenuItemList = new ArrayList<TextView>();
		for (int m = 0; m < mCenterMenuImageIds.length; m++) {
			TextView mMenuItem = (TextView) mInflater.inflate(R.layout.popup_menu_item2, null);
	    	
	    	// The tag from mMenuTag lets one shared click listener tell the items apart.
	    	mMenuItem.setTag(mMenuTag[m]);
			mMenuItem.setText(mCenteMenuNameIds[m]);
			
			mMenuItem.setTextColor(Color.WHITE);//文字颜色
			Drawable mDrawable = this.getResources().getDrawable(mCenterMenuImageIds[m]);
			
			// setCompoundDrawables draws nothing without bounds; the intrinsic size shows the icon
			// at its natural size above the text.
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
			
			mMenuItem.setCompoundDrawables(null, mDrawable, null, null);
			mMenuItem.setFocusable(false);
			// setOnMenuItemListener later attaches a click listener, which makes each item
			// clickable again.
			mMenuItem.setClickable(false);
			mMenuItem.setBackgroundResource(R.drawable.popup_menu_selector_background);
			mMenuItemList.add(mMenuItem);
		}
		mCenterMenuView.setAdapter(new ImageAdapter(context, mMenuItemList));
			 // Picks the background by item count: 1 to 4 gives one, 5 to 8 gives two, 9 or more
			 // gives three; with 0 items the first test fails and the second passes, giving two.
			 if(mMenuItemList.size()>0&&mMenuItemList.size()<=4){
				mCenterMenuView.setBackgroundResource(R.drawable.popup_menu_background_one);
			}
			 else if(mMenuItemList.size()<=8){
				mCenterMenuView.setBackgroundResource(R.drawable.popup_menu_background_two);
			}
			else{
				mCenterMenuView.setBackgroundResource(R.drawable.popup_menu_background_three);
			}
		mCenterMenuView.setSelector(R.drawable.popup_menu_selector_background);
		mCenterMenuView.setOnTouchListener(mTouchListener);
		
	}
	
	public void setMenuItemDisabled(int index){
		PorterDuffColorFilter  colorFilter = new PorterDuffColorFilter(Color.argb(125, 50, 50, 50),PorterDuff.Mode.SRC_ATOP);	
		Drawable mDrawable = this.getResources().getDrawable(mCenterMenuImageIds[index]);
		mDrawable.setColorFilter(colorFilter);
		// The gray text and disabled state go to the item at index, which must be valid in both
		// the list and the icon array.
		mMenuItemList.get(index).setTextColor(Color.GRAY);
		mMenuItemList.get(index).setEnabled(false);
		this.refreshDrawableState();
	}
	
	public void setMenuItemEnabled(int index){
		Drawable mDrawable = this.getResources().getDrawable(mCenterMenuImageIds[index]);
		mDrawable.clearColorFilter();
		mMenuItemList.get(index).setTextColor(Color.WHITE);
		mMenuItemList.get(index).setEnabled(true);
		this.refreshDrawableState();
	}
	
	@Override
		public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	
	public boolean isHideCenterMenu(MotionEvent ev,Context mContext){
		
		// Bounds come from getLeft/getTop, so ev must use the parent's coordinates; with top 100
		// and bottom 400, an up at y=50 hides and returns true, while an up at exactly y=100 fails
		// both strict tests and returns false.
		if(this.getIsPopupMenuShow()){
			if(ev.getX() > this.getLeft() && ev.getX() < this.getRight() 
					&& ev.getY() > this.getTop() && ev.getY() < this.getBottom()
					&& ev.getAction() == MotionEvent.ACTION_DOWN){
				
				this.setVisibility(View.VISIBLE);
				this.setIsPopupMenuShow(true);
				return false;
			}
			else if((ev.getY() < this.getTop() || ev.getY() > this.getBottom() 
					|| ev.getX() < this.getLeft() || ev.getX() > this.getRight()) 
					&& ev.getAction() == MotionEvent.ACTION_UP){
								
				this.setVisibility(View.GONE);
				this.setIsPopupMenuShow(false);
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	public void hidePopMenu() {
		// Acts only while attached to a parent, and needs setWM to have been called first.
		if(this.getParent() != null){
			setIsPopupMenuShow(false);
			mWM.removeView(this);
			
			if(mNotify != null){
				mNotify.NotifyOnExit();
			}
		}
	}
	
	public boolean getIsPopupMenuShow() {
		return isPopupMenuShow;
	}

	public void setIsPopupMenuShow(boolean aIsPopupMenuShow) {
		this.isPopupMenuShow = aIsPopupMenuShow;
	}
	
	public ArrayList<TextView> getMenuList(){
		return mMenuItemList;
	}
	
	/** Moves the grid's selection to the item at index. */
	public void setSelectedIndex(int index) {
		mCenterMenuView.setSelection(index);
	}

	public void setOnMenuItemListener(OnClickListener aListener){
		for(int index = 0; index != mMenuItemList.size(); index++)
		{
			((TextView)getMenuList().get(index)).setOnClickListener(aListener);
		}
	}
	
	public static  CenterMenuPanel Instance(){
		return mSelf;
	}
	

	/**
	 * Any touch that reaches the panel and is not taken by the grid closes the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hidePopMenu();
		return super.onTouchEvent(event);
	}

	public void setParentKeyDown(boolean isDown) {
		
		parentKeyDown = isDown;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// The center key is consumed so it never reaches the grid.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
			return true;
		}
		else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Key-down only records the press; closing waits for key-up.
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				if(parentKeyDown) {
					return true;
				}
				isKeyDown = true;
				return true;
			}
			
			if(event.getAction() == KeyEvent.ACTION_UP) {
				if(parentKeyDown) {
					parentKeyDown = false;
					return true;
				}
				
				// Removes the panel only if the matching key-down was seen here.
				if(this.getParent() != null && isKeyDown) {
					
					isKeyDown = false;
					mWM.removeView(this);
					if(mNotify != null){
						mNotify.NotifyOnExit();
					}
				}
			}
			
			// Menu and back are consumed for every action.
			return true;
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// On key-down the suggested stream is raised or lowered with the volume UI; both
			// actions then still go to super.
			AudioManager audiomanage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if (null != audiomanage && event.getAction() == KeyEvent.ACTION_DOWN) {				
					audiomanage.adjustSuggestedStreamVolume((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
			}
		}
		return super.dispatchKeyEvent(event);
	}
    
	public static class ImageAdapter extends BaseAdapter {
        
        private ArrayList<TextView>    mList;
        
        public ImageAdapter(Context context,ArrayList<TextView> list){
	        mList = list;
        }

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the item view's id, which is View.NO_ID unless the layout set one.
			return mList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Ignores convertView and returns the prebuilt item, marking it focusable and selected
			// on each call.
			View view = mList.get(position);
			view.setFocusable(true);
			((TextView)view).setSelected(true);
			
			return view;
		}
    }

	public void setWM(WindowManager wm) {
		mWM = wm;
	}
	
	/**
	 * 获取中间菜单适配器的宽度（横屏取屏幕高度，竖屏取屏幕宽度）
	 *
	 * @param cx
	 */
	public int getCenterMenuAdapterWidth(Context cx) {
		// Landscape uses heightPixels and portrait widthPixels; any other orientation returns 0.
		int width = 0;
		if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			DisplayMetrics dm = new DisplayMetrics();
			width = cx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
		}	
		else if (cx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			DisplayMetrics dm = new DisplayMetrics();
			width = cx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
			
			
		}
		return width;
	}
	
	public interface OperationNotify{
		void NotifyOnExit();
	}
}
