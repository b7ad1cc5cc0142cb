/*
 * Supplies the cells of a reading menu grid from parallel arrays of icon, label, item id and type,
 * all indexed by position. getView inflates or reuses a menu_item view and sizes its icon, cell
 * height, text margin and text size from the stored pixel values. It then styles the cell by type:
 * 1 normal and enabled, 2 greyed and disabled, 3 greyed icon with normal text and enabled.
 * clearData nulls the arrays, context and listener; after that, getCount and getView would throw
 * on the null arrays.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ViewUtils;
import com.renvilia.reader.ui.R;

/**
 * 封装的书籍阅读Menu布局的 adapter
 * 
 */
final class MenuAdapter extends BaseAdapter {
	public static final Integer defaultItem = 0;

	private Context context;

	/**
	 * Holder of the cell bound most recently in getView. It is overwritten on every call, not kept
	 * one per cell.
	 */
	ViewHolder holder;

	private LayoutInflater inflater;

	private Integer[] thumbIds; // 按钮图标组

	private Integer[] labelIds; // 按钮名字组

	/**
	 * Read only when a new view is inflated, to go into its tag next to the holder.
	 */
	private Integer[] itemIds;

	/**
	 * Per-position type read by isEnabled and getView. 2 marks a disabled entry; 1 and 3 stay
	 * enabled.
	 */
	private Integer[] itemTypes;

	private View.OnClickListener clickListener;

	/**
	 * This and the following sizes are pixel values kept as double and cut to int where getView
	 * applies them.
	 */
	private double itemWidth;

	private double itemHeight;

	private double itemBlockHeight;

	private double textSize;

	private double textTopMargin;

	@Override
	public final int getCount() {
		return labelIds.length;
	}

	@Override
	public final Object getItem(int position) {
		return labelIds[position];
	}

	@Override
	public final long getItemId(int position) {
		// The label resource value doubles as the row id, unboxed and widened to long.
		return labelIds[position];
	}

	@Override
	public final boolean isEnabled(int position) {
		// Only type 2 disables a row; a null entry would throw on unboxing.
		return 2 != itemTypes[position];
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		Object item = null;
		//数据
		if (view == null) {
			// Inflating with a null parent drops the layout params from the XML, which is why
			// AbsListView params are set on the cell below.
			view = inflater.inflate(R.layout.menu_item, null);
			holder = new ViewHolder();
			holder.thumbView = (ImageView) view.findViewById(R.id.menu_thumb_image);
			holder.nameView = (TextView) view.findViewById(R.id.menu_name);
			// The tag is a two-element array of item id and holder; the reuse branch relies on
			// index 1 being the holder.
			item = new Object[] { itemIds[position], holder };
			view.setTag(item);
		} else {
			item = view.getTag();
			Object[] items = (Object[]) item;
			holder = (ViewHolder) items[1];
		}
		//控件样式
		ViewGroup.LayoutParams lp = holder.thumbView.getLayoutParams();
		lp.width = (int) itemWidth;
		lp.height = (int) itemHeight;
		holder.thumbView.setLayoutParams(lp);
		// The height comes from itemBlockHeight, cut to int.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemBlockHeight));
		// If the icon fails to load, the stack trace is printed and binding carries on with the
		// icon view's current background.
		try {
			ViewUtils.setBackgroundDrawableCompat(holder.thumbView, ResourceHelper.getDrawable(
					thumbIds[position]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameView
				.getLayoutParams();
		params.setMargins(0, (int) textTopMargin, 0, 0);
		holder.nameView.setLayoutParams(params);
		// The Integer unboxes to the setText(int) overload, so labelIds must hold string resource
		// ids; a missing resource is caught here.
		try {
			holder.nameView.setText(labelIds[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.nameView.setTextColor(ResourceHelper
				.getResourceColor(com.obletec.web.R.color.center_item_text_color));
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
		ViewUtils.setBackgroundDrawableCompat(view, ResourceHelper
				.getDrawable(R.drawable.menu_item_bg2));
		try {
			// The switch runs after the shared styling, so each case overrides the icon filter,
			// text colour or enabled state. Any type other than 1, 2 or 3 keeps the shared styling
			// and the view's current enabled state.
			switch (itemTypes[position]) {
			case 1: //直接显示
				if (view != null) {
					try {
						Drawable img = ResourceHelper.getDrawable(thumbIds[position]);
						if (img != null) {
							// Removes any colour filter from the fetched icon drawable.
							// Re-enabling the view below makes a reused disabled cell clickable
							// again.
							img.clearColorFilter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					view.setEnabled(true);
					view.refreshDrawableState();
				}
				break;
			// A dark grey at alpha 125 in SRC_ATOP mode tints only the icon's opaque pixels,
			// roughly half covering them.
			case 2: //失效
				// 把图片做变灰处理
				PorterDuffColorFilter f = new PorterDuffColorFilter(Color.argb(125, 50, 50, 50),
						PorterDuff.Mode.SRC_ATOP);
				try {
					Drawable img = ResourceHelper.getDrawable(thumbIds[position]);
					if (img != null) {
						img.setColorFilter(f);
					}
					TextView tv = (TextView) view.findViewById(R.id.menu_name);
					if (tv != null) {
						tv.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.gray));
					}
					ImageView iv = (ImageView) view.findViewById(R.id.menu_thumb_image);
					if (iv != null) {
						ViewUtils.setBackgroundDrawableCompat(iv, img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				view.setEnabled(false);
				view.refreshDrawableState();
				break;
			case 3: //黑白模式
				// 进行灰化处理
				f = new PorterDuffColorFilter(Color.argb(125, 50, 50, 50), PorterDuff.Mode.SRC_ATOP);
				try {
					Drawable img = ResourceHelper.getDrawable(thumbIds[position]);
					if (img != null) {
						img.setColorFilter(f);
					}
					TextView tv = (TextView) view.findViewById(R.id.menu_name);
					// This break leaves the whole switch, so a cell without a name view skips the
					// setEnabled(true) below.
					if (tv == null) {
						break;
					}
					ImageView iv = (ImageView) view.findViewById(R.id.menu_thumb_image);
					Drawable drawable = img;
					ViewUtils.setBackgroundDrawableCompat(iv, drawable);

					tv.setTextColor(ResourceHelper
							.getResourceColor(com.obletec.web.R.color.center_item_text_color));
				} catch (Exception e) {
					e.printStackTrace();
				}

				view.setEnabled(true);
				view.refreshDrawableState();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Drops all data and references. Only the holder of the last bound cell is cleared; holders
	 * stored in other views' tags stay as they are.
	 */
	public final void clearData() {
		thumbIds = null;
		labelIds = null;
		itemIds = null;
		itemTypes = null;
		if (holder != null) {
			holder.thumbView = null;
			holder.nameView = null;
			holder = null;
		}
		context = null;
		clickListener = null;
	}

	/**
	 * used to improve ListView efficiency
	 */
	final class ViewHolder {
		ImageView thumbView = null;

		TextView nameView = null;
	}
}
