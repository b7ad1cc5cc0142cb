/*
 * A GridView for the settings menu that keeps drawing fields, a display mode, a Handler and an
 * adapter cache. The nested DisplayMode class holds the two mode constants, and setMode stores one
 * of them. Drawing is left to GridView. release does the teardown: it clears child backgrounds,
 * detaches the adapter and views, cancels pending Handler work, clears the cache and drops its
 * references.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.obletec.utils.ViewUtils;
import com.obletec.web.R;

/**
 * 设置界面Grid View的Item效果
 */
public class MenuGridView extends GridView {

	/** 菜单项的高度 */
	private float itemHeight = 0.0f;

	/**
	 * 当前项
	 */
	private int selectedIndex = 0;

	/** Handler */
	private Handler handler = new Handler();

	/**
	 * DisplayMode定义
	 * 
	 * 
	 */
	public static final class DisplayMode {

		/** 第一种显示模式 */
		public static final int FIRST = 1;

		/** 第二种显示模式 */
		public static final int SECOND = 2;

		/**
		 * Lists both mode constants, FIRST and SECOND.
		 */
		private static final int[] VALUES = new int[] { FIRST, SECOND };

		/**
		 * Constructor
		 */
		protected DisplayMode() {

		}
	}

	/** 间距 */
	private float spacing = 0.0f;

	/** 画笔 */
	private Paint paint = null;

	/** 路径 */
	private Path path = null;

	/** Activity 上下文 */
	private Context context = null;

	/** 显示模式 */
	private int mode = DisplayMode.FIRST;

	/** 标志位 */
	private boolean flag = false;

	/** 缓存 */
	private MenuAdapter thumbCache = null;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 * @param attrs
	 */
	public MenuGridView(final Context ctx, final AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		this.paint = new Paint();
		// The paint colour is fixed at construction.
		paint.setColor(-1512209);
		this.path = new Path();
		// 设置菜单项的高度
		itemHeight = this.context.getResources().getDimension(
				R.dimen.menu_item_height);
	}

	/**
	 * 设置显示模式
	 * 
	 * @param mode
	 *            显示模式
	 */
	public final void setMode(final int mode) {
		// Only stores the value; nothing is checked and no redraw is requested.
		this.mode = mode;
	}


	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

	}
	
	/**
	 * 销毁MenuGridView
	 */
	public final void release() {
	    // Clears the background of each child row and its thumbnail image before detaching them,
	    // so their drawables are released.
	    int count = this.getChildCount();
	    for (int i = 0; i < count; i++) {
	        View view = this.getChildAt(i);
	        View thumb = view.findViewById(com.renvilia.reader.ui.R.id.menu_thumb_image);
	        view.findViewById(com.renvilia.reader.ui.R.id.menu_name);
	        if (thumb != null) {
	            ViewUtils.setBackgroundDrawableCompat(thumb, null);
	        }
	        ViewUtils.setBackgroundDrawableCompat(view, null);
	    }
	    // Detaching the adapter first means it can no longer supply rows once the children are
	    // removed.
	    this.setAdapter(null);
	    this.removeAllViewsInLayout();
	    this.setBackgroundDrawable(null);
	    // After release, mode is 0, which matches neither FIRST nor SECOND.
	    this.mode = 0;
	    if (handler != null) {
	        // A null token removes every pending callback and message posted to this handler.
	        handler.removeCallbacksAndMessages(null);
	        handler = null;
	    }
	    this.paint = null;
	    this.path = null;
	    if (this.thumbCache != null) {
	        // The cache is cleared before the reference is dropped.
	        this.thumbCache.clearData();
	        this.thumbCache = null;
	    }
	    this.context = null;
	}
}
