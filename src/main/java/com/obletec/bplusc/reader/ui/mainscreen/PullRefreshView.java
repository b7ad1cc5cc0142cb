package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obletec.bplusc.reader.ChapterListLayoutCommon;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.SimpleWebPage;
import com.obletec.common.reader.ReaderController;
import com.obletec.uilib.view.BlockListView;
import com.obletec.web.R;

/**
 * The header sits directly above the content. Pulling scrolls the whole layout to a negative Y,
 * and the header shows while scrollY < 0.
 */
public final class PullRefreshView extends ViewGroup {

	private Context context;

	private PullRefreshHeader header;
	private Scroller scroller;
	private ViewConfiguration viewConfig;
	private View content;
	private View scrollTarget;
	
	private final int stateIdle = 0;
	private final int stateDragging = 1;
	private final int stateBlocked = 2;

	private float downX;
	private float downY;
	private int touchSlop;
	private int touchState = stateIdle;
	private boolean enabled = true;

	private int offset;
	private int headerHeight;
	
	private final int slowDuration = 200;
	private final int fastDuration = 150;

	/**
	 * The content is also the view whose scroll position decides whether a pull starts.
	 */
	public PullRefreshView(Context context, final View content, final RefreshListener listener) {
		this(context, content, content, listener);
	}

	public PullRefreshView(Context context, final View content, final View scrollTarget, final RefreshListener listener) {
		super(context);

		this.context = context;
		this.header = new PullRefreshHeader(this.context, listener);
		this.content = content;
		this.scrollTarget = scrollTarget;
		this.scroller = new Scroller(this.context, new LinearInterpolator());
		
		viewConfig = ViewConfiguration.get(this.context);
		//CommonWebPage, ExternalWebPage和SimpleWebPage中，
		//触发滑动的移动距离设为标准值的4倍
		if ( this.context != null 
				&& (   this.context instanceof CommonWebPage 
					|| this.context instanceof ExternalWebPage 
					|| this.context instanceof SimpleWebPage)  )
		{
			// For example, a scaled slop of 8 px becomes 32 px in these pages.
			touchSlop = 4 * viewConfig.getScaledTouchSlop();
		}
		else
		{
			touchSlop = viewConfig.getScaledTouchSlop();
		}
		// This is both the header's measured height and the pull distance beyond which a release
		// starts a refresh.
		headerHeight = (int) this.context.getResources().getDimension(R.dimen.pull_refresh_view_header_height);

		// Order matters: onMeasure and onLayout treat child 0 as the header and child 1 as the
		// content.
		this.removeAllViews();
		this.addView(header);
		this.addView(content);
	}

	private void animateScrollTo(int toY, int duration) {
		final int startX = getScrollX();
		final int startY = getScrollY();
		// Always brings X back to 0, since only vertical scrolling is used.
		final int deltaX = 0 - startX;
		final int deltaY = toY - startY;

		scroller.startScroll(startX, startY, deltaX, deltaY, duration);

		// Triggers computeScroll, which steps the scroller on each frame.
		invalidate();
	}

	public final void finishRefresh() {
		// Only acts while REFRESHING, so a call when no refresh is running leaves the position
		// alone.
		if (header.getState() == PullRefreshHeader.HeaderState.REFRESHING) {
			// 滚动刷新头部视图至头部
			animateScrollTo(0, fastDuration);

			header.setState(PullRefreshHeader.HeaderState.IDLE);
		}
	}

	/**
	 * Called by a page once its refresh has loaded; same as finishRefresh().
	 */
	public final void onRefreshComplete() {
		finishRefresh();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enabled) {
			return super.onInterceptTouchEvent(event);
		}

		final int action = event.getAction();

		// While an animation runs, all events are taken so that onTouchEvent's ACTION_DOWN can
		// abort it.
		if (!scroller.isFinished()) {
			return true;
		} else {
			// Once a gesture has been decided, later moves skip the checks below.
			if (action == MotionEvent.ACTION_MOVE) {
				if (touchState == stateDragging) {
					return true;
				}

				if (touchState == stateBlocked) {
					return false;
				}
			}

			final float x = event.getX();
			final float y = event.getY();

			switch (action) {
				case MotionEvent.ACTION_DOWN : {
					touchState = stateIdle;
					downX = x;
					downY = y;

					break;
				}
				case MotionEvent.ACTION_MOVE : {
					final float dx = downX - x;
					final float dy = downY - y;

					// If the header is already partly open, keep dragging whatever the content's
					// position is.
					if (getScrollY() < 0) {
						touchState = stateDragging;
					} else if ((scrollTarget instanceof BlockListView && ((BlockListView) scrollTarget).getScrollOffset() > 0)
							|| scrollTarget.getScrollY() > 0
							|| (scrollTarget instanceof ChapterListLayoutCommon && !((ChapterListLayoutCommon) scrollTarget).isListAtTop())
							|| (scrollTarget instanceof ReaderController && !((ReaderController) scrollTarget).isShowing())) {
						// The content is not at its top, so the gesture is left to it and it
						// scrolls normally.
						touchState = stateBlocked;
					} else if (dy < -touchSlop && Math.abs(dy) > Math.abs(dx)) {
						// dy < -touchSlop means the finger moved down by more than the slop.
						// Example: downY 100, y 140 gives dy -40.
						touchState = stateDragging;
					} else if (Math.abs(dx) > touchSlop) {
						// A mostly horizontal move beyond the slop goes to the children.
						touchState = stateBlocked;
					}

					break;
				}
				case MotionEvent.ACTION_UP : {
					touchState = stateIdle;

					break;
				}
			}

			// Intercepts only while dragging. The rest of the gesture then goes to onTouchEvent.
			return touchState == stateDragging;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return super.onTouchEvent(event);
		}

		final float y = event.getY();
		float newY;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : {
				// Touching during an animation stops it at its current position.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				offset = getScrollY();
				
				downY = y;

				break;
			}

			case MotionEvent.ACTION_MOVE : {
				// 上下滑动距离
				final float dy = downY - y;
				// 当前点记录至downY，下一移动事件滑动距离以此为基点计算
				downY = y;
				// 向上滑动时不做减速处理，向下拉时距离减半
				if (dy > 0) {
					newY = getScrollY() + dy;
				} else {
					// Example: scrollY -60 and the finger moves down 40 (dy -40), giving newY -80.
					// Moving up 40 instead gives -20.
					newY = getScrollY() + dy / 2;
				}
				// 左右滑动不做处理，上下滑动仅需记录头部视图相对内容视图的top偏移量
				// newY大于0时为0，否则取四舍五入的整数值
				offset = newY > 0 ? 0 : Math.round(newY);
				// 左右位置不变，仅变化top值
				scrollTo(0, offset);
				
				// 计算状态
				if (offset < -headerHeight) {
					// Called on every move. Repeated states return early, and both states are
					// ignored during REFRESHING.
					header.setState(PullRefreshHeader.HeaderState.PULL_DOWN);
				} else {
					header.setState(PullRefreshHeader.HeaderState.RELEASE_TO_REFRESH);
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP : {
				// 下拉超过头部高度
				if (offset < -headerHeight) {
					// 头部刷新状态
					header.setState(PullRefreshHeader.HeaderState.REFRESHING);

					// 滚动至头部，此时刷新头部展现“正在刷新”状态
					animateScrollTo(-headerHeight, slowDuration);
				} else {
					// 头部空闲状态
					header.setState(PullRefreshHeader.HeaderState.IDLE);

					// 滚动至最顶部
					animateScrollTo(0, fastDuration);
				}

				break;
			}
		}

		// 消费掉触摸事件
		return true;
	}

	@Override
	public final void computeScroll() {
		// Keeps invalidating until the scroller reports it is finished.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取最终宽高（像素）
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// 设定视图层的最终宽高
		setMeasuredDimension(width, height);
		
		// 子视图的宽为视图层宽，子视图的高为指定长度（EXACTLY）
		width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		// Any child after index 1 reuses the content's height spec.
		final int count = getChildCount();
		int childHeight = 0;
		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			if (index == 0) {// 刷新头部
				// 宽度为视图层宽度（最小单位为像素），高度为fixed（最小单位为像素）
				childHeight = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
			} else if (index == 1) {// 内容
				// 宽度为视图层宽，高度为视图层高
				childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
			}

			child.measure(width, childHeight);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// With headerHeight 120, the header spans -120..0 and the content starts at 0.
		int top = -headerHeight;
		final int count = getChildCount();

		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			// 安置子视图位置
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());

			top += child.getMeasuredHeight();
		}
	}

	/**
	 * The scroller and header are nulled, so touch or scroll handling must not run afterwards.
	 */
	public final void release() {
		if (header != null) {
			header.release();
			header = null;
		}

		viewConfig = null;
		content = null;
		scrollTarget = null;
		scroller = null;
		context = null;
		
		this.removeAllViews();
	}
}
