/*
 * Renders PayInfo2 cards as a pick list with one text line per card, caching the two child views
 * in a BankSelectViewHolder stored in the row tag. Rows whose card.selected is true are enabled
 * and get a CardClickListener that passes card.key to the BankSelectListener; other rows are
 * disabled and show the insufficient-account note.
 */
package app.pay.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import java.util.List;

/**
 * 适配器。
 *
 */
public final class BankCardSelectAdapter extends BaseAdapter {

	/**
	 * Stored by reference; a null list makes getCount return 0.
	 */
	private List<PayInfo2> cards;

	/**
	 * 选择器。
	 */
	BankSelectListener listener;

	private Context context;

	public BankCardSelectAdapter(Context context, List<PayInfo2> cards, BankSelectListener listener) {
		this.context = context;
		this.cards = cards;
		this.listener = listener;
	}

	private PayInfo2 getCard(int position) {
		return this.cards.get(position);
	}

	@Override
	public int getCount() {
		if (cards == null) {
			return 0;
		}

		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getCard(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cardView, ViewGroup parent) {
		// 视图缓存。
		BankSelectViewHolder holder = null;
		// A new row is inflated with a null parent and its two children cached in the tag; a
		// recycled row reuses the holder from its tag.
		if (cardView == null) {
			holder = new BankSelectViewHolder();

			// 如果缓存视图对象为空，重新读入布局文件。
			cardView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "union_pay_select_bank_card"), null);

			// 缓存用户控件。
			holder.bankInfoView =
					(TextView) cardView.findViewById(ResourceUtil.getId(context, "tv_bank_info"));
			holder.insufficientView = (TextView) cardView
					.findViewById(ResourceUtil.getId(context, "tv_insufficient_account"));

			cardView.setTag(holder);
		} else {
			holder = (BankSelectViewHolder) cardView.getTag();
		}

		final PayInfo2 card = this.getCard(position);

		// Joins value, the type name and extra; for example value "A", type "B" and extra "1234"
		// give "AB（1234）" with full-width brackets.
		holder.bankInfoView.setText(
				String.format("%s%s（%s）", card.value, PayHelper.getBankCardName(this.context, card.description), card.extra));

		// card.selected alone decides whether the row can be picked; the disabled branch attaches
		// no new listener.
		if (card.selected) {
			cardView.setEnabled(true);
			holder.bankInfoView.setEnabled(true);
			holder.insufficientView.setVisibility(View.GONE);
			cardView.setOnClickListener(new CardClickListener(this, card));
		} else {
			cardView.setEnabled(false);
			holder.bankInfoView.setEnabled(false);
			holder.insufficientView.setVisibility(View.VISIBLE);
		}

		return cardView;
	}

	/**
	 * <p>选择器。</p>
	 *
	 */
	public interface BankSelectListener {

		/**
		 * 选择。
		 *
		 * @param key 重要数据。
		 */
		public void onBankSelected(String key);

	}

	/**
	 * <p>视图配置器。</p>
	 *
	 */
	static final class BankSelectViewHolder {

		/**
		 * 银行卡描述信息。
		 */
		TextView bankInfoView;

		/**
		 * 账户余额不足说明。
		 */
		TextView insufficientView;

	}

}
