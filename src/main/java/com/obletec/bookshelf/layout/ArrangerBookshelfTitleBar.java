/*
 * Title bar for the bookshelf arranging screen, with a finish button and a select button that
 * toggles. The select button's current text holds the toggle state. Each click calls onRefresh or
 * onEdit on the BookItemActions given through setActions, then flips the text. reset puts the text
 * back to the select string.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.uilib.view.CMToolBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 书架整理界面自定义标题栏
 * 
 */
@NBSInstrumented
public class ArrangerBookshelfTitleBar extends CMToolBar implements
		View.OnClickListener {
	/** 保存Context对象 */
	public Context context;
	/** 构造函数 */
	public ArrangerBookshelfTitleBar(Context pContext, AttributeSet pAttrs,
			int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		context = pContext;
		initViews();
	}
	/** 构造函数 */
	public ArrangerBookshelfTitleBar(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		context = pContext;
		initViews();
	}
	/** 构造函数 */
	public ArrangerBookshelfTitleBar(Context pContext) {
		super(pContext);
		context = pContext;
		initViews();
	}

	private BookItemActions actions; // 事件处理类的成员变量

	/** 完成按钮引用 */
	private TextView finishButton;
	/** 选择按钮引用 */
	private TextView selectButton;

	/**
	 * 初始化方法
	 */
	private void initViews() {
		try {
			LayoutInflater.from(context).inflate(
					R.layout.arranger_bookshelf_title_bar_layout, this, true);
			finishButton = (TextView) findViewById(R.id.arranger_bookshelf_finish);
			selectButton = (TextView) findViewById(R.id.arranger_bookshelf_select);
			finishButton.setOnClickListener(this);
			selectButton.setOnClickListener(this);
			// The toggle starts in the "select" state; onClick reads that state back from this
			// text.
			setSelectText(getResources().getString(
					R.string.arranger_bookshelf_select));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 控件的点击事件回调函数
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.arranger_bookshelf_finish) { // 完成按钮
			actions.onFinish();
		} else if (id == R.id.arranger_bookshelf_select) { // 选中按钮
			// State comes only from the shown text, so setting any other string through
			// setSelectText makes the next click take the onEdit branch.
			String selectFlag = ((TextView)v).getText()
					.toString();
			if (getResources().getString(R.string.arranger_bookshelf_select)
					.equals(selectFlag)) { // 需要选中
				// From the "select" text the click calls onRefresh and switches to the cancel
				// text; from any other text it calls onEdit and switches back.
				actions.onRefresh();
				// 按钮显示为"取消"
				setSelectText(getResources().getString(
						R.string.arranger_bookshelf_cancel));
			} else {
				actions.onEdit();
				// 按钮显示为"选择"
				setSelectText(getResources().getString(
						R.string.arranger_bookshelf_select));
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 事件处理句柄的入口
	 * @param actions 事件响应类的接口引用
	 */
	public final void setActions(BookItemActions actions) {
		this.actions = actions;
	}

	/**
	 * 重置
	 */
	public final void reset() {
		// Returns the toggle to the "select" state without calling any action, then shows the bar.
		setSelectText(getResources().getString(
				R.string.arranger_bookshelf_select));
		setVisibility(View.VISIBLE);
	}

	/**
	 * 根据传入的字符串显示对应的按钮文字
	 * @param str 需要显示的文字
	 */
	public final void setSelectText(String str) {
		selectButton.setText(str);
	}
}
