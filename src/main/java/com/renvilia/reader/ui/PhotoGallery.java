/*
 * Wraps an inflated gallery layout with left and right arrows and an optional top caption, which
 * is shown only in STYLE_SHOW_TOP_TEXT. setAdapter attaches the adapter and a selection listener.
 * On each selection that listener toggles the arrows, enlarges the selected visible icon and,
 * except in STYLE_DEFAULT, shows only the selected item's name. The nested ImageAdapter binds
 * entries to item views, drawing each icon from a URI or a resource id and shortening long labels.
 * Its icon size comes from static fields that setIconSize sets, so one size is shared by every
 * gallery.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.block.BaseBlock;

import java.util.ArrayList;

public class PhotoGallery {

	private Context mViewContxt;

	private Gallery mGallery;

	private LinearLayout mLinearLayout;

	private LayoutInflater mInflater;

	private BaseAdapter mAdapter;

	private View mView;

	private ImageView mLeftArrow;

	private ImageView mRightArrow;

	private TextView mTopText;

	private int mStyle;

	/**
	 * Static, so setIconSize on any instance changes the size used by every ImageAdapter; both
	 * values are 0 until it is called.
	 */
	private static int mIconWidth;

	private static int mIconHeight;

	public static final int STYLE_DEFAULT = 0;

	public static final int STYLE_SHOW_MID_TEXT = 1;

	public static final int STYLE_SHOW_TOP_TEXT = 2;

	public PhotoGallery() {

	}

	public PhotoGallery(Context context, int xml, int style) {
		mViewContxt = context;
		mInflater = (LayoutInflater) mViewContxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStyle = style;
		initView();
	}

	public View getPhotoGalleryView() {
		return mView;
	}

	public Gallery getGallery() {
		return mGallery;
	}

	public LinearLayout getLinearLayout() {
		return mLinearLayout;
	}

	public TextView getTopText() {
		return mTopText;
	}

	/**
	 * 设置顶部Text的文字
	 * 
	 * @param text
	 */
	public void setTopText(String text) {
		// Null or empty text leaves the caption unchanged. Otherwise it is underlined through HTML
		// and coloured blue.
		if (text == null || text.length() <= 0) {
			return;
		}
		mTopText.setText(Html.fromHtml("<u>" + text + "</u>"));
		mTopText.setTextColor(Color.BLUE);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		mView = (View) mInflater.inflate(R.layout.photo_gallery, null);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.photo_gallery_layout);
		mGallery = (Gallery) mView.findViewById(R.id.gallery);
		mLeftArrow = (ImageView) mView.findViewById(R.id.leftArrow);
		mRightArrow = (ImageView) mView.findViewById(R.id.rightArrow);
		mTopText = (TextView) mView.findViewById(R.id.photo_gallery_top_text);
		//设置是否显示顶部文字
		if (mStyle != STYLE_SHOW_TOP_TEXT) {
			mTopText.setVisibility(View.GONE);
		}
	}

	//设置左右箭头的位置
	public void setArrowXY(int x, int y) {
		// The height grows by y on every call, so repeated calls add up; for example, two calls
		// with y=10 add 20.
		mLeftArrow.getLayoutParams().height += y;
		mLeftArrow.setPadding(x, y, 0, 0);

		mRightArrow.getLayoutParams().height += y;
		mRightArrow.setPadding(x, y, 0, 0);
	}

	//设置左右箭头
	public void setArrow(int position) {
		// The left arrow shows when pre > 0, and the right arrow hides when next reaches the last
		// index. Example with 5 items and position 2: count=4, pre=1 so the left arrow shows,
		// next=3 < 4 so the right arrow shows.
		int count = mGallery.getCount() - 1;

		int pre = (position == 0) ? 0 : position - 1;

		int next = (position >= count) ? position : position + 1;

		// 左右箭头
		if (pre > 0) {
			mLeftArrow.setVisibility(ImageView.VISIBLE);
		} else {
			mLeftArrow.setVisibility(ImageView.INVISIBLE);
		}

		if (next >= mGallery.getCount() - 1) {
			mRightArrow.setVisibility(ImageView.INVISIBLE);
		} else {
			mRightArrow.setVisibility(ImageView.VISIBLE);
		}
	}

	//设置selected以及Gone显示控制
	public void setItemSize(int position) {
		// Only visible children exist, so adapter position i maps to child index i - s. The
		// selected icon is 80x90 and the others are 65x75.
		int s = mGallery.getFirstVisiblePosition();
		int e = mGallery.getLastVisiblePosition();

		for (int i = s; i <= e; i++) {
			View v = mGallery.getChildAt(i - s);
			ImageView img = (ImageView) v.findViewById(R.id.photo_gallery_item_icon);
			if (i == position) {
				img.setLayoutParams(new LinearLayout.LayoutParams(80, 90));
			} else {
				img.setLayoutParams(new LinearLayout.LayoutParams(65, 75));
			}
			TextView text = (TextView) v.findViewById(R.id.photo_gallery_item_name);
			if (mStyle == STYLE_DEFAULT || i == position) {
				text.setVisibility(View.VISIBLE);
			} else {
				text.setVisibility(View.INVISIBLE);
			}
		}
	}

	public RelativeLayout getGalleryLinearLayout() {
		return (RelativeLayout) mView.findViewById(R.id.gallery_linear);
	}

	public void setIconSize(int width, int height) {
		mIconWidth = width;
		mIconHeight = height;
	}

	/**
	 * The selection listener is installed here, so arrows and sizing only react once an adapter
	 * has been set.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		mGallery.setAdapter(mAdapter);
		setGalleryOnItemSelected();
	}

	private void setGalleryOnItemSelected() {
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				setArrow(position);
				//设置图片大小
				int s = mGallery.getFirstVisiblePosition();
				int e = mGallery.getLastVisiblePosition();
				for (int i = s; i <= e; i++) {
					View v = mGallery.getChildAt(i - s);

					ImageView img = (ImageView) v.findViewById(R.id.photo_gallery_item_icon);
					if (i == position) {
						img.setLayoutParams(new LinearLayout.LayoutParams(80, 90));
					} else {
						img.setLayoutParams(new LinearLayout.LayoutParams(65, 75));
					}
					TextView text = (TextView) v.findViewById(R.id.photo_gallery_item_name);
					if (mStyle == STYLE_DEFAULT || i == position) {
						text.setVisibility(View.VISIBLE);
					} else {
						text.setVisibility(View.INVISIBLE);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	public static class ImageAdapter extends BaseAdapter {

		private Context mContext;

		protected LayoutInflater mInflater;

		protected ArrayList<BaseBlock.Entry> mList;

		/**
		 * Keeps the caller's list itself, so getCount and binding reflect later changes to that
		 * list.
		 */
		public ImageAdapter(Context context, ArrayList<BaseBlock.Entry> list) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewCache cache;
			View v = null;
			// A recycled view already carries its cache in its tag; a new view gets a new cache,
			// which is stored on the view below.
			if (convertView == null) {
				cache = new ItemViewCache();
				v = mInflater.inflate(R.layout.photo_gallery_item, parent, false);
			} else {
				v = convertView;
				cache = (ItemViewCache) v.getTag();
			}

			cache.icon = (ImageView) v.findViewById(R.id.photo_gallery_item_icon);
			// Icon size is reapplied on every bind, so the static size in force at bind time wins
			// over any size set while the item was selected.
			cache.icon.setLayoutParams(new LinearLayout.LayoutParams(mIconWidth, mIconHeight));
			cache.icon.setScaleType(ImageView.ScaleType.FIT_XY);
			cache.name = (TextView) v.findViewById(R.id.photo_gallery_item_name);
			v.setTag(cache);

			bindView(v, position);
			return v;

		}

		private void bindView(View v, int position) {

			ItemViewCache cache = (ItemViewCache) v.getTag();
			cache.icon.setImageResource(mList.get(position).icon);
			// An entry with an iconUrl is drawn from that URI; otherwise its resource id is used.
			if (mList.get(position).iconUrl == null) {
				cache.icon.setImageResource(mList.get(position).icon);
				NLog.e("Photogallery", "icon id");
			} else {

				cache.icon.setImageURI(Uri.parse(mList.get(position).iconUrl));
				NLog.e("Photogallery", "icon url");
			}
			String name = mList.get(position).label;
			// Labels longer than six characters keep their first five plus "...", for example
			// "Chapters" becomes "Chapt...". A null label would throw here.
			if (name.length() > 6) {
				name = name.substring(0, 5);
				name += "...";
			}
			cache.name.setText(name);

		}

		class ItemViewCache {
			public ImageView icon;

			public TextView name;
		}

	}
}
