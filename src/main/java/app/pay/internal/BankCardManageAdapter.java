/*
 * Renders a list of PayInfo2 cards for management: each row gets a background, logo and mark
 * drawable looked up by card.title, the name, type and masked number text, plus a set-default
 * control and an unbind control. getView inflates a row once and keeps its child views in a
 * CardManageViewHolder stored in the view tag, so recycled rows skip the view lookups. The three
 * drawable tables are static maps on PayHelper, filled on first use, so every adapter instance
 * shares them. Taps go through SetDefaultClickListener and UnbindClickListener2, which report
 * card.key and the row position to the CardActionListener held here.
 */
package app.pay.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 适配器。
 *
 */
public final class BankCardManageAdapter extends BaseAdapter {

	/**
	 * Position of the last rendered row whose card has count 1. It starts at -1 and is only
	 * written inside getView, so it stays -1 until such a row is drawn and is not reset when the
	 * list changes.
	 */
	public int selectedPosition = -1;

	/**
	 * Stored by reference and read on every call; a null list makes getCount return 0, so the list
	 * shows no rows.
	 */
	public List<PayInfo2> cards;

	/**
	 * Package-private so the click listeners can read it when a tap happens; when it is null, taps
	 * on the set-default and unbind controls do nothing.
	 */
	CardActionListener listener;

	private Context context;

	public BankCardManageAdapter(Context context, List<PayInfo2> cards, CardActionListener listener) {
		this.context = context;
		this.cards = cards;
		this.listener = listener;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, as List.get does; callers
	 * are expected to pass positions below getCount.
	 */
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

	/**
	 * The position itself is the id, so an id follows the row slot, not the card, when cards are
	 * inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds or rebinds one row: a null cardView is inflated and its children cached in a new
	 * holder, otherwise the holder is taken from the tag. Each child is then set from the card at
	 * position.
	 */
	@Override
	public View getView(int position, View cardView, ViewGroup parent) {
		// 视图缓存。
		CardManageViewHolder holder = null;
		// Inflating with a null parent means the root element's own layout parameters from the
		// layout file are not applied.
		if (cardView == null) {
			holder = new CardManageViewHolder();

			// 如果缓存视图对象为空，重新读入布局文件。
			cardView = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "union_pay_bank_card"), null);

			// 缓存用户控件。
			holder.cardView = cardView.findViewById(ResourceUtil.getId(this.context, "view_main"));
			holder.logoView =
					(ImageView) cardView.findViewById(ResourceUtil.getId(this.context, "iv_bank_logo"));
			holder.markView =
					(ImageView) cardView.findViewById(ResourceUtil.getId(this.context, "iv_bank_mark"));
			holder.bankNameView =
					(TextView) cardView.findViewById(ResourceUtil.getId(this.context, "tv_bank_name"));
			holder.cardTypeView =
					(TextView) cardView.findViewById(ResourceUtil.getId(this.context, "tv_card_type"));
			holder.cardNumberView =
					(TextView) cardView.findViewById(ResourceUtil.getId(this.context, "tv_card_number"));
			holder.defaultButton =
					cardView.findViewById(ResourceUtil.getId(this.context, "btn_set_default"));
			holder.defaultIcon =
					(ImageView) cardView.findViewById(ResourceUtil.getId(this.context, "iv_set_default"));
			holder.unbindView =
					(TextView) cardView.findViewById(ResourceUtil.getId(this.context, "tv_unbind_bank_card"));

			// The tag carries the holder so the else branch can recover the cached children
			// without another findViewById pass.
			cardView.setTag(holder);
		} else {
			holder = (CardManageViewHolder) cardView.getTag();
		}

		// This one card feeds every field below, and the click listeners capture it together with
		// position.
		final PayInfo2 card = this.getCard(position);

		// 银行卡背景，按银行代码懒加载资源标识。
		int backgroundId;
		// With no context the background gets id 0 instead of a table lookup.
		if (this.context == null) {
			backgroundId = 0;
		} else {
			// The static table is built once, on the first call that reaches here with a non-null
			// context, and then shared by all adapters; the ids resolved from that first context
			// are reused afterward.
			if (PayHelper.bankBackgroundMap == null) {
				(PayHelper.bankBackgroundMap = new HashMap<>()).put("BB", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("30", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("GDB", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("HX", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("JW", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("NJ", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("40", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_green"));
				PayHelper.bankBackgroundMap.put("PF", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("BOS", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("PA", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("XY", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("Z0", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_green"));
				PayHelper.bankBackgroundMap.put("0A", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("ZC", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("GD", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_purple"));
				PayHelper.bankBackgroundMap.put("60", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("MS", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
				PayHelper.bankBackgroundMap.put("SP", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_yellow"));
				PayHelper.bankBackgroundMap.put("50", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("ZX", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_red"));
				PayHelper.bankBackgroundMap.put("UK", ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue"));
			}
			// Lookup is by card.title; a title absent from the table, or a null title, yields null
			// here. For example title "JW" maps to the blue background, and any title not in the
			// table also falls back to blue.
			Integer background = PayHelper.bankBackgroundMap.get(card.title);
			backgroundId = background == null ? ResourceUtil.getDrawableId(this.context, "union_pay_bank_bg_blue") : background.intValue();
		}
		holder.cardView
				.setBackgroundResource(backgroundId);

		// 银行徽标。
		int logoId;
		if (this.context == null) {
			logoId = 0;
		} else {
			// Built once under the same rule as the background table, with the same 21 keys, each
			// mapped to its own logo drawable.
			if (PayHelper.bankLogoMap == null) {
				(PayHelper.bankLogoMap = new HashMap<>()).put("BB", ResourceUtil.getDrawableId(this.context, "bb"));
				PayHelper.bankLogoMap.put("30", ResourceUtil.getDrawableId(this.context, "icbc"));
				PayHelper.bankLogoMap.put("GDB", ResourceUtil.getDrawableId(this.context, "gdb"));
				PayHelper.bankLogoMap.put("HX", ResourceUtil.getDrawableId(this.context, "hx"));
				PayHelper.bankLogoMap.put("JW", ResourceUtil.getDrawableId(this.context, "jw"));
				PayHelper.bankLogoMap.put("NJ", ResourceUtil.getDrawableId(this.context, "nj"));
				PayHelper.bankLogoMap.put("40", ResourceUtil.getDrawableId(this.context, "abc"));
				PayHelper.bankLogoMap.put("PF", ResourceUtil.getDrawableId(this.context, "pf"));
				PayHelper.bankLogoMap.put("BOS", ResourceUtil.getDrawableId(this.context, "bos"));
				PayHelper.bankLogoMap.put("PA", ResourceUtil.getDrawableId(this.context, "pa"));
				PayHelper.bankLogoMap.put("XY", ResourceUtil.getDrawableId(this.context, "xy"));
				PayHelper.bankLogoMap.put("Z0", ResourceUtil.getDrawableId(this.context, "zo"));
				PayHelper.bankLogoMap.put("0A", ResourceUtil.getDrawableId(this.context, "oa"));
				PayHelper.bankLogoMap.put("ZC", ResourceUtil.getDrawableId(this.context, "zc"));
				PayHelper.bankLogoMap.put("GD", ResourceUtil.getDrawableId(this.context, "gd"));
				PayHelper.bankLogoMap.put("60", ResourceUtil.getDrawableId(this.context, "cbc"));
				PayHelper.bankLogoMap.put("MS", ResourceUtil.getDrawableId(this.context, "ms"));
				PayHelper.bankLogoMap.put("SP", ResourceUtil.getDrawableId(this.context, "sp"));
				PayHelper.bankLogoMap.put("50", ResourceUtil.getDrawableId(this.context, "bc"));
				PayHelper.bankLogoMap.put("ZX", ResourceUtil.getDrawableId(this.context, "zx"));
				PayHelper.bankLogoMap.put("UK", ResourceUtil.getDrawableId(this.context, "uk"));
			}
			// An unmatched title falls back to the "uk" logo, the same drawable the "UK" key maps
			// to, so unknown titles and "UK" look the same.
			Integer logo = PayHelper.bankLogoMap.get(card.title);
			logoId = logo == null ? ResourceUtil.getDrawableId(this.context, "uk") : logo.intValue();
		}
		holder.logoView
				.setImageResource(logoId);

		// 银行水印。
		int markId;
		if (this.context == null) {
			markId = 0;
		} else {
			// Same build-once rule and same key set as the two tables above, here mapped to mark
			// drawables.
			if (PayHelper.bankMarkMap == null) {
				(PayHelper.bankMarkMap = new HashMap<>()).put("BB", ResourceUtil.getDrawableId(this.context, "bb_mark"));
				PayHelper.bankMarkMap.put("30", ResourceUtil.getDrawableId(this.context, "icbc_mark"));
				PayHelper.bankMarkMap.put("GDB", ResourceUtil.getDrawableId(this.context, "gdb_mark"));
				PayHelper.bankMarkMap.put("HX", ResourceUtil.getDrawableId(this.context, "hx_mark"));
				PayHelper.bankMarkMap.put("JW", ResourceUtil.getDrawableId(this.context, "jw_mark"));
				PayHelper.bankMarkMap.put("NJ", ResourceUtil.getDrawableId(this.context, "nj_mark"));
				PayHelper.bankMarkMap.put("40", ResourceUtil.getDrawableId(this.context, "abc_mark"));
				PayHelper.bankMarkMap.put("PF", ResourceUtil.getDrawableId(this.context, "pf_mark"));
				PayHelper.bankMarkMap.put("BOS", ResourceUtil.getDrawableId(this.context, "bos_mark"));
				PayHelper.bankMarkMap.put("PA", ResourceUtil.getDrawableId(this.context, "pa_mark"));
				PayHelper.bankMarkMap.put("XY", ResourceUtil.getDrawableId(this.context, "xy_mark"));
				PayHelper.bankMarkMap.put("Z0", ResourceUtil.getDrawableId(this.context, "zo_mark"));
				PayHelper.bankMarkMap.put("0A", ResourceUtil.getDrawableId(this.context, "oa_mark"));
				PayHelper.bankMarkMap.put("ZC", ResourceUtil.getDrawableId(this.context, "zc_mark"));
				PayHelper.bankMarkMap.put("GD", ResourceUtil.getDrawableId(this.context, "gd_mark"));
				PayHelper.bankMarkMap.put("60", ResourceUtil.getDrawableId(this.context, "cbc_mark"));
				PayHelper.bankMarkMap.put("MS", ResourceUtil.getDrawableId(this.context, "ms_mark"));
				PayHelper.bankMarkMap.put("SP", ResourceUtil.getDrawableId(this.context, "sp_mark"));
				PayHelper.bankMarkMap.put("50", ResourceUtil.getDrawableId(this.context, "bc_mark"));
				PayHelper.bankMarkMap.put("ZX", ResourceUtil.getDrawableId(this.context, "zx_mark"));
				PayHelper.bankMarkMap.put("UK", ResourceUtil.getDrawableId(this.context, "uk_mark"));
			}
			// Unmatched titles fall back to "uk_mark", matching the "UK" entry.
			Integer mark = PayHelper.bankMarkMap.get(card.title);
			markId = mark == null ? ResourceUtil.getDrawableId(this.context, "uk_mark") : mark.intValue();
		}
		holder.markView
				.setImageResource(markId);
		// card.value goes straight into the name view, while card.description is turned into the
		// type text through PayHelper.getBankCardName.
		holder.bankNameView.setText(card.value);
		holder.cardTypeView
				.setText(PayHelper.getBankCardName(this.context, card.description));
		// Only card.extra is shown, after three masked groups; for extra "1234" the text is three
		// runs of four asterisks, each followed by spaces, then 1234.
		holder.cardNumberView
				.setText(String.format("****      ****      ****      %s", card.extra));
		// A card with count 1 gets the selected icon, is recorded in selectedPosition and its
		// button is made unclickable; any other count gets an unselected icon and a listener that
		// reports onSetDefault.
		if (card.count == 1) {
			this.selectedPosition = position;
			holder.defaultIcon.setSelected(true);
			holder.defaultButton.setClickable(false);
		} else {
			holder.defaultIcon.setSelected(false);
			// A new listener is created on every bind so a recycled row reports the card and
			// position it currently shows.
			holder.defaultButton.setOnClickListener(new SetDefaultClickListener(this, card, position));
		}

		// The unbind control is wired on every row, whatever the card's count.
		holder.unbindView.setOnClickListener(new UnbindClickListener2(this, card, position));

		return cardView;
	}

	/**
	 * <p>银行卡管理操作指令。</p>
	 *
	 */
	public interface CardActionListener {

		/**
		 * 设置默认银行卡。
		 *
		 * @param key 重要数据。
		 */
		public void onSetDefault(String key, int position);

		/**
		 * 解除绑定。
		 *
		 * @param key 重要数据。
		 */
		public void onUnbind(String key, int position);

	}

	/**
	 * <p>视图配置器。</p>
	 *
	 */
	static final class CardManageViewHolder {

		/**
		 * Root area of the row that receives the background chosen by card.title.
		 */
		View cardView;

		ImageView logoView;

		/**
		 * 银行水印。
		 */
		ImageView markView;

		/**
		 * 银行名称。
		 */
		TextView bankNameView;

		/**
		 * 银行卡类型。
		 */
		TextView cardTypeView;

		/**
		 * 银行卡卡号。
		 */
		TextView cardNumberView;

		/**
		 * 设置默认。
		 */
		View defaultButton;

		/**
		 * Its selected state shows whether the card's count is 1.
		 */
		ImageView defaultIcon;

		/**
		 * 解除绑定。
		 */
		TextView unbindView;

	}

}
