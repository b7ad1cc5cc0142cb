/*
 * Embeds the same two-tab download list inside a LinearLayout instead of a full screen, with the
 * same fields, TabType constants and static helpers as the activity version. onRestart queries the
 * downloads, splits them by finish state, gives the lists to the adapters, shows the right view
 * for tabMode and registers the download receiver through context. onStop unregisters that
 * receiver, so the two calls must alternate, starting with onRestart. pauseDownload and
 * resumeDownload set the item's state in memory before calling DownloadContentController.
 * showConfirmDialog builds a message dialog whose confirm button acts on a given item.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.data.AppConfig;
import com.obletec.bplusc.data.model.BookInfo;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.utils.DownloadTypes;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.obletec.bplusc.reader.ui.ReaderAlertDialog;
import com.renvilia.reader.ui.R;

import java.util.List;

public class DMView extends LinearLayout implements DownloadActionListener
{
    /**
     * Items not in DOWNLOAD_FINISH state, refilled in place by onRestart and set to null by
     * onDestroy.
     */
    private List<BookInfo> downloadingItems;
    private List<BookInfo> completedItems;
    int tabMode;
    String noneContentTag = "mNoneContentViewTag";
    List<BookInfo> selectedItems;
    AppConfig downloadManager;
    DownloadAdapter downloadingAdapter;
    DownloadAdapter completedAdapter;
    TextView startTab;
    TextView completedTab;
    ListView downloadingList;
    ListView completedList;
    TextView noneContentView;
    LinearLayout contentContainer;
    /**
     * Adapter position of the selected row, or -1 when none; updateSelectedPosition shifts it when
     * rows are removed.
     */
    int selectedPosition = -1;
    Context context;
    private final int baseValue = 0;

    // tab type token
    static final class TabType
    {
        public static final int TAB_START = 1;
        public static final int TAB_COMPLETED = 2;
        private static final int[] VALUES = {TAB_START, TAB_COMPLETED};

        public static int[] values()
        {
            return VALUES.clone();
        }

        protected TabType()
        {
        }
    }

    /**
     * The listeners receive this view so they can call the static helpers, which take the view as
     * a parameter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ViewItemClickListener(this);
    private OnClickListener startTabClickListener = new StartTabClickListener(this);
    private OnClickListener completedTabClickListener = new CompletedTabClickListener(this);
    private BroadcastReceiver downloadReceiver = new ViewDownloadReceiver(this);

    /**
     * Compares by contentId so that separately loaded BookInfo objects for the same content count
     * as equal. info.contentId must not be null.
     */
    static boolean isItemSelected(DMView view, BookInfo info)
    {
        boolean found = false;
        for (int index = 0; index < view.selectedItems.size(); index++)
        {
            if (info.contentId.equals(view.selectedItems.get(index).contentId))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    // keep the selected position in step with the removed item
    static void updateSelectedPosition(DMView view, BookInfo info)
    {
        // Example: if selectedPosition is 3, removing position 1 makes it 2, removing position 3
        // makes it -1, and removing position 4 leaves it at 3.
        int removedPosition = view.downloadingAdapter.removeItem(info);
        if (view.selectedPosition == removedPosition)
        {
            view.selectedPosition = -1;
        }
        else if (view.selectedPosition > removedPosition)
        {
            view.selectedPosition--;
        }
    }

    static void showNoneContentView(DMView view)
    {
        // Empties the container before adding, because a view that already has a parent cannot be
        // added again.
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(view.noneContentView);
    }

    static void showDownloadingList(DMView view)
    {
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(view.downloadingList);
    }

    static void showCompletedList(DMView view)
    {
        view.contentContainer.removeAllViews();
        view.contentContainer.addView(view.completedList);
    }

    /**
     * The two-argument constructor used when the view is inflated from an XML layout.
     */
    public DMView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Reuses the bookstore_dialog layout but hides the title, the title line and the checkbox row,
     * leaving the message and two buttons. Both button listeners receive the dialog, and the
     * confirm listener also receives the item.
     */
    public final void showConfirmDialog(final BookInfo info)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.bookstore_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.TitleText);
        title.setText(context.getResources().getString(R.string.book_reader_exit_remind));
        title.setVisibility(View.GONE);

        LinearLayout titleLine = (LinearLayout) view.findViewById(R.id.line_layout);
        titleLine.setVisibility(View.GONE);

        TextView content = (TextView) view.findViewById(R.id.DialogText);
        content.setTextColor(DrawableLoader.loadColor(R.color.content_text_color));
        RelativeLayout checkboxContainer = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
        content.setText(context.getResources().getString(R.string.download_complete_file_lost_alert_msg));
        checkboxContainer.setVisibility(View.GONE);

        ReaderAlertDialog dialog = new ReaderAlertDialog(context);
        dialog.setView(view).setPositiveButton(R.string.button_download, new DownloadConfirmListener(this, dialog, info))
                .setNegativeButton(R.string.button_cancel, new DialogCancelListener(this, dialog));
        dialog.show();
    }

    
    final void refreshList()
    {
        // Notifies only the adapter of the tab currently shown.
        switch(tabMode)
        {
            case TabType.TAB_START:
                downloadingAdapter.notifyDataSetChanged();
                break;
            case TabType.TAB_COMPLETED:
                completedAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * pause download process
     * 
     * @param info
     *            downloading book info
     */
    @Override
    public final void pauseDownload(BookInfo info)
    {
        // pause download process
        info.downloadState = DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
        DownloadContentController.getInstance().pauseDownload(info.contentId);
    }

    /**
     * resume download process
     * 
     * @param info
     *            book info from db
     */
    @Override
    public final void resumeDownload(BookInfo info)
    {
        // Marks the item as starting before resuming, in the same way that pauseDownload marks it
        // paused.
        info.downloadState = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
        DownloadContentController.getInstance().resumeDownload(info);
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onRestart()
    {
        // Clears both lists before refilling so that repeated calls do not duplicate rows.
        completedItems.clear();
        downloadingItems.clear();
        List<BookInfo> loadingDownload = downloadManager.query(DownloadDao.Properties.ContentType.columnName + " = ?",new String[] {"7"}, DownloadDao.Properties.DownloadState.columnName);
        BookInfo info = null;
        for (int index = 0; index < loadingDownload.size(); index ++)
        {
            info = loadingDownload.get(index);
            // Finished items go to the completed list and every other state to the downloading
            // list, compared by enum ordinal.
            if (info.downloadState == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal())
            {
                completedItems.add(info);
            }
            else
            {
                downloadingItems.add(info);
            }
        }
        completedAdapter.setItems(completedItems);
        downloadingAdapter.setItems(downloadingItems);
        refreshList();
        if (tabMode == TabType.TAB_START)
        {
            if (downloadingItems.size() == 0) showNoneContentView(this); else showDownloadingList(this);
        }
        else
        {
            if (completedItems.size() == 0) showNoneContentView(this); else showCompletedList(this);
        }
        
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.ophone.reader.ui");
        // Registered here and unregistered in onStop. Calling onStop without an earlier onRestart
        // would throw.
        context.registerReceiver(downloadReceiver, filter);

    }

    @Override
    public void onStop()
    {
        selectedItems.clear();
        context.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onDestroy()
    {
        // Drops the lists and releases both adapters. The null checks make a repeated call do
        // nothing.
        if (downloadingItems != null)
        {
            downloadingItems.clear();
            downloadingItems = null;
        }
        if (completedItems != null)
        {
            completedItems.clear();
            completedItems = null;
        }
        if (downloadingAdapter != null)
        {
            downloadingAdapter.release();
            downloadingAdapter = null;
        }
        if (completedAdapter != null)
        {
            completedAdapter.release();
            completedAdapter = null;
        }
    }

}
