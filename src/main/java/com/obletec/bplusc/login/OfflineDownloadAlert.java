/*
 * Shows a fixed-width prompt asking whether to resume offline downloads, and holds the batch
 * routine that restarts them. onCreate inflates the view, wires the check box and the two buttons,
 * and sets downloadManager, which startPausedDownloads reads, so the activity must be created
 * before that routine runs. The cancel button pauses everything through a presenter and closes the
 * screen, while the confirm button starts a named worker thread and closes the screen.
 * startPausedDownloads queries stored rows, restarts those in pause or fail state through either
 * DownloadContentController or a DownloadPresenter, then posts one summary notification.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.DownloadPresenter;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.web.R;

import java.util.List;

/**
 * 离线下载提醒界面
 */
public class OfflineDownloadAlert extends CMActivity {
    /**
     * Set to this activity in onCreate; startPausedDownloads reads it from the passed alert to
     * post the summary notification.
     */
    Context context;
    
    private LayoutInflater inflater;

    private LinearLayout contentView;

    private TextView bodyText;

    CheckBox noPromptCheckBox;

    private TextView checkBoxText;

    private Button confirmButton;

    private Button cancelButton;

    /**
     * Width is the screen width minus the dimension margin on both sides, e.g. 1080 px with a 40
     * px margin gives 1000 px; height wraps the content.
     */
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Database singleton assigned near the end of onCreate; startPausedDownloads queries through
     * it, so it stays null until onCreate has run.
     */
    BookDatabaseManager downloadManager;

    /**
     * 重新开始所有暂停或下载失败的任务
     */
    static void startPausedDownloads(OfflineDownloadAlert alert) {
        // Both presenters are built once and reused for every entry: one for items that have a
        // fascicle list, one for the rest.
        DownloadPresenter startPresenter = new DownloadPresenter(DownloadAction.DOWNLOAD_START);
        DownloadPresenter fasciclePresenter = new DownloadPresenter(DownloadAction.DOWNLOAD_START_FASCICLE);
        // Starts as an empty item and is replaced by each dispatched entry; the summary
        // notification is cloned from whatever it holds after the loop.
        DownloadItem lastData = new DownloadItem();
        // The SQL fragment excludes rows whose Status column equals 3.
        String where = DownloadDao.Properties.Status.columnName + "<> 3";
        List<DownloadItem> list = alert.downloadManager.queryBookList(where, null, null);
        // The static flag is raised before any download is dispatched, even when no row qualifies.
        DownloadContentService.offlineDownloading = true;
        // First pass counts the entries the second pass treats as resumable: not locked with both
        // updateText and sourceUrl null, and in pause or fail state. The total lets the second
        // pass recognise its last entry.
        int pausedCount = 0;
        for (DownloadItem data : list) {
            pausedCount = (data.updateText == null && data.sourceUrl == null && data.isLocked)
                    || data.statusIndex != DownloadState.DOWNLOAD_PAUSE.ordinal()
                    && data.statusIndex != DownloadState.DOWNLOAD_FAIL.ordinal() ? pausedCount : pausedCount + 1;
        }
        int startedCount = 0;
        for (DownloadItem data : list) {
            if (data.updateText == null && data.sourceUrl == null && data.isLocked) {
                continue;
            }
            if (data.statusIndex != DownloadState.DOWNLOAD_PAUSE.ordinal()
                    && data.statusIndex != DownloadState.DOWNLOAD_FAIL.ordinal()) {
                // Entries in any other state are not started; swapping in lastData makes the
                // assignment at the loop's end leave lastData unchanged.
                data = lastData;
            } else {
                startedCount++;
                // For content types other than "2", "5" and "6", the stored row is reloaded by
                // its id. A null result skips the entry after it has already been counted.
                if (!"2".equalsIgnoreCase(data.groupId) && !"5".equalsIgnoreCase(data.groupId)
                        && !"6".equalsIgnoreCase(data.groupId)) {
                    data = BookDatabaseManager.getInstance().getBookDetail(data.name);
                }
                if (data == null) {
                    continue;
                }
                lastData = data;
                data.isNotified = false;
                data.isPaused = true;
                // 每10条及最后一条置为true
                if (startedCount % 10 == 0) {
                    data.isEnabled = true;
                } else if (startedCount == pausedCount) {
                    data.isEnabled = true;
                } else {
                    data.isEnabled = false;
                }
                // Items with isVisible false go straight to DownloadContentController, with mode 2
                // when a fascicle list is present and 1 otherwise; continue skips the presenter
                // dispatch below.
                if (!data.isVisible) {
                    if (data.fascicleList != null && data.fascicleList.size() > 0) {
                        DownloadContentController.init(alert);
                        DownloadContentController.startDownload(alert, data, 2, NetworkConfig.RequestMode.MODE_FIRST);
                        continue;
                    }
                    DownloadContentController.init(alert);
                    DownloadContentController.startDownload(alert, data, 1, NetworkConfig.RequestMode.MODE_FIRST);
                    continue;
                }
                // Visible items reach a presenter as a Serializable under the key downloadData;
                // the fascicle presenter is chosen when the list is non-empty.
                Bundle bundle = new Bundle();
                bundle.putSerializable("downloadData", data);
                if (data.fascicleList != null && data.fascicleList.size() > 0) {
                    fasciclePresenter.execute(bundle);
                } else {
                    startPresenter.execute(bundle);
                }
            }
            lastData = data;
        }
        // A single summary notification is posted only if at least one entry was counted as
        // started.
        if (startedCount > 0) {
            DownloadItem summary = new DownloadItem();
            // If cloning fails the stack trace is printed and the fresh empty item is used as the
            // summary instead.
            try {
                summary = (DownloadItem) lastData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (summary != null) {
                summary.isSynced = true;
                // fileStatus carries the number of started entries, and the state passed to
                // NotificationUtils is DOWNLOAD_STARTING.
                summary.fileStatus = startedCount;
                summary.isNotified = true;
                summary.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                summary.isVisible = false;
                Context context = alert.context;
                int state = summary.statusIndex;
                NotificationUtils.onDownloadStatusChanged(context, summary, state);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, which is called last here; Android
        // rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = this;
        inflater = LayoutInflater.from(this);

        // 初始化LayoutParams
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.offline_download_dialog_margin);
        DisplayMetrics d = getApplicationContext().getResources().getDisplayMetrics();
        int width = d.widthPixels - itemPadding * 2;

        layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        ReaderSettings.apply(this);

        // 初始化显示界面
        contentView = (LinearLayout) inflater.inflate(
                com.renvilia.reader.ui.R.layout.offline_download_remind_view, null);

        bodyText = (TextView) contentView
                .findViewById(com.renvilia.reader.ui.R.id.offline_download_body);

        bodyText.setTextColor(ResourceUtils
                .getColor(R.color.black));

        noPromptCheckBox = (CheckBox) contentView
                .findViewById(com.renvilia.reader.ui.R.id.offline_download_no_prompt);

        noPromptCheckBox
                .setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.transparent_checkbox_style));

        checkBoxText = (TextView) contentView
                .findViewById(com.renvilia.reader.ui.R.id.offline_download_checkbox_text);

        checkBoxText.setTextColor(ResourceUtils
                .getColor(R.color.Unite_hint_text));

        confirmButton = (Button) contentView
                .findViewById(com.renvilia.reader.ui.R.id.offline_download_remind_confirm);
        
        confirmButton.setPadding(0, 0, 0, 0);

        cancelButton = (Button) contentView
                .findViewById(com.renvilia.reader.ui.R.id.offline_download_remind_cancel);
        
        cancelButton.setPadding(0, 0, 0, 0);
        
        checkBoxText.setOnClickListener(new OfflineCheckClickListener(this));

        noPromptCheckBox
                .setOnCheckedChangeListener(new OfflineCheckChangeListener(this));

        confirmButton.setOnClickListener(new StartAllClickListener());

        cancelButton.setOnClickListener(new PauseAllClickListener());

        downloadManager = BookDatabaseManager.getInstance();

        // The content is set with the width-limited layout params computed above rather than
        // filling the window.
        setContentView(contentView, layoutParams);
    }

    // 添加按下BACK后的处理动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back notifies AppConfig that the alert is gone, then falls through to the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.onOfflineAlertDismissed();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 全部暂停
     */
    private final class PauseAllClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The pause presenter runs with a null bundle, then the activity closes and AppConfig
            // is told of the dismissal.
            new DownloadPresenter(DownloadAction.DOWNLOAD_ALL_PAUSE).execute(null);
            OfflineDownloadAlert.this.finish();
            AppConfig.onOfflineAlertDismissed();
        }
    }
    
    /**
     * 全部开始
     */
    final class StartAllClickListener implements View.OnClickListener {
        /**
         * Keeps the enclosing activity in a field so code handed only this listener can reach it.
         */
        final OfflineDownloadAlert alert = OfflineDownloadAlert.this;

        @Override
        public final void onClick(View v) {
            // The batch start runs on a separate named thread and the activity finishes at once
            // without waiting; unlike the pause path, this path does not call
            // AppConfig.onOfflineAlertDismissed.
            Thread thread = new Thread(new OfflineDownloadRunnable(this));
            thread.setName("LOCALBOOKSHELF_BATCH_DOWNLOAD_ALL_START");
            thread.start();
            OfflineDownloadAlert.this.finish();
        }
    }
}
