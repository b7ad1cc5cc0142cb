/*
 * Shows the user's downloads on two tabs: items still in progress and items that have finished.
 * loadItems reads the rows from AppConfig and splits them by downloadState into two lists, and
 * each list backs its own DownloadAdapter and ListView. onCreate builds both lists and a
 * placeholder text view, then places exactly one of them in contentContainer, chosen by tabMode
 * and by whether that tab's list is empty. onRestart reloads and swaps the shown view with the
 * static show* helpers. The download broadcast receiver is registered in onCreate and onRestart
 * and unregistered in onStop, so those calls must stay paired. Pause and resume requests from the
 * adapters are passed on to DownloadContentController.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bplusc.data.AppConfig;
import com.obletec.bplusc.data.model.BookInfo;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.fasciclemanagement.BottomMenuDialog;
import com.obletec.utils.DownloadTypes;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * download manager
 */
public class DMActivity extends CMActivity implements DownloadActionListener
{
    /**
     * Items whose state is anything but DOWNLOAD_FINISH. The same list object is given to
     * downloadingAdapter, and loadItems refills it in place. clear() sets it to null.
     */
    private List<BookInfo> downloadingItems;
    /**
     * Items in DOWNLOAD_FINISH state, shared with completedAdapter in the same way as
     * downloadingItems.
     */
    private List<BookInfo> completedItems;
    int reserved;
    AppConfig downloadManager;
    String noneContentTag = "mNoneContentViewTag";
    /**
     * Checked by contentId in isItemSelected and emptied in onStop.
     */
    List<BookInfo> selectedItems;
    /**
     * Holds TabType.TAB_START or TAB_COMPLETED. It decides which list onCreate and onRestart show
     * and which adapter refreshList notifies.
     */
    int tabMode;
    DownloadAdapter downloadingAdapter;
    DownloadAdapter completedAdapter;
    TextView startTab;
    TextView completedTab;
    ListView downloadingList;
    ListView completedList;
    TextView noneContentView;
    /**
     * Zero. It is used as the lists' fading edge length and as the group id and order of the
     * context menu item.
     */
    private final int baseValue = 0;
    LinearLayout startContainer = null;
    LinearLayout completedContainer = null;
    LinearLayout contentContainer;
    /**
     * Adapter position of the row last long-pressed for the context menu, or -1 when there is
     * none. onContextItemSelected ignores menu clicks while this is -1.
     */
    int selectedPosition = -1;
    private BottomMenuDialog contextMenuDialog;

    // tab type token
    static final class TabType
    {
        public static final int TAB_START = 1;
        public static final int TAB_COMPLETED = 2;
        private static final int[] VALUES = {TAB_START, TAB_COMPLETED};

        public static int[] values()
        {
            // Returns a copy so that callers cannot change the shared VALUES array.
            return VALUES.clone();
        }

        protected TabType()
        {
        }
    }

    /**
     * Each listener is given this activity so it can call the static helpers below, which take the
     * activity as a parameter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    private View.OnClickListener tabClickListener = new TabClickListener(this);
    
    protected AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * Matches on contentId equality rather than object identity, so a BookInfo reloaded from the
     * database still matches a stored one. It is a linear scan that stops at the first match, and
     * info.contentId must not be null.
     */
    static boolean isItemSelected(DMActivity activity, BookInfo info)
    {
        boolean found = false;
        for (int index = 0; index < activity.selectedItems.size(); index++)
        {
            if (info.contentId.equals(activity.selectedItems.get(index).contentId))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    // keep the context menu position in step with the removed item
    static void updateSelectedPosition(DMActivity activity, BookInfo info)
    {
        // Example: if selectedPosition is 5, removing position 2 makes it 4, removing position 5
        // makes it -1, and removing position 7 leaves it at 5.
        int removedPosition = activity.downloadingAdapter.removeItem(info);
        if (activity.selectedPosition == removedPosition)
        {
            activity.selectedPosition = -1;
        }
        else if (activity.selectedPosition > removedPosition)
        {
            activity.selectedPosition--;
        }
    }

    static void showNoneContentView(DMActivity activity)
    {
        // Every show helper empties the container first, so only one of the three views is its
        // child at a time. Adding a view that already has a parent would throw.
        activity.contentContainer.removeAllViews();
        activity.contentContainer.addView(activity.noneContentView);
    }

    static void showDownloadingList(DMActivity activity)
    {
        activity.contentContainer.removeAllViews();
        activity.contentContainer.addView(activity.downloadingList);
    }

    static void showCompletedList(DMActivity activity)
    {
        activity.contentContainer.removeAllViews();
        activity.contentContainer.addView(activity.completedList);
    }

    /**
     * Returns -1 as well, so a caller can reset the position and use the value in one expression.
     */
    static int resetSelectedPosition(DMActivity activity)
    {
        activity.selectedPosition = -1;
        return -1;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent launchingIntent = getIntent();
        // Defaults to false, so an intent without this extra opens on the completed tab.
        final boolean showStartView = launchingIntent.getBooleanExtra("showStartView", false);
        
        tabMode = showStartView ? TabType.TAB_START : TabType.TAB_COMPLETED;

        // load items from DB
        downloadManager = AppConfig.getInstance();
        downloadingItems = new ArrayList<BookInfo>();
        completedItems = new ArrayList<BookInfo>();
        selectedItems = new ArrayList<BookInfo>();
        
        // Must run after downloadManager and the three lists are created above.
        loadItems();

        // onStop unregisters this receiver and onRestart registers it again, so each onStop has
        // exactly one registration before it.
        registerDownloadReceiver();
        
        // initiate content view
        setContentView(R.layout.download_manager_layout);

        startContainer = (LinearLayout) findViewById(R.id.download_manage_linearlayout);
        completedContainer = (LinearLayout) findViewById(R.id.download_manage_completed_linearlayout);
        contentContainer = (LinearLayout) findViewById(R.id.download_content_linearlayout);
        
        // set padding of the content container
        int padding = (int) getResources().getDimension(R.dimen.download_manage_padding);
        // Example: a padding dimension of 20px gives left 10, top 5, right 10 and bottom 10.
        contentContainer.setPadding(padding / 2, padding / 4, padding / 2, padding / 2);
        setTitleBarText(getString(R.string.download_manage_title));
        com.neusoft.track.util.Logger.debug("Oskar", "setTitle : " + getClass());
        
        LinearLayout.LayoutParams tempParams;
        
        startTab = (TextView) findViewById(R.id.download_manage_tab_start);
        startTab.setOnClickListener(tabClickListener);
        startContainer.setOnClickListener(tabClickListener);

        completedTab = (TextView) findViewById(R.id.download_manage_tab_completed);
        completedTab.setOnClickListener(tabClickListener);
        completedContainer.setOnClickListener(tabClickListener);
        
        // The active tab gets the selected text color and the select-bar background, and the other
        // tab gets the plain title colors.
        if (tabMode == TabType.TAB_START)
        {
            startTab.setSelected(true);
            completedTab.setSelected(false);

            startTab.setTextColor(DrawableLoader.loadColor(R.color.download_manage_download_title_selected));
            completedTab.setTextColor(DrawableLoader.loadColor(R.color.download_manage_download_title));
            startContainer.setBackgroundDrawable(DrawableLoader.loadDrawable(R.drawable.listening_tab_select_bar));
            completedContainer.setBackgroundDrawable(DrawableLoader.loadDrawable(R.drawable.download_title_bg));            
        }
        else
        {
            startTab.setSelected(false);
            completedTab.setSelected(true);
            
            completedTab.setTextColor(DrawableLoader.loadColor(R.color.download_manage_download_title_selected));
            completedContainer.setBackgroundDrawable(DrawableLoader.loadDrawable(R.drawable.listening_tab_select_bar));
            
            startTab.setTextColor(DrawableLoader.loadColor(R.color.download_manage_download_title));
            startContainer.setBackgroundDrawable(DrawableLoader.loadDrawable(R.drawable.download_title_bg));
        }

        // create downloading list
        tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        downloadingList = new ListView(this);
        // The same tempParams object is given to both lists, and it is replaced only afterward for
        // the placeholder.
        downloadingList.setLayoutParams(tempParams);
        downloadingList.setDivider(DrawableLoader.loadDrawable(R.drawable.channel_navigations_view_divider));
        downloadingList.setDividerHeight(1);
        downloadingList.setFadingEdgeLength(baseValue);
        downloadingAdapter = new DownloadAdapter(this, downloadingItems);
        downloadingAdapter.setActionListener(this);
        downloadingList.setAdapter(downloadingAdapter);
        downloadingList.setOnItemLongClickListener(itemLongClickListener);
        // Registering for a context menu makes a long press call onCreateContextMenu, which
        // records the pressed position.
        registerForContextMenu(downloadingList);

        // create completed list
        completedList = new ListView(this);
        completedList.setLayoutParams(tempParams);
        completedList.setDivider(DrawableLoader.loadDrawable(R.drawable.channel_navigations_view_divider));
        completedList.setDividerHeight(1);
        completedList.setFadingEdgeLength(baseValue);
        completedAdapter = new DownloadAdapter(this, completedItems);
        completedAdapter.setActionListener(this);
        completedList.setAdapter(completedAdapter);
        // Only the completed list gets an item-click listener; downloading rows respond only to
        // long presses and adapter actions.
        completedList.setOnItemClickListener(itemClickListener);
        completedList.setOnItemLongClickListener(itemLongClickListener);
        registerForContextMenu(completedList);

        // create none content textview
        noneContentView = new TextView(this);
        // The placeholder has a fixed height from a dimension resource instead of filling the
        // container.
        tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.download_manage_none_content_height));
        noneContentView.setLayoutParams(tempParams);
        noneContentView.setText(getResources().getString(R.string.download_manage_none_content));
        noneContentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        noneContentView.setGravity(Gravity.CENTER);
        noneContentView.setTextColor(DrawableLoader.loadColor(R.color.setting_page_textview_color));
        // The tag lets other code find the placeholder by noneContentTag.
        noneContentView.setTag(noneContentTag);

        // show current mode view
        if (tabMode == TabType.TAB_START)
        {
            // An empty list on the current tab shows the placeholder instead of a blank ListView.
            if (downloadingItems.size() == 0)
            {
                contentContainer.addView(noneContentView);
            }
            else
            {
                contentContainer.addView(downloadingList);
            }
        }
        else
        {
            if (completedItems.size() == 0)
            {
                contentContainer.addView(noneContentView);
            }
            else
            {
                contentContainer.addView(completedList);
            }
        }
    }

    private void loadItems()
    {
        // Clears both lists first so that a reload in onRestart does not duplicate items.
        completedItems.clear();
        downloadingItems.clear();
        // Selects rows whose content type column equals "7", passed as a bound argument, and also
        // passes the download state column name.
        List<BookInfo> loadingDownload = downloadManager.query(DownloadDao.Properties.ContentType.columnName + " = ?",new String[] {"7"}, DownloadDao.Properties.DownloadState.columnName);
        BookInfo info = null;
        for (int index = 0; index < loadingDownload.size(); index ++)
        {
            info = loadingDownload.get(index);
            // The stored state is compared with the enum's ordinal, so any item not in the finish
            // state counts as downloading.
            if (info.downloadState == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal())
            {
                completedItems.add(info);
            }
            else
            {
                downloadingItems.add(info);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onRestart()
    {
        // Reloads because items may have changed state while the activity was stopped. The
        // adapters are then given the refilled lists.
        loadItems();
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
        
        // Registers the receiver again because onStop unregistered it.
        registerDownloadReceiver();

        super.onRestart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        selectedItems.clear();
        // Unregistering a receiver that is not registered throws, so this depends on the
        // registrations in onCreate and onRestart.
        unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Acts only after a row has been long-pressed. It always returns false, so the menu event
        // continues to normal processing.
        if (selectedPosition != -1)
        {
            switch(item.getItemId())
            {
            }
        }
        return false;
    }

    @Override
    public void onDestroy()
    {
        // Releases the adapters and drops the item lists before the superclass tears down.
        clear();
        super.onDestroy();
    }

    private void registerDownloadReceiver()
    {
        // The action string must match exactly what the sender broadcasts.
        IntentFilter filter = new IntentFilter("CLIENT_DOWNLOAD_NEWSPAPER_BROADCASTcom.ophone.reader.ui");
        registerReceiver(downloadReceiver, filter);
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
        // Passes the whole BookInfo, while pauseDownload passes only its contentId.
        DownloadContentController.getInstance().resumeDownload(info);
    }

    /**
     * create context menu for each option after long press item in download manage list
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The cast holds because only the ListViews are registered for context menus. The stored
        // position is read later by onContextItemSelected.
        selectedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // Adds one delete entry with item id 0.
        menu.add(baseValue, 0, baseValue, R.string.bookmark_context_menu_delete);
    }
    
    /**
     * @see com.obletec.bplusc.app.CMActivity
     */
    @Override
    public void clear()
    {
        // The null checks make a second call do nothing. After this runs, the lists and adapters
        // are gone, and any method using them would fail.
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
            downloadingAdapter =null;
        }
        if (completedAdapter != null)
        {
            completedAdapter.release();
            completedAdapter = null;
        }
    }

    final void refreshList()
    {
        // Notifies only the adapter of the tab currently shown; the other adapter is left as it
        // is.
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

    public final void showBottomMenu()
    {
        contextMenuDialog = null;
        // A new dialog is built on every call and replaces the previous reference.
        contextMenuDialog = new BottomMenuDialog(DMActivity.this, new BottomMenuListener(this), (byte) 0);
    
        Window window = contextMenuDialog.getWindow();
        WindowManager.LayoutParams params = contextMenuDialog.getWindow().getAttributes();
        // Places the dialog at the bottom of the screen and dims the activity behind it.
        window.setGravity(android.view.Gravity.BOTTOM);
        contextMenuDialog.getWindow().setAttributes(params);
        contextMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    
        contextMenuDialog.show();
        // Lets a tap outside the dialog dismiss it.
        contextMenuDialog.setCanceledOnTouchOutside(true);
    }
}
