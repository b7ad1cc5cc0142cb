/*
 * Chapter-management screen for one book: it loads the book's chapters from the database in
 * chapter-id order, lists them through FascicleAdapter, and lets the user open a finished chapter,
 * delete one by long press, start or pause single chapters, or start or pause all of them on a
 * background thread. Helper classes in this package read and write this view's package-private
 * fields directly. Download broadcasts update the items and recompute allFinished and
 * batchDownloadPending, which decide whether the next toggleBatchDownload starts or pauses
 * everything. Receivers are registered in the constructor and onStart and are released in onError,
 * which also runs on detach.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.download.DownloadListener2;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.view.PageCache;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.dialog.CommonDialogs;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.view.CMTitleBar;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录视图
 */
public final class FascicleView extends FrameLayout implements DownloadListener2 {

    /**
     * Read by the start-all and pause-all worker threads as well as the UI thread; volatile makes
     * the assigned reference visible to them.
     */
    volatile FascicleAdapter adapter;
    DownloadItem book;//书籍基本信息
    /**
     * Replaced on each onStart; the counting loops in the receivers and the delete handler walk
     * this list, not the adapter's items.
     */
    List<DownloadItem> chapterList;//所有章节列表
    /**
     * Holds the Activity given to the constructor; it is cast to FascicleActivity to finish the
     * screen or register the context menu.
     */
    Context context;
    BookDatabaseManager dbManager;
    private View contentView;
    CMTitleBar titleBar;
    private ListView listView;
    boolean hasPaused; // 之前是否有暂停的
    /**
     * Set only by showProgressDialog; ProgressDismissListener and the state receiver null it so a
     * later batch action can build a new one.
     */
    TimeoutDialogManager progressDialog; // 进度条对话框
    DeleteDialog operationDialog;
    private LayoutInflater inflater;
    /**
     * StartAllTask resets it and DownloadResultHandler increments it for each result without
     * success.
     */
    int failCount; // 批量增加失败数量
    List<DownloadItem> deletedChapters; // 批量删除列表
    private final String comicType = "2";
    private final String listenType = "5";
    private final String imageType = "6";
    /**
     * Written by the long-click listener and read by DeleteConfirmListener2 when the user
     * confirms.
     */
    int selectedPosition; // 当前选定要删除的位置
    /* 章节列表开始索引 */
    private final int startIndex = 0;
    /* 批量下载所有章节标识 */
    boolean pendingBatch = false;
    /* 正在批量开始标识 */
    static volatile boolean batchStarting;
    /* 正在批量暂停标识 */
    static volatile boolean batchPausing;
    /**
     * Registered in the constructor and unregistered in onError or when the view is detached.
     */
    protected BroadcastReceiver statusReceiver = null;
    /**
     * Keeps statusReceiver from being unregistered when it is not registered, which Android
     * rejects with IllegalArgumentException.
     */
    private boolean statusReceiverRegistered;
    /**
     * Lets onStart call registerDownloadReceiver repeatedly, and lets onError skip the unregister
     * when onError already released the receiver.
     */
    private boolean downloadReceiverRegistered;
    /* 批量下载所有按钮标识 */
    boolean batchDownloadPending = false;
    /** 已完结的书籍 */
    public boolean allFinished = false;
    /* 进度对话框消失方法回调 */
    private TimeoutDialogManager.ShowListener dialogCancelListener = new CancelDownloadListener(this);

    /* ListView item长按点击事件处理 */
    protected AdapterView.OnItemLongClickListener itemLongClickListener =
            new ItemLongClickListener(this);

    /**
     * 构造方法
     * @param context Context的子类Activity
     * @param book 书籍基本信息
     */
    public FascicleView(Activity context, DownloadItem book) {
        super(context);
        this.context = context;
        this.book = book;
        // Field initializers, including downloadReceiver and messageHandler declared further down,
        // run before this body, so the receiver registered here is non-null.
        registerDownloadReceiver();
        deletedChapters = new ArrayList<DownloadItem>();
        dbManager = BookDatabaseManager.getInstance();
        // Chapters whose contentId equals book.name; a null result is replaced with an empty list
        // by checkPausedState.
        chapterList = queryChapters();
        checkPausedState();

        // 注册数据集刷新广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvilia.reader.ui.listeningbook.palyedcomplete");
        filter.addAction("com.renvilia.reader.ui.listeningbook.servicepalyedcomplete");
        statusReceiver = new DataSetChangeReceiver(this);
        // registerAppReceiver uses context, so registration happens only when it is set.
        if (this.context != null) {
            registerAppReceiver(statusReceiver, filter);
            statusReceiverRegistered = true;
        }
        // 如果章节列表为空，关闭目录管理页面
        if (chapterList == null || chapterList.size() == 0) {
            ((FascicleActivity) this.context).finish();
        }

        // finish() only schedules the close, so construction continues and the adapter is still
        // built for an empty list.
        adapter = new FascicleAdapter(this.context, chapterList);
        adapter.setCallback(this);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.fascicle_download_list, null);
        addView(contentView);

        titleBar = (CMTitleBar) contentView.findViewById(com.obletec.reader.R.id._title_bar);
        listView = (ListView) contentView.findViewById(R.id.fascicle_list);
        listView.setAdapter(adapter);
        // itemClickListener is declared below the constructor, but as a field initializer it is
        // already set here.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setVerticalScrollBarEnabled(false);

        ((FascicleActivity) this.context).registerForContextMenu(listView);
        // PageCache.enabled is only set true here, when at least one chapter is paused.
        if (hasPaused) {
            PageCache.enabled = true;
        }
        // The batch flags are static and shared by every instance, so each new screen starts with
        // neither batch marked as running.
        batchStarting = false;
        batchPausing = false;
    }

    /**
     * 检查暂停完成状态
     */
    private void checkPausedState() {
        // Normalises a null query result so callers can iterate chapterList without null checks.
        if (chapterList == null) {
            chapterList = new ArrayList<DownloadItem>();
        }
        // Only the paused state sets hasPaused here; DownloadStateReceiver also counts failed
        // chapters.
        for (int i = 0; i < chapterList.size(); i++) {
            int status = chapterList.get(i).statusIndex;
            if (status == DownloadState.DOWNLOAD_PAUSE.ordinal()) {
                hasPaused = true;
            }
        }
    }

    /*
     * 功能描述: 显示项目的操作对话框
     */
    public final void showOperationDialog() {
        // The old dialog is dropped, not dismissed; its confirm callback reads selectedPosition,
        // which the long-click listener sets after this call.
        operationDialog = null;
        operationDialog = new DeleteDialog(context, new DeleteConfirmListener2(this));
        Window window = operationDialog.getWindow();
        // The attributes are written back unchanged; setGravity on the window is what places the
        // dialog at the bottom.
        WindowManager.LayoutParams wl = operationDialog.getWindow().getAttributes();
        window.setGravity(Gravity.BOTTOM);
        operationDialog.getWindow().setAttributes(wl);
        operationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        operationDialog.show();
        operationDialog.setCanceledOnTouchOutside(true);
    }

    /* ListView item点击事件处理 */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * 文件丢失重新下载提示对话框
     */
    public final void showFileLostDialog(DownloadItem book) {
        // Reuses a generic dialog layout and hides its title, divider line and checkbox row, so
        // only the message text shows.
        View layout = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) layout.findViewById(com.obletec.reader.R.id.TitleText);
        title.setText(context.getResources().getString(com.obletec.web.R.string.book_reader_exit_remind));
        title.setVisibility(View.GONE);
        LinearLayout line = (LinearLayout) layout.findViewById(com.obletec.web.R.id.line_layout);
        line.setVisibility(View.GONE);

        TextView message = (TextView) layout.findViewById(R.id.DialogText);
        message.setTextColor(ResourceHelper.getResourceColor(com.obletec.web.R.color.content_text_color));
        // 复选框布局
        RelativeLayout addTitleLayout = (RelativeLayout) layout.findViewById(R.id.DialogLinearLayout_checkbox);
        // 对话框文本
        message.setText(context.getResources().getString(com.obletec.web.R.string.download_complete_file_lost_alert_msg));
        addTitleLayout.setVisibility(View.GONE);

        // The parameter shadows the field book: it is the chapter whose file is missing, and
        // Download restarts that chapter through ConfirmDownloadListener.
        ConfirmDownloadListener positiveButtonlistener = new ConfirmDownloadListener(this, book);
        CancelDialogListener negativeButtonlistener = new CancelDialogListener(this);

        CommonDialogs.showTwoButtonViewDialog(context, layout,
                getResources().getString(com.obletec.web.R.string.button_download),
                getResources().getString(com.obletec.web.R.string.button_cancel),
                positiveButtonlistener, negativeButtonlistener, null);
    }

    /**
     * 查询书下所有章节
     * @return chapterList
     */
    private List<DownloadItem> queryChapters() {
        // book must be set before this runs, because book.name is the value bound to the contentId
        // placeholder.
        List<DownloadItem> list =
            dbManager.getBooks(DownloadDao.Properties.contentId.columnName + " = ? ",
                new String[]{book.name}, DownloadDao.Properties.chapterId.columnName);
        return list;
    }

    @Override
    public final void onStart() {
        // Registers the download receiver again if onError released it; statusReceiver is not
        // registered again.
        registerDownloadReceiver();
        chapterList = null;
        chapterList = queryChapters();
        if (chapterList != null) {
            // release then replaceItems swaps in the fresh list, and setting the adapter again
            // makes the list view rebind to it.
            adapter.release();
            adapter.replaceItems(chapterList);
            listView.setAdapter(adapter);
        } else {
            // On a null result the adapter keeps its previous items; only chapterList becomes
            // empty.
            chapterList = new ArrayList<DownloadItem>();
        }

        boolean status = false;
        boolean isFinish = false;
        int count = 0;
        allFinished = false;
        // isFinish is set when any chapter is paused or failed, meaning there is something to
        // restart.
        for (DownloadItem downloadItem : chapterList) {
            if (downloadItem.statusIndex == DownloadState.DOWNLOAD_PAUSE.ordinal()
                    || downloadItem.statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                isFinish = true;
            }
            if (downloadItem.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                count++;
            }
        }
        // 所有章节均已完结
        if (count == chapterList.size()) {
            // Example: an empty list gives count 0 == size 0, so it counts as all finished and the
            // play state is true.
            status = true;
            allFinished = true;
            titleBar.setMenuPlayState(status);
        } else {
            // Example: 3 chapters, 2 finished and 1 paused, set batchDownloadPending true so the
            // next toggle starts all; 2 finished and 1 starting set it false. Unlike the
            // receivers, only the paused and failed states count here.
            if (isFinish) {
                status = isFinish;
                titleBar.setMenuPlayState(status);
                batchDownloadPending = true;
            }
            if (!isFinish) {
                status = isFinish;
                titleBar.setMenuPlayState(status);
                batchDownloadPending = false;
            }
        }
    }

    @Override
    public final void onComplete() {
        // progressDialog stays non-null after this dismiss unless its ProgressDismissListener
        // clears it.
        deletedChapters.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onError() {
        // Both receivers are unregistered here, and only when registered and the context is set.
        if (downloadReceiver != null && downloadReceiverRegistered && context != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiverRegistered = false;
        }
        if (statusReceiver != null && statusReceiverRegistered && context != null) {
            context.unregisterReceiver(statusReceiver);
            statusReceiverRegistered = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later onStart registers only downloadReceiver again, so after a detach the
        // playback-complete broadcasts are no longer received.
        onError();
    }

    @Override
    public final void onItemStart(DownloadItem item) {
        // isVisible false takes the fresh-download path with no result handler, as set by
        // ConfirmDownloadListener; true resumes the existing task.
        if (!item.isVisible) {
            DownloadContentController.getInstance(context);
            DownloadContentController.startDownload(context, item, null, 1);
        } else {
            DownloadContentController.getInstance();
            DownloadContentController.resumeDownload(item);
        }
    }

    @Override
    public final void onItemComplete(DownloadItem item) {
        // This callback pauses the item's download.
        DownloadContentController.getInstance();
        DownloadContentController.pauseDownload(item);
    }

    /**
     * 注册下载状态广播接收器
     */
    private void registerDownloadReceiver() {
        // Prevents a second registration of the same receiver when onStart runs again.
        if (downloadReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");

        registerAppReceiver(downloadReceiver, filter);
        downloadReceiverRegistered = true;
    }

    /**
     * 注册仅接收本应用广播的接收器
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (API 33), a receiver for non-system broadcasts must state whether it is
        // exported; RECEIVER_NOT_EXPORTED accepts broadcasts from this app only. Older versions
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * ConfirmDownloadListener passes it to startDownload; DownloadResultHandler updates
     * progressDialog, failCount and pendingBatch.
     */
    Handler messageHandler = new DownloadResultHandler(this);

    /** 下载状态广播接收器 */
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);

    /**
     * 批量下载所有标识
     */
    public final void toggleBatchDownload() {
        // true means some chapter is neither finished, starting nor waiting, so the call starts
        // all; false pauses all.
        if (batchDownloadPending) {
            // A running pause-all blocks a new start-all, but the progress dialog is still shown.
            if (!batchPausing) {
                Thread startTask = new Thread(new StartAllTask(this));
                startTask.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_START");
                startTask.start();
            }
            showProgressDialog();
        } else {
            // Pause-all runs only with a network connection; offline, only a toast is shown.
            if (NetworkMonitor.getInstance().isConnected()) {
                // A running start-all blocks a new pause-all, and then no dialog is shown either.
                if (!batchStarting) {
                    Thread pauseTask = new Thread(new PauseAllTask(this));
                    pauseTask.setName("FASCICLEVIEW_BATCH_DOWNLOAD_ALL_PAUSE");
                    pauseTask.start();
                    showProgressDialog();
                }
            } else {
                ToastUtil.showToastWithDuration(context, getResources().
                    getString(com.obletec.web.R.string.network_error_hint), Toast.LENGTH_LONG);
            }
        }
        // The flag flips on every call, even when no thread started or the device was offline, so
        // the next tap takes the other branch until a receiver, the delete handler or onStart
        // recomputes it.
        batchDownloadPending = !(batchDownloadPending);
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // While progressDialog is set, further calls do nothing, so at most one dialog shows. Back
        // and outside touches cannot close it; the receiver, the result handler or onComplete
        // close it.
        if (progressDialog == null) {
            progressDialog = new TimeoutDialogManager(context, false);
            progressDialog.setCancelable(false);
            progressDialog.disableCanceledOnTouchOutside();
            progressDialog.setCallback(new ProgressDismissListener(this));
            progressDialog.show();
        }
    }
}
