/*
 * Bottom bar for the bookshelf arranging screen, with a delete button and a classify button. The
 * owner feeds the current selection count in through updateDeleteButton and updateClassifyButton,
 * which change each button's text and colors. Clicks are forwarded to the BookItemActions given
 * through setActions. Classify clicks first send a logged-out user to the login page.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obletec.bookshelf.R;
import com.obletec.utils.AppConfig;
import com.obletec.utils.MainRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 
 * 自定义书架整理界面底部自定义控件的类:继承自RelativeLayout
 * 
 */
@NBSInstrumented
public class ArrangerBookshelfBottomBar extends RelativeLayout implements
		View.OnClickListener {
	/** 保存Context对象 */
	public Context context;
	/** 构造方法 */
	public ArrangerBookshelfBottomBar(Context pContext, AttributeSet pAttrs,
			int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		// context is stored before initViews, because inflation uses it.
		context = pContext;
		initViews();
	}
	/** 构造方法 */
	public ArrangerBookshelfBottomBar(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		context = pContext;
		initViews();
	}
	/** 构造方法 */
	public ArrangerBookshelfBottomBar(Context pContext) {
		super(pContext);
		context = pContext;
		initViews();
	}

	private BookItemActions actions; // BookItem事件处理类

	/** 删除按钮引用 */
	private Button deleteButton;
	/** 分类按钮引用 */
	private Button classifyButton;
	/** 选档计数 */
	private int selectedCount = 0;

	/**
	 * 初始化方法
	 */
	private void initViews() {
		// Any exception during inflation or lookup is caught and printed, so the constructors do
		// not throw.
		try {
			LayoutInflater.from(context).inflate(
					R.layout.arranger_bookshelf_bottom_bar_layout, this, true);
			deleteButton = (Button) findViewById(R.id.arranger_bookshelf_delete);
			classifyButton = (Button) findViewById(R.id.arranger_bookshelf_classify);
			deleteButton.setOnClickListener(this);
			classifyButton.setOnClickListener(this);
			// Both buttons start in the zero-selection state, and selectedCount is 0.
			updateDeleteButton(0);
			updateClassifyButton(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 点击事件监听回调函数
	 * 
	 * @see View.OnClickListener#onClick(View)
	 */
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		int id = view.getId();
		if (id == R.id.arranger_bookshelf_delete) { // 删除按钮
			// The background chosen here depends on selectedCount at click time: 0 picks the plain
			// drawable, any other value the blue one.
			if(selectedCount == 0)
			{
				deleteButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.clean_bookshelf_positive_button_bg));	
			}
			else
			{
				deleteButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.clean_bookshelf_positive_blue_button_bg));
			}
			// setActions must have been called before any click, because actions is used without a
			// null check.
			actions.onDelete();
		} else if (id == R.id.arranger_bookshelf_classify) { // 分类按钮
			classifyButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.clean_bookshelf_negative_button_bg));
			// A logged-out user goes to the login page, and onSelectAll is not called. The trace
			// exit is still recorded before returning, so enter and exit stay paired.
			if (!MainRouter.isUserLoggedIn(AppConfig.getContext())) {
				MainRouter.launchLoginPage(context);
				
				NBSEventTraceEngine.onClickEventExit();
				return;
			} 
			actions.onSelectAll();
		}
		
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 事件处理句柄的入口
	 * 
	 * @param actions
	 */
	public final void setActions(BookItemActions actions) {
		// Shared handler for both buttons; it replaces any earlier one.
		this.actions = actions;
	}

	/**
	 * 重置
	 */
	public final void reset() {
		// Resets both buttons to zero-selection text and colors and makes the bar visible again.
		updateDeleteButton(0);
		updateClassifyButton(0);
		setVisibility(View.VISIBLE);
	}

	/**
	 * 更新删除按钮状态
	 * 
	 * @param flag
	 *            最新的选中数量
	 */
	public final void updateDeleteButton(int flag) {
		// selectedCount is written by both update methods, so whichever runs last sets the value
		// that onClick reads.
		selectedCount = flag;
		// Zero selected shows the fixed text. Otherwise the count goes into the format string,
		// e.g. 3 gives the delete text with 3 filled in. The color set here replaces any drawable
		// background that onClick set earlier.
		if (flag == 0) {
			// 未选中时的文字
			deleteButton
					.setText(getResources().getString(
							R.string.arranger_bookshelf_delete_0));
			// 未选中时的背景色
			deleteButton.setBackgroundColor(getResources().getColor(
					R.color.arrange_bookshelf_del_bg));
		} else {
			// 文字中带选中数量
			deleteButton.setText(String.format(getResources().getString(
					R.string.arranger_bookshelf_delete), flag));
			// 选中时的背景色
			deleteButton.setBackgroundColor(getResources().getColor(
					R.color.dialog_positive_button_click_bg));
		}
	}

	/**
	 * 更新分类按钮状态
	 * 
	 * @param flag
	 *            最新的选中数量
	 */
	public final void updateClassifyButton(int flag) {
		// Same count rule as updateDeleteButton, but here the text color changes instead of the
		// background.
		selectedCount = flag;
		if (0 == flag) {
			// 未选中时的文字
			classifyButton.setText(getResources().getString(
					R.string.arranger_bookshelf_classify_0));
			// 未选中时的字符颜色
			classifyButton.setTextColor(getResources().getColor(
					R.color.arrange_bookshelf_del_bg));
		} else {
			// 文字中带选中数量
			classifyButton.setText(String.format(getResources().getString(
					R.string.arranger_bookshelf_classify), flag));
			// 选中时的字符颜色
			classifyButton.setTextColor(getResources().getColor(
					R.color.arrange_bookshelf_del_click_bg));
		}
	}
}
