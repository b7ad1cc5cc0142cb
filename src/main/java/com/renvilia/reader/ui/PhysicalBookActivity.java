/*
 * Hosts the physical-book channel as a row of gallery tabs above one content frame, with a tab
 * list built from the catalog rows whose parent is the channel id. The tab order is the main page
 * (tag "0"), then an optional categories tab ("1"), then an optional recommend tab ("2"), then one
 * tab per remaining row tagged by its name. One extra category tab, chosen by broadcast and saved
 * in shared preferences, is inserted right after these leading tabs and restored on the next
 * start. startContent swaps the current view into the frame: the main page view is cached and
 * every other tab reuses a single PhysicalBookOtherPage reloaded with the tab's id. The Menu key
 * shows a centered popup panel in the window manager.
 */
package com.renvilia.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.CatalogNameTruncate;

import java.util.ArrayList;
import java.util.HashMap;

public class PhysicalBookActivity extends SuperAbstractActivity {
	private LinearLayout mGallery_Layout;
	private Context mContext;
	private final String ID = "id";
	private final String PHYSICALBOOK_CHANNEL_ID = "47";
	private final String CATALOG_RECOMMEND_TYPE = "7";// 分类有推荐目录的type值
	private final String CATALOG_TYPE = "2";
	private final String recommendCatalogPagePosition = "2";// 推荐目录所在gallery中的位置
	private final String receiverAction = "com.renvilia.reader.ui.PHYSICALBOOkCLASSIC";
	private int addItemPosition = 0;// 在gallery中的添加位置
	/**
	 * Gallery index of the recommend tab: 0, plus one for the main page, plus one if a categories
	 * tab exists. With both tabs present it ends at 2 and addItemPosition ends at 3.
	 */
	private int mRecommendCatalogPositon = 0;
	/**
	 * Cleared on configuration change; initGallery reads it to decide whether to build tab items
	 * and restore the saved category tab.
	 */
	private boolean isNeedToCheckData = true;
	private TabGallery gallery;
	private FrameLayout mActivityContent;
	/**
	 * Current instance handed out by Instance(); set in onCreate and cleared in onDestroy.
	 */
	private static PhysicalBookActivity mSelf;
	private AbstractContentView mCurrentView;
	private ArrayList<Page> mTabPage;
	/**
	 * Mirrors the gallery tab order index for index, so every insert or remove at addItemPosition
	 * must also be made on the gallery's tabItem, tabNames and tabTag lists.
	 */
	private ArrayList<Page> mAllTabInfos = new ArrayList<Page>();
	/**
	 * Maps a tab tag to its catalog Page; startContent looks up the id to load here, so every tab
	 * tag other than "0" needs an entry.
	 */
	private HashMap<String, Page> mPageId = new HashMap<String, Page>();
	/**
	 * Content views cached by tab tag; only the main page ("0") is ever stored.
	 */
	private HashMap<String, AbstractContentView> mHashMap = new HashMap<String, AbstractContentView>();
	/**
	 * Shared argument map for the content views; its "id" entry is overwritten before each load.
	 */
	private HashMap<String, String> dataMap = new HashMap<String, String>();
	private PhysicalBookOtherPage mPhysicalBookOtherPage;
	private CatalogNameTruncate truncate = new CatalogNameTruncate();// 分类名称截取
	private CenterMenuPanel mCenterMenuPanel;
	private CenterMenuItem mCenterMenuItem;
	private WindowManager wm;
	private LayoutParams lp;
	private SharedPreferences preference;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While airplane mode is on, the broadcast is answered with an error toast and nothing
			// else.
			if (AirplaneMode.isAirplaneModeOn(context)) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string
								.sendRequest_Error),
						Toast.LENGTH_SHORT).show();
			} else if (receiverAction.equals(intent.getAction())) {
				final String isNewMainScreen = intent
						.getStringExtra("isNewMainScreen");
				// A value of "0" first asks the main screen to switch to the physical-book section
				// before the tab is chosen.
				if("0".equals(isNewMainScreen)) {
					if(NewMainScreen.Instance_2() != null)
						NewMainScreen.Instance_2().startSomeMainFromBoutique("physicalbook");
					else
						NLog.e("PhysicalBookActivity", "receiverAction.equals(intent.getAction()) NewMainScreen.Instance() is null");
				}
				final String physicalBookClassicName = intent
						.getStringExtra("PhysicalBookClassicName");
				// Index into the raw catalog list, not a gallery index; -1 means the name matches
				// no catalog row.
				final int position = getNeedStartTabPosition(physicalBookClassicName);
				if (position == -1) {
					// The old saved tab is removed only when one was saved and it was really
					// inserted, i.e. there is no recommend tab or its name differs from the saved
					// one, matching the rule checkTabData used to insert it.
					if (!preference.getString("PhysicalBookClassicName", "")
							.equals("")) {
						Page recommendPage = getTabOfRecommendCatalog();
						if (recommendPage == null
								|| recommendPage.name != null
								&& !truncate
										.catalogNameSubString(recommendPage.name)
										.equals(truncate
												.catalogNameSubString(preference
														.getString(
																"PhysicalBookClassicName",
																"")))) {
							gallery.tabItem.remove(addItemPosition);
							gallery.tabNames.remove(addItemPosition);
							gallery.tabTag.remove(addItemPosition);
							mAllTabInfos.remove(addItemPosition);
						}
					}
					// Inserts the new category tab at the freed slot and shows it.
					doReceive(intent);
				} else if (mTabPage.get(position).type.equals(CATALOG_RECOMMEND_TYPE)) {
					// A saved tab with a different name is dropped, so at most one extra category
					// tab remains.
					if (!preference.getString("PhysicalBookClassicName", "")
							.equals("")
							&& !preference.getString("PhysicalBookClassicName",
									"").equals(physicalBookClassicName)) {
						gallery.tabItem.remove(addItemPosition);
						gallery.tabNames.remove(addItemPosition);
						gallery.tabTag.remove(addItemPosition);
						mAllTabInfos.remove(addItemPosition);
					}
					// Saving this name lets checkTabData skip re-adding it on the next start,
					// because it equals the recommend name.
					saveData(intent);
					gallery.setSelection(mRecommendCatalogPositon);
					startContent(recommendCatalogPagePosition);
					gallery.setItemBackground(mRecommendCatalogPositon);
					gallery.setCurrentTab(mRecommendCatalogPositon);
					gallery.initAttr();
					gallery.resetInitAttr();
					gallery.initAddItem(mRecommendCatalogPositon);
				} else {
					// Name matches an ordinary catalog tab, so the gallery just jumps to it.
					final int jumpPosition = getJumpPosition(physicalBookClassicName);
					setGallery(jumpPosition);
				}
			}
		}
	};

	/**
	 * One tab's catalog row; type is null for the main page and for tabs added by broadcast.
	 */
	public static class Page {
		String id;
		String name;
		String type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_page);
		mActivityContent = (FrameLayout) findViewById(R.id.activity_content);
		mActivityContent.setFocusable(true);
		mActivityContent.setFocusableInTouchMode(true);
		// Holds the chosen category under PhysicalBookClassicName and PhysicalBookClassicNameId.
		preference = this.getSharedPreferences("PhysicalBookClassic", Context.MODE_PRIVATE);
		mContext = this;
		mSelf = this;
		final IntentFilter filter = new IntentFilter(receiverAction);
		// Registered before any tab exists; onDestroy unregisters it using mContext, so mContext
		// must not be cleared before that call.
		mContext.registerReceiver(mBroadcastReceiver, filter);
		// Catalog rows must be loaded before initView, which builds every tab from mTabPage.
		initData();
		initView();

		// Creates and caches the main page view, so mCurrentView is non-null by the time onResume
		// runs.
		startContent("0");

	}

	@Override
	protected void onResume() {
		mCurrentView.onResume();
		mCurrentView.requestFocus();
		super.onResume();
		// A pending flag on the main page triggers a second onResume, then the flag is reset so it
		// happens once.
		if (PhysicalBookMainPage.Instance() != null
				&& PhysicalBookMainPage.Instance().mFlag == true) {
			mCurrentView.onResume();
			PhysicalBookMainPage.Instance().mFlag = false;
		}
	}

	@Override
	protected void onPause() {
		mCurrentView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		preference = null;
		mSelf = null;
		// Unregistering here pairs with the registration in onCreate.
		mContext.unregisterReceiver(mBroadcastReceiver);
		if (null != mCenterMenuPanel) {
			// The panel is detached from the window manager only if it is still attached, since
			// removing an unattached view would fail.
			if (null != mCenterMenuPanel.getParent() && null != wm) {
				wm.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel.removeAllViews();
			mCenterMenuPanel.clear();
			mCenterMenuPanel = null;
		}
		if (mCenterMenuItem != null) {
			mCenterMenuItem.clear();
			mCenterMenuItem = null;
		}
		mActivityContent.removeAllViews();
		mActivityContent = null;
		gallery  = null;
		if (null != mTabPage) {
			mTabPage.clear();
			mTabPage = null;
		}
		if (null != mAllTabInfos) {
			mAllTabInfos.clear();
			 mAllTabInfos = null;
		}
		mContext  = null;
		mCenterMenuPanel  = null;
		wm = null;
		lp  = null;
		mGallery_Layout  = null;
		truncate  = null;
		super.onDestroy();
	}

	/**
	 * Backs to the main page
	 */
	protected void backToMainPage() {
		// Shows the cached main page directly, without the onPause/onResume pair that startContent
		// performs.
		if (mHashMap.get("0") != null) {
			gallery.initMoveLayout();
			gallery.setSelection(0);
			gallery.setItemBackground(0);
			gallery.setCurrentTab(0);
			mActivityContent.removeAllViews();
			mActivityContent.addView(mHashMap.get("0"));
			mActivityContent.requestLayout();
			mActivityContent.invalidate();
		}
	}

	/**
	 * Gets the PhysicalBookActivity Instance
	 * 
	 * @return PhysicalBookActivity
	 */
	public static PhysicalBookActivity Instance() {
		return mSelf;
	}

	@Override
	public void activityOnConfiguarationChanged() {
		// Keeps initGallery from rebuilding tab items or re-adding the saved tab after this
		// rebuild.
		isNeedToCheckData = false;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// More tabs than fit on screen take the scrolling layout; otherwise the fixed low-count
		// layout is used.
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
		gallery.resetInitAttr();
	}

	private void saveData(Intent intent) {
		final Editor editor = preference.edit();
		editor.putString("PhysicalBookClassicName",
				intent.getStringExtra("PhysicalBookClassicName"));
		editor.putString("PhysicalBookClassicNameId",
				intent.getStringExtra("PhysicalBookClassicNameId"));
		// commit writes synchronously, so the saved name is on disk before the tab is shown.
		editor.commit();
	}

	private int getJumpPosition(String name) {
		// Falls back to 0, the main page tab, when no gallery tab matches.
		int jumpPositio = 0;
		name = truncate.catalogNameSubString(name);
		for (int i = 0; i < mAllTabInfos.size(); i++) {
			// Both names pass through catalogNameSubString so the broadcast name and the tab name
			// are compared in the same form; the first match wins.
			if (name.equals(truncate.catalogNameSubString(mAllTabInfos.get(i).name))) {
				jumpPositio = i;
				break;
			}
		}
		return jumpPositio;
	}

	private void setGallery(int position) {
		gallery.setSelection(position);
		// The gallery's tag at this index selects which content startContent loads.
		startContent(gallery.tabTag.get(position));
		gallery.setItemBackground(position);
		gallery.setCurrentTab(position);
	}

	private void doReceive(Intent intent) {
		final String bookClassicName = intent
				.getStringExtra("PhysicalBookClassicName");
		final String bookClassicNameId = intent
				.getStringExtra("PhysicalBookClassicNameId");
		Intent i = new Intent(mContext, PhysicalBookOtherPage.class);
		i.putExtra("classic_name", bookClassicName);
		i.putExtra(ID, bookClassicNameId);
		i.putExtra("mode", 1);
		Page info = new Page();
		info.id = bookClassicNameId;
		info.name = bookClassicName;
		// The tag of this tab is its name, so mPageId is keyed by name for startContent's lookup.
		mPageId.put(info.name, info);

		// All three gallery lists and mAllTabInfos get the same index so they stay aligned.
		gallery.addTabItem(bookClassicName, addItemPosition);
		gallery.addTabName(bookClassicName, addItemPosition);
		gallery.addTabTag(bookClassicName, addItemPosition);

		mAllTabInfos.add(addItemPosition, info);

		saveData(intent);

		startContent(bookClassicName);
		gallery.setItemBackground(addItemPosition);
		gallery.setCurrentTab(addItemPosition);
		gallery.initAttr();
		gallery.resetInitAttr();
		gallery.initAddItem(addItemPosition);
	}

	/**
	 * Restores the saved category tab at startup; returns true only when a tab was inserted, so
	 * the caller knows to rebuild the gallery.
	 */
	private boolean checkTabData() {
		boolean isAddData = false;
		if (!preference.getString("PhysicalBookClassicName", "").equals("")
				&& isNeedToCheckData == true) {
			final String name = preference.getString("PhysicalBookClassicName",
					"");
			final String id = preference
					.getString("PhysicalBookClassicNameId", "");
			Page recommendPage = getTabOfRecommendCatalog();
			// The saved tab is skipped when it duplicates the recommend tab, which already shows
			// that category.
			if (recommendPage == null
					|| recommendPage.name == null
					|| !truncate.catalogNameSubString(name).equals(
							truncate.catalogNameSubString(recommendPage.name))) {
				Intent i = new Intent(mContext, PhysicalBookOtherPage.class);
				i.putExtra("classic_name", name);
				i.putExtra("id", id);
				i.putExtra("mode", 1);
				Page info = new Page();
				info.id = id;
				info.name = name;
				mPageId.put(info.name, info);

				gallery.addTabItem(name, addItemPosition);
				gallery.addTabName(name, addItemPosition);
				gallery.addTabTag(name, addItemPosition);
				gallery.resetInitAttr();

				mAllTabInfos.add(addItemPosition, info);

				isAddData = true;
			}
		}
		return isAddData;
	}

	private int getNeedStartTabPosition(String physicalBookClassicName) {
		// The loop has no break, so with several matching rows the last index is returned.
		int result = -1;
		physicalBookClassicName = truncate.catalogNameSubString(physicalBookClassicName);
		for (int i = 0; i < mTabPage.size(); ++i) {
			if (truncate.catalogNameSubString(mTabPage.get(i).name)
					.equals(physicalBookClassicName)) {
				result = i;
			}
		}
		return result;
	}

	private void initData() {
		mTabPage = getTabs();
	}

	private ArrayList<Page> getTabs() {
		final ArrayList<Page> pages = new ArrayList<Page>();
		Cursor cursor = null;
		final String projects[] = { "id", "name", "type",
				"recommend", "order_id" };
		// Only children of the channel row are fetched, in ascending order_id, which fixes the
		// order of the later tabs.
		cursor = getContentResolver().query(
				Reader.Catalog.CONTENT_URI,
				projects,
				"parent="
						+ PHYSICALBOOK_CHANNEL_ID,
				null,
				"order_id ASC");
		if (cursor != null) {
			cursor.moveToFirst();
			// Reads id, name and type only; the other projected columns are not used.
			for (int i = 0; i < cursor.getCount(); ++i) {
				Page info = new Page();
				info.id = cursor.getString(cursor.getColumnIndex(ID));
				info.name = cursor.getString(cursor.getColumnIndex("name"));
				info.type = cursor.getString(cursor.getColumnIndex("type"));
				pages.add(info);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return pages;
	}

	private void initView() {
		gallery = (TabGallery) findViewById(R.id.gallery);

		setupMainPage();

		setTabPages();

		initGallery();

	}

	private void initGallery() {
		mGallery_Layout = (LinearLayout) findViewById(R.id.tab_gallery_layout);
		gallery.setTitleChangeable(true);
		gallery.setTabActivity(this);
		gallery.setGalleryTitle(getString(R.string.book_title));
		gallery.setMenu(NewMainScreen.Instance_2().getBottomMenu());

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background_p);
		} else {
			mGallery_Layout
					.setBackgroundResource(R.drawable.gallery_tab_background);
		}
		gallery.resetGallery();
		gallery.createGallery();
		// After a configuration change this step is skipped, so existing tab items are kept.
		if (isNeedToCheckData == true) {
			gallery.createTabItem();
		}
		// Runs after the tab lists are built so the saved tab lands right after the leading tabs;
		// a second createGallery then includes it.
		if (checkTabData()) {
			gallery.createGallery();
		}
		// Restored so later broadcasts and restarts treat data checks as enabled again.
		isNeedToCheckData = true;
		gallery.initAttr();
		if (gallery.tabItem.size() > gallery.getTabShowNumber()) {
			gallery.init();
		} else {
			gallery.initLowTab();
		}
	}

	/**
	 * Starts the gallery intent of the tab at the given position
	 * 
	 * @param i tab position
	 */
	public void startGalleryIntent(int i) {
		// The index must be valid for gallery.tabItem.
		gallery.startGalleryIntent(gallery.tabItem.get(i), i);
	}

	private void createGalleryTab(String tag, CharSequence label) {
		gallery.tabNames.add(label);
		gallery.tabTag.add(tag);
	}

	private void setupMainPage() {
		createGalleryTab("0", getText(R.string.main_page_name));
		Page main = new Page();
		main.name = getString(R.string.main_page_name);
		mAllTabInfos.add(main);
		// Both counters start past the main page, which is always tab 0.
		addItemPosition++;
		mRecommendCatalogPositon++;
	}

	private void setTabPages() {
		Page tab = getTabOfName();
		// The categories tab, when present, pushes both the insert slot and the recommend tab one
		// place to the right.
		if (tab != null) {
			setupCategoriesPage(tab);
			addItemPosition++;
			mRecommendCatalogPositon++;
		}
		tab = getTabOfRecommendCatalog();
		if (tab != null) {
			setupRecommendPage(tab);
			// The recommend tab moves only the insert slot; mRecommendCatalogPositon already
			// points at it.
			addItemPosition++;
		}

		setupOtherPhysicalBookPages();
	}

	private Page getTabOfRecommendCatalog() {
		Page tab = null;
		// Only the first recommend-type row is used.
		for (int i = 0; i < mTabPage.size(); ++i) {
			if (CATALOG_RECOMMEND_TYPE.equals(mTabPage.get(i).type)) {
				tab = new Page();
				tab.id = mTabPage.get(i).id;
				tab.name = mTabPage.get(i).name;
				tab.type = mTabPage.get(i).type;
				break;
			}
		}
		return tab;
	}

	private Page getTabOfName() {
		Page tab = null;
		final String categories = getString(R.string.categories_page_name);
		for (int i = 0; i < mTabPage.size(); ++i) {
			// A row is the categories tab if its type is "2" or its shortened name equals the
			// categories label; the first such row wins.
			if (CATALOG_TYPE.equals(mTabPage.get(i).type)
					|| categories.equals(truncate.catalogNameSubString(mTabPage
							.get(i).name))) {
				tab = new Page();
				tab.id = mTabPage.get(i).id;
				tab.name = mTabPage.get(i).name;
				tab.type = mTabPage.get(i).type;
				break;
			}
		}
		return tab;
	}

	private void setupCategoriesPage(Page page) {
		// Tag "1" is fixed, so mPageId must map "1" to this page for startContent.
		createGalleryTab("1", truncate.catalogNameSubString(page.name));
		mPageId.put("1", page);
		mAllTabInfos.add(page);
	}

	private void setupRecommendPage(Page page) {
		createGalleryTab(recommendCatalogPagePosition, page.name);
		mPageId.put(recommendCatalogPagePosition, page);
		mAllTabInfos.add(page);
	}

	private void setupOtherPhysicalBookPages() {
		final String categories = getString(R.string.categories_page_name);
		for (int i = 0; i < mTabPage.size(); ++i) {
			Page page = mTabPage.get(i);
			// Skips the same rows getTabOfName matches, so any further categories-like row gets no
			// tab.
			if (CATALOG_TYPE.equals(page.type)
					|| categories.equals(truncate
							.catalogNameSubString(page.name)))
				continue;
			// Recommend-type rows are skipped too, so rows of that type after the first get no
			// tab.
			if(CATALOG_RECOMMEND_TYPE.equals(page.type)) continue;
			// The row name doubles as the tab tag and the mPageId key.
			final String id = page.name;
			createGalleryTab(id, id);
			mPageId.put(id, page);
			mAllTabInfos.add(page);
		}
	}

	/**
	 * Starts to load the content
	 */
	@Override
	public void startContent(String tabTag) {
		// 判断是否是对象是否为空
		if (mHashMap.get(tabTag) == null) {// 拿到是否有此对象，没有新建，有则直接显示
			if (tabTag.equals("0")) {
				dataMap.put(ID, PHYSICALBOOK_CHANNEL_ID);
				// The main page is built with the channel id and is the only view cached in
				// mHashMap.
				mHashMap.put(tabTag, new PhysicalBookMainPage(this, dataMap));
				mCurrentView = mHashMap.get(tabTag);
			} else if (mPhysicalBookOtherPage == null) {
				dataMap.put(ID, mPageId.get(tabTag).id);
				mPhysicalBookOtherPage = new PhysicalBookOtherPage(this, dataMap);
				mCurrentView = mPhysicalBookOtherPage;
			} else if (mPhysicalBookOtherPage != null) {
				dataMap.put(ID, mPageId.get(tabTag).id);
				mPhysicalBookOtherPage.reLoadView(dataMap);
				mCurrentView = mPhysicalBookOtherPage;
			}
		} else {
			mCurrentView = mHashMap.get(tabTag);
			// Cached main page is paused here and paused again below before resuming.
			if (tabTag.equals("0")) {
				mCurrentView.onPause();
			}
		}
		// 添加内容页面
		mActivityContent.removeAllViews();
		mActivityContent.addView(mCurrentView);
		// The pause/resume pair refreshes the view each time it is shown.
		mCurrentView.onPause();
		mCurrentView.onResume();
		mActivityContent.requestFocus();
	}

	public void refreshContent() {
		mActivityContent.requestLayout();
		mActivityContent.invalidate();
	}

	private void setCenterMenuPanel() {
		// Any old panel is detached and dropped, so every Menu press builds a fresh panel and item
		// set.
		if (null != mCenterMenuPanel) {
			if (null != mCenterMenuPanel.getParent() && null != wm) {
				wm.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		if (null == mCenterMenuPanel) {
			mCenterMenuItem = new CenterMenuItem();
			mCenterMenuItem.initMenuItem(32);
			mCenterMenuPanel = new CenterMenuPanel(
					mContext, mCenterMenuItem.getCenterMenuImageIds(),
					mCenterMenuItem.getCenterMenuNameIds(),
					mCenterMenuItem.getMenuTag());
			mCenterMenuPanel.setVisibility(View.VISIBLE);

			wm = this.getWindowManager();
			mCenterMenuPanel.setWM(wm);
			// Width comes from the panel's adapter; height wraps content; the window is centered
			// with a transparent format.
			lp = new LayoutParams(
					mCenterMenuPanel.getCenterMenuAdapterWidth(mContext),
					LayoutParams.WRAP_CONTENT, 0, 0, 1000, LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| LayoutParams.FLAG_DITHER,
					PixelFormat.TRANSPARENT);
			lp.gravity = Gravity.CENTER;

			mCenterMenuPanel.setOnMenuItemListener(mPopupMenuClickListener);
		}
	}

	private OnClickListener mPopupMenuClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked item's tag must parse as an integer; values outside 0 to 6 do nothing.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 0:// 刷新
				mCenterMenuPanel.hidePopMenu();
				((AbstractContentView) mActivityContent.getChildAt(0))
						.sendRequest();
				break;
			case 1:// 搜索
				mCenterMenuPanel.hidePopMenu();
				Intent intent = new Intent(mContext, SearchMainPage.class);
				// Search is scoped to the physical-book channel with catalog id "0".
				intent.putExtra("CATALOGID", "0");
				intent.putExtra("CONTENTTYPE",
						PHYSICALBOOK_CHANNEL_ID);
				mContext.startActivity(intent);
				break;
			case 2:// 为你推荐
				mCenterMenuPanel.hidePopMenu();
				Intent intent_3 = new Intent(mContext,
						RecommendBook.class);
				intent_3.putExtra("recommend_style", 1);
				mContext.startActivity(intent_3);
				break;
			case 3:// 反馈
				mCenterMenuPanel.hidePopMenu();
				Intent intent_1 = new Intent(mContext, CommentIssue.class);
				mContext.startActivity(intent_1);
				break;
			case 4:// 设置
				mCenterMenuPanel.hidePopMenu();
				Intent intent_4 = new Intent(mContext,
						SettingCustomer.class);
				mContext.startActivity(intent_4);
				break;
			case 5:// 帮助
				mCenterMenuPanel.hidePopMenu();
				Intent intent_2 = new Intent(mContext, HelpMainPage.class);
				mContext.startActivity(intent_2);
				break;
			case 6:// 退出
				mCenterMenuPanel.hidePopMenu();
				if(NewMainScreen.Instance_2() != null)
					NewMainScreen.Instance_2().showQuitAlert();
				else
					NLog.e("PhysicalBookActivity", "Menu case CenterMenuItem.MENU_EXIT NewMainScreen.Instance() is null");
				break;
			}
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;

		// Menu key events are consumed on both down and up; only the down event shows the panel,
		// and it is added only if not already attached.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setCenterMenuPanel();
				if (null == mCenterMenuPanel.getParent()) {
					wm.addView(mCenterMenuPanel, lp);
				}
			}
		} else {
			// All other keys follow the default dispatch.
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
