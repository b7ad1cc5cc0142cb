package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.TextUtils;

import com.obletec.bplusc.view.NewEditTextWithDel;
import com.renvilia.reader.ui.R;

final class BottomLineColorWatcher implements NewEditTextWithDel.NewEditTextListener {
	final BindPaymentNumber owner;

	BottomLineColorWatcher(BindPaymentNumber owner) {
		this.owner = owner;
	}

	/**
	 * Clearing the field marks firstBottomLine blue.
	 */
	@Override
	public final void onClear() {
		owner.payoutNumberBottomLine.setBackgroundColor(owner.getResources().getColor(R.color.text_color_blue));
	}

	@Override
	public final void onTextChanged(Editable editable) {
		// The line reverts to the plain bottom-line colour only when the text becomes empty.
		// Typing leaves it unchanged.
		if (TextUtils.isEmpty(editable)) {
			owner.payoutNumberBottomLine.setBackgroundColor(owner.getResources().getColor(com.obletec.bookshelf.R.color.bind_alipay_bottom_line));
		}
	}
}
