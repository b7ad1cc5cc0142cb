/*
 * Reports card.key and the position captured at bind time to CardActionListener.onUnbind when the
 * adapter has a listener, and otherwise ignores the tap.
 */
package app.pay.internal;

import android.view.View;

final class UnbindClickListener2 implements View.OnClickListener {

	/**
	 * 适配器实例。
	 */
	private BankCardManageAdapter adapter;

	/**
	 * 银行卡实例。
	 */
	private PayInfo2 card;

	private int position;

	UnbindClickListener2(BankCardManageAdapter adapter, PayInfo2 card, int position) {
		this.adapter = adapter;
		this.card = card;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onUnbind(this.card.key, this.position);
		}
	}

}
