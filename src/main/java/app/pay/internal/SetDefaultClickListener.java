/*
 * Sends the set-default action for one managed card to the adapter's CardActionListener, passing
 * the card.key and the row position captured when the row was bound; a null listener makes the tap
 * do nothing.
 */
package app.pay.internal;

import android.view.View;

final class SetDefaultClickListener implements View.OnClickListener {

	/**
	 * 适配器实例。
	 */
	private BankCardManageAdapter adapter;

	/**
	 * 银行卡实例。
	 */
	private PayInfo2 card;

	/**
	 * Row index at bind time; it can differ from the card's place in the list if the list changes
	 * before the tap.
	 */
	private int position;

	SetDefaultClickListener(BankCardManageAdapter adapter, PayInfo2 card, int position) {
		this.adapter = adapter;
		this.card = card;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onSetDefault(this.card.key, this.position);
		}
	}

}
