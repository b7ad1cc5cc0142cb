/*
 * Numeric keypad that inflates its key layout into itself and routes all twelve keys (ten digits,
 * a dot and delete) to one click handler. Each press reads the text of the public targetEditText
 * as a string, edits it and writes the whole string back. The caller must assign targetEditText
 * before presses have any effect.
 */
package com.cmcc.migupaysdk.customview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 数字键盘
 */
@NBSInstrumented
public class NumericKeyboardView extends LinearLayout implements View.OnClickListener {

	/**
	 * Left null until the caller sets it, and handleKey ignores keys while it is null.
	 */
	public EditText targetEditText;
	private Context context;

	public NumericKeyboardView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public NumericKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Passing this as root attaches the keypad layout directly to this LinearLayout.
		View view = inflate(context, ResourceUtil.getLayoutId(context, "union_pay_numeric_keyboard"), this);
		TextView[] digitViews = {
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_zero")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_one")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_two")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_three")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_four")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_five")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_six")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_seven")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_eight")),
				(TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_nine"))
		};
		TextView dotView = (TextView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_dot"));
		ImageView delView = (ImageView) view.findViewById(ResourceUtil.getId(context, "union_pay_keyboard_del"));

		// The digits, the dot and delete all share this view as listener, and onClick tells them
		// apart by id.
		for (TextView textView : digitViews) {
			textView.setOnClickListener(this);
		}
		dotView.setOnClickListener(this);
		delView.setOnClickListener(this);
	}

	// key: 0-9 数字，-1 小数点，-2 删除
	private synchronized void handleKey(int key) {

		if (targetEditText != null) {
			String text = targetEditText.getText().toString();
			if (TextUtils.isEmpty(text)) {
				text = "";
			}
			switch (key) {
				case -2:
					// Delete drops the last character, and a field of one character or none
					// becomes empty. Example: 12.5 becomes 12. and then 12.
					if (text.length() <= 1) {
						text = "";
					} else {
						text = text.substring(0, text.length() - 1);
					}
					break;
				// At most one dot is allowed, so 12 becomes 12. while 12.5 stays unchanged. A dot
				// on an empty field gives . alone.
				case -1:
					if (!text.contains(".")) {
						text += ".";
					}
					break;
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					// String concatenation appends the digit as text, with no check on length or
					// decimal places. Example: 12. then 5 gives 12.5.
					text += key;
					break;
			}
			// Writes the whole string back even when nothing changed, replacing the field's text.
			targetEditText.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// The NBSEventTraceEngine enter and exit calls bracket the handler body so the
		// instrumentation records each click.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Each key id is resolved through ResourceUtil on every click and compared in turn. A
		// click on a view matching none of them changes nothing.
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_one")) {
			handleKey(1);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_two")) {
			handleKey(2);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_three")) {
			handleKey(3);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_four")) {
			handleKey(4);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_five")) {
			handleKey(5);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_six")) {
			handleKey(6);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_seven")) {
			handleKey(7);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_eight")) {
			handleKey(8);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_nine")) {
			handleKey(9);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_zero")) {
			handleKey(0);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_dot")) {
			handleKey(-1);
		}
		if (v.getId() == ResourceUtil.getId(context, "union_pay_keyboard_del")) {
			handleKey(-2);
		}
		NBSEventTraceEngine.onClickEventExit();

	}
}
