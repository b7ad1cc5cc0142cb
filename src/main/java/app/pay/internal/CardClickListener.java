/*
 * Forwards a tap on an enabled select row to the adapter's BankSelectListener with the card's key,
 * reading the listener when the tap happens and doing nothing when it is null.
 */
package app.pay.internal;

import android.view.View;

final class CardClickListener implements View.OnClickListener {

	/**
	 * 适配器实例。
	 */
	private BankCardSelectAdapter adapter;

	/**
	 * 银行卡实例。
	 */
	private PayInfo2 card;

	CardClickListener(BankCardSelectAdapter adapter, PayInfo2 card) {
		this.adapter = adapter;
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onBankSelected(this.card.key);
		}
	}

}
