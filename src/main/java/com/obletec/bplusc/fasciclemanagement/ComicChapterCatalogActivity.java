/*
 * Shows a comic's chapter catalog in a grid, split into tabs of 100 chapters once there are more
 * than 100. onCreate assembles the book's ApkDownloadData from the intent, shows a loading dialog,
 * wires the sort and download buttons, and starts BookChapterList2 loading with a
 * ChapterLoadListener. initChapterList, once chapters is filled, matches chapters to stored
 * download records and creates the adapter. The chapters list, the filteredChapters slice shown in
 * group mode, isGroupMode and isReverseOrder are state shared by these methods and by the listener
 * classes that receive this activity.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.view.ProgressDialogUtil;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ImageViewUtils;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ComicChapterCatalogActivity extends SupportActivity {

	/** 全部图书章节数 */
	TextView totalNumberView;

	public final int groupSize = 200;

	/** 完整的章节列表，包含已下载以及未下载的 */
	ArrayList<ChapterItem> chapters;

	/** 章节分组显示列表 */
	ArrayList<ChapterItem> filteredChapters;

	/** 目录列表 */
	GridView chaptersGrid;

	/** 目录列表适配器 */
	ChapterGridAdapter2 adapter;

	/** 分组界面 */
	HorizontalScrollView groupScrollLayout;

	/** 分组列表选中标志 */
	View selectedGroupView;

	/** 分组子项布局 */
	private LinearLayout groupItemsLayout;

	/** 更改目录排序 */
	private LinearLayout changeOrderLayout;

	/** 目录排序按钮 */
	TextView orderTextView;

	/** 目录排序标图 */
	ImageView orderIconView;

	/** 下载接口 */
	DownloadDao2 downloadManager;

	/** 下载对象 */
	ApkDownloadData downloadData;

	/** 是否处于分组显示模式 */
	boolean isGroupMode = false;

	/** 是否倒序排列 */
	boolean isReverseOrder = false;

	/** 下载按钮 */
	private LinearLayout downloadButton;
	
	/**最近更新时间**/
	String  lastUpdateTime;
	
	/**
	 * Download records for this content, ordered by the OrderIndex column; a ChapterItem's
	 * downloadIndex is a position in this list.
	 */
	List<ApkDownloadData> downloadedList;
	
	Dialog loadingDialog;

	/** 章节列表返回的目录名，非空时倒序显示 */
	String orderFlag;

	/** 分组标签是否处于选中状态 */
	boolean isGroupSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A serialized ApkDownloadData takes precedence; one is built from the separate string
		// extras only when it is absent.
		downloadData = (ApkDownloadData) intent.getSerializableExtra("DownloadData");
		
		if (downloadData == null) {
			downloadData = new ApkDownloadData();
			downloadData.contentId = intent.getStringExtra("CONTENT_ID_TAG");
			
			downloadData.bookName = intent.getStringExtra("BOOK_NAME_TAG");
			
			downloadData.contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
			
			// chargeMode is parsed only when the extra is non-empty; otherwise it keeps the value
			// new ApkDownloadData() gave it.
			if (! TextUtils.isEmpty(intent.getStringExtra("CHARGE_MODE_TAG"))) {
				downloadData.chargeMode = Integer.parseInt(intent
					.getStringExtra("CHARGE_MODE_TAG"));
			}
			
			downloadData.bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
			
			downloadData.versionCartoon = intent.getStringExtra("VERSION_CARTOON_TAG");
			
			downloadData.orderNum = intent.getStringExtra("ORDER_NUM");
		}

		chapters = new ArrayList<ChapterItem>();
		loadingDialog  = ProgressDialogUtil.show(this, getString(R.string.comic_bottom_catalog) + "", false, false);
		setContentView(R.layout.comic_chapter_catalog);
		setTitleBarText(getString(R.string.comic_bottom_catalog));

		chaptersGrid = (GridView) findViewById(R.id.chapters_list);

		totalNumberView = (TextView) findViewById(R.id.total_number);
		// chapters was created empty just above, so this first shows a count of 0.
		int count = (chapters != null) ? chapters.size() : 0;
		totalNumberView.setText(String.format(getString(R.string.comic_download_manager_count), count));

		// 分组界面
		groupScrollLayout = (HorizontalScrollView) findViewById(R.id.group_scroll_layout);
		groupItemsLayout = (LinearLayout) findViewById(R.id.group_items_layout);
		
		// 排序切换
		changeOrderLayout = (LinearLayout) findViewById(R.id.layout_change_order);
		orderTextView = (TextView) findViewById(R.id.list_order);
		orderIconView = (ImageView) findViewById(R.id.list_order_icon);
		changeOrderLayout.setOnClickListener(new SortToggleListener(this));
		// 下载按钮
		downloadButton = (LinearLayout) findViewById(R.id.button_download);
		downloadButton.setOnClickListener(new CatalogClickListener(this));
		BookChapterList2 loader = new BookChapterList2();
		loader.load(downloadData.contentId, new ChapterLoadListener(this));
	}

	/** 刷新分组标签 */
	final void refreshGroupTabs() {
		selectedGroupView = null;
		groupItemsLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<String> tabs = new ArrayList<String>();
		// Labels are 1-based ranges of 100, with a shorter last range for the remainder. For
		// example, 250 chapters give size 2 and the tabs "1-100", "101-200", "201-250", or in
		// reverse "250-201", "200-101", "100-1". When the total is an exact multiple of 100, no
		// remainder tab is added.
		int total = chapters.size();
		int size = total / 100;
		if (isReverseOrder) {
			if (total != (size * 100)) {
				tabs.add(total+"-" + (size * 100 + 1));
			}
			for (int i = 0; i < size; i++) {
				tabs.add(((size - i) * 100) + "-" + ((size - i - 1) * 100 + 1));
			}
		} else {
			for (int i = 0; i < size; i++) {
				tabs.add((i * 100 + 1) + "-" + ((i + 1) * 100));
			}
			if (total != (size * 100)) {
				tabs.add((size * 100 + 1) + "-" + total);
			}
		}

		for (String tab : tabs) {
			TextView textView = (TextView) inflater.inflate(R.layout.comic_group_list_item, null);
			textView.setText(tab);
			textView.setOnClickListener(new ChapterSelectListener(this));
			groupItemsLayout.addView(textView);
		}

		// 刷新选择
		if (filteredChapters != null) {
			// The tab is found by dividing the first shown chapter's chapterIndex by 100 and, in
			// reverse order, mirroring it. With 3 tabs and an index of 150, fci is 1 forward and 3
			// - 1 - 1 = 1 reversed.
			int fci = filteredChapters.get(0).chapterIndex / 100;
			if (isReverseOrder) {
				fci = groupItemsLayout.getChildCount() - fci -1;
			}
			selectedGroupView = groupItemsLayout.getChildAt(fci);
		}

		// Falls back to the first tab when there is no filtered list yet.
		if (selectedGroupView == null)
			selectedGroupView = groupItemsLayout.getChildAt(0);

		selectedGroupView.setActivated(true);
	}

	/**
	 * 根据当前的浏览顺序填充filteredChapters变量中的章节：
	 * 正序时为第一组，倒序时为最后一组。
	 */
	final void fillFilteredChapters() {

		int start = 0;
		int end = 99;
		// 最近更新倒序排列中填充到最新的列表
		if (isReverseOrder) {
			// Reverse order selects the last group: for 250 chapters start is 249 / 100 * 100 =
			// 200 and end is 249, and for 200 chapters it is 100 to 199. Forward order takes
			// indices 0 to 99, so it needs at least 100 chapters.
			start = (chapters.size() - 1) / 100 * 100;
			end = chapters.size() - 1;
		}

		if (filteredChapters != null) {
			filteredChapters.clear();
		} else {
			filteredChapters = new ArrayList<ChapterItem>();
		}
		for (int index = start; index <= end; index++) {
			filteredChapters.add(chapters.get(index));
		}
	}

	/** 打开漫画阅读页 */
	final void openChapter(ChapterItem item) {
		Intent intent;
		// downloadIndex points into downloadedList, so for a downloaded item this relies on
		// initChapterList having run.
		if (item.isDownloaded() ? "2.0".equals(downloadedList.get(item.downloadIndex).versionCartoon)
				: "2.0".equals(downloadData.versionCartoon)) {
			intent = new Intent(this, ComicReader.class);
		} else {
			intent = new Intent(this, ComicReader.class);
		}
		// Optional extras are added only when set: chapterId and the names when non-empty, and
		// chapterNum when it is not -1.
		intent.putExtra("CONTENT_ID_TAG", downloadData.contentId);
		if (!TextUtils.isEmpty(item.chapterId)) {
			intent.putExtra("CHAPTER_ID_TAG", item.chapterId);
		}
		if (downloadData.chapterNum != -1) {
			intent.putExtra("CHAPTER_NUM_TAG", downloadData.chapterNum);
		}
		if (!TextUtils.isEmpty(downloadData.bookName)) {
			intent.putExtra("BOOKNAME_TAG", downloadData.bookName);
		}
		if (!TextUtils.isEmpty(downloadData.logoUrl)) {
			intent.putExtra("BIG_LOGO_TAG", downloadData.logoUrl);
		}
		if (!TextUtils.isEmpty(downloadData.authorName)) {
			intent.putExtra("AUTHOR_NAME_TAG", downloadData.authorName);
		}
		intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
		startActivity(intent);
	}

	/** 按分组范围（如 "1-100"）刷新章节列表 */
	final void updateChapterListByGroup(String range) {
		String[] bounds = range.split("-");
		if (bounds != null && bounds.length == 2) {
			// Labels are 1-based and are converted to 0-based indices. Reversed labels are swapped
			// so the loop runs upward; for example "250-201" becomes indices 200 to 249.
			int start = Integer.parseInt(bounds[0]) - 1;
			int end = Integer.parseInt(bounds[1]) - 1;
			if (start >= end) {
				int temp = start;
				start = end;
				end = temp;
			}
			new StringBuilder("updateChapterListViewByGroup, start = ").append(start).append(", end = ").append(end);
			if (filteredChapters != null) {
				filteredChapters.clear();
			} else {
				filteredChapters = new ArrayList<ChapterItem>();
			}
			for (; start <= end; start++) {
				filteredChapters.add(chapters.get(start));
			}
			adapter.updateList(filteredChapters);
		}
	}

	/** 根据排序状态刷新排序按钮与列表 */
	final void updateOrderViews() {
		if (isReverseOrder) {
			orderTextView.setText(R.string.comic_download_manager_reverse);
			ImageViewUtils.setImageResource(orderIconView, R.drawable.rd_ic_reverse_n);
		} else {
			orderTextView.setText(R.string.comic_download_manager_order);
			ImageViewUtils.setImageResource(orderIconView, R.drawable.rd_ic_order_n);
		}
		// In group mode the tabs are rebuilt so their labels follow the new order; the adapter is
		// then given the order flag.
		if (isGroupMode) {
			refreshGroupTabs();
		}
		adapter.setReversed(isReverseOrder);
	}

	/** 打开漫画下载管理页 */
	final void startDownloadManager() {
		Intent intent = new Intent(this, ComicDownloadManager.class);
		intent.putExtra("CONTENT_ID_TAG", downloadData.contentId);
		intent.putExtra("CONTENT_TYPE_TAG", downloadData.contentType);
		intent.putExtra("BOOK_NAME_TAG", downloadData.bookName);
		intent.putExtra("CHARGE_MODE_TAG", downloadData.chargeMode);
		intent.putExtra("BIG_LOGO_TAG", downloadData.bigLogo);
		startActivity(intent);
	}

	/** 按当前显示模式刷新列表数据 */
	final void refreshAdapterData() {
		if (isGroupMode) {
			adapter.updateList(filteredChapters);
		} else {
			adapter.updateList(chapters);
		}
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			// Nulled after dismissal, so a second call does nothing.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/** 章节加载完成后，关联已下载记录并初始化列表 */
	final void initChapterList() {
		downloadManager = DownloadDao2.getInstance();
		// Selects rows whose ContentId column equals this book's contentId.
		downloadedList = downloadManager.query(DownloadDao.Properties.ContentId.columnName + " = ? ",
				new String[]{downloadData.contentId}, DownloadDao.Properties.OrderIndex.columnName);
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// More than 100 chapters switches on group mode and shows the tab strip.
		if (chapters.size() > 100) {
			isGroupMode = true;
			groupScrollLayout.setVisibility(View.VISIBLE);
			refreshGroupTabs();
		}
		for (int index = 0; index < chapters.size(); index++) {
			ChapterItem item = chapters.get(index);
			// downloadIndex counts the position in downloadedList. The first record with the same
			// non-empty chapterId supplies the status and file path, and chapters without a match
			// keep their defaults.
			int downloadIndex = 0;
			for (ApkDownloadData data : downloadedList) {
				if (!TextUtils.isEmpty(item.chapterId) && item.chapterId.equals(data.chapterId)) {
					item.setStatusFromDownloadState(data.downloadState);
					item.filePath = data.filePath;
					item.downloadIndex = downloadIndex;
					break;
				}
				downloadIndex++;
			}
		}
		// In group mode the adapter starts on the first or last 100 chapters; otherwise it gets
		// the full list.
		if (isGroupMode) {
			fillFilteredChapters();
			adapter = new ChapterGridAdapter2(this, filteredChapters);
		} else {
			adapter = new ChapterGridAdapter2(this, chapters);
		}
		chaptersGrid.setAdapter(adapter);
		chaptersGrid.setOnItemClickListener(new ChapterItemClickListener2(this));
	}

	/** 刷新章节总数显示 */
	final void updateTotalNumber() {
		int size;
		if (chapters != null) {
			size = chapters.size();
		} else {
			size = 0;
		}
		// With a last update time, the text is that time followed by the last_update_time format;
		// otherwise only the count format is used.
		if (TextUtils.isEmpty(lastUpdateTime)) {
			totalNumberView.setText(String.format(getString(R.string.comic_download_manager_count),
					Integer.valueOf(size)));
		} else {
			totalNumberView.setText(lastUpdateTime
					+ String.format(getString(R.string.comic_download_manager_last_update_time),
					Integer.valueOf(size)));
		}
	}

}
