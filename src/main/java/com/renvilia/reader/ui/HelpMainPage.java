/*
 * Shows a help menu as a list of ten topic titles. Tapping a row opens HelpPage, passing the row
 * position and title as extras. A static field holds the latest instance: onCreate finishes any
 * older one, and Instance() returns the newest. onResume compares the process id stored in
 * preferences with the current one. If they differ, it stops two services, closes the other
 * screens and signals its own process. Back is handled as a down-then-up pair, so the screen
 * finishes only on a key-up whose key-down it also received.
 */
package com.renvilia.reader.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.common.NightSeekbar;

import java.util.ArrayList;

public class HelpMainPage extends ListActivity {
	private static final String Tag = "HelpMainPage";

	private boolean mIsKeyDown = false;
	private HelpAdapter mAdapter;
	private ArrayList<String> mListData;
	protected LayoutInflater mInflater;
	protected ViewGroup mViewGroup;

	public static final String PAGE = "page";
	public static final String PAGE_NAME = "page_name";
	public static final int PAGE_SOFTWARE = 0;
	public static final int PAGE_OPERATE = 1;
	public static final int PAGE_SET = 2;
	public static final int PAGE_BOOKSTORE = 3;
	public static final int PAGE_PAID = 4;
	public static final int PAGE_OTHER = 5;
	private static HelpMainPage mSelf;

	public static HelpMainPage Instance() {
		return mSelf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Preferences are loaded here because onResume then reads the stored process id and the
		// night value.
		ReaderPreferences.load(this);
		setContentView(R.layout.help_main);
		// Only one help screen stays alive: an earlier instance is finished before this one takes
		// its place in mSelf.
		if ((mSelf != null) && (mSelf != this)) {
			mSelf.finish();
			mSelf = null;
		}
		mSelf = this;

		((TextView) findViewById(R.id.help_title)).setText(R.string.title_help);

		initData();

		initView();
		
		// The ListActivity's list sits inside a parent group, and that parent takes the background
		// colour.
		mViewGroup = (ViewGroup)(getListView().getParent());
		mViewGroup.setBackgroundColor(getResources().getColor(R.color.new_background_color));
	}

	@Override
	protected void onResume() {
		// If the process was recreated, stop services, close screens and kill the process
		if(ReaderPreferences.getMyProgressId() != android.os.Process.myPid())
		{
			NLog.i("process_dev", "progress has killed, as progress id from '"+ReaderPreferences.getMyProgressId()+"'change to '"+android.os.Process.myPid()+"'");
			stopService(new Intent(this, testInnerService.class));
			stopService(new Intent(this, CM_Utility.class));
			
			// This branch runs only when the stored id is not the running pid. Every tracked
			// screen is closed before the quit and kill signals are sent to the current pid.
			if(ScreenManager.getScreenManager() != null){
				ScreenManager.getScreenManager().popAllActivityExceptOne();
			}
				
			SuperAbstractActivity.popAllActivityExcept();
			if(NewMainScreen.Instance_2() != null)
				NewMainScreen.Instance_2().finish();
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
		}
		super.onResume(); 
		// The night brightness from preferences is applied only when getSystemNinghtStatus returns
		// 0.
		if(NightSeekbar.getSystemNinghtStatus(this)==0)
		{
			NightSeekbar.updateScreenNight(this, ReaderPreferences.getNightValue());
		}
	}

	/**
	 * The order of these entries sets the PAGE index HelpPage receives: software is 0, paid is 4
	 * and the final "other" entry is 9.
	 */
	private void initData() {
		mListData = new ArrayList<String>();

		mListData.add(getString(R.string.help_software));
		mListData.add(getString(R.string.help_opreate));
		mListData.add(getString(R.string.help_set));
		mListData.add(getString(R.string.help_bookstore));
		mListData.add(getString(R.string.help_paid));
		mListData.add(getString(R.string.help_protocal));
		mListData.add(getString(R.string.help_copright));
		mListData.add(getString(R.string.help_complain));
		mListData.add(getString(R.string.help_private));
		mListData.add(getString(R.string.help_other));

		mAdapter = new HelpAdapter(this, mListData);
	}

	private void initView() {
		NLog.e(Tag, "4");
		
		getListView().setFocusable(false);
		setListAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(HelpMainPage.this, HelpPage.class);
		intent.putExtra(PAGE, position);
		// The title comes from the adapter's item at the clicked position, which is the same
		// string shown in the row.
		String name = (String) (getListAdapter().getItem(position));
		intent.putExtra(PAGE_NAME, name);
		startActivity(intent);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean isDoSuper = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// A back key-up that arrives without a matching key-down on this screen is
				// consumed without finishing.
				if (mIsKeyDown) {
					mIsKeyDown = false;
					finish();
				}

				isDoSuper = false;
			}
		}

		if (isDoSuper)
			return super.onKeyUp(keyCode, event);
		else
			return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDoSuper = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The back key-down is consumed and only recorded, so the default handling never
			// closes the screen on the press itself.
			mIsKeyDown = true;

			isDoSuper = false;
		}

		if (isDoSuper)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	private static final class HelpAdapter extends BaseAdapter {

		static class ViewCache {
			public ImageView icon;
			public TextView label;
		}

		protected Context mContext;
		protected LayoutInflater mInflater;
		protected ArrayList<String> mItems;

		public HelpAdapter(Context context, ArrayList<String> items) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItems = items;
		}

		@Override
		public View getView(int pos, View convert, ViewGroup parent) {
			View view;
			ViewCache holder;
			// A recycled view reuses its cached holder, but both child views are looked up again
			// on every call before the tag is set.
			if (convert != null) {
				view = convert;
				holder = (ViewCache) view.getTag();
			} else {
				holder = new ViewCache();
				view = mInflater.inflate(R.layout.myreading_block_item, parent,
						false);
			}
			holder.icon = (ImageView) view
					.findViewById(R.id.myreading_block_item_icon);
			holder.label = (TextView) view
					.findViewById(R.id.myreading_block_item_label);
			// bindView reads the holder from the tag, so the tag must be set before it runs.
			view.setTag(holder);

			bindView(view, pos);
			return view;
		}

		protected void bindView(View comvertView, int pos) {
			ViewCache holder = (ViewCache) (comvertView.getTag());
			// Every row gets the same icon; only the label differs by position.
			holder.icon.setImageResource(R.drawable.boutique_menu);
			holder.label.setText(mItems.get(pos));
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return mItems.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The row position doubles as its id.
			return pos;
		}

	}

}
