package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import app.pay.internal.CodeKeyListener;

/**
 * {@link ValidCodeView}通过嵌套EditText实现
 *
 */
public class ValidCodeView extends LinearLayout {

	private static final String LOG_TAG = ValidCodeView.class.getSimpleName();
	private EditText[] codeInputs;
	public OnCodeCompleteListener listener;
	private byte filledMask = 0;
	/**
	 * One listener instance is shared by every input except the first.
	 */
	private View.OnKeyListener keyListener = new CodeKeyListener(this);

	/**
	 * @param context the context the view runs in
	 * @param validCodeNumber The total number of all the codes
	 */
	public ValidCodeView(Context context, int validCodeNumber) {
		super(context);
		createInputs(context, validCodeNumber);
	}

	public ValidCodeView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ValidCodeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Construction from XML always creates 6 inputs.
		createInputs(context, 6);
	}

	/**
	 * Callback used to report the status for the whole code.
	 */
	public interface OnCodeCompleteListener {

		/**
		 * @param code the whole code string joined from all items.
		 */
		void onCompleted(String code);
	}

	/**
	 * TextWatcher used for each code input.
	 */
	public final class CodeWatcher implements TextWatcher {
		private ValidCodeView owner = ValidCodeView.this;
		private int index;

		/**
		 * @param inputIndex the index of the line.
		 */
		public CodeWatcher(int inputIndex) {
			index = inputIndex;
		}

		/**
		 * Do nothing.
		 *
		 * @param charSequence the text before change.
		 * @param start        do nothing now.
		 * @param count        do nothing now.
		 * @param after        do nothing now.
		 */
		public final void beforeTextChanged(CharSequence charSequence, int start,
											int count, int after) {

		}

		/**
		 * Do nothing now.
		 *
		 * @param charSequence do nothing now.
		 * @param start        do nothing now.
		 * @param before       do nothing now.
		 * @param count        the count of the charSequence.
		 */
		public final void onTextChanged(CharSequence charSequence, int start,
										int before, int count) {

		}

		/**
		 * Once one of the edit texts get one input, the focus will jump to the
		 * next edit text until the last edit text get EditText. After the last
		 * edit text get input, the code input process have been completed.
		 *
		 * @param editable the editable edit text which change state.
		 */
		public final void afterTextChanged(Editable editable) {
			// Because of the one-character filter, length 1 means the cell was filled. Clearing it
			// (length 0) takes the else branch.
			if (editable != null && editable.length() == 1) {
				if (index < owner.codeInputs.length - 1) {
					// requestFocusFromTouch is needed here because ValidCodeEditText ignores
					// touches on cells that are not focused.
					getCodeInput(owner, index + 1).requestFocusFromTouch();
				} else {
					// Is last item, notify result
					if (owner.listener != null) {
						// All cells are joined in order. Earlier cells may be empty, so the code
						// can be shorter than the cell count.
						StringBuilder code = new StringBuilder();
						for (int i = 0; i < owner.codeInputs.length; i++) {
							code.append(owner.codeInputs[i].getText()
									.toString());
						}
						owner.listener.onCompleted(code.toString());
					}
				}
				filledMask = (byte) (filledMask | (byte) (1 << (index - 1)));
			} else {
				filledMask = (byte) (filledMask & (byte) ~(1 << (index - 1)));
			}
		}

	}

	/**
	 * There is no bounds check. index must be below codeInputs.length, and codeInputs is null if
	 * createInputs rejected the count.
	 */
	public static EditText getCodeInput(ValidCodeView validCodeView, int index) {
		return validCodeView.codeInputs[index];
	}

	/**
	 * @param context           the context the inputs are created with
	 * @param validCodeNumber   The total number of all the codes
	 */
	private void createInputs(Context context, int validCodeNumber) {

		// Only 1 to 6 cells are accepted. Any other count logs and leaves codeInputs null, which
		// clearCodes guards against.
		if (validCodeNumber > 0 && validCodeNumber <= 6) {
			// 最多只支持6位
		} else {
			LogUtil.error(LOG_TAG, "validCodeNumber is invalid");
			return;
		}

		codeInputs = new EditText[validCodeNumber];

		int index;
		for (index = 0; index < validCodeNumber; index++) {
			// The first cell gets firstItem, so its underline is always in the theme colour.
			boolean isFisrtItem = index == 0 ? true : false;
			codeInputs[index] = new ValidCodeEditText(
					context,
					ResourceUtil.getColor(context, ResourceUtil.getColorId(context,
							"sso_color_maintheme"
					)), isFisrtItem
			);
			EditText input = codeInputs[index];
			int marginLeft = 0;
			if (index != 0) {
				marginLeft = ResUtil.dp2px(context, 10);
			}
			// 设置大小属性等
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			layoutParams.leftMargin = marginLeft;
			input.setLayoutParams(layoutParams);
			input.setBackgroundDrawable(null);

			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Each cell holds a single digit.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			input.setTextSize(16);
			CommonUtils.setTextCursorDrawable(input, ResourceUtil
					.getDrawableId(
							getContext(), "sso_shape_cursor"
			));

			this.addView(input);
			codeInputs[index].setTag(index);

			codeInputs[index].addTextChangedListener(new CodeWatcher(index));
			if (index != 0) {
				// The first cell gets no key listener.
				codeInputs[index].setOnKeyListener(keyListener);
			}
		}
	}

	public static String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * Clear all the input code.
	 */
	public final void clearCodes() {
		if (codeInputs != null) {
			for (int i = 0; i < codeInputs.length; i++) {
				// Each clear fires that cell's CodeWatcher with empty text.
				codeInputs[i].getText().clear();
				if (i == 0) {
					// Focus returns to the first cell, so entry restarts from the left.
					codeInputs[i].requestFocusFromTouch();
				}
			}
		}
	}

}
