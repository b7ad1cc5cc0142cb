/*
 * Pull-to-refresh header that centres a frame-animation icon and a tip text, and switches them
 * according to an integer state taken from HeaderState. Callers drive it by calling setState as
 * the user drags. Entering REFRESHING posts a message to HeaderHandler, which later calls the
 * RefreshListener's onRefresh. Once refreshing, only a return to IDLE is accepted. release()
 * clears and drops the views, the animation and the listener.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.obletec.web.R;

/**
 * 下拉刷新视图的动画头
 */
public final class PullRefreshHeader extends RelativeLayout {

	/**
	 * 刷新头状态
	 */
	public static final class HeaderState {
		// 空闲
		public static final int IDLE = 1;
		// 下拉未超过头部高度，提示继续下拉
		public static final int RELEASE_TO_REFRESH = IDLE + 1;
		// 下拉超过头部高度，提示松开刷新
		public static final int PULL_DOWN = RELEASE_TO_REFRESH + 1;
		/**
		 * The values run consecutively: IDLE is 1, RELEASE_TO_REFRESH 2, PULL_DOWN 3 and
		 * REFRESHING 4.
		 */
		public static final int REFRESHING = PULL_DOWN + 1;

		private static final int[] VALUES = {IDLE, RELEASE_TO_REFRESH, PULL_DOWN, REFRESHING};

		public static int[] values() {
			// Returns a copy, so callers cannot alter the shared array.
			return VALUES.clone();
		}

		protected HeaderState() {
		}
	}

	// 默认状态
	private final int defaultState = HeaderState.IDLE;
	private AnimationDrawable animation = null;
	private int state = defaultState;

    /**
     * The handler is bound to the looper of the constructing thread, so onRefresh runs there
     * later, after setState has returned.
     */
    private Handler handler = new HeaderHandler(this);
	
	RefreshListener listener;
	private Context context;
	// 提示信息视图
	private TextView tipView;
	// 动画视图
	private ImageView imageView;
	
	//应该在主线程中调用
	public PullRefreshHeader(Context context, RefreshListener listener) {
		super(context);
		
		this.context = context;
		this.listener = listener;
		
		//加载动画图标占位符
		int iconWidth = (int) getResources().getDimension(R.dimen.loading_migu_image_width);
		int iconHeight = (int) getResources().getDimension(R.dimen.loading_migu_image_height);
		getResources().getDimension(R.dimen.pull_refresh_view_operation_tip_icon_margin_left);
		LayoutParams iconLayoutParams = new LayoutParams(iconWidth, iconHeight);
		iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView = new ImageView(PullRefreshHeader.this.context);
		imageView.setLayoutParams(iconLayoutParams);
		imageView.setVisibility(INVISIBLE);
		
		//加载提示信息占位
		LayoutParams tipViewLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 文字居中
		tipViewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tipView = new TextView(PullRefreshHeader.this.context);
		tipView.setId(1);
		tipView.setLayoutParams(tipViewLayoutParam);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tipView.setTextColor(ResourceHelper.getResourceColor(R.color.gray));
		
		addView(imageView);
		addView(tipView);
		
		//背景颜色
		setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.uilib.R.color.background_color_oct));
		
		//加载动画图标资源可能抛出异常，此处忽略
		try {
			imageView.setBackgroundResource(com.renvilia.reader.ui.R.anim.loading_migu_anim);
		} catch (Exception ex) {
		}
		// If loading the animation resource failed, the background is null and so is animation.
		// That is why every use in setState checks it first.
		animation = (AnimationDrawable) imageView.getBackground();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	public final int getState() {
		return state;
	}

	public final void setState(int newState) {
		// 当前状态与新状态相同，或者正在刷新时新状态不是空闲状态，则直接返回
		if (state == newState || (state == HeaderState.REFRESHING && newState != HeaderState.IDLE)) {
			return;
		}

		// IDLE stops the animation and hides the icon but leaves the last tip text in place.
		if (newState == HeaderState.IDLE) {
			if (animation != null) {
				animation.stop();
			}
			imageView.setVisibility(INVISIBLE);
		} else if (newState == HeaderState.PULL_DOWN) {
			if (animation != null) {
				if (!animation.isRunning()) {
					animation.start();
				}
			}
			imageView.setVisibility(VISIBLE);
			tipView.setText(getResources().getString(R.string.pull_refresh_operation_tip_loosen));
		} else if (newState == HeaderState.RELEASE_TO_REFRESH) {
			// The guard above means the previous state here can only be IDLE or PULL_DOWN, so the
			// icon is always made visible.
			if (state == HeaderState.IDLE) {
				// 当前为空闲状态时显示加载图标
				imageView.setVisibility(VISIBLE);
			} else if (state == HeaderState.PULL_DOWN) {
				imageView.setVisibility(VISIBLE);
			}
			if (animation != null) {
				if (!animation.isRunning()) {
					animation.start();
				}
			}
			tipView.setText(getResources().getString(R.string.pull_refresh_operation_tip_pulldown));
		} else if (newState == HeaderState.REFRESHING) {

            imageView.setVisibility(VISIBLE);
            if (animation != null) {
                if (!animation.isRunning()) {
                    animation.start();
                }
            }
            tipView.setText(getResources().getString(R.string.pull_refresh_operation_tip_refreshing));
            // Posting the message rather than calling the listener directly lets the header finish
            // switching into REFRESHING before onRefresh runs.
            handler.sendEmptyMessage(0);
		}
		
		// 更新状态
		state = newState;
	}

	/**
	 * After this call, a refresh message still pending finds no listener and does nothing.
	 */
	public final void release() {
		this.listener = null;
		if (imageView != null) {
			imageView.clearAnimation();
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
		
		animation = null;
		tipView = null;
		
		removeAllViews();
		setBackgroundDrawable(null);
	}
}
