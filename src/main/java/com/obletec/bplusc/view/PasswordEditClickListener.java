/*
 * Handles clicks on the buttons of a PasswordEditCombinationView, choosing the action by each
 * button's Integer tag. The handling is wrapped in NBSEventTraceEngine enter and exit calls so
 * that the click is traced.
 */
package com.obletec.bplusc.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 密码控件监听器
 */
@NBSInstrumented
final class PasswordEditClickListener implements View.OnClickListener {
	final PasswordEditCombinationView passwordView;

	PasswordEditClickListener(PasswordEditCombinationView view) {
		this.passwordView = view;
	}

	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 按钮以标签区分：200 为清除按钮
		switch (((Integer) v.getTag()).intValue()) {
		case 100: {
			PasswordEditCombinationView.togglePasswordVisibility(passwordView);
			break;
		}
		case 200: {
			passwordView.clearText();
			break;
		}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
