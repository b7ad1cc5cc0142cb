/*
 * A toolbar of selection actions: share, note, copy, delete, underline and correct, plus a top and
 * a bottom triangle view. onFinishInflate finds the child views and gives each button its own
 * listener class. notifyActionSelected is the static path that passes an action index to the
 * single ShareToolBarListener. The host moves the bar with setPosition, picks a triangle with
 * selectTriangle and toggles the delete and underline buttons. release clears backgrounds and
 * removes all children.
 */
package com.obletec.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.reader.R;

public class ShareToolBar extends LinearLayout {
    private LinearLayout shareButton;
    private LinearLayout noteButton;

    private View topTriangle; // 上指三角
    private View bottomTriangle; // 下指三角

    private Button deleteButton; // 删除按钮
    private Button underlineButton; // 划线按钮

    ShareToolBarListener listener;

    // 将按钮事件转发给监听器
    static void notifyActionSelected(ShareToolBar bar, int action) {
        // With no listener set, the action is dropped.
        if (bar.listener != null) {
            bar.listener.onActionSelected(action);
        }
    }

    public interface ShareToolBarListener {
        public void onActionSelected(int actionIndex);
    }

    /**
     * Child lookups wait for onFinishInflate, because the children have not been added yet when
     * this constructor runs.
     */
    public ShareToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * xml完全解析时 框架会调用这个方法
     * 
     */
    @Override
    protected void onFinishInflate() {
    	// Every id looked up below must exist in the inflated layout, or the setOnClickListener
    	// call on it throws. The copy and correct buttons get listeners but are not kept in
    	// fields.
    	super.onFinishInflate();
        // 初始化各个控件
        shareButton = (LinearLayout) findViewById(R.id.share_button);
        noteButton = (LinearLayout) findViewById(R.id.note_button);
        deleteButton = (Button) findViewById(R.id.btn_del);
        underlineButton = (Button) findViewById(R.id.btn_underline);

        // 分享按钮的监听器
        shareButton.setOnClickListener(new ShareToolBarModeAListener(this));

        // 记笔记按钮的监听器
        noteButton.setOnClickListener(new ShareToolBarModeBListener(this));

        // 复制按钮的监听器
        findViewById(R.id.copy_button)
        .setOnClickListener(new ShareToolBarModeCListener(this));

        // 删除按钮的监听器
        deleteButton.setOnClickListener(new ShareToolBarModeEListener(this));

        // 划线按钮的监听器
        underlineButton.setOnClickListener(new ShareToolBarModeFListener(this));

        // 纠错按钮的监听器
        findViewById(R.id.correct_button)
        .setOnClickListener(new ShareToolBarModeGListener(this));

        // 上下指三角
        this.topTriangle = this.findViewById(R.id.sharetoolbar_top_triangle);
        // The triangles are not null-checked here; selectTriangle checks them before each use.
        this.bottomTriangle = this
                .findViewById(R.id.sharetoolbar_bottom_triangle);

    }

    /**
     * 
     * 空的静态函数
     * */
 	public static void reset() {
 	}
    
    /**
     * 选三角
     * 
     */
    public final void selectTriangle(int triangle) {
        // 0 shows the top triangle and hides the bottom one, and 1 does the reverse. Any other
        // value changes nothing, and visibility is set only when it differs from the current
        // state.
        switch (triangle) {
        case 0:
            if (this.topTriangle != null
                    && this.topTriangle.getVisibility() != View.VISIBLE)
                this.topTriangle.setVisibility(View.VISIBLE);
            if (this.bottomTriangle != null
                    && this.bottomTriangle.getVisibility() == View.VISIBLE)
                this.bottomTriangle.setVisibility(View.GONE);
            break;
        case 1:
            if (this.bottomTriangle != null
                    && this.bottomTriangle.getVisibility() != View.VISIBLE)
                this.bottomTriangle.setVisibility(View.VISIBLE);
            if (this.topTriangle != null
                    && this.topTriangle.getVisibility() == View.VISIBLE)
                this.topTriangle.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 将ShareToolBar显示到指定位置
     * 
     * @param x
     *            显示的x位置
     * @param y
     *            显示的y位置
     */
    public final void setPosition(float x, float y) {
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).leftMargin = (int) x;
        ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin = (int) y;
    }

    // 设置实现了ShareToolBarListener接口的对象
    public final void setActionListener(ShareToolBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置删除按钮的可见性
     * 
     * @param visibility
     */
    public final void setDeleteVisibility(int visibility) {
        // The field is null before onFinishInflate runs. After release it still refers to the
        // removed button.
        if (this.deleteButton != null)
            this.deleteButton.setVisibility(visibility);
    }

    // 设置划线按钮是否显示
    public final void setUnderlineVisibility(int visibility) {
        if (this.underlineButton != null)
            this.underlineButton.setVisibility(visibility);
    }

    /**
     * Drops the share and note buttons' backgrounds and references, removes all children and
     * clears the bar's own background. The triangle, delete and underline fields still refer to
     * the detached views, so later selectTriangle or visibility calls act on those.
     */
    public final void release() {
        if (this.shareButton != null)// 释放分享按钮占有的图片资源
        {
            this.shareButton.setBackgroundDrawable(null);
            this.shareButton = null;
        }

        if (this.noteButton != null)// 释放批注按钮占有的图片资源
        {
            this.noteButton.setBackgroundDrawable(null);
            this.noteButton = null;
        }

        this.removeAllViews();
        this.setBackgroundDrawable(null);
    }

    /**
     * ShareToolBar上各个item的ID
     * 
     */
    public static final class ShareButtonIds {

        /**
         * Action ids run from 1 to 7. getItems returns a clone so callers cannot change the shared
         * array.
         */
        public static final int ITEM_1 = 1;
        public static final int ITEM_2 = 2;
        public static final int ITEM_3 = 3;
        public static final int ITEM_4 = 4;
        public static final int ITEM_5 = 5;
        public static final int ITEM_6 = 6;
        public static final int ITEM_7 = 7;

        private static final int[] items = { ITEM_1, ITEM_2, ITEM_3, ITEM_4,
                ITEM_5, ITEM_6, ITEM_7 };

        public static int[] getItems() {
            return items.clone();
        }

        protected ShareButtonIds() {
        }
    }

}
