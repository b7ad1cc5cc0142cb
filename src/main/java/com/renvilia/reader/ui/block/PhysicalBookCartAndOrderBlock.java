/*
 * Shows two tappable areas, one for the shopping cart and one for orders, that send the user to
 * the bookstore page of the main screen. Each tap first sets the matching flag on the main screen
 * and opens the bookstore page. It then finishes any detail, more-actions, search or search-result
 * screen that its static Instance accessor returns. The two listeners differ only in which flag
 * they set.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.BookAbstract;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.SearchMainPage;
import com.renvilia.reader.ui.SearchResult;

public class PhysicalBookCartAndOrderBlock extends BaseBlock {

	private View.OnClickListener mCartOnClickListener;
	private View.OnClickListener mOrderOnClickListener;

	private RelativeLayout mCartLayout;
	private RelativeLayout mOrderLayout;

	/**
	 * Built without a block name and with false for the base flag.
	 */
	public PhysicalBookCartAndOrderBlock(Context context) {
		super(context, null, false);
		initView();
	}

	@Override
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.cart_and_order_block, null);
	}

	@Override
	public void moreAction() {
	}

	private void initView() {
		this.mCartLayout = (RelativeLayout) this.mLinearLayout
				.findViewById(R.id.cart_layout);
		this.mOrderLayout = (RelativeLayout) this.mLinearLayout
				.findViewById(R.id.order_layout);
		this.mCartOnClickListener = new CartOnClickListener();
		this.mOrderOnClickListener = new OrderOnClickListener();
		this.mCartLayout.setOnClickListener(mCartOnClickListener);
		this.mOrderLayout.setOnClickListener(mOrderOnClickListener);
	}

	private class CartOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 跳转到我的书城——购物车
			if (NewMainScreen.Instance_2() != null) {
				// The flag is set before the bookstore page is started, so it is already in place
				// when that page opens.
				NewMainScreen.Instance_2().setToShoppingCart(true);
				NewMainScreen.Instance_2().startMainPage(
						"bookstore");
			}

			// Each accessor is null-checked, so only the screens it returns are finished.
			if (BookAbstract.Instance() != null) {
				BookAbstract.Instance().finish();
			}

			if (MoreActionView.Instance() != null) {
				MoreActionView.Instance().finish();
			}

			if (SearchMainPage.Instance_2() != null) {
				SearchMainPage.Instance_2().finish();
			}

			if (SearchResult.Instance() != null) {
				SearchResult.Instance().finish();
			}

		}

	}

	private class OrderOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 跳转到我的书城——订单
			if (NewMainScreen.Instance_2() != null) {
				// Same sequence as the cart tap, but it flags the order list instead.
				NewMainScreen.Instance_2().setToOrderCart(true);
				NewMainScreen.Instance_2().startMainPage(
						"bookstore");
			}

			if (BookAbstract.Instance() != null) {
				BookAbstract.Instance().finish();
			}

			if (MoreActionView.Instance() != null) {
				MoreActionView.Instance().finish();
			}

			if (SearchMainPage.Instance_2() != null) {
				SearchMainPage.Instance_2().finish();
			}

			if (SearchResult.Instance() != null) {
				SearchResult.Instance().finish();
			}
		}

	}

}
