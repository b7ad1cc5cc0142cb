/*
 * Copies the text of the activity's copy text view to the system clipboard when clicked, and shows
 * a toast on success or when the text is empty.
 */
package com.obletec.bplusc.bookshelf.wifitransfer;

import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.obletec.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 *响应点击复制图标事件
 *
 */
@NBSInstrumented
final class CopyTextClickListener implements View.OnClickListener {

	/**
	 * Context
	 */
	final WifiTransferBooksActivity activity;

	/**
	 * Constructor
	 * @param activity Context
	 */
	CopyTextClickListener(WifiTransferBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each return path below calls onClickEventExit, so every enter is matched by one exit.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A missing view returns silently, with no toast.
		if(activity.copyTextView==null){
			NBSEventTraceEngine.onClickEventExit();
			return;
		}else if(TextUtils.isEmpty(activity.copyTextView.getText())){
			ToastUtils.showToast(activity, "复制的内容为空");
			NBSEventTraceEngine.onClickEventExit();
			return;
		}else{
			// Reached only when the text is non-empty.
			ClipboardManager copy = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
			copy.setText(activity.copyTextView.getText());
			ToastUtils.showToast(activity, "复制成功");
			NBSEventTraceEngine.onClickEventExit();
		}
	}

}
