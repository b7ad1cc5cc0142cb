/*
 * Draws its own text and moves it across the view as a marquee. startScroll records the current
 * text, colour and text width, and takes the view width. If the view has no width yet, it uses the
 * current activity's display width instead. It then sets the start point off the left edge. onDraw
 * draws the text at offsetX, adds speed to it and schedules another draw for as long as scrolling
 * is true.
 */
package com.obletec.bplusc.websearch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletec.uilib.activity.ActivityStack;

/**
 * @ Description 这个类是用来显示自定义滚动文本效果的View
 */

public class ScrollTextView extends TextView {
	public static final String TAG = ScrollTextView.class.getSimpleName();

	/*
	 ****************************************** 以下是视图的相关参数
	 */
	private int speed;// 文本移动的步长

	private float textWidth = 0.0f; // 文本的宽度像素值

	private float viewWidth = 0.0f; // 显示View的宽度像素值

	private float offsetX = 0.0f; // 文本的当前X坐标

	private float baseY = 0.0f; // 文本的当前Y坐标

	private float endX = 0.0f; // 滚动的终止点X坐标

	private float loopWidth = 0.0f; // 循环滚动长度

	public boolean scrolling = false; // 文本是否处在滚动状态中

	private Paint paint = null; // 定义画笔

	private String text = ""; // 滚动的文本

	private String padding = "                                             "; // 间隔字符串

	private WindowManager windowManager = null; // 窗口管理器

	private Context context = null; // 上下文对象

	public ScrollTextView(Context context) {
		super(context);
		// Every constructor sets paint here; startScroll sets it again for every constructor.
		paint = getPaint();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = getPaint();
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = getPaint();
	}

	/**
	 * 开始滚动
	 * 
	 * @param direction
	 *            每次绘制时文本在X方向上移动的步长
	 */
	public final void startScroll(int direction) {
		speed = direction;
		scrolling = true;
		ActivityStack.getInstance();
		// Relies on ActivityStack having a current activity; the window manager is used only for
		// the width fallback below.
		windowManager = ActivityStack.getCurrentActivity().getWindowManager();
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		 // 获取文本信息
		text = getText().toString();
		// 获取文本的宽度
		textWidth = paint.measureText(text);
		 // 获取显示View的宽度
		viewWidth = this.getWidth();
		 
		if (viewWidth == 0.0f) {
			// View宽度为0时使用屏幕宽度
			if (windowManager != null) {
				viewWidth = windowManager.getDefaultDisplay().getWidth();
			}
		}

		// The text starts fully off the left edge; e.g. for text 120 px wide in a 480 px view,
		// offsetX is -120, endX 600 and loopWidth 720.
		offsetX = 0 - textWidth;
		endX = viewWidth + textWidth;
		loopWidth = viewWidth + 2 * textWidth;
		// 重置基础ｙ坐标
		baseY = this.getTextSize() + this.getPaddingTop();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawText(text, offsetX, baseY, paint);
		if (scrolling) {
			offsetX += speed;
			// 超出右边界后从左侧重新开始
			if (offsetX > viewWidth) { // 结束点w为右边显示View的宽度
				offsetX = 0 - textWidth; // 计算的起始点 w为左边文本的宽度
			}
			invalidate();
		}
	}
}
