/*
 * A horizontal tab strip built on Gallery, whose tabs are prebuilt views kept in tabItem, with
 * tabIntent, tabTag and tabNames kept in step with it by index. createGallery splits the screen
 * width, minus two arrow images, into equal itemWidth slots. Which tabs show is set by scrolling
 * an enclosing LinearLayout (galleryLayout) in multiples of itemWidth, not by the Gallery itself.
 * The selection, click and touch handlers recompute that scroll offset and the visibility of the
 * two arrows from lastSelectItem. setTabActivity must come before createGallery, and createGallery
 * before addTabItem or initAttr, since it sets galleryLayout, inflater and itemWidth, which they
 * read.
 */
package com.renvilia.reader.ui;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.common.CatalogNameTruncate;

import java.util.ArrayList;

public class TabGallery extends Gallery implements View.OnFocusChangeListener {

	protected int lastSelectItem = 0;
	private int lastClickItem = 0;
	/**
	 * Duration in milliseconds given to positionAnimation in setSelectMoveToLeft.
	 */
	private int animationDuration = 600;
	private TranslateAnimation positionAnimation;
	private boolean isClick = false;
	
	private boolean needToMove = false;
	private int moveDistance = 0;
	private boolean isMoveCancel = false;
	private float downX;
	
	private int mCurrentTab = 0;
	/**
	 * Pixel width of one tab slot, set only by createGallery; every scroll offset in this class is
	 * a multiple of it.
	 */
	private int itemWidth = 0;
	
	private LinearLayout galleryLayout;
	private LayoutInflater inflater;
	private LocalActivityManager mLocalActivityManager;
	private SuperAbstractActivity mTabActivity;
	
	/**
	 * Scroll offset used when tab 0 is selected: itemWidth times the number of visible slots. An
	 * offset of itemWidth is the one used for the last tab.
	 */
	private int layoutMove = 0;
	ImageView arrowLeft;
	ArrayList<View> tabItem = new ArrayList<View>();
	ArrayList<Intent> tabIntent = new ArrayList<Intent>();
	ArrayList<String> tabTag = new ArrayList<String>();
	ArrayList<CharSequence> tabNames = new ArrayList<CharSequence>();
	ImageView arrowRight;
	/**
	 * Set true by the click listener and read by isTabChanged.
	 */
	boolean change;
	private CatalogNameTruncate truncate = new CatalogNameTruncate();
	
	/**
	 * Static, so it is shared by every TabGallery. The last tab built whose name matches showRSkey
	 * owns it, and clear() resets it when that tab belongs to this gallery.
	 */
	private static TextView reserveDialog = null;
	/**
	 * When true and showRSkey is non-empty, addTabItem keeps the badge of the tab whose
	 * untruncated name equals showRSkey.
	 */
	private boolean showRSflag = false;
	private String showRSkey = "";
	
	/**
	 * 每页显示的tab数目，竖屏4个，横屏7个
	 */
	private int tabShowNumber;

	/**
	 * This constructor and the three-argument one leave tabShowNumber at 0 until resetGallery sets
	 * it.
	 */
	public TabGallery(Context context) {
		super(context);
	}

	public TabGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Fixes the number of visible slots from the orientation at construction time;
		// resetGallery repeats this after a rotation.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			this.tabShowNumber = 7;
		} else {
			this.tabShowNumber = 4;
		}
		
		setFocusable(false);
	}

	public TabGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Drops every reference the gallery holds and nulls the four tab lists, so no other method may
	 * be called afterwards.
	 */
	public void clear() {
		galleryLayout = null;
		mLocalActivityManager = null;
		arrowLeft = null;
		arrowRight = null;
		// This identity check must run before tabItem is cleared. The shared badge is reset only
		// if it lies inside one of this gallery's tabs, so a badge owned by another TabGallery
		// survives.
		if ((reserveDialog != null) && (tabItem != null)) {
			for (View item : tabItem) {
				if (item.findViewById(R.id.reserve_dialog) == reserveDialog) {
					reserveDialog = null;
					break;
				}
			}
		}
		if ((tabItem != null) && (!tabItem.isEmpty())) {
			tabItem.clear();
		}
		tabItem = null;
		if ((tabIntent != null) && (!tabIntent.isEmpty())) {
			tabIntent.clear();
		}
		tabIntent = null;
		if ((tabTag != null) && (!tabTag.isEmpty())) {
			tabTag.clear();
		}
		tabTag = null;
		if ((tabNames != null) && (!tabNames.isEmpty())) {
			tabNames.clear();
		}
		tabNames = null;
		
		positionAnimation = null;
		inflater = null;
		mTabActivity = null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Selecting item 3 pairs with a scroll of two slots; any other count selects tab 0 at the
	 * layoutMove offset.
	 */
	public void initAddItem(int count){
		if (count == 3) {
			setSelection(count);
			galleryLayout.scrollTo(itemWidth*2, 0);
		}else {			
        	setSelection(0);
        	galleryLayout.scrollTo(layoutMove, 0);
		}
	}
	
	/**
	 * Moves focus down on left, right and up keys
	 * @see android.view.View#onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true keeps the Gallery from moving its own selection on these keys.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			dispatchUnhandledMove(findFocus(), View.FOCUS_DOWN);
			clearFocus();
			return true;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			dispatchUnhandledMove(findFocus(), View.FOCUS_DOWN);
			clearFocus();
			return true;
			
		case KeyEvent.KEYCODE_DPAD_UP:
			dispatchUnhandledMove(findFocus(), View.FOCUS_DOWN);
			clearFocus();
			return true;
			
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mirrors onKeyDown for key releases, so neither half of a left, right or up press reaches
		// the Gallery.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			dispatchUnhandledMove(findFocus(), View.FOCUS_DOWN);
			clearFocus();
			return true;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			dispatchUnhandledMove(findFocus(), View.FOCUS_DOWN);
			clearFocus();
			return true;
			
		case KeyEvent.KEYCODE_DPAD_UP:
			dispatchUnhandledMove(findFocus(), View.FOCUS_DOWN);
			clearFocus();
			return true;
			
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * Move events are swallowed when every tab fits (tabItem.size() <= tabShowNumber). With 4
	 * slots and 3 tabs, for example, a drag never scrolls the strip, while down and up events
	 * still reach the Gallery and can click.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//gallery已经显示完全 不在滚动
		if(this.tabShowNumber < tabItem.size() || ev.getAction() != MotionEvent.ACTION_MOVE) {
			//每个item按下事件
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
				// For strips of at most four tabs, the press position is kept so a later move can
				// be measured against it.
				if(tabItem.size() <= 4){
					isMoveCancel = false;
					downX = ev.getX();
				}
			} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
				// A move farther than 10 px from downX flags the gesture as a drag and consumes
				// it.
				if(tabItem.size() <= 4 && Math.abs(downX - ev.getX())>10){
					isMoveCancel = true;
					return true;
				}
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
				// The release that ends a flagged drag is consumed too, so the drag does not also
				// act as a click on a tab.
				if(isMoveCancel && tabItem.size() <= 4){
					isMoveCancel = false;
					return true;
				}
				
				if (needToMove) {
					galleryLayout.scrollTo(moveDistance, 0);
					needToMove = false;
				}
			}
			return super.dispatchTouchEvent(ev);
		} else {
			return true;
		}
	}

	/**
	 * Reads the strip, the arrows and the inflater from the tab activity, so setTabActivity must
	 * have been called.
	 */
	public void createGallery() {
		galleryLayout = (LinearLayout) mTabActivity.findViewById(R.id.gallery_layout);
		inflater = (LayoutInflater) mTabActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arrowLeft = (ImageView) mTabActivity.findViewById(R.id.arrow_left);
		arrowRight = (ImageView) mTabActivity.findViewById(R.id.arrow_right);
		int screenWidth = mTabActivity.getWindowManager().getDefaultDisplay().getWidth();//保证取得值为：横屏宽，竖屏窄
        int arrowWidth = mTabActivity.getResources().getDimensionPixelSize(R.dimen.Tab_Arrow_Width);
        int tvWidth = (int) this.getResources().getDimension(
				R.dimen.gallery_tab_background_width);//背景宽度
        // Landscape uses its own arrow and background widths and raises screenWidth to at least
        // the dpi_y dimension.
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
        	arrowWidth = mTabActivity.getResources().getDimensionPixelSize(R.dimen.Tab_Arrow_Width_Portant);
        	tvWidth = (int) this.getResources().getDimension(R.dimen.gallery_tab_background_width_p);//背景宽度
        	int dimenWidth = mTabActivity.getResources().getDimensionPixelSize(R.dimen.dpi_y);//控制最小尺寸
        	if(screenWidth<dimenWidth){
        		screenWidth = dimenWidth;
        	}
        }
        ViewGroup.LayoutParams layoutParams = galleryLayout.getLayoutParams();
        // The visible strip is the screen minus one arrow on each side.
        layoutParams.width = screenWidth - 2*arrowWidth;
        
        int tabShowNumber = getTabShowNumber();
        if (tabNames.size() >= tabShowNumber || tabNames.isEmpty()) {
        	// Worked example: screenWidth 480, arrowWidth 20, tabShowNumber 4 gives itemWidth
        	// 440/4 = 110, layoutMove 440, and a gallery width of 110*4*2 + 110 = 990. Integer
        	// division drops any leftover pixels. With no tab names, these widths are used too.
        	itemWidth = (screenWidth - 2*arrowWidth)/tabShowNumber;//每个item宽度
        	layoutMove = (itemWidth * tabShowNumber);
        	this.getLayoutParams().width = itemWidth*tabShowNumber*2 + itemWidth;
        } else {
        	// With fewer names than slots, the names share the width equally. For example, 440 px
        	// and 2 names gives itemWidth 220, layoutMove 440 and a gallery width of 220*2*2 + 220
        	// = 1100.
        	itemWidth = (screenWidth - 2*arrowWidth)/tabNames.size();
        	layoutMove = (itemWidth * tabNames.size());
        	this.getLayoutParams().width = itemWidth*tabNames.size()*2 + itemWidth;
		}
        
        // Resizes tabs that already exist; tabs added later take itemWidth in addTabItem. Each tab
        // must be a RelativeLayout whose first child is its background.
        for (int i = 0; i < tabItem.size(); i++) {
        	tabItem.get(i).getLayoutParams().width = itemWidth;
        	((RelativeLayout) tabItem.get(i)).getChildAt(0).getLayoutParams().width = tvWidth;//背景宽度
		}
	}
	
	/**
	 * 竖屏显示4个tab,横屏7个
	 */
	public void resetGallery(){
		// Only updates the slot count; resetInitAttr re-runs createGallery so the widths follow
		// it.
		if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			this.tabShowNumber = 7;
		} else {
			this.tabShowNumber = 4;
		}
	}
	
	public void setCurrentGalleryTabActivity(int index) {
		// Needs setLocalActivityManager first, and tabTag and tabIntent must hold entries at the
		// same index.
		mLocalActivityManager.startActivity(tabTag.get(index), tabIntent.get(index));
	}

	public void createTabItem() {
        // Index -1 appends, so the tab views follow the order of tabNames.
        for (int i = 0; i < tabNames.size(); i++) {
        	addTabItem(tabNames.get(i), -1);
        }
        // Tab 0 is marked only when there is one.
        if (!tabItem.isEmpty()) {
        	setItemBackground(0);
        }
	}
	
	/**
	 * Resets every tab to the unselected background, then marks idx; idx must be a valid index
	 * into tabItem.
	 */
	public void setItemBackground(int idx) {
        for (int i = 0; i < tabItem.size(); i++) {
        	((RelativeLayout) tabItem.get(i)).getChildAt(0).setBackgroundResource(R.drawable.tab_indicator);
        }
        ((RelativeLayout) tabItem.get(idx)).getChildAt(0).setBackgroundResource(R.drawable.tab_select);
	}
	
	public void addTabItem(CharSequence charSequence, int idx) {
		// Inflated with the gallery as parent but not attached, so the view gets layout params
		// whose width and height can be set below.
		View v = inflater.inflate(R.layout.tab_indicator, this, false);

		String strTabName = charSequence.toString();
		// Only the last matching tab built keeps the static badge, replacing any earlier one.
		if (showRSflag && (!"".equals(showRSkey)) && showRSkey.equals(strTabName)) {
			reserveDialog = (TextView) v.findViewById(R.id.reserve_dialog);
		}
		
		TextView tv = (TextView) v.findViewById(R.id.title);
		
		// Names other than the shopping-cart string (compared ignoring case) are shortened through
		// truncate; the cart tab always shows the resource text.
		if (!mTabActivity.getString(R.string.book_store_shoppingcart).equalsIgnoreCase(charSequence.toString())) {//购物车不需要截取
			tv.setText(truncate.catalogNameSubString(charSequence.toString()));
		} else {
			tv.setText(mTabActivity.getString(R.string.book_store_shoppingcart));
		}
		
		//背景宽度
		int tvWidth = (int) this.getResources().getDimension(
				R.dimen.gallery_tab_background_width);
		tv.getLayoutParams().width = tvWidth;
		
		tv.setGravity(android.view.Gravity.CENTER);
		v.setLongClickable(false);
		// Takes the current itemWidth, so tabs built before createGallery get width 0 until
		// createGallery resizes them.
		v.getLayoutParams().width = itemWidth;
		int tabTextViewHeight = (int)getResources().getDimension(R.dimen.tab_text_view);
		v.getLayoutParams().height = tabTextViewHeight;
		v.setFocusable(false);
        
		// Any index other than -1 inserts and shifts later tabs, so the same index must be used
		// for the intent, name and tag lists.
		if(idx == -1){
			tabItem.add(v);
		} else {
			tabItem.add(idx, v);
		}
	}
	
	public void addTabIntent(Intent inte, int idx) {
		// List.add with an index beyond the current size throws IndexOutOfBoundsException, so
		// entries must be added in order.
		tabIntent.add(idx, inte);
	}
	
	public void addTabName(String name, int idx) {
		tabNames.add(idx, name);
	}
	
	public void addTabTag(String tag, int idx) {
		tabTag.add(idx, tag);
	}
	
	public void initMoveLayout(){
		galleryLayout.scrollTo(layoutMove, 0);
	}

	/**
	 * Zero spacing keeps tab edges on itemWidth multiples, and zero animation makes selection
	 * changes jump. It must follow createGallery, since it scrolls galleryLayout by layoutMove.
	 */
	public void initAttr() {
		this.setOnItemLongClickListener(null);
		this.setLongClickable(false);
		this.setAdapter(new ActivityAdapter());
		this.setSpacing(0);
		this.setAnimationDuration(0);
		galleryLayout.scrollTo(layoutMove, 0);
		registClickListener();
	}
	
	public void resetInitAttr() {
		int showNumber;
		
		// showNumber is the smaller of the tab count and the slot count.
		if(tabItem.size() < tabShowNumber){
			showNumber = tabItem.size();
		} else {
			showNumber = tabShowNumber;
		}
		createGallery();
        
        // Picks the scroll offset for the remembered tab. With 10 tabs and 4 slots: tab 9 gives
        // itemWidth; tab 2 gives (4-2)*itemWidth; tab 7 gives itemWidth (3 remain, 7 > 4); tab 4
        // falls through to (4/2)*itemWidth.
        if(this.getLastSelectItem() == tabItem.size() - 1) {
        	galleryLayout.scrollTo(itemWidth, 0);
        } else if(this.getLastSelectItem() < showNumber
        		&& tabItem.size() - this.getLastSelectItem() >= showNumber){
        	galleryLayout.scrollTo((showNumber - this.getLastSelectItem())*itemWidth, 0);
        } else if(tabItem.size() - this.getLastSelectItem() <= showNumber
        		&& this.getLastSelectItem() > showNumber) {
        	galleryLayout.scrollTo(itemWidth, 0);
        } else if(tabItem.size() - this.getLastSelectItem() <= showNumber
        		&& this.getLastSelectItem() <= showNumber) {
        	galleryLayout.scrollTo((tabItem.size() - this.getLastSelectItem())*itemWidth, 0);
        } else {
        	galleryLayout.scrollTo((showNumber/2)*itemWidth, 0);
        }
        this.setSelection(this.getLastSelectItem());
        setArrow(this.getLastSelectItem());
	}
	
	public void initLowTab() {
		// Replaces any listener set by init, since a Gallery holds one selection listener.
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// No scroll is needed when the strip already sits at the offset for this position.
				if(galleryLayout.getScrollX() == ((tabItem.size() - position)*itemWidth)){
				} else {
					// With 10 tabs and 4 slots, position 8 leaves 2 tabs and scrolls to
					// 2*itemWidth, while position 3 leaves 7 and returns to layoutMove.
					if((tabItem.size() - position) < tabShowNumber){
						galleryLayout.scrollTo(((tabItem.size() - position)*itemWidth), 0);
					} else {
						galleryLayout.scrollTo(layoutMove, 0);
					}
				}
				setArrow(getSelectedItemPosition());
				setLastSelectItem(getSelectedItemPosition());//注册选中项
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setArrow(getSelectedItemPosition());
	}
	
	public void init() {
		// The arrows only show state; they take no focus or clicks.
		arrowLeft.setFocusable(false);
		arrowLeft.setClickable(false);
		arrowRight.setFocusable(false);
		arrowRight.setClickable(false);
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first and last tabs snap to fixed offsets below instead of being centred.
				if (position == 0 || position == tabItem.size() - 1) {
					needToMove = false;
				}
				
				if(position == 0 && galleryLayout.getScrollX() != layoutMove){
					setSelectMoveToLeft(position);
				} else if(position == tabItem.size() - 1 && galleryLayout.getScrollX() != itemWidth) {
					setSelectMoveToRight(position);
				} else if(position > 0 && position < tabItem.size() - 1 && !isClick) {
					setGalleryCenterTouch(position);
				} else if(position > 0 && position < tabItem.size() - 1 && isClick) {
					setGalleryCenterClick(position);
				}
				setArrow(position);
				setLastSelectItem(getSelectedItemPosition());//注册选中项
				isClick = false;
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	public void registClickListener(){
		// 设置Item点击监听器
		this.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				isClick = true;
				change = true;
				doGalleryClickMove(position);
				
				// Re-clicking the selected tab leaves the selection unchanged, so the centring is
				// run directly here.
				if (getLastSelectItem() == position) {
					setGalleryCenterClick(position);
				}
				setSelection(position);
				startGalleryIntent(view, position);
				setLastClickItem(position);
				setArrow(position);
			}
		});
	}
	
	public void setMenu(BottomMenu menu) {
	}

	/**
	 * Returns the prebuilt views instead of inflating new ones, tagging each with its position;
	 * getItemId uses the view's own id.
	 */
	private class ActivityAdapter extends BaseAdapter {
		public int getCount() {
			return tabItem.size();
		}

		public Object getItem(int position) {
			return tabItem.get(position);
		}

		public long getItemId(int position) {
			return tabItem.get(position).getId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = tabItem.get(position);
			}
			convertView.setTag(position);

			return convertView;
		}

	}
	
	/**
	 * Acts only when the tab clicked again is already selected and is neither the first nor the
	 * last. With 4 slots, tab 2 moves the strip to 3*itemWidth unless it already sits at
	 * 2*itemWidth. Otherwise an offset of itemWidth becomes 2*itemWidth, and layoutMove steps back
	 * one slot.
	 */
	private void doGalleryClickMove(int position){
		if(position == this.getLastSelectItem() && position != 0 && position != tabItem.size() - 1){
			if(position < (tabShowNumber -1)
					&& galleryLayout.getScrollX() != (itemWidth*(tabShowNumber - position))){
				if(position == tabShowNumber -2){
					galleryLayout.scrollTo((itemWidth*(tabShowNumber - position + 1)), 0);
				}
			} else if(galleryLayout.getScrollX() == itemWidth){
				galleryLayout.scrollTo(itemWidth*2, 0);
			} else if(galleryLayout.getScrollX() == (layoutMove)){
				galleryLayout.scrollTo(layoutMove - itemWidth,0);
			}
		}
	}
	
	private void setSelectMoveToLeft(int position){
		if (!isClick) {//不是点击事件
        	positionAnimation =	new TranslateAnimation(itemWidth, 0, 0, 0);// 位移
			positionAnimation.setDuration(animationDuration);
			positionAnimation.setFillAfter(false);
			positionAnimation.setInterpolator(new DecelerateInterpolator());
		}
		// Tab 0 always lands at the layoutMove offset.
		galleryLayout.scrollTo(layoutMove, 0);
	}
	
	private void setSelectMoveToRight(int position){
		// The last tab always lands at an offset of one slot.
		galleryLayout.scrollTo(itemWidth, 0);
	}
	
	/**
	 * Both arrows hide when every tab fits. Otherwise, the left arrow shows when tabs are hidden
	 * before the selection, and the right arrow when tabs are hidden after it.
	 */
	private void setArrow(int position){
		if(tabItem.size() <= tabShowNumber){
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else {
			int tabDis = 0;
			if(position < tabShowNumber) {
				// (tabShowNumber - position)*itemWidth is the offset at which nothing left of an
				// early tab is hidden; the left arrow shows only above it.
				tabDis = (tabShowNumber - position)*itemWidth;//根据选中item位置计算出左边需要隐藏的长度
				if(tabDis == galleryLayout.getScrollX()) {
					arrowLeft.setVisibility(View.INVISIBLE);
				} else if(tabDis < galleryLayout.getScrollX()){
					arrowLeft.setVisibility(View.VISIBLE);
				} else {
					arrowLeft.setVisibility(View.INVISIBLE);
				}
			}
			if(tabItem.size() - position > tabShowNumber){
				arrowRight.setVisibility(View.VISIBLE);
			}
			
			// Near the end, the right arrow hides once the offset reaches (size -
			// position)*itemWidth. With 10 tabs, 4 slots, position 8 and an offset of 2*itemWidth,
			// it hides.
			if(tabItem.size() - position <= tabShowNumber) {
				if(position >= tabShowNumber){
					arrowLeft.setVisibility(View.VISIBLE);
				}
				tabDis = (tabItem.size() - position)*itemWidth;
				if(tabDis == galleryLayout.getScrollX()) {
					arrowRight.setVisibility(View.INVISIBLE);
				}else if(tabDis > galleryLayout.getScrollX()){
					arrowRight.setVisibility(View.VISIBLE);
				}
			}
			
			if(position >= tabShowNumber && (tabItem.size() - position) > tabShowNumber){
				arrowLeft.setVisibility(View.VISIBLE);
				arrowRight.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Handles a middle tab reached by dragging; it snaps to an end when the drag has already
	 * exposed that end.
	 */
	private void setGalleryCenterTouch(int position){
		int tabDis = 0;
		if(position > this.getLastSelectItem()) {
			tabDis = (tabItem.size() - position)*itemWidth;
			if(tabDis == galleryLayout.getScrollX()) {//隐藏长度正好gallery已隐藏长度
				galleryLayout.scrollTo(itemWidth, 0);
				this.setSelection(tabItem.size() - 1);//位置重置回滑动前
			} else if(tabItem.size() - position < tabShowNumber 
					&& ((tabItem.size() - position)*itemWidth) < galleryLayout.getScrollX()) {
				galleryLayout.scrollTo(itemWidth, 0);
				this.setSelection(tabItem.size() - 1);
			}
		} else if(position < this.getLastSelectItem() && position < tabShowNumber) {
			tabDis = (tabShowNumber - position)*itemWidth;
			if(tabDis == galleryLayout.getScrollX()) {
				galleryLayout.scrollTo(layoutMove, 0);
				this.setSelection(0);//位置重置回滑动前
			} else if(tabDis > galleryLayout.getScrollX()){
				galleryLayout.scrollTo(tabDis, 0);
				this.setSelection(position);
			}
		} else if(position < tabShowNumber && (tabItem.size() - position) > tabShowNumber) {
			tabDis = (tabShowNumber - position)*itemWidth;
			if(tabDis < galleryLayout.getScrollX()) {
				galleryLayout.scrollTo(((tabShowNumber-1)*itemWidth), 0);
			}
		} else if ((tabItem.size() - position) <= tabShowNumber && position >= tabShowNumber) {
			tabDis = (tabItem.size() - position)*itemWidth;
			if(tabDis < galleryLayout.getScrollX()) {
				galleryLayout.scrollTo(itemWidth*2, 0);
			}
		} else if (((tabItem.size() - position) <= tabShowNumber) || (position < tabShowNumber)){
			if((tabItem.size() - position) < position){
				this.setSelection(tabItem.size() - 1);
			} else {
				this.setSelection(0);
			}
		}
	}
	
	/**
	 * Picks the new offset from where the strip sits: at the tab-0 end (itemWidth*tabShowNumber),
	 * at the last-tab end (itemWidth), or anywhere between.
	 */
	private void setGalleryCenterClick(int position){
		int itemDisNum = 0;//需要滑动的item数目
		int dis = 0;//一次滑动距离
		int moveDis = 0; //下滑距离
		int moveTo = 0;//需要滑动到的位置
		if(galleryLayout.getScrollX() == itemWidth*tabShowNumber){//滚动到最左端
			if(position != 0){
				if(position == tabItem.size() - 1){
					galleryLayout.scrollTo(itemWidth, 0);
				} else if(Math.abs(getLastSelectItem() - position) == tabShowNumber - 1){
					galleryLayout.scrollTo(itemWidth*2, 0);
				} else {
					if(getLastSelectItem() == position){
						galleryLayout.scrollTo(itemWidth*(tabShowNumber -1), 0);
					} else{
						// With 10 tabs, 4 slots, a previous tab of 0 and a click on 2: |4 - 2| % 4
						// = 2; more than 4 tabs lie after position 2, so the strip moves to
						// 2*itemWidth.
						int moveItemNuber = Math.abs(tabShowNumber - Math.abs(getLastSelectItem() - position))%tabShowNumber;
						if((tabItem.size() - 1 - position) > tabShowNumber){
							if(moveItemNuber == 0){
								moveItemNuber = 1;
							}
						} else if((tabItem.size() - 1 - position) == tabShowNumber){
							moveItemNuber = tabShowNumber;
						} else if ((tabItem.size() - 1 - position) == 0) {
							moveItemNuber = 1;
						} else {
							moveItemNuber = tabItem.size() - 1 - position;
						}
						galleryLayout.scrollTo(itemWidth*moveItemNuber, 0);
					}
				}
			}
		} else if(galleryLayout.getScrollX() == itemWidth){//滚动到最右端
			if(position != tabItem.size() - 1){
				if(position == 0){
					galleryLayout.scrollTo(itemWidth*tabShowNumber, 0);
				} else if(Math.abs(getLastSelectItem() - position) == tabShowNumber - 1){
					galleryLayout.scrollTo(itemWidth*(tabShowNumber - 1), 0);
				} else {
					// With the strip at the last-tab end, previous tab 9 and a click on 7: 2 + 1 =
					// 3, so the offset becomes 3*itemWidth.
					int moveItemNuber = Math.abs(getLastSelectItem() - position) + 1;
					galleryLayout.scrollTo(itemWidth*moveItemNuber, 0);
				}
			}
		} else {//其余滚动位置时的操作，再次点击当前选中不做处理
			// Between the ends, clicks toward an edge already reached are ignored, as is a click
			// on the selected tab.
			if(position != getLastSelectItem() && !((position > getLastSelectItem()) && (galleryLayout.getScrollX() == itemWidth*2))
					&& !((position < getLastSelectItem()) && (galleryLayout.getScrollX()) == itemWidth*(tabShowNumber-1))){
				if(position > getLastSelectItem()){
					itemDisNum = position - getLastSelectItem();
					// With 4 slots, previous tab 3, a click on 5 and an offset of 3*itemWidth: dis
					// is 3*itemWidth, equal to the offset, so the strip goes to 2*itemWidth. A
					// click on 4 gives dis 2*itemWidth, so the offset drops by one slot.
					dis = (itemDisNum + 1)*itemWidth;
					if(dis == galleryLayout.getScrollX()){
						galleryLayout.scrollTo(itemWidth*2, 0);
					} else {
						moveDis = (position - getLastSelectItem())*itemWidth;
						moveTo = galleryLayout.getScrollX() - moveDis;
						this.setSelection(position);
						galleryLayout.scrollTo(moveTo,0);
						this.setSelection(position);
					}
				} else if(position < getLastSelectItem()) {
					itemDisNum = getLastSelectItem() - position;
					// A shift that would land exactly on the tab-0 offset stops one slot short, at
					// (tabShowNumber - 1)*itemWidth.
					dis = itemDisNum * itemWidth + galleryLayout.getScrollX();
					int dis2 = tabShowNumber*itemWidth;
					if(dis == dis2){
						galleryLayout.scrollTo((tabShowNumber - 1)*itemWidth, 0);
					} else {
						moveDis = (getLastSelectItem() - position)*itemWidth;
						moveTo = galleryLayout.getScrollX() + moveDis;
						galleryLayout.scrollTo(moveTo,0);
					}
				}
			}
		}
	}
	
	public void startGalleryIntent(View view, int position) {
		startGalleryIntent(view, position, true);
	}
	
	/**
	 * With isFlag true, a click on the current tab changes nothing; false restarts its content
	 * anyway. view must be a RelativeLayout whose first child is the background.
	 */
	public void startGalleryIntent(View view, int position,  boolean isFlag) {
		if (position != getCurrentTab() || !isFlag) {
			NewMainScreen.Instance_2().setIsQuit(true);
	        
	        mTabActivity.startContent(tabTag.get(position));
	        
	        mCurrentTab = position;
	        // Every tab is reset through the adapter before the clicked one is marked selected.
	        for (int i = 0; i < getCount(); i++) {
	        	((RelativeLayout) getAdapter().getItem(i)).getChildAt(0).setBackgroundResource(R.drawable.tab_indicator);
            }
	        ((RelativeLayout) view).getChildAt(0).setBackgroundResource(R.drawable.tab_select);
		}
	}
	
	public void setGalleryTitle(String title) {
	}

	public void setTabActivity(SuperAbstractActivity mTabActivity) {
		this.mTabActivity = mTabActivity;
	}

	public void setTitleChangeable(boolean titleChangeable) {
	}

	public int getCurrentTab() {
		return mCurrentTab;
	}
	
	public void setCurrentTab(int mCurrentTab) {
		this.mCurrentTab = mCurrentTab;
	}
	
	public boolean isTabChanged() {
		return change;
	}

	public void setLocalActivityManager(LocalActivityManager lam) {
		mLocalActivityManager = lam;
	}

	public int getTabShowNumber() {
		return tabShowNumber;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void setLastSelectItem(int lastSelectItem) {
		this.lastSelectItem = lastSelectItem;
	}
	
	public int getLastSelectItem() {
		return lastSelectItem;
	}

	public void setLastClickItem(int lastClickItem) {
		this.lastClickItem = lastClickItem;
	}
	public int getLastClickItem() {
		return lastClickItem;
	}
	

	public void setShowRSflag(boolean showRSflag) {
		this.showRSflag = showRSflag;
	}


	public void setShowRSkey(String showRSkey) {
		this.showRSkey = showRSkey;
	}


	/**
	 * The badge is static, so this acts on whichever gallery last claimed it.
	 */
	public void setReserveDialogToGone() {
		if (reserveDialog != null) {
			reserveDialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty, null, zero or negative counts leave the badge as it is, and non-numeric text is
	 * caught. "3" shows 3 at size 12, and "12" shows NEW at size 8.
	 */
	public void setReserveDialogToVisible(String value) {
		if (reserveDialog != null && value != null && !"".equals(value)) {
			try {
				int presubCountValue = Integer.parseInt(value);
				if (presubCountValue > 0) {
					if (presubCountValue > 9) {
						reserveDialog.setVisibility(View.VISIBLE);
						reserveDialog.setTextSize(8);
						reserveDialog.setText("NEW");
					} else {
						reserveDialog.setVisibility(View.VISIBLE);
						reserveDialog.setTextSize(12);
						reserveDialog.setText(presubCountValue + "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
