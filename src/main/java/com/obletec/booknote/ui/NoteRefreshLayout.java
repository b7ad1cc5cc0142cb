/*
 * Swipe-to-refresh container that adds pull-up loading to a ListView. dispatchTouchEvent records
 * the down and latest Y positions. When the finger lifts, loadData marks loading, shows the footer
 * with a progress bar and calls the listener, but only if the last row is visible, the footer is
 * not on screen, no load is running and the finger moved up by at least the touch slop. Ending a
 * load or showing a tip posts message 1 or 2 after 800 ms to a handler built on this view.
 * setListView has to come before touches or setLoading(true), because they read mListView without
 * a null check.
 */
package com.obletec.booknote.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

public class NoteRefreshLayout extends SwipeRefreshLayout {
	
	public interface OnLoadListener {
		public void onLoad();
	}

	private Context mContext;

	private boolean isLoading = false;
	
	View mListViewFooter;
	
	private boolean canPullUpLoad = true;
	
	ListView mListView;
	
	int mYDown;
	
	int mLastY;
	
	boolean canRefresh = true;
	
	private int mTouchSlop;
	
	String mTip;
	
	ProgressBar mProgressBar;
	
	RelativeLayout mTextTipLayout;
	
	TextView mLoadingTip;

	private NoteRefreshLayout.OnLoadListener mOnLoadListener;
	
	private Handler mHandler = new NoteRefreshHandler(this);
	
	private static final int LIAODING_DELY = 800;

	public NoteRefreshLayout(Context context) {
		// Chains to the two-argument constructor, which inflates the footer.
		this(context, null);
		mContext = context;
	}

	public NoteRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFooterView(mContext);
	}
	
	public void initFooterView(Context context){
		// The touch slop is read from a dimension resource and truncated to whole pixels.
		mTouchSlop = (int) (mContext.getResources().getDimension(R.dimen.book_note_refresh_touch_slop)); 
		// The footer is inflated without a parent, so it only shows once it is added to the list
		// as a footer.
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.note_listview_footer_layout, null, false);
		mProgressBar = (ProgressBar) mListViewFooter.findViewById(R.id.note_progress);
		mTextTipLayout = (RelativeLayout) mListViewFooter.findViewById(R.id.text_tip_layout);
		mLoadingTip = (TextView) mListViewFooter.findViewById(R.id.text_load_tip);
	}
	
	public void setListView(ListView listView) {
		listView.setFooterDividersEnabled(false);
		// The footer stays hidden until a load starts.
		mListViewFooter.setVisibility(View.GONE);
		mListView = listView;
		resolveSlidingConflict();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
	         case MotionEvent.ACTION_DOWN:      //记录按下的Y坐标  
	        	 mYDown = (int) ev.getRawY(); 
	        	 // A zero mLastY means there has been no move yet, and isPullingUp treats that as
	        	 // not pulling.
	        	 mLastY = 0;
	      	     break;
	         case MotionEvent.ACTION_MOVE:
	             mLastY = (int) ev.getRawY();
		         if(isPullingUp()){
		        	 return super.dispatchTouchEvent(ev);
		         }
		      	 
		      	 break;
	         case MotionEvent.ACTION_UP:
	        	 //每次抬手时都需要判断加载数据是否允许
	  		     if(canLoad()){
	  		          // This check runs on every finger-up, so each gesture can trigger at most
	  		          // one load.
	  		          loadData();
	  		     }
	  		     break;
	         default :
	        	 return super.dispatchTouchEvent(ev);
		}
		// Every branch still passes the event to super, so the refresh gesture sees all touches.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 在底部 且没有处于刷新状态
	 * @return
	 */
	private boolean canLoad() {
		return canPullUpLoad && isBottom() && !isLoading
			&& isPullingUp();
	}

	private boolean isBottom() {
	    // True when the list has rows, the last adapter row is visible and the footer is not on
	    // screen; for example, with 20 adapter rows the last visible position must be 19.
	    return mListView.getCount() > 0 && mListView.getLastVisiblePosition() ==
	        mListView.getAdapter().getCount() - 1 && !mListViewFooter.isShown();
	}

	
	/**
	 * 上拉
	 * @return
	 */
	private boolean isPullingUp() {
		// Moving up lowers Y, so the pull distance is the down Y minus the latest Y. For example,
		// a down at 800 and a latest of 700 give 100, which passes a slop of 50.
		return  mLastY != 0&&(mYDown - mLastY) >= mTouchSlop;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (mOnLoadListener != null) {
		      // Loading is set before the listener runs, so canLoad rejects further finger-ups
		      // until loading is cleared.
		      setLoading(true);
		      mOnLoadListener.onLoad();
		}
	}

	/**
	 * @param loading 是否处于刷新状态
	 */
	public void setLoading(boolean loading) {
	    isLoading = loading;
	    if (isLoading) {
	    	//如果是正处于刷新状态的话需要置为非刷新状态
	    	if(this.isRefreshing()){
  	            // Any pull-down refresh spinner is stopped while a pull-up load runs.
  	            this.setRefreshing(false);
	    	}
	      
	    	// The footer is added only once; later loads just make it visible again.
	    	if (mListView.getFooterViewsCount() == 0) {
	            mListView.addFooterView(mListViewFooter);
	            mListView.setSelection(mListView.getAdapter().getCount() - 1);
	        }
	      mListViewFooter.setVisibility(View.VISIBLE);
	      mProgressBar.setVisibility(View.VISIBLE);
	      mTextTipLayout.setVisibility(View.GONE);
	    } else {
	    	// Turning loading off does not change any views here; message 1 is posted after 800 ms
	    	// instead.
	    	mHandler.sendEmptyMessageDelayed(1, LIAODING_DELY);
	    }
    }
	
	/**
	 * 显示没有更多的提示语
	 * @param tip
	 */
	public void showLoadingTip(String tip, boolean loading) {
		mTip = tip;
		// Stores the tip and posts message 2 after a delay, while isLoading changes right away,
		// before that message runs.
		mHandler.sendEmptyMessageDelayed(2, LIAODING_DELY);
		isLoading = loading;
	}

	/**
	 * 设置监听
	 * @param listener
	 */
	public void setOnLoadListener(OnLoadListener listener) {
	    mOnLoadListener = listener;
	}
	
	/**
	 *  设置该布局禁止上拉刷新
	 */
	public void forbidPullUpLoad(){
		// No method in this class sets the flag back to true, so pull-up loading stays off.
		canPullUpLoad = false;
	}
	
	private void resolveSlidingConflict(){
		mListView.setOnScrollListener(new NoteRefreshScrollListener(this));
		
	}
	
	public void setCanRefresh(boolean canRefresh){
		this.canRefresh = canRefresh;
		// Disabling the layout also turns off the pull-down refresh gesture.
		this.setEnabled(canRefresh);
	}
	
	/**
	 * Drops the references to the footer views, list and listener, and empties the tip layout. The
	 * touch and load methods read these fields without null checks, so this fits only a teardown.
	 */
	public void clear(){
		
		if(mListViewFooter != null){
			mListViewFooter = null;
		}
		
		if(mProgressBar != null){
			mProgressBar = null;
		}
			
		if(mTextTipLayout != null){
			mTextTipLayout.removeAllViews();
			mTextTipLayout = null;
		}
		if(mLoadingTip != null){
			mLoadingTip = null;
		}
		if(mListView != null){
			mListView = null;
		}
		
		if(mOnLoadListener != null){
			mOnLoadListener = null;
		}
	}
	
}
