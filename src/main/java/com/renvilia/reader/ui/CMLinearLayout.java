/*
 * Vertical container that keeps a header view as its first child, hidden above the top edge by a
 * negative top margin equal to the header height. The header is a DefaultHeaderBlock or, when
 * CM_Utility reports a custom version, a CustomHeaderBlock. Only the two-argument constructor
 * builds the header and the gesture detector. handleTouch feeds touches to the detector and hides
 * a partly shown header again when the finger lifts, and removeAllViews puts the header back after
 * clearing.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvilia.reader.midlayer.CM_Utility;

/**
 * 容器Layout 实现顶部header的显隐
 */
public class CMLinearLayout extends LinearLayout {

	private com.renvilia.reader.ui.block.BaseBlock headerBlock = null;
	private boolean useCustomHeader = false;
	int headerHeight;
	int lastTouchY;
	String tag = "CMLinearLayout";
	ScrollView scrollView;
	/** 顶部区域布局 */
	LinearLayout headerView;

	/*GesturelListner,手势监听*/
	private GestureDetector gestureDetector;
	private HeaderGestureListener gestureListener;
	
	public CMLinearLayout(Context context) {
		super(context);
	}
	public CMLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 顶部区域布局 */
		headerBlock = new com.renvilia.reader.ui.block.DefaultHeaderBlock(getContext());
		headerView = (LinearLayout) headerBlock.getView();
		addHeaderView();
		/* 顶部区域，手势检测 */
		gestureListener = new HeaderGestureListener(this, (byte) 0);
		gestureDetector = new GestureDetector(gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}
	/** 设置顶部，显隐 */
	final void setHeaderTopMargin(int topMargin) {
		NLog.i(tag, "setHeaderView");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, headerHeight);
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
	}
	/**
	 * 添加Header View
	 */
	private void addHeaderView() {
		NLog.i(tag, "addHeaderView");
		headerHeight = (int) getResources().getDimension(
				R.dimen.versiong_height);

		// The block is rebuilt only when the version and useCustomHeader disagree, so repeated
		// calls from removeAllViews re-add the same header view.
		if (CM_Utility.isCustomVersion() && !useCustomHeader) {
			// 加载自定义header
			headerBlock = new com.renvilia.reader.ui.block.CustomHeaderBlock(
					getContext(), CM_Utility.getCustomHeaderInfo());
			useCustomHeader = true;
			headerView = (LinearLayout) headerBlock.getView();
		} else if (!CM_Utility.isCustomVersion() && useCustomHeader) {
			// 取消加载自定义header
			headerBlock = new com.renvilia.reader.ui.block.DefaultHeaderBlock(getContext());
			useCustomHeader = false;
			headerView = (LinearLayout) headerBlock.getView();
		}
		// With a header height of 60 the margin is -60, which places the whole header above the
		// visible area.
		setHeaderTopMargin(-headerHeight);
		addView(headerView, 0);
	}
	/**
	 * 获取定制版Header View，如果不是定制版会空返回
	 * 
	 * @return 定制版Header，或null
	 */
	public final com.renvilia.reader.ui.block.CustomHeaderBlock getCustomHeader() {
		if (headerBlock instanceof com.renvilia.reader.ui.block.CustomHeaderBlock)
		{
			return (com.renvilia.reader.ui.block.CustomHeaderBlock) headerBlock;
		}
		return null;
	}
	/**
	 * 手势事件处理，随ScrollView滚动
	 * 
	 * @param event
	 * @param scrollView
	 */
	public final void handleTouch(MotionEvent event, ScrollView scrollView) {
		this.scrollView = scrollView;
		gestureDetector.onTouchEvent(event);
		/* 抬起时header部分显示且未滚过header高度，则收起header */
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The header is hidden again only when it is partly above the top, the finger ended
			// lower than lastTouchY, and the ScrollView is scrolled less than one header height.
			if (headerView.getTop() < 0 && lastTouchY < event.getY()
					&& scrollView.getScrollY() < headerHeight) {
				setHeaderTopMargin(-headerHeight);
			}
		}
	}

	@Override
	public void removeAllViews() {
		NLog.i(tag, "removeAllViews");
		super.removeAllViews();
		// super.removeAllViews detaches the header too, so it is added back at index 0.
		addHeaderView();
	}
	
}
