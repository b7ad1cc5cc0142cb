/*
 * Inflates the FM radio title bar layout into this toolbar and keeps references to its title text,
 * back button, back-to-FM layout, clear button and clear-history layout. It exposes setters for
 * the title, the clear-history visibility, click listeners and a shared back tag. Every
 * constructor calls initView, so the references exist before any setter runs. release() nulls
 * those references, and every setter dereferences them, so release() belongs at the end of the
 * bar's use.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.view.CMToolBar;
import com.renvilia.reader.ui.R;

/**
 * FM电台界面的titlebar
 */
public class RadioFMTitleBar extends CMToolBar {

	/**
	 * Kept from initView only to obtain the layout inflater service.
	 */
	private Context context;
	private Button goBackButton;
	private TextView titleText;
	private RelativeLayout backFmLayout;
	private RelativeLayout clearHistoryLayout;
	private Button clearButton;
	
	public RadioFMTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RadioFMTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RadioFMTitleBar(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * The layout is inflated with this bar as its parent, so its children attach directly to the
	 * toolbar. The findViewById lookups must come after the inflate, because the ids only exist
	 * once the children are attached.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.radio_fm_title_bar, this);
		titleText = (TextView) this.findViewById(R.id.fm_title_text);
		clearHistoryLayout = (RelativeLayout) this.findViewById(R.id.clear_history_btn);
		backFmLayout = (RelativeLayout) this.findViewById(R.id.back_fm_layout);
		clearButton = (Button) this.findViewById(R.id.clear_btn);
		goBackButton = (Button) this.findViewById(R.id.go_back);
	}
	
	/**
	 * A null title is ignored, and the previous text stays on screen.
	 */
	public final void setTitle(String title) {
		if (title != null) {
			titleText.setText(title);
		}
	}
	
	public final void setTitleResId(int resId) {
		titleText.setText(resId);
	}
	
	/**
	 * 显示清空历史记录的按钮
	 */
	public final void showClearHistory() {
		clearHistoryLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏清空历史记录的按钮
	 */
	public final void hideClearHistory() {
		// GONE also removes the layout's space, unlike INVISIBLE.
		clearHistoryLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 设置清除按钮的响应事件
	 * @param singleListener
	 */
	public final void setClearButtonListener(OnClickListener singleListener) {
		clearButton.setOnClickListener(singleListener);
	}
	
	/**
	 * 设置清除历史记录的事件监听
	 * @param singleListener
	 */
	public final void setClearHistoryListener(OnClickListener singleListener) {
		// This listener is on the whole clear-history layout, not on clearButton inside it, so
		// both can carry separate listeners.
		clearHistoryLayout.setOnClickListener(singleListener);
	}
	
	/**
	 * 设置返回按钮的响应事件
	 * @param singleListener
	 */
	public final void setGoBackListener(OnClickListener singleListener) {
		goBackButton.setOnClickListener(singleListener);
	}
	
	/**
	 * 设置返回FM布局的响应事件
	 * @param singleListener
	 */
	public final void setBackFmListener(OnClickListener singleListener) {
		backFmLayout.setOnClickListener(singleListener);
	}
	
	
	/**
	 * 设置返回按钮和返回FM布局的tag
	 * @param obj
	 */
	public final void setBackTag(Object obj) {
		// Both views get the same tag, so one listener shared by setGoBackListener and
		// setBackFmListener can read it through getTag whichever view was clicked.
		goBackButton.setTag(obj);
		backFmLayout.setTag(obj);
	}
	
	/** 释放资源 **/
	public final void release() {
		// Each null check lets release() run more than once without failing.
		if (goBackButton != null) {
			goBackButton.destroyDrawingCache();
			goBackButton = null;
		}
		if (backFmLayout != null) {
			backFmLayout.destroyDrawingCache();
			backFmLayout = null;
		}
		if (clearButton != null) {
			clearButton.destroyDrawingCache();
			clearButton = null;
		}
		if (clearHistoryLayout != null) {
			clearHistoryLayout.destroyDrawingCache();
			clearHistoryLayout = null;
		}
		if (titleText != null) {
			titleText.destroyDrawingCache();
			titleText = null;
		}
	}

	
}
