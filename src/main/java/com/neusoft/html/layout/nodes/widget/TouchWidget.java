/*
 * Layout node that turns raw touch events into tap, double-tap, long-press, drag and move
 * callbacks. handleTouch first offers each event to child TouchWidgets, then runs a state machine
 * over the volatile flags. It posts LongPressTask and SingleTapTask on its Handler, and those
 * tasks write back into the same fields (longPressed, tapPending, singleTapTask), so event
 * handling and posted callbacks share that state. A single tap reaches the WidgetActionListener
 * only while the widget is clickable. Subclasses hook in by overriding the empty on* methods,
 * canDoubleTap and canLongPress.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.neusoft.html.page.MainThreadHandler;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.support.drawing.ResourceDrawable;
import com.neusoft.html.layout.LayoutBox;
import com.neusoft.html.layout.LayoutNode;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.ContainerNode;
import com.neusoft.html.layout.nodes.HtmlPage;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.style.FontStyle;

import java.util.Iterator;
import java.util.List;

public class TouchWidget extends ContainerNode {

	/**
	 * Point of the last ACTION_DOWN inside the widget; it is the drag origin and the point
	 * SingleTapTask reports.
	 */
	int downX;
	int downY;
	/** 双击相关 */
	/** 用于区分当前是双击还是双击抬起事件 */
	volatile SingleTapTask singleTapTask;

	/**
	 * Created lazily by startLongPress and reused; it is cancelled on up, on drag start or when
	 * the pointer leaves the widget.
	 */
	private volatile LongPressTask longPressTask;
	/** 长按标记 */
	volatile boolean longPressed;

	/** 单击标记 */
	volatile boolean tapPending;

	/**
	 * Set when a second down arrives while a single tap is still queued; cleared on every up and
	 * once a move exceeds the touch slop.
	 */
	private volatile boolean doubleTapPending;
	protected EventCallback eventCallback;
	// 单击时是否通知监听器
	private boolean clickable = false;
	// 是否处理拖动事件
	private boolean interceptDrag = false;
	private int visibility = View.VISIBLE;
	private int tapSlop = 3;
	protected ScaleType scaleType = null;
	protected ResourceDrawable supportInfo;
	private WidgetActionListener listener;
	
	public TouchWidget(LayoutBox box, EventCallback eventCallback) {
		super(box);
		contentLength = 1;
		this.eventCallback = eventCallback;
	}

	/**
	 * Does nothing without a handler, since nothing can have been posted on it.
	 */
	private void cancelDelayed(Runnable task) {
		if (handler != null)
			handler.removeCallbacks(task);
	}

	/**
	 * Recreates the handler when it is null before posting.
	 */
	private void postDelayed(Runnable task, long delay) {
		if (handler == null)
			handler = new MainThreadHandler();
		handler.postDelayed(task, delay);
	}

	private Handler handler = new MainThreadHandler();

	boolean canDoubleTap() {
		return false;
	}

	@Override
	public List getTextRuns(boolean deek) {
		return null;
	}
	
    @Override
    public void reflow(
    		HtmlPage page,
			LayoutBox containerBox,
			FontStyle style) {
    	// Widgets lay out no text; the container box is just marked as having reached STAGE2.
    	containerBox.stage = LayoutStage.STAGE2;
    }

	@Override
	public void resolveStage(HtmlPage page, LayoutBox parent, LayoutStage current,
			FontStyle parentFont) {

	}



	public void setScaleType(ScaleType type) {
		this.scaleType = type;
	}

	/**
	 * Only a clickable widget notifies its listener, and actionTriggered then lets the ACTION_UP
	 * that delivered the tap report the event as consumed.
	 */
	void onSingleTap(int x, int y) {
		if (clickable) {
			actionTriggered = true;
			dispatchClick();
		}

	}

	/**
	 * Returns whether a listener was notified.
	 */
	protected boolean dispatchClick() {
		if (listener != null) {
			listener.onActivated(this);
			return true;
		}
		return false;
	}

	/**
	 * Registering a listener also makes the widget clickable, so taps are delivered without
	 * calling setClickable.
	 */
	public void setListener(WidgetActionListener listener) {
		this.clickable = true;
		this.listener = listener;
	}

	// 当前触摸是否有效
	private boolean touchActive;
	// 本次触摸是否已被处理
	private boolean actionTriggered;

	/** 处理触摸事件，返回 true 表示事件已被消费 */
	public boolean handleTouch(MotionEvent event) {
		// Without a layout box there is no area to hit-test, so the event is left unconsumed.
		if(null == this.box) {
			return false;
		}
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// 优先交给子节点处理
		if(children2 != null) {
			for(LayoutNode child:(List<LayoutNode>)children2) {
				if(child instanceof TouchWidget) {
					if(((TouchWidget)child).handleTouch(event))
						return true;
				}
			}
		}
		boolean capture = containsPoint(x, y);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every down resets the consumed flag, including a down outside the widget.
			actionTriggered = false;
			if (capture) {
				// A queued single tap means this is the second press of a double tap, so the
				// queued tap is dropped and no long-press timer starts.
				if (singleTapTask != null) { // 双击抬起
					cancelDelayed(singleTapTask);
					singleTapTask = null;
					doubleTapPending = true;
				} else { // 可以单击
					// startLongPress clears tapPending, so tapPending has to be set after the
					// call.
					startLongPress();
					tapPending = true;
				}
				touchActive = true; // 当前触摸有效
				downX = x;
				downY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchActive) {
				// The double tap is reported first, and the up then still goes through the
				// long-press or tap branch.
				if (doubleTapPending) {// 双击
					onDoubleTapUp(x, y);
				}
				if (longPressed) {
					onLongPressUp(x, y);
				} else {
					if (longPressTask != null) {
						cancelDelayed(longPressTask);
						longPressTask = null;
					}
					// tapPending survives only if no drag started. canDoubleTap decides between
					// delivering the tap now and deferring it by the double-tap timeout, so that a
					// second down can cancel it.
					if (tapPending) { // 可单击
						if (canDoubleTap()) {
							// 估计可能是双击了
							if (singleTapTask == null)
								singleTapTask = new SingleTapTask(this);
							postDelayed(singleTapTask,
									(long) ViewConfiguration
											.getDoubleTapTimeout());
						} else {
							onSingleTap(x, y);
						}
					} else {
						onTapUp(x, y);
					}
				}

				// The gesture ends here, and the flags are reset whether or not a callback ran, so
				// the next down starts clean.
				doubleTapPending = false;
				tapPending = false;
				touchActive = false;

				// The up is consumed only when a callback set actionTriggered, such as an
				// immediate single tap on a clickable widget.
				if (actionTriggered) {
					actionTriggered = false;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchActive) {
				// Leaving the widget without drag interception abandons the gesture and returns
				// the event unconsumed.
				if (!capture && !interceptDrag) {
					if (longPressTask != null) {
						cancelDelayed(longPressTask);
						longPressTask = null;
					}
					touchActive = false;
					doubleTapPending = false;
					tapPending = false;
					touchActive = false;
					actionTriggered = false;
					return false;
				}

				// A drag is a move of more than the scaled touch slop on either axis from the down
				// point. With a slop of 8 px, (100,100) to (109,100) is a drag and (108,100) is
				// not.
				int touchSlop = ViewConfiguration.get(
						HtmlViewer.getInstance().getContext())
						.getScaledTouchSlop();
				boolean drag = Math.abs(downX - x) > touchSlop
						|| Math.abs(downY - y) > touchSlop;
				if (drag) {
					doubleTapPending = false;
				}

				if (longPressed) {
					onLongPressMove(x, y);
				} else {
					// The first drag-sized move turns a pending tap into a drag: queued tasks are
					// cancelled, onDragStart gets the original down point, and later moves go to
					// onMove.
					if (tapPending && drag) {
						if (singleTapTask != null) {
							cancelDelayed(singleTapTask);
							singleTapTask = null;
						}
						if (longPressTask != null)
							cancelDelayed(longPressTask);
						onDragStart(downX, downY);
						tapPending = false;
					}
					
					// This also runs for small moves when no tap is pending, for example after a
					// double-tap down, which never sets tapPending.
					if (!tapPending) {
						onMove(x, y);
					}
				}
				// With drag interception on, every move in the gesture is consumed, even outside
				// the widget.
				if (interceptDrag) {
					actionTriggered = true;
					return true;
				}
			}
			break;
		}
		return false;
	}

	void onMove(int x, int y) {

	}

	public boolean canLongPress() {
		return true;
	}

	void onLongPressUp(int x, int y) {

	}

	/******************** 双击事件 ************************************/
	void onDoubleTapUp(int x, int y) {

	}

	/********************* 长按事件 *********************************/
	// 按下超过两倍长按时间视为长按
	private void startLongPress() {
		// The timer waits twice the platform long-press timeout; with a 500 ms timeout the task
		// fires after 1000 ms.
		longPressed = false;
		tapPending = false;
		if (longPressTask == null)
			longPressTask = new LongPressTask(this);
		postDelayed(longPressTask, 2 * ViewConfiguration.getLongPressTimeout());
	}

	void onDragStart(int x, int y) {

	}

	void onTapUp(int x, int y) {

	}

	void onLongPressMove(int x, int y) {

	}

	@Override
	public boolean containsPoint(int x, int y) {
		return box != null && box.hitTest(x, y, 10);
	}

	@Override
	public void draw(Canvas canvas) {
		// A hidden widget skips the container's draw entirely.
		if (isVisible()) {
			super.draw(canvas);
		}
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	/**
	 * Only VISIBLE counts as visible; INVISIBLE and GONE both hide the widget.
	 */
	public boolean isVisible() {
		return visibility == View.VISIBLE;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public int getScrollHeight() {
		return box != null?(int) box.getContentWidth():0;
	}
}
