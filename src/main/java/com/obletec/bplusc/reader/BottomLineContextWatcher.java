package com.obletec.bplusc.reader;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;

import com.obletec.bplusc.view.NewEditTextWithDel;
import com.renvilia.reader.ui.R;

/**
 * Does for secondBottomLine what BottomLineColorWatcher does for firstBottomLine.
 */
final class BottomLineContextWatcher implements NewEditTextWithDel.NewEditTextListener {
	final BindPaymentNumber owner;

	BottomLineContextWatcher(BindPaymentNumber owner) {
		this.owner = owner;
	}

	@Override
	public final void onClear() {
		owner.verificationCodeBottomLine.setBackgroundColor(ContextCompat.getColor(owner, R.color.text_color_blue));
	}

	@Override
	public final void onTextChanged(Editable editable) {
		// The line changes colour only when the text becomes empty, so non-empty edits keep the
		// current colour.
		if (TextUtils.isEmpty(editable)) {
			owner.verificationCodeBottomLine.setBackgroundColor(ContextCompat.getColor(owner, com.obletec.bookshelf.R.color.bind_alipay_bottom_line));
		}
	}
}
