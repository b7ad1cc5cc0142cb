/*
 * Builds and drives a five-slot bottom navigation bar that switches a TabHost between channel
 * tabs. createBottomMenu loads a tag-to-icon map from the main screen's tab tag list and the
 * user's stored click count from a content provider. It then inflates one image per slot and
 * highlights the slot for the starting tag. Clicks go through MenuClickListener, which counts and
 * stores taps on the "physicalbook" slot so its new badge goes away after three; setContent then
 * switches the tab and the highlight. setTabHost must be called before any slot is clicked, and
 * slot 3 can carry an exchanged channel read from ReaderPreferences.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BottomMenu extends LinearLayout {
	private LinearLayout mLinearLayout;
	private RelativeLayout mRelativeLayout;
	private LayoutInflater inflater;
	private Activity mParent;
	private TabHost mTabHost;
	private ArrayList<ImageView> menuItem = new ArrayList<ImageView>();
	/**
	 * Tag of the currently shown tab, not a slot index; setContent compares against it so a click
	 * on the active tab does nothing.
	 */
	private String mMenuPosition = new String();
	/**
	 * Icons indexed by tab position: indices 0 to 4 fill the fixed slots, and the later ones can
	 * only reach the bar through mTagMapChannelIcon in the exchanged slot.
	 */
	private int[] mThumbIds = new int[] { R.drawable.bottom_bar_physicalbook,
			R.drawable.bottom_bar_books, R.drawable.bottom_bar_cartoon,
			R.drawable.bottom_bar_magazines, R.drawable.bottom_bar_more,
			R.drawable.bottom_bar_listenbook, R.drawable.bottom_bar_shelf,
			R.drawable.bottom_bar_top10, R.drawable.bottom_bar_finebooks,
			R.drawable.bottom_bar_space };

	/**
	 * Maps each tab tag to its bar icon; addMenuItem, setMenuItem and getIconPosition all unbox
	 * the looked-up value, so an unknown tag there throws NullPointerException.
	 */
	private Map<String, Integer> mTagMapChannelIcon = new HashMap<String, Integer>();

	private ArrayList<String> tabTagList;
	/**
	 * Number of slots on the bar; setMenuIcon assumes menuItem holds at least this many views.
	 */
	private final int showChannelCount = 5;

	private TextView mNewText;
	private ContentResolver mContentResolver;
	private String mUserId;
	private int mUserClickCount = 0;
	/**
	 * Number of taps on the "physicalbook" slot after which its new badge is hidden and its count
	 * is no longer written.
	 */
	private final int CLICK_COUNT = 3;
	/**
	 * Reused for every provider write, which is why onClick clears it first.
	 */
	private ContentValues contentValue = new ContentValues();

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabHost(TabHost tabHost) {
		mTabHost = tabHost;
	}

	/**
	 * Order matters: initData must fill mTagMapChannelIcon before getIconPosition reads it, and
	 * initView needs the inflater set here. The tag must be a key of that map.
	 */
	public void createBottomMenu(Activity parent, String tag) {
		mParent = parent;
		inflater = (LayoutInflater) mParent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
		int menuPosition = getIconPosition(tag);
		mMenuPosition = tag;
		initView(menuPosition);
	}

	private void initData() {
		ReaderPreferences.loadNavigationMore(mParent);

		// Without the main screen, tabTagList stays null and addMenuItem later fails on it.
		if (NewMainScreen.Instance_2() != null) {
			tabTagList = NewMainScreen.Instance_2().getTabTagList();
			for (int i = 0; i < tabTagList.size(); i++) {
				if ("book".equals(tabTagList.get(i))) {
					mTagMapChannelIcon.put(tabTagList.get(i), mThumbIds[1]);
				} else if ("physicalbook".equals(tabTagList
						.get(i))) {
					mTagMapChannelIcon.put(tabTagList.get(i), mThumbIds[0]);
				} else {
					// Other tags take the icon at their own list index, so the list must hold no
					// more than ten tags.
					mTagMapChannelIcon.put(tabTagList.get(i), mThumbIds[i]);
				}
			}
		}

		mUserId = CM_Utility.getUserID();
		mContentResolver = mParent.getContentResolver();
		String[] projection = new String[] { "user_id", "count" };
		Cursor clickCountCursor = mContentResolver.query(
				Reader.UserClickCount.CONTENT_URI, projection,
				"user_id=?", new String[] { String.valueOf(mUserId) },
				null);
		if (clickCountCursor != null) {
			clickCountCursor.moveToFirst();
			// Each pass reads the first row, so the result is the first matching row's count; with
			// no row it stays 0.
			for (int i = 0; i < clickCountCursor.getCount(); i++) {
				mUserClickCount = clickCountCursor
						.getInt(clickCountCursor
								.getColumnIndex("count"));
				clickCountCursor.moveToFirst();
			}
			clickCountCursor.close();
		}

	}

	private void initView(int curPosition) {
		mLinearLayout = new LinearLayout(mParent);
		int height = (int) getResources()
				.getDimension(R.dimen.bottom_bar_height);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, height);
		mLinearLayout.setLayoutParams(layoutParams);
		// Slots must exist before setMenuIcon indexes menuItem.
		addMenuItem();
		setMenuIcon(curPosition);
	}

	/**
	 * Clears the backgrounds of all five slots, then highlights one; curPosition must be 0 to 4.
	 */
	protected void setMenuIcon(int curPosition) {
		// clear
		for (int i = 0; i < showChannelCount; i++) {
			menuItem.get(i).setBackgroundDrawable(null);
		}

		// select
		menuItem.get(curPosition)
				.setBackgroundResource(R.drawable.bottom_bar_height_light);
	}

	/**
	 * Each call appends five more views to menuItem and another row to this layout, while
	 * setMenuIcon only touches the first five entries.
	 */
	public void addMenuItem() {
		for (int j = 0; j < showChannelCount; j++) {
			String tag = ReaderPreferences.getExchangedChannelTag();
			mRelativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.bottom_menu_item, mLinearLayout, false);
			ImageView view = (ImageView) mRelativeLayout
					.findViewById(R.id.bottom_item_view);
			// Slot 3 shows the exchanged channel saved in preferences; an empty saved tag falls
			// back to the default tag and icon for that index.
			if (j == BottomNavigationMoreData.EXCHANGED_CHANNEL_POSITION) {
				if ("".equals(tag)) {
					view.setTag(tabTagList.get(j));
					view.setImageResource(mThumbIds[j]);
				} else {
					view.setTag(tag);
					view.setImageResource(mTagMapChannelIcon.get(tag));
				}
			} else {
				// the first two slots show the tab tags in swapped order
				if (j == 0) {
					view.setTag(tabTagList.get(1));
				} else if (j == 1) {
					view.setTag(tabTagList.get(0));
				} else {
					view.setTag(tabTagList.get(j));
				}
				view.setImageResource(mThumbIds[j]);
			}
			// The view id is the slot index, which onClick passes on as the position to highlight.
			view.setId(j);
			view.setOnClickListener(new MenuClickListener());

			// Only the slot tagged "physicalbook" sets mNewText; its badge shows while fewer than
			// three taps are stored, so a stored count of 2 still shows it.
			if (view.getTag().equals("physicalbook")) {
				mNewText = (TextView) mRelativeLayout
						.findViewById(R.id.bottom_new_text);
				if (mUserClickCount < CLICK_COUNT) {
					mNewText.setVisibility(View.VISIBLE);
				}
			}

			menuItem.add(view);
			mLinearLayout.addView(mRelativeLayout);
		}

		addView(mLinearLayout);
		getLayoutParams().width = LayoutParams.FILL_PARENT;
	}

	private class MenuClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int curPosition = v.getId();
			String tag = v.getTag().toString();
			// Example from a stored count of 0: the first tap makes 1 and inserts a row, the
			// second updates it to 2, the third updates it to 3 and hides the badge, and a fourth
			// raises the field to 4 without writing.
			if (tag.equals("physicalbook")) {
				mUserClickCount++;
				if (mUserClickCount >= CLICK_COUNT) {
					mNewText.setVisibility(View.GONE);
				}

				if (mUserClickCount <= CLICK_COUNT) {
					contentValue.clear();
					// A count of 1 means the stored count was 0, which is taken as no row yet, so
					// a row is inserted rather than updated.
					if (mUserClickCount == 1) {
						contentValue
								.put("user_id", mUserId);
						contentValue.put("count",
								mUserClickCount);
						mContentResolver.insert(
								Reader.UserClickCount.CONTENT_URI,
								contentValue);
					} else {
						contentValue.put("count",
								mUserClickCount);
						mContentResolver.update(
								Reader.UserClickCount.CONTENT_URI,
								contentValue,
								"user_id=?",
								new String[] { String.valueOf(mUserId) });
					}
				}
			}

			setContent(tag, curPosition);
		}
	}

	/**
	 * When the main screen reports getIsQuit, the channel being left is sent back to its main page
	 * if it is book, comic, magazine or listenbook. This happens before the tab switches and the
	 * highlight moves.
	 */
	protected void setContent(String tag, int position) {
		if (!mMenuPosition.equals(tag)) {
			if (NewMainScreen.Instance_2() != null
					&& NewMainScreen.Instance_2().getIsQuit()) {
				if (mMenuPosition.equals("book")) {
					if (BookMainActivity.Instance() != null) {
						BookMainActivity.Instance().backToMainPage();
					}
				} else if (mMenuPosition.equals("comic")) {
					if (ComicMainActivity.Instance() != null) {
						ComicMainActivity.Instance().backToMainPage();
					}
				} else if (mMenuPosition.equals("magazine")) {
					if (MagazineActivity.Instance() != null) {
						MagazineActivity.Instance().backToMainPage();
					}
				} else if (mMenuPosition
						.equals("listenbook")) {
					if (ListenBookChannelActivity.Instance() != null) {
						ListenBookChannelActivity.Instance().backToMainPage();
					}
				}
			}
			mTabHost.setCurrentTabByTag(tag);
			mMenuPosition = tag;
			setMenuIcon(position);
		}
	}

	/**
	 * Swaps one slot's icon and tag without moving the highlight or changing mMenuPosition; the
	 * tag must be a key of mTagMapChannelIcon.
	 */
	public void setMenuItem(String tag, int position) {
		menuItem.get(position).setImageResource(mTagMapChannelIcon.get(tag));
		menuItem.get(position).setTag(tag);
	}

	/**
	 * Returns the last mThumbIds index whose drawable equals the tag's icon, or 0 when none
	 * matches. An index beyond the bar's slots maps to EXCHANGED_CHANNEL_POSITION.
	 */
	public int getIconPosition(String tag) {
		int menuPosition = 0;
		int icon = mTagMapChannelIcon.get(tag);
		for (int i = 0; i < mThumbIds.length; i++) {
			if (icon == mThumbIds[i]) {
				menuPosition = i;
			}
		}
		// Example: a tag whose icon is mThumbIds[6] yields 6, which is at least 5, so the
		// exchanged slot 3 is returned.
		if (menuPosition >= showChannelCount) {
			menuPosition = BottomNavigationMoreData.EXCHANGED_CHANNEL_POSITION;
		}
		return menuPosition;
	}
}
