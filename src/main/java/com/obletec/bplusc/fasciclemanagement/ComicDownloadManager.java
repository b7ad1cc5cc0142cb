/*
 * Runs the download screen for one comic, with a tab for picking chapters to download and a tab
 * listing downloaded and downloading chapters that can be opened, paused, resumed or deleted.
 * onCreate builds the comic's info from the intent, shows a loading dialog, wires every view and
 * listener, and only then starts loading the chapter list, whose completion leads into
 * initChapterViews. All shared state sits on the activity: allChapters holds every chapter,
 * downloadedChapters and downloadingChapters are filtered views of it, and each chapter's
 * downloadIndex is a position in chapterDataList, the DB query result. Any requery of
 * chapterDataList must therefore be followed by rebinding those indexes (bindChapterIndexes,
 * refreshStatusFromDb or initChapterViews). Progress broadcasts arrive through a receiver
 * registered in onResume and unregistered in onPause, and file and record deletion runs in
 * AsyncTasks off the UI thread.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.network.data.parser.ApkDataParser;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ImageUtil;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.db.BookshelfDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.renvilia.reader.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that owns all of the screen's state. The static helper methods take the activity as a
 * parameter and change its package-visible fields directly, so listeners and tasks can drive the
 * same state the instance methods use.
 */
public class ComicDownloadManager extends SupportActivity
{
	public final int requestCode = 200;
	/**
	 * Forced back to false by updateEmptyState whenever both download lists are empty, so an empty
	 * screen never stays in edit mode.
	 */
	boolean editMode;						//进入编辑模式
	/**
	 * Set only by initChapterViews when the comic has more than 100 chapters, and from then on the
	 * chapter grid shows groupChapters instead of allChapters.
	 */
	boolean groupedMode;					//进入分组模式
	boolean reverseOrder;					//是否逆序显示章节
	/**
	 * Set by markNeedsRefresh, checked in onResume to decide whether to register the receiver and
	 * reload from the DB, and cleared in onDestroy.
	 */
	boolean needsRefresh;					//是否要刷新
	/**
	 * Guards registerDownloadReceiver against registering the same receiver twice, and tells
	 * onPause whether there is anything to unregister.
	 */
	private boolean receiverRegistered;		//是否已注册下载广播
	/**
	 * Set by downloadSelectedChapters and cleared by finishEditing and clearDownloadInProgress.
	 */
	boolean downloadInProgress;				//正在下载
	/**
	 * Set by clearAllChapters and deleteSelectedChapters, and cleared by resetChapterSelection,
	 * clearOperationInProgress and RemoveChaptersTask once the DB has been reread.
	 */
	boolean operationInProgress;			//正在执行删除或清空操作

	/**
	 * The live screen, kept so that opening a new one finishes the old one and only one copy of
	 * this screen stays on the back stack.
	 */
	private static ComicDownloadManager instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//处理activity复用
		if (instance != null)
		{
			// When a second screen is created, the previous one is finished before this one takes
			// over the static reference.
			new StringBuilder("handleReentry, close old activity ").append(instance);
			
			instance.finish();
		}
		instance = this;
		
		Intent intent = getIntent();
		// the shelf hands its DownloadItem, the other pages an ApkDownloadData
		Object downloadData = intent.getSerializableExtra("DownloadData");
		// A null extra fails the instanceof test and the cast of null yields null, so contentInfo
		// is then null and the fallback below builds it from separate string extras.
		contentInfo = downloadData instanceof DownloadItem
				? DownloadContentController.toDownloadData((DownloadItem) downloadData) : (ApkDownloadData) downloadData;
		if (contentInfo == null)
		{
			contentInfo = new ApkDownloadData();
			contentInfo.contentId = intent.getStringExtra("CONTENT_ID_TAG");
			contentInfo.contentName = intent.getStringExtra("BOOK_NAME_TAG");
			contentInfo.contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
			// chargeMode is parsed only when the extra is non-empty; otherwise it keeps the
			// default of a new ApkDownloadData.
			if(!TextUtils.isEmpty(intent.getStringExtra("CHARGE_MODE_TAG")))
		    {
			    contentInfo.chargeMode = Integer.parseInt(intent.getStringExtra("CHARGE_MODE_TAG"));
		    }
			contentInfo.bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
			contentInfo.cartoonVersion = intent.getStringExtra("VERSION_CARTOON_TAG");
			contentInfo.orderNum = intent.getStringExtra("ORDER_NUM");
		}
		
		//注意：这里一定要对allChapters设非空，否则findChapterByOrderNum函数在匹配时会崩溃
		allChapters = new ArrayList<ChapterItem>();
		// Both lists must exist before any view update, because updateDownloadBadge,
		// updateCountTexts and refreshDownloadLists read them without null checks.
		downloadedChapters = new ArrayList<ChapterItem>();
		downloadingChapters = new ArrayList<ChapterItem>();

		//显示菊花对话框
		// The chapters load once the views exist (at the end of onCreate): a cached list calls back at once.
		progressDialog = new LoadingDialog(this, false, true, false);
        // Both cancelling the loading dialog and pressing back while it shows are routed to
        // listeners that hold this activity.
        progressDialog.setCancelListener(new DialogCancelListener2(this));
        progressDialog.setBackPressListener(new DialogConfirmListener2(this));
        progressDialog.showDialog();
        
		// The layout must be set before any findViewById call below; otherwise those lookups
		// return null.
		this.setContentView(R.layout.comic_download_manager);
		this.setTitleBarText(this.getString(com.obletec.web.R.string.menu_download_manage));

		//新增下载标签
		View newTabView = LayoutInflater.from(this).inflate(R.layout.comic_download_manager_tab, null);
		TextView label = (TextView)newTabView.findViewById(R.id.tab_label);
		label.setText(getString(R.string.comic_download_manager_tab_add_new));
		ImageView tabLine = (ImageView)newTabView.findViewById(R.id.tab_label_under_line);
		tabLine.setVisibility(View.VISIBLE);

		//我的下载标签
		View myDownloadTabView = LayoutInflater.from(this).inflate(R.layout.comic_download_manager_tab, null);
		label = (TextView)myDownloadTabView .findViewById(R.id.tab_label);
		label.setText(getString(R.string.comic_download_manager_tab_my_download));
        //TabHost
		tabHost = (TabHost)findViewById(R.id.tabhost);
		// A TabHost found with findViewById needs setup() before addTab; the tabs cannot be added
		// without it.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tabAddNew").setIndicator(newTabView).setContent(R.id.tab1));
		tabHost.addTab(tabHost.newTabSpec("tabMyDownload").setIndicator(myDownloadTabView).setContent(R.id.tab2));
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		//全部选项卡
		chaptersList = (GridView)findViewById(R.id.chapters_list);
		totalNumberText = (TextView)findViewById(R.id.total_number);
		// allChapters was just created empty, so this shows a count of 0 until updateCountTexts
		// rewrites the text after loading.
		int totalChapters = allChapters != null ? allChapters.size() : 0;
		totalNumberText.setText(String.format(getString(R.string.comic_download_manager_count), totalChapters));
		downloadedNumberText = (TextView)findViewById(R.id.downloaded_number);
		downloadingNumberText = (TextView)findViewById(R.id.downloading_number);
		groupScrollLayout = (HorizontalScrollView)findViewById(R.id.group_scroll_layout);
		groupItemsLayout = (LinearLayout)findViewById(R.id.group_items_layout);
		changeOrderLayout = (LinearLayout)findViewById(R.id.layout_change_order);
		listOrderText = (TextView)findViewById(R.id.list_order);
		listOrderIcon = (ImageView)findViewById(R.id.list_order_icon);
		changeOrderLayout.setOnClickListener(new SortOrderToggleListener(this));
        downloadButton = (Button)findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new DownloadButtonClickListener(this));
        selectAllButton = (Button)findViewById(R.id.btn_select_all);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));

		//我的下载选项卡
		downloadView = (ScrollView)findViewById(R.id.download_view);
		emptyPage = (RelativeLayout)findViewById(R.id.empty_page);
		downloadedList = (GridView)findViewById(R.id.downloaded_list);
		downloadingList = (GridView)findViewById(R.id.downloading_list);
		bottomBarDelete = (LinearLayout)findViewById(R.id.bottom_bar_delete);
		editButton = (Button)findViewById(R.id.btn_edit);
		editButton.setOnClickListener(new EnterEditModeListener(this));
		finishButton = (Button)findViewById(R.id.btn_finish);
		divider = findViewById(R.id.view2);
		finishButton.setOnClickListener(new ExitEditModeListener(this));
		clearAllButton = (Button)findViewById(R.id.btn_clear_all);
		// Clear-all goes through ThrottledClickListener, unlike the other buttons, which get plain
		// listeners.
		clearAllButton.setOnClickListener(new ThrottledClickListener(this));
		deleteButton = (Button)findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new DeleteClickListener(this));

		//启动章节加载
		BookChapterList2 loader = new BookChapterList2();
		// Started last so that the callback, which can fire at once for a cached list, finds every
		// view and listener already set.
		loader.load(contentInfo.contentId, new ChapterLoadCallback(this));
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    new StringBuilder("onDestroy, this = ").append(this).append(", instance = ").append(instance);
	    // An old screen that was finished by a newer onCreate is destroyed after the newer one
	    // took the reference, so it must not null that reference.
	    if (instance == this)
	        instance = null;
	    needsRefresh = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	    new StringBuilder("onActivityResult, requestCode = ").append(requestCode).append(", resultCode = ").append(resultCode);
	    // Only the pair requestCode 15 and resultCode 1 dismisses the download controller's
	    // progress dialog; every other result is ignored.
	    if (requestCode == 15 && resultCode == 1)
	        DownloadContentController.peekInstance().dismissProgressDialog();
	}

	ApkDownloadData contentInfo;							//单本书信息
    private LoadingDialog progressDialog;					//菊花加载对话框
	DownloadDao2 downloadManager;							//下载管理器，用于对下载信息的DB存取操作
	/**
	 * Query result for this comic ordered by SortOrder. Every chapter's downloadIndex is a
	 * position in this exact list, so replacing it invalidates those indexes until they are
	 * rebound.
	 */
	List<ApkDownloadData> chapterDataList;		//数据库中本书的下载数据列表

	TabHost tabHost;								//选项卡
	GridView chaptersList;							//全部选项卡下的章节列表
	/**
	 * Created in initChapterViews, so refreshChapterGrid, updateSelectAllButton and
	 * updateOrderViews can only run after loading has finished.
	 */
	ChapterGridAdapter2 chapterAdapter;				//全部章节列表的Adapter
	DownloadGridAdapter downloadedAdapter;			//已下载界面的章节列表下的Adapter
	DownloadGridAdapter downloadingAdapter;			//下载中界面的章节列表下的Adapter
	ArrayList<ChapterItem> allChapters;				//全部章节
	/**
	 * Reused list holding one hundred-chapter slice of allChapters. It stays null until grouped
	 * mode fills it, and buildGroupTabs reads its first item to pick the active tab.
	 */
	ArrayList<ChapterItem> groupChapters;			//当前分组的章节
	ArrayList<ChapterItem> downloadedChapters;		//已下载的章节
	ArrayList<ChapterItem> downloadingChapters;		//下载中的章节
	/**
	 * Shared by both tabs: updateDownloadButton fills it from the chapter grid, while
	 * updateDeleteButton fills it from the two download grids, so it holds whatever the last of
	 * those calls put in.
	 */
	ArrayList<ChapterItem> selectedChapters;		//选中的章节列表
	TextView listOrderText;							//顺逆序文字
	ImageView listOrderIcon;						//顺逆序图标
	private Button downloadButton;					//下载按钮
	private Button selectAllButton;					//全部/取消全部选择按钮
	Button editButton;						//编辑按钮
	private Button finishButton;					//完成按钮
	private Button clearAllButton;					//删除全部按钮
	Button deleteButton;					//删除选中按钮
	LinearLayout bottomBarDelete;					//删除底部栏
	HorizontalScrollView groupScrollLayout;			//分组滚动栏
	LinearLayout groupItemsLayout;					//分组跳转
	/**
	 * The group tab marked activated by buildGroupTabs; reset to null each time the tabs are
	 * rebuilt.
	 */
	View selectedGroupView;
	GridView downloadedList;						//已下载界面章节列表
	GridView downloadingList;						//下载中界面章节列表
	private TextView totalNumberText;				//全部章节数
	/**
	 * Looked up in initChapterViews from the second tab's indicator, so updateDownloadBadge must
	 * not run before that.
	 */
	TextView tabBadgeText;							//红色角标文字
	private TextView downloadedNumberText;			//已下载数量和大小
	private TextView downloadingNumberText;			//下载中数量和大小
	private ScrollView downloadView;				//我的下载选项卡
	private RelativeLayout emptyPage;				//空页面
	private View divider;							//分隔栏
	private LinearLayout changeOrderLayout;			//顺逆序相关项

	String lastUpdateTime;							//最后更新时间
	/**
	 * Whether the chapter catalogue reported a last update time; updateCountTexts itself only
	 * checks whether lastUpdateTime is empty.
	 */
	boolean hasLastUpdateTime;						//章节目录给出了最后更新时间

	/**
	 * Scans the whole of allChapters, not only the shown group, so chapters selected in other
	 * groups are counted as well.
	 */
	final ArrayList<ChapterItem> getSelectedChapters()
	{
		ArrayList<ChapterItem> selectedChapters = new ArrayList<ChapterItem>();
		for (ChapterItem item : allChapters)
		{
			if (item.isSelected)
				selectedChapters.add(item);
		}
		return selectedChapters;
	}

	/**
	 * Rebuilds the row of group tabs, one tab per hundred chapters plus one for any remainder,
	 * each labelled "first-last" with numbers counted from 1.
	 */
	final void buildGroupTabs()
	{
		//1. 分成多少组
		selectedGroupView = null;
        groupItemsLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<String> groupRange = new ArrayList<String>();
        int chapterSize = allChapters.size();		//总的章节的大小
        // Number of full hundreds. For 250 chapters this is 2, and 50 chapters are left for a
        // partial group.
        int groupSize = chapterSize / 100;			//分组的数量
        if (reverseOrder)
        {
            // In reverse order the partial group comes first: 250 chapters give "250-201", then
            // "200-101" and "100-1".
            if (chapterSize != groupSize * 100)
                groupRange.add(chapterSize + "-" + (groupSize * 100 + 1));
            for (int i = 0; i < groupSize; i++)
                groupRange.add((groupSize - i) * 100 + "-" + ((groupSize - i - 1) * 100 + 1));
        }
        else
        {
            //确定分组的界限，如果不够100话，再添加一个
            for (int i = 0; i < groupSize; i++)
                groupRange.add(i * 100 + 1 + "-" + (i + 1) * 100);
            // In normal order the partial group comes last: 250 chapters give "1-100", "101-200"
            // and "201-250". An exact multiple such as 200 adds no partial group.
            if (chapterSize != groupSize * 100)
                groupRange.add(groupSize * 100 + 1 + "-" + chapterSize);
        }
        Iterator<String> iterator = groupRange.iterator();
        while (iterator.hasNext())
        {
            String group = (String)iterator.next();
            TextView groupItem = (TextView)inflater.inflate(R.layout.comic_group_list_item, null);
            groupItem.setText(group);
            // Every tab shares the same listener class; the range text of the clicked tab is what
            // updateChapterListViewByGroup later splits.
            groupItem.setOnClickListener(new ToggleSelectClickListener(this));
            groupItemsLayout.addView(groupItem);
        }
    
        //2. 选中当前章节所在的分组
        if (groupChapters != null)
        {
            // The tab index is the first shown chapter's orderNum divided by 100: orderNum 101
            // gives index 1, the second tab. In reverse order the index is mirrored, so with 3
            // tabs it becomes 3 - 1 - 1 = 1.
            int selectedGroup = groupChapters.get(0).orderNum / 100;
            if (reverseOrder)
                selectedGroup = groupItemsLayout.getChildCount() - selectedGroup - 1;
            selectedGroupView = groupItemsLayout.getChildAt(selectedGroup);
        }
        // getChildAt returns null for an index outside the tab row, so an out-of-range index or a
        // missing group falls back to the first tab.
        if (selectedGroupView == null)
            selectedGroupView = groupItemsLayout.getChildAt(0);
        selectedGroupView.setActivated(true);
	}

	/**
	 * Rebinds downloadIndex by matching each DB record's orderNum to a chapter. Chapters with no
	 * matching record keep their previous index here, unlike refreshStatusFromDb, which resets
	 * them to -1.
	 */
	final void bindChapterIndexes()
	{
        // downloadIndex is only meaningful against the chapterDataList it came from, so each requery has
        // to be followed by rebinding.
        chapterDataList = queryChaptersFromDb();
        for (int i = 0; i < chapterDataList.size(); i++)
        {
            ApkDownloadData info = chapterDataList.get(i);
            // A record whose orderNum is not numeric or matches no chapter is skipped, and its
            // position i is left unused.
            ChapterItem findItem = findChapterByOrderNum(info.orderNum);
            if (findItem != null)
                findItem.downloadIndex = i;									//建立章节索引
        }
	}

	//设置固定高度
	private static final void fitGridHeight(GridView gridView)
    {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null)
            return;
        int h = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 4)
        {
            View listItem = listAdapter.getView(i, null, gridView);
            if (listItem != null)
            {
                // A width spec of 0 and an unspecified height let each item report its natural
                // height rather than one bounded by the grid.
                listItem.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                h += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = h;
        gridView.setLayoutParams(params);
    }

	//根据章节ID从全部章节的章节列表更新单本已下载文件的download标识
	//然后更新已下载和下载中列表
	final void refreshStatusFromDb()
	{
        downloadedChapters.clear();
        downloadingChapters.clear();
        chapterDataList = queryChaptersFromDb();
        for (int i = 0; i < allChapters.size(); i++)
        {
            ChapterItem chapterItem = (ChapterItem)allChapters.get(i);
            chapterItem.downloadIndex = -1;
            chapterItem.downloadStatus = 0;
            
            for (int j = 0; j < chapterDataList.size(); j++)
            {
                ApkDownloadData downloadedItem = chapterDataList.get(j);
                // A chapter with an empty chapterId never matches a record, so it stays at status
                // 0 and in neither list.
                if (!TextUtils.isEmpty(chapterItem.chapterId) && chapterItem.chapterId.equals(downloadedItem.chapterId))			//先过滤chapterId相同的
                {
                    chapterItem.setStatusFromDownloadState(downloadedItem.downloadState);		//设置下载的状态
                    chapterItem.downloadIndex = j;	
                    if (chapterItem.downloadStatus == 4)
                        downloadedChapters.add(chapterItem);
                    else
                        downloadingChapters.add(chapterItem);
                    // Only the first record with the chapter's id is used, and its position
                    // becomes downloadIndex.
                    break;
                }
            }
        }
        new StringBuilder("updateDownloadStatusByDB, downloading = ").append(downloadingChapters.size()).append(", downloaded = ").append(downloadedChapters.size());
	}

	//通过全部的章节根据orderNum找到对应的章节
	private ChapterItem findChapterByOrderNum(String orderNum)
    {
        int chapterIndex;
        try
        {
        	chapterIndex = Integer.valueOf(orderNum);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        ChapterItem findItem = null;
        int index = chapterIndex -1;
        if (index >=0 && allChapters.size() > index)
        {
        	findItem = allChapters.get(index);
        }
        // The index is clamped to the size so that the first backward step reads the last chapter
        // when orderNum points past the end of the list.
        if (index >= allChapters.size())
        	index = allChapters.size();
        while(findItem == null || !orderNum.equals(String.valueOf(findItem.orderNum)))
        {
        	if (index <= 0)
        	{
        		break;
        	}
        	findItem = allChapters.get(--index);
        }
        return findItem != null && orderNum.equals(String.valueOf(findItem.orderNum)) ? findItem : null;
    }

	//依赖于分组的allChapters和groupedChapters，更新ChapterGrid，和全选，下载等信息
	final void refreshChapterGrid()
	{
	    if (groupedMode) 
	        chapterAdapter.updateList(groupChapters);
	    else 
	        chapterAdapter.updateList(allChapters);
		updateSelectAllButton();
		updateDownloadBadge();
		updateDownloadButton();
	}

	//依赖于allChapters刷新下载和未下载列表
	final void refreshDownloadLists()
	{
		downloadedChapters.clear();
		downloadingChapters.clear();
		for (int i = 0; i < allChapters.size(); i++) 
		{
		    ChapterItem item = allChapters.get(i);
		    if (item.downloadStatus != 0)
		    {
			    if (item.downloadStatus == 4)
                    downloadedChapters.add(item);
               else
                    downloadingChapters.add(item);
		    }
		}
		updateEmptyState();
		// Each adapter is given its list again and its grid resized, because the number of rows
		// can change.
		downloadedAdapter.setChapters(downloadedChapters);
		fitGridHeight(downloadedList);
		downloadingAdapter.setChapters(downloadingChapters);
		fitGridHeight(downloadingList);
		updateCountViews();
		updateDownloadBadge();
		new StringBuilder("updateDownloadList, downloading = ").append(downloadingChapters.size()).append(", downloaded = ").append(downloadedChapters.size());
	}

	//选项卡角标
	final void updateDownloadBadge()
	{
	    if (downloadingChapters.isEmpty())
        {
	        tabBadgeText.setVisibility(View.GONE);
		}
	    else
	    {
	        tabBadgeText.setVisibility(View.VISIBLE);
	        tabBadgeText.setText(downloadingChapters.size() < 100 ? String.valueOf(downloadingChapters.size()) : "99+");
	    }
	}

	//删除数量
	final void updateDeleteButton()
	{
	    if(selectedChapters!= null){
	        // Only the list is emptied here; the items' isSelected flags are left as they are.
	        selectedChapters.clear();
	    }
	    DownloadGridAdapter downloadedListAdapter = (DownloadGridAdapter)downloadedList.getAdapter();
        ArrayList<ChapterItem> selectedChapterItemsInDownloaded = downloadedListAdapter.getSelectedItems();
        DownloadGridAdapter downloadingListAdapter = (DownloadGridAdapter)downloadingList.getAdapter();
        ArrayList<ChapterItem> selectedChapterItemsInDownloading = downloadingListAdapter.getSelectedItems();
        selectedChapters = selectedChapterItemsInDownloaded;
        selectedChapters.addAll(selectedChapterItemsInDownloading);
        
        //依赖于selectedChapters刷新删除按钮
        if(selectedChapters!= null && selectedChapters.size() > 0){
            deleteButton.setText(String.format(this.getString(R.string.comic_download_manager_delete_number),selectedChapters.size()));
            deleteButton.setBackgroundColor(getResources().getColor(R.color.comic_download_manager_button_background_blue));
        } else {
            deleteButton.setText(String.format(this.getString(R.string.comic_download_manager_delete_number),0));
            deleteButton.setBackgroundColor(getResources().getColor(R.color.comic_download_manager_button_background_grey));
        }
	}

	//从DB中得到本书全部的下载数据，调用前需先判断downloadManager是否为空
	final List<ApkDownloadData> queryChaptersFromDb()
	{
		// Records are ordered by the SortOrder column, and downloadIndex values are positions in this
		// order.
		List<ApkDownloadData> returnChapterDataList = downloadManager.query(
                DownloadDao.Properties.ContentId.columnName + " = ? ",new String[] {contentInfo.contentId}, 
                DownloadDao.Properties.SortOrder.columnName);
	    new StringBuilder("getDownloadDataFromDB, size = ").append(returnChapterDataList.size());
		return returnChapterDataList;
	}

	//更新全部，上次更新，已下载，下载中的文字
	final void updateCountTexts()
	{
	    int totalSize = allChapters != null ? allChapters.size() : 0;
	    if(TextUtils.isEmpty(lastUpdateTime))
	    {
	        totalNumberText.setText(String.format(getString(R.string.comic_download_manager_count), totalSize));
	    }
	    else
	    {
	        totalNumberText.setText(lastUpdateTime + String.format(getString(R.string.comic_download_manager_last_update_time), totalSize));
	    }
		if (downloadedChapters != null)
			downloadedNumberText.setText(String.format(getString(R.string.comic_download_manager_download_count), downloadedChapters.size(), formatTotalSize(downloadedChapters)));
		if (downloadingChapters != null)
			downloadingNumberText.setText(String.format(getString(R.string.comic_download_manager_download_count), downloadingChapters.size(), formatTotalSize(downloadingChapters)));
	}

	/**
	 * Sums chapterSize in bytes and divides by 1048576 to get megabytes with two decimals; for
	 * example 3145728 bytes give "3.00", and an empty list gives "0.00".
	 */
	private static String formatTotalSize(ArrayList<ChapterItem> chapters)
    {
        long totalSize = 0;
        for (ChapterItem chapter : chapters)
            totalSize += chapter.chapterSize;
        return new DecimalFormat("0.00").format(totalSize / 1048576f);
    }

	//更新全选/取消全选按钮背景
	final void updateSelectAllButton()
	{
	    if (chapterAdapter.isAllSelected())
	        selectAllButton.setText(R.string.comic_download_manager_cancel_select_all);
	    else
	        selectAllButton.setText(R.string.comic_download_manager_select_all);
	    if (chapterAdapter.hasNoUnread())
	    {
	        selectAllButton.setTextColor(getResources().getColor(R.color.chapter_item_text_grey));
	        selectAllButton.setBackgroundColor(getResources().getColor(R.color.comic_download_manager_button_white));
	    }
	    else 
	    {
	        selectAllButton.setTextColor(getResources().getColor(R.color.chapter_item_text_black));
	        selectAllButton.setBackgroundColor(getResources().getColor(R.color.comic_download_manager_manager_button_background));
	    }
	}

	//更新下载数量
	final void updateDownloadButton()
	{
	    selectedChapters = getSelectedChapters();
        int selectedSize = selectedChapters.size();
        if (selectedSize > 0)
        {
            downloadButton.setText(String.format(getString(R.string.comic_download_manager_download_number), selectedSize));
            downloadButton.setBackgroundColor(getResources().getColor(R.color.comic_download_manager_button_background_blue));
        }
        else
        {
            downloadButton.setText(R.string.comic_download_manager_download);
            downloadButton.setBackgroundColor(getResources().getColor(R.color.comic_download_manager_button_background_grey));
        }
	}

	//根据选中列表清除选中的章节的选中状态
	final void clearSelection()
	{
	    if (selectedChapters != null)
	    {
	        Iterator<ChapterItem> iter = selectedChapters.iterator();
	        while (iter.hasNext())
	            iter.next().isSelected = false;
	        selectedChapters.clear();
	    }
	}

	/**
	 * Nulling the dialog makes a second call do nothing, so onPause can call this every time.
	 */
	final void dismissDialog()
	{
		if(progressDialog != null)
        {
            progressDialog.dismissDialog();
            progressDialog = null;
        }	
	}
	
    //通过已选中的章节列表，获取选中章节ID的区间列表
    //2   4   5   6   8   9   10，此时会返回2,4-6,8-10     
    final ArrayList<String> getChapterIdRanges()
    {
        ArrayList<String> chapterIdRange = new ArrayList<String>();
        if (allChapters != null)
        {
            String curChapterIdBegin = null;
            String curChapterIdEnd = null;
            int index = 0;
            for (int i = 0; i < allChapters.size(); i++)
            {
                String chapterId;
                ChapterItem chapterItem;
                chapterItem = allChapters.get(i);
                chapterId = chapterItem.chapterId;
                if (chapterId == null || chapterId.equalsIgnoreCase(""))
                    break;
                if (chapterItem.isSelected)
                {
                    // A null curChapterIdEnd means no run is open, so this chapter starts a new
                    // one.
                    if (curChapterIdEnd == null) 
                        curChapterIdBegin = chapterId;
                    // On the last chapter no unselected chapter follows to close the run, so it is
                    // written out here.
                    if (i == allChapters.size() - 1) 
                    {
                        if (curChapterIdBegin != null && !curChapterIdBegin.equalsIgnoreCase(chapterId))
                            curChapterIdBegin = curChapterIdBegin + "-" + chapterId;
                        else
                            curChapterIdBegin = chapterId;
                        // index counts the runs already closed, so inserting at it keeps the runs
                        // in order, the same as appending.
                        chapterIdRange.add(index, curChapterIdBegin);
                    }
                    curChapterIdEnd = chapterId;
                }
                else
                {
                    // An unselected chapter closes the open run. The run is written as a range
                    // only if its first and last ids differ.
                    if (curChapterIdEnd != null)		//本章节未选中，而上一章节被选中
                    {
                        if(!curChapterIdEnd.equalsIgnoreCase(curChapterIdBegin)) 
                            curChapterIdBegin = curChapterIdBegin + "-" + curChapterIdEnd;
                        chapterIdRange.add(index, curChapterIdBegin);
                        index++;
                        curChapterIdBegin = curChapterIdEnd = null;
                    }
                }
            }
            return chapterIdRange;
        }
        return null;
    }

    /**
     * Callback handed to the download controller when a batch of chapters starts downloading.
     */
    DownloadContentController.StartDownloadCallBack startDownloadCallback = new DownloadStartCallback(this);

    @Override
    protected void onResume()
    {
        super.onResume();
        if (needsRefresh)
        {
            registerDownloadReceiver();		//注册广播
            // downloadManager is assigned in initChapterViews, so a resume before chapter loading
            // has finished only registers the receiver.
            if (downloadManager != null)
                refreshDownloadView();
        }
    }

    @Override
    protected void onPause()
    {
        // unregisterReceiver throws for a receiver that is not registered, so the call is wrapped.
        // The flag is reset either way so that the next onResume can register again.
        super.onPause();
        try
        {
            if (downloadReceiver != null && receiverRegistered)
                unregisterReceiver(downloadReceiver);
        }
        catch (Exception e)
        {         
        }
        receiverRegistered = false;
        dismissDialog();
    }

    public final void registerDownloadReceiver()
    {
        if (!receiverRegistered)
        {   
            // Only broadcasts with this exact action reach the receiver.
            IntentFilter intentFilter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
            registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Rereads the DB, then redraws the empty state, the chapter grid, both download grids with
     * their heights, and the counts. The download adapters must already exist.
     */
    final void refreshDownloadView()
    {
        new StringBuilder("updateDownloadView, downloadedChapterList = ").append(downloadedChapters.size()).append(", downloadingChapterList = ").append(downloadingChapters.size());
        refreshStatusFromDb();
        updateEmptyState();
        refreshChapterGrid();
        downloadedAdapter.setChapters(downloadedChapters);
        fitGridHeight(downloadedList);
        downloadingAdapter.setChapters(downloadingChapters);
        fitGridHeight(downloadingList);
        updateCountViews();
    }

    /**
     * Shows the empty page when both lists are empty. Otherwise it shows the lists plus either the
     * edit button or the delete bar, depending on editMode.
     */
    final void updateEmptyState()
    {
        if (downloadedChapters.isEmpty() && downloadingChapters.isEmpty())
        {
            emptyPage.setVisibility(View.VISIBLE);
            downloadView.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            bottomBarDelete.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            editMode = false;
        }
        else
        {
            emptyPage.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (editMode)
            {
                editButton.setVisibility(View.GONE);
                bottomBarDelete.setVisibility(View.VISIBLE);
            }
            else 
            {
                editButton.setVisibility(View.VISIBLE);
                bottomBarDelete.setVisibility(View.GONE);
            }
        }
    }
    
    //更新已下载和下载中列表的文字数量
    final void updateCountViews()
    {
        if (downloadedChapters != null)
            downloadedNumberText.setText(String.format(getString(R.string.comic_download_manager_download_count), downloadedChapters.size(), formatTotalSize(downloadedChapters)));
        if (downloadingChapters != null)
            downloadingNumberText.setText(String.format(getString(R.string.comic_download_manager_download_count), downloadingChapters.size(), formatTotalSize(downloadingChapters)));
    }
    
    /**
     * All flags start false, so the screen opens out of edit mode, ungrouped and in normal order.
     */
    public ComicDownloadManager()
    {
        editMode = false;
        groupedMode = false;
        reverseOrder = false;
        needsRefresh = false;
        receiverRegistered = false;
        downloadInProgress = false;
        operationInProgress = false;
    }
    
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver2(this);

    //按位置插入已下载列表；末尾项位置不小于新项且无更大位置时不插入
    private void insertDownloadedSorted(ChapterItem chapterItem)
    {
        if (this.downloadedChapters.size() == 0)
        {
            this.downloadedChapters.add(chapterItem);
        }
        else
        {
            if (this.downloadedChapters.get(this.downloadedChapters.size() - 1).chapterIndex >= chapterItem.chapterIndex)
            {
                for (int i = 0; i < this.downloadedChapters.size(); i++)
                {
                    ChapterItem pDownloadDataCur = this.downloadedChapters.get(i);
                    if (pDownloadDataCur.chapterIndex > chapterItem.chapterIndex)
                    {
                        this.downloadedChapters.add(i, chapterItem);
                        break;
                    }
                }
            }
            else
            {
                this.downloadedChapters.add(chapterItem);
            }
        }
    }

    /**
     * The adapters are built on the same list objects that the activity later clears and refills,
     * so changes to those lists reach the grids once they are notified or given the list again.
     */
    static void initDownloadAdapters(ComicDownloadManager manager)
    {
        manager.downloadedAdapter = new DownloadGridAdapter(manager, manager.downloadedChapters);
        manager.downloadedList.setAdapter(manager.downloadedAdapter);
        fitGridHeight(manager.downloadedList);
        manager.downloadingAdapter = new DownloadGridAdapter(manager, manager.downloadingChapters);
        manager.downloadingList.setAdapter(manager.downloadingAdapter);
        fitGridHeight(manager.downloadingList);
    }

    //更新顺逆序文字和图标
    static void updateOrderViews(ComicDownloadManager manager)
    {
        if (manager.reverseOrder)
        {
            manager.listOrderText.setText(R.string.comic_download_manager_reverse);
            ImageUtil.setImageResource(manager.listOrderIcon, R.drawable.rd_ic_reverse_n);
        }
        else
        {
            manager.listOrderText.setText(R.string.comic_download_manager_order);
            ImageUtil.setImageResource(manager.listOrderIcon, R.drawable.rd_ic_order_n);
        }
        manager.chapterAdapter.setReversed(manager.reverseOrder);
    }

    /**
     * Always returns true.
     */
    static boolean markNeedsRefresh(ComicDownloadManager manager)
    {
        manager.needsRefresh = true;
        return true;
    }

    //退出编辑模式
    static void finishEditing(ComicDownloadManager manager)
    {
        manager.clearSelection();
        manager.downloadingAdapter.notifyDataSetChanged();
        manager.updateDeleteButton();
        manager.editMode = false;
        manager.downloadInProgress = false;
        manager.updateEmptyState();
    }

    /**
     * Drops the selection on the chapter tab and updates both buttons there, then ends the running
     * operation.
     */
    static void resetChapterSelection(ComicDownloadManager manager)
    {
        manager.clearSelection();
        manager.chapterAdapter.notifyDataSetChanged();
        manager.updateDownloadButton();
        manager.updateSelectAllButton();
        manager.operationInProgress = false;
    }

    //将选中的章节置为等待下载状态并清空选中列表
    static void markSelectedWaiting(ComicDownloadManager manager)
    {
        for (ChapterItem item : manager.selectedChapters)
        {
            if (item.isSelected)
            {
                item.isSelected = false;
                item.downloadStatus = 5;
            }
        }
        manager.selectedChapters.clear();
    }

    /**
     * Always returns false.
     */
    static boolean clearDownloadInProgress(ComicDownloadManager manager)
    {
        manager.downloadInProgress = false;
        return false;
    }

    //切换下载中章节的暂停/继续状态
    static void toggleDownloadStatus(ComicDownloadManager manager, int position)
    {
        ChapterItem item = manager.downloadingChapters.get(position);
        // A missing downloadIndex triggers a full DB pass, which also rebuilds both download lists. If
        // the chapter still has no record, nothing happens.
        if (item.downloadIndex < 0)
        {
            // refreshStatusFromDb rebuilds downloadingChapters, but the item reference taken above
            // is still the same chapter object, so its new index can be checked.
            manager.refreshStatusFromDb();
            if (item.downloadIndex < 0)
            {
                return;
            }
        }
        ApkDownloadData data = manager.chapterDataList.get(item.downloadIndex);
        if (item.downloadStatus != 2 && item.downloadStatus != 3)
        {
            if (item.downloadStatus == 1 || item.downloadStatus == 5)
            {
                DownloadContentController.peekInstance().stopChapterTask(data);
                item.downloadStatus = 2;
                new StringBuilder("toggleDownloadStatus, pause download ").append(item.chapterName);
            }
        }
        else
        {
            DownloadContentController.peekInstance().addTask(data);
            item.downloadStatus = 5;
            new StringBuilder("toggleDownloadStatus, start download ").append(item.chapterName);
        }
        // Only the tapped cell is redrawn rather than notifying the whole adapter.
        View childAt = manager.downloadingList.getChildAt(position);
        manager.downloadingAdapter.updateStatusView(childAt, item);
    }

    /**
     * Only chapters with a DB record (downloadIndex >= 0) open the reader; others are ignored.
     */
    static void startReader(ComicDownloadManager manager, ChapterItem item)
    {
        // The chapter's record is read through downloadIndex, so this index has to match the
        // current chapterDataList.
        if (item.downloadIndex >= 0)
        {
            ApkDownloadData data = manager.chapterDataList.get(item.downloadIndex);
            new StringBuilder("startReader, version = ").append(data.cartoonVersion).append(", chapter = ").append(data.chapterId)
                    .append(", page = ").append(data.chapterNum);
            Intent intent;
            if ("2.0".equals(data.cartoonVersion))
            {
                intent = new Intent(manager, ComicReader.class);
            }
            else
            {
                intent = new Intent(manager, ComicReader.class);
            }
            // Optional extras are added only when present; a chapterNum of -1 is not passed on.
            intent.putExtra("CONTENT_ID_TAG", data.contentId);
            if (!TextUtils.isEmpty(data.chapterId))
            {
                intent.putExtra("CHAPTER_ID_TAG", data.chapterId);
            }
            if (data.chapterNum != -1)
            {
                intent.putExtra("CHAPTER_NUM_TAG", data.chapterNum);
            }
            if (!TextUtils.isEmpty(data.contentName))
            {
                intent.putExtra("BOOKNAME_TAG", data.contentName);
            }
            if (!TextUtils.isEmpty(data.logoUrl))
            {
                intent.putExtra("BIG_LOGO_TAG", data.logoUrl);
            }
            if (!TextUtils.isEmpty(manager.contentInfo.authorName))
            {
                intent.putExtra("AUTHOR_NAME_TAG", manager.contentInfo.authorName);
            }
            intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
            manager.startActivity(intent);
        }
    }

    //根据"起始-结束"分组区间更新章节列表
    static void updateChapterListViewByGroup(ComicDownloadManager manager, String groupRange)
    {
        String[] bounds = groupRange.split("-");
        if (bounds != null && bounds.length == 2)
        {
            int start = Integer.parseInt(bounds[0]) - 1;
            int end = Integer.parseInt(bounds[1]) - 1;
            if (start >= end)
            {
                int temp = start;
                start = end;
                end = temp;
            }
            new StringBuilder("updateChapterListViewByGroup, start = ").append(start).append(", end = ").append(end);
            if (manager.groupChapters != null)
            {
                manager.groupChapters.clear();
            }
            else
            {
                manager.groupChapters = new ArrayList<ChapterItem>();
            }
            // Positions come from the tab labels that buildGroupTabs derived from allChapters'
            // size, so they stay inside the list.
            for (; start <= end; start++)
            {
                manager.groupChapters.add(manager.allChapters.get(start));
            }
            // Only the grid's list is replaced; the buttons and badge are not refreshed here.
            manager.chapterAdapter.updateList(manager.groupChapters);
        }
    }

    /**
     * Always returns false.
     */
    static boolean clearOperationInProgress(ComicDownloadManager manager)
    {
        manager.operationInProgress = false;
        return false;
    }

    /**
     * Confirming goes to ClearConfirmListener and dismissing goes to DialogDismissListener.
     */
    static void showClearAllDialog(ComicDownloadManager manager)
    {
        CommonDialogs.showFullDialogCancelable(manager,
                manager.getString(R.string.comic_download_manager_clear_title),
                manager.getString(R.string.comic_download_manager_clear_message),
                manager.getResources().getString(com.obletec.web.R.string.button_confirm),
                manager.getResources().getString(com.obletec.web.R.string.button_cancel), new ClearConfirmListener(manager),
                new DialogDismissListener(manager), null, true);
    }

    /**
     * Confirming goes to DialogConfirmListener and cancelling goes to DialogCancelListener.
     */
    static void showDeleteDialog(ComicDownloadManager manager)
    {
        CommonDialogs.showFullDialogCancelable(manager,
                manager.getString(R.string.comic_download_manager_delete_title),
                manager.getString(R.string.comic_download_manager_delete_message),
                manager.getResources().getString(com.obletec.web.R.string.button_confirm),
                manager.getResources().getString(com.obletec.web.R.string.button_cancel), new DialogConfirmListener(manager),
                new DialogCancelListener(manager), null, true);
    }

    /**
     * Starts the background clear, then at once resets every chapter to no download and redraws
     * both tabs without waiting for the task to finish.
     */
    static void clearAllChapters(ComicDownloadManager manager)
    {
        manager.operationInProgress = true;
        // The task reads the first record of the current chapterDataList before it deletes the
        // rest.
        manager.new ClearChaptersTask().execute(new ArrayList[0]);
        manager.downloadedChapters.clear();
        manager.downloadingChapters.clear();
        for (ChapterItem item : manager.allChapters)
        {
            item.downloadStatus = 0;
            item.downloadIndex = -1;
        }
        manager.refreshDownloadLists();
        manager.updateDeleteButton();
        manager.updateCountTexts();
        manager.refreshChapterGrid();
    }

    /**
     * bindChapterIndexes runs first so every downloadIndex points into the freshly queried
     * chapterDataList that DeleteChaptersTask reads by index. The task keeps that list when it is
     * created. Chapters with downloadIndex -1 are skipped by the task. The toast and
     * the list refresh do not wait for the deletion. Requires selectedChapters to be non-null.
     */
    static void deleteSelectedChapters(ComicDownloadManager manager)
    {
        manager.operationInProgress = true;
        manager.bindChapterIndexes();
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (ChapterItem item : manager.selectedChapters)
        {
            item.isSelected = false;
            item.downloadStatus = 0;
            // A chapter with no record adds -1, which DeleteChaptersTask skips.
            indexList.add(Integer.valueOf(item.downloadIndex));
        }
        // The task's field takes chapterDataList as it is now, right after bindChapterIndexes,
        // which is the list these indexes refer to.
        manager.new DeleteChaptersTask().execute(new ArrayList[]{indexList});
        ToastUtil.showAppToastResource(R.string.comic_download_manager_delete_successful, 0);
        manager.refreshDownloadLists();
        manager.updateDeleteButton();
        manager.refreshChapterGrid();
    }

    //章节加载完成后初始化列表
    static void initChapterViews(ComicDownloadManager manager)
    {
        int start = 0;
        manager.downloadManager = DownloadDao2.getInstance();
        manager.chapterDataList = manager.queryChaptersFromDb();
        manager.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Grouping is only used above 100 chapters; 100 or fewer are shown as a single list.
        if (manager.allChapters.size() > 100)
        {
            manager.groupedMode = true;
            manager.groupScrollLayout.setVisibility(View.VISIBLE);
            manager.buildGroupTabs();
        }
        for (int i = 0; i < manager.allChapters.size(); i++)
        {
            ChapterItem chapterItem = manager.allChapters.get(i);
            // index counts positions in chapterDataList, so downloadIndex has the same meaning as in
            // refreshStatusFromDb.
            int index = 0;
            for (ApkDownloadData data : manager.chapterDataList)
            {
                // Chapters with an empty id, or whose id differs, skip this record and move index
                // on; the first record with the same id sets status, progress and index.
                if (TextUtils.isEmpty(chapterItem.chapterId) || !chapterItem.chapterId.equals(data.chapterId))
                {
                    index++;
                    continue;
                }
                chapterItem.setStatusFromDownloadState(data.downloadState);
                chapterItem.progress = data.progress;
                chapterItem.downloadIndex = index;
                if (chapterItem.downloadStatus == 4)
                {
                    manager.downloadedChapters.add(chapterItem);
                }
                else
                {
                    manager.downloadingChapters.add(chapterItem);
                }
                break;
            }
        }
        if (manager.groupedMode)
        {
            // The first group shown is positions 0 to 99, or in reverse order the last partial
            // group: 250 chapters give start 200 and end 249.
            int end = 99;
            if (manager.reverseOrder)
            {
                start = (manager.allChapters.size() - 1) / 100 * 100;
                end = manager.allChapters.size() - 1;
            }
            if (manager.groupChapters != null)
            {
                manager.groupChapters.clear();
            }
            else
            {
                manager.groupChapters = new ArrayList<ChapterItem>();
            }
            for (; start <= end; start++)
            {
                manager.groupChapters.add(manager.allChapters.get(start));
            }
            manager.chapterAdapter = new ChapterGridAdapter2(manager, manager.groupChapters);
        }
        else
        {
            manager.chapterAdapter = new ChapterGridAdapter2(manager, manager.allChapters);
        }
        manager.chaptersList.setAdapter(manager.chapterAdapter);
        manager.chaptersList.setOnItemClickListener(new DownloadItemSelectListener(manager));
        manager.updateEmptyState();
        manager.downloadedList.setOnItemClickListener(new DownloadedItemClickListener(manager));
        manager.downloadingList.setOnItemClickListener(new DownloadingItemClickListener(manager));
        // The badge view lives in the second tab's indicator, so the tabs added in onCreate must
        // already exist.
        manager.tabBadgeText = (TextView) manager.tabHost.getTabWidget().getChildAt(1)
                .findViewById(R.id.tab_label_superscript);
        manager.updateDownloadBadge();
        manager.updateSelectAllButton();
    }

    //下载选中的章节
    static void downloadSelectedChapters(ComicDownloadManager manager)
    {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            ToastUtil.show(manager, manager.getString(com.obletec.web.R.string.network_error_hint));
        }
        else if (manager.selectedChapters != null && manager.selectedChapters.size() != 0)
        {
            manager.downloadInProgress = true;
            ArrayList list = new ArrayList();
            int emptySizeCount = 0;
            for (int i = 0; i < manager.selectedChapters.size(); i++)
            {
                ChapterItem item = manager.selectedChapters.get(i);
                if (item.chapterSize == 0)
                {
                    emptySizeCount++;
                }
                else
                {
                    String orderNum = String.valueOf(item.orderNum);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("contentID", manager.contentInfo.contentId);
                    map.put("authorName", manager.contentInfo.authorName);
                    map.put("catalogId", "");
                    map.put("contentName", manager.contentInfo.contentName);
                    map.put("bigLogo", manager.contentInfo.bigLogo);
                    map.put("downMaxVersion", manager.contentInfo.cartoonVersion);
                    // Free chapters are sent with charge mode "0" and all others with "1".
                    map.put("chargeMode", item.isFree ? "0" : "1");
                    map.put("contentType", manager.contentInfo.contentType);
                    map.put("chapterID", item.chapterId);
                    map.put("chapterName", item.chapterName);
                    map.put("orderNum", orderNum);
                    list.add(DownloadContentController.createDownloadData(map, 1));
                }
            }
            // The toast puts the count of zero-size chapters between two fixed strings.
            if (emptySizeCount > 0)
            {
                ToastUtil.show(manager,
                        manager.getString(com.obletec.web.R.string.add_book) + emptySizeCount
                        + manager.getString(com.obletec.web.R.string.book_downloading_list));
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("datas", list);
            bundle.putString("imageUrl", manager.contentInfo.bigLogo);
            bundle.putInt("DownloadType", 3);
            // The id ranges come from the isSelected flags in allChapters, in the form built by
            // getChapterIdRanges.
            bundle.putSerializable("chapterIdRangeList", manager.getChapterIdRanges());
            DownloadContentController.getInstance(manager).startDownloadWithCallback(bundle, manager.startDownloadCallback);
        }
        else
        {
            ToastUtil.show(manager, manager.getString(com.obletec.web.R.string.chapterlist_download_no_selected));
        }
    }

    //根据下载广播更新章节的下载状态
    static void onDownloadStateChanged(ComicDownloadManager manager, ApkDownloadData data)
    {
        if (data.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            boolean changed = false;
            if (data != null)
            {
                ChapterItem found = null;
                if (!TextUtils.isEmpty(data.orderNum))
                {
                    ChapterItem item = manager.findChapterByOrderNum(data.orderNum);
                    // A chapter already at status 4 is not handled again, so a repeated finish
                    // report changes nothing.
                    if (item != null && item.downloadStatus != 4)
                    {
                        found = item;
                    }
                }
                if (found == null)
                {
                    for (ChapterItem item : manager.downloadingChapters)
                    {
                        if (item.chapterId.equals(data.chapterId) && item != null && item.downloadStatus != 4)
                        {
                            found = item;
                            break;
                        }
                    }
                }
                if (found != null)
                {
                    found.setStatusFromDownloadState(data.downloadState);
                    if (found.downloadStatus == 4)
                    {
                        manager.downloadingChapters.remove(found);
                        manager.insertDownloadedSorted(found);
                    }
                    changed = true;
                }
            }
            // The grids, counts and badge are redrawn only when a chapter actually changed.
            if (changed)
            {
                manager.downloadedAdapter.setChapters(manager.downloadedChapters);
                fitGridHeight(manager.downloadedList);
                manager.downloadingAdapter.setChapters(manager.downloadingChapters);
                fitGridHeight(manager.downloadingList);
                manager.updateCountViews();
                manager.updateDownloadBadge();
            }
        }
        else if (data != null)
        {
            if (!TextUtils.isEmpty(data.orderNum))
            {
                ChapterItem item = manager.findChapterByOrderNum(data.orderNum);
                // Only chapters that already have a download status are updated by orderNum;
                // otherwise the search falls through to matching by chapterId.
                if (item != null && item.downloadStatus != 0)
                {
                    if (item.downloadIndex < 0)
                    {
                        // A missing index means chapterDataList does not yet hold this chapter's
                        // record, so every index is rebound from a fresh query.
                        manager.bindChapterIndexes();
                    }
                    item.setStatusFromDownloadState(data.downloadState);
                    item.progress = data.progress;
                    // A chapter not in the downloading list gives -1, getChildAt then returns
                    // null, and only the item's data is updated.
                    int indexOf = manager.downloadingChapters.indexOf(item);
                    View childAt = manager.downloadingList.getChildAt(indexOf);
                    if (childAt != null)
                    {
                        manager.downloadingAdapter.updateProgressView(childAt, item);
                    }
                    // Returning here skips the full adapter refresh below, since only one cell
                    // needed redrawing.
                    return;
                }
            }
            for (ChapterItem item : manager.downloadingChapters)
            {
                if (item.chapterId.equals(data.chapterId))
                {
                    item.setStatusFromDownloadState(data.downloadState);
                    item.progress = data.progress;
                    break;
                }
            }
            manager.downloadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the download service's report of one chapter (the DownloadItem of its broadcast) to
     * onDownloadStateChanged. Returns whether the item is a chapter of this comic.
     */
    static boolean updateDownloadItem(ComicDownloadManager manager, DownloadItem item)
    {
        // A report belongs to this comic when its name equals the comic's contentId.
        if (item == null || manager.contentInfo == null || manager.contentInfo.contentId == null
                || !manager.contentInfo.contentId.equals(item.name))
        {
            return false;
        }
        ApkDownloadData data = DownloadContentController.toDownloadData(item);
        // State and progress are taken from the report itself, replacing whatever the conversion
        // produced.
        data.downloadState = item.statusIndex;
        data.progress = item.progress;
        onDownloadStateChanged(manager, data);
        return true;
    }

    /** updateDownloadItem for each item of a broadcast's list; true when any was of this comic. */
    static boolean updateDownloadItems(ComicDownloadManager manager, ArrayList<DownloadItem> items)
    {
        boolean changed = false;
        for (DownloadItem item : items)
        {
            // The non-short-circuit or makes every item get processed, even after a match has been
            // found.
            changed |= updateDownloadItem(manager, item);
        }
        return changed;
    }

    /**
     * Runs once the download service reports this comic's chapters cleared: the records left in the
     * DB are read off the UI thread, and the download views are rebuilt from them.
     */
    final class RemoveChaptersTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] params)
        {
            if (downloadManager != null)
            {
                // Assigns the shared field from the background thread; onPostExecute, on the UI
                // thread, then redraws from the DB.
                chapterDataList = queryChaptersFromDb();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            // The operation ends even when nothing is redrawn, because the screen's adapters are
            // not ready yet.
            operationInProgress = false;
            if (downloadManager != null && downloadedAdapter != null)
            {
                refreshDownloadView();
            }
        }
    }

    /**
     * Asks the download controller to delete the comic's chapters using the first record, then
     * reads the records that remain and deletes their files and bookshelf records.
     */
    private final class ClearChaptersTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] params)
        {
            // Reads the first record of the field chapterDataList, while the local declared just
            // below holds the requery.
            DownloadContentController.peekInstance().deleteChaptersOfBook((ApkDownloadData)chapterDataList.get(0));
            List<ApkDownloadData> chapterDataList = queryChaptersFromDb();
            ApkDownloadData data;
            if (chapterDataList != null && chapterDataList.size() > 0)
            {
                try
                {
                    Iterator<ApkDownloadData> iterator = chapterDataList.iterator();
                    while (iterator.hasNext())
                    {
                        data = iterator.next();
                        if (!TextUtils.isEmpty(data.filePath))
                        {
                            ApkDataParser.deleteFile(data.filePath);
                            // For content type "2" a companion file with the same name and a
                            // .comicgz extension is deleted as well; for example /a/c.zip also
                            // removes /a/c.comicgz.
                            if ("2".equals(data.contentType))
                            {
                                String subPath = new String(data.filePath);
                                int pos = subPath.lastIndexOf(".");
                                subPath = subPath.substring(0, pos);
                                ApkDataParser.deleteFile(subPath + ".comicgz");
                            }
                        }
                        //如果书籍已经存在数据库中，则删除该条数据
                        if (data.id > 0)
                        {
                            new StringBuilder("clearAllChaptersBackgroundTask, delete database record chapter = ").append(data.chapterName).append(", id = ").append(data.id);
                            BookshelfDao.getInstance().delete(data.id);
                            // A zeroed id marks the record as already removed.
                            data.id = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                	
                }
            }
            return null;
        }
    }

    /**
     * params[0] holds downloadIndex values into chapterDataList, and -1 entries are skipped.
     * The task keeps the chapterDataList in place when it is created, the list those indexes were taken from.
     */
    private final class DeleteChaptersTask extends AsyncTask
    {
        private final List<ApkDownloadData> dataList = chapterDataList;

        @Override
        protected final Object doInBackground(Object[] params)
        {
            ArrayList<Integer> delIndexList = (ArrayList)params[0];
            ArrayList<String> chapterIdList = new ArrayList<String>();
            ApkDownloadData info;
            int deletedIndex;
            String bookId = null;
            Iterator<Integer> iterator = delIndexList.iterator();
            while (iterator.hasNext())
            {
                deletedIndex = iterator.next().intValue();
                // -1 marks a chapter without a record.
                if (deletedIndex >= 0)
                {

                    info = (ApkDownloadData)dataList.get(deletedIndex);
                    if (info != null) 
                    {
                        if (!TextUtils.isEmpty(info.filePath))
                        {
                            ApkDataParser.deleteFile(info.filePath);
                            // 删除comicgz文件
                            if ("2".equals(info.contentType))
                            {
                                String subPath = new String(info.filePath);
                                int pos = subPath.lastIndexOf(".");
                                subPath = subPath.substring(0, pos);
                                ApkDataParser.deleteFile(subPath + ".comicgz");
                            }
                        }
                        //删除数据库记录
                        BookshelfDao.getInstance().delete(info.id);
                        chapterIdList.add(info.chapterId);
                        // The book id is taken from the first deleted record, since every record
                        // of one screen belongs to the same comic.
                        if (TextUtils.isEmpty(bookId))
                        {
                            bookId = info.contentId;
                        }
                    }
                }
            }
            // When every index was -1, this call gets a null book id and an empty list.
            DownloadContentController.peekInstance().deleteBatchChapters(bookId, chapterIdList);
            return null;           
        }
    }

}
