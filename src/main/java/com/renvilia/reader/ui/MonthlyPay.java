/*
 * Shows the user's monthly subscriptions as a list inside the bookstore screen, and lets the user
 * open a catalog's detail page or unsubscribe from one. The list comes either from a cached
 * response file or from a network request sent through CM_Utility. Replies arrive in handleResult,
 * which parses them into mAdapterList through loadingMonthlyPayData. refreshView then picks which
 * of three views to show: the list, the empty text, or the cancel view. Two flags are shared by
 * all these paths: mFlag makes handleResult drop replies after a cancel or once a list reply is
 * handled, and mIsRefresh decides whether parsing replaces or appends to the list.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.content.CatalogSubscriptionListParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MonthlyPay extends AbstractContentView
{
    private static final String Tag = "MonthlyPay";
    private BookstoreActivity mParent;
    private LayoutInflater mInflater2;
    private LinearLayout mContentLinearLayout;
    private ListView mListView;
    /**
     * Set by initView; they stay null until the constructor has run it.
     */
    private TextView mEmptyView = null;
    private LinearLayout mCancelview = null;
    private TextView mCancelViewText = null;
    private MonthlyPayAdapter mAdapter;
    private ProgressDialog mLoadingDialog;
    private ProgressAlertDialog mProgressDialog;
    /**
     * Becomes true once a list has been parsed from the cache or the network. While it is false,
     * onResume tries again to load, and cancelling the progress dialog shows the cancel view.
     */
    private boolean mGetDataSuccess = false;
    /**
     * Set to 1 when construction finishes and to 0 in onDestroy; callers read it through status().
     */
    private int status = 0;

    /**
     * The layout must be inflated before initView looks up its children, and showCancelView needs
     * mCancelview from initView. The view starts with the cancel view showing and the list and
     * empty text hidden; loading waits for onResume.
     */
    public MonthlyPay(BookstoreActivity parent, HashMap<String, String> map)
    {
        super(parent, map);
        mParent = parent;
        // Static, so Instance() returns the most recently built view; initData sets it again.
        mSelf = this;
        mInflater2 = LayoutInflater.from(mParent);
        mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.bookstore_monthly_pay, null);
        initData();
        initView();
        status = 1;
        removeAllViews();
        addView(mContentLinearLayout);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        showCancelView();
    }
    
    @Override
    protected void changeVersion(String strCache, String strResource)
    {
     
    }

    @Override
    protected void onConfigurationChanged()
    {

    }

    @Override
    public void onDestroy()
    {
        // Marking status 0 first lets callers of status() see the view as gone; the dialogs are
        // dismissed before their references are dropped, so no dialog window is left showing.
        status = 0;
        dissmisDialog();
        mProgressDialog = null;
        mLoadingDialog = null;
        NLog.e(Tag, "MonthlyPay onDestroy");
    }

    @Override
    protected void onPause()
    {
    }

    @Override
    protected void onResume()
    {
        if(CM_Utility.isScreenOn)
        {
            CM_Utility.isScreenOn = false;
        }
        // Loads only when nothing has been loaded yet, so coming back after a success keeps the
        // current list. With a cache file present, the file is read instead of sending a request;
        // mIsRefresh is set so the parsed data replaces the list and the adapter is re-attached.
        if(!mGetDataSuccess)
        {
            if(isNetworkAvailable(mParent))
            {
                if(mIsFileExit)
                {
                    mIsRefresh = true;
                    getCacheData();
                }
                else
                {
                    refresh();
                }
            }
            else
            {
                // When isNetworkAvailable says no, only the cancel view is left visible.
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                showCancelView();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {

    }

    /**
     * Holds the same list object as mAdapterList, so rows change once refreshView calls
     * notifyDataSetChanged or sets the adapter again.
     */
    public class MonthlyPayAdapter extends BaseAdapter
    {
        protected Context                       mContext;
        protected LayoutInflater                mInflater;
        protected ArrayList<BaseBlock.Entry>    mItems;

        public MonthlyPayAdapter(Context context, ArrayList<BaseBlock.Entry> items)
        {
            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses the ViewCache stored in a recycled row's tag, but looks the child views up again
         * on every call. The click listener is set again on each bind, so the captured position
         * always matches the row now shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewCache views = null;
            if (convertView == null)
            {
                views = new ViewCache();
                convertView = mInflater.inflate(R.layout.bookstore_monthly_pay_item, parent, false);
            }
            else
            {
                views = (ViewCache) convertView.getTag();
            }
            BaseBlock.Entry entry = mItems.get(position);
            views.Entry = entry;
            views.label = (TextView) convertView.findViewById(R.id.monthly_pay_item_catalogName);
            views.data = (TextView) convertView.findViewById(R.id.monthly_pay_item_describ);
            views.button = (Button) convertView.findViewById(R.id.monthly_pay_item_unsubscrib_button);
            views.button.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Passes the catalog id to showAlertDialog through a field; the confirm
                    // handler reads mCatalogID when it builds the unsubscribe request.
                    mCatalogID = mItems.get(position).id;
                    showAlertDialog();
                }
            });
            // The tag must be set before bindView, which reads the ViewCache back from it.
            convertView.setTag(views);
            bindView(convertView, entry);
            // With the row and the button not focusable, the ListView's item click still fires for
            // the row while the button keeps its own click listener.
            convertView.setFocusable(false);
            views.button.setFocusable(false);
            return convertView;
        }

        /**
         * A null item, label or data leaves whatever text the recycled view already holds.
         */
        protected void bindView(View view, BaseBlock.Entry item)
        {
            ViewCache views = (ViewCache) view.getTag();
            if (item != null && item.label != null)
            {
                views.label.setText(item.label);
            }

            if (item != null && item.data != null)
            {
                views.data.setText(item.data);
            }
        }

        class ViewCache
        {
            public BaseBlock.Entry Entry;
            public TextView        label;
            public TextView        data;
            public Button          button;
        }
    }

    private static MonthlyPay          mSelf;
    /**
     * Set to 1 in initData and not changed anywhere else, so every list request starts from record
     * 1.
     */
    private int                        mStart;
    private static final int           DEFAULT_RECORD_NUM = 20;
    /**
     * Written by a row's unsubscribe button and read by the confirm dialog.
     */
    private String                     mCatalogID         = "";
    /**
     * True while the next list reply should replace the list rather than append to it. refreshView
     * clears it after re-attaching the adapter, and cancelling or going offline also clears it.
     */
    private boolean                    mIsRefresh;
    /**
     * Records whether the cache file with suffix 1 exists. initData sets it, and copyFile sets it
     * to true after a complete copy.
     */
    private boolean                    mIsFileExit;
    /**
     * When true, handleResult returns at once. Cancel and a handled list reply set it; each new
     * request clears it first.
     */
    private boolean                    mFlag;
    private ArrayList<BaseBlock.Entry> mAdapterList       = new ArrayList<BaseBlock.Entry>();

    /**
     * Builds both dialogs and checks for the cache file. The progress dialog covers list requests,
     * and the loading dialog covers unsubscribe requests.
     */
    private void initData()
    {
        mFlag = false;
        mProgressDialog = new ProgressAlertDialog(mParent);
        mProgressDialog.initDialog();
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
        {

            @Override
            public void cacel()
            {
                // Setting mFlag makes a reply that comes in after the cancel be ignored by
                // handleResult.
                mIsRefresh = false;
                mFlag = true;
                if (!mGetDataSuccess)
                {
                    showCancelView();
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                }
            }

        });
        mLoadingDialog = new ProgressDialog(mParent);
        mLoadingDialog.setMessage(mParent.getString(R.string.loading_text));
        mLoadingDialog.setIndeterminate(true);
        // Not cancelable, so the user waits until handleResult dismisses it.
        mLoadingDialog.setCancelable(false);
        mSelf = this;
        mStart = 1;
        // Uses action 86 with suffix "1", the same name pattern that getCacheData reads and
        // copyFile writes (action name plus "_1").
        mIsFileExit = CM_Utility.isFileExist(86, "" + mStart);
    }

    public static MonthlyPay Instance()
    {
        return mSelf;
    }

    /**
     * Finds the child views inside the inflated layout, attaches the adapter over mAdapterList,
     * and wires row clicks to open the detail screen.
     */
    private void initView()
    {
        removeAllViews();
        addView(mContentLinearLayout);
        mEmptyView = (TextView) mContentLinearLayout.findViewById(R.id.monthly_pay_empty);
        mCancelview = (LinearLayout) mContentLinearLayout.findViewById(R.id.loading_data_cancel_view_layout);
        mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);
        mListView = (ListView) mContentLinearLayout.findViewById(R.id.monthly_pay_list);
        mAdapter = new MonthlyPayAdapter(mParent, mAdapterList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Row taps are refused offline with the same toast that sendRequest uses.
                if(!isNetworkAvailable(mParent))
                {
                    Toast.makeText(mParent, mParent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mAdapter == null || mAdapter.mItems == null || mAdapter.mItems.size() < 0)
                {
                    return;
                }
                BaseBlock.Entry entry = mAdapter.mItems.get(position);
                // The entry's label, id and catalogId go to the detail activity as extras.
                Intent intent = new Intent(mParent, BoutiqueMonthDetail_New.class);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_BLACK_TAG", entry.label);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_CATALOGID_TAG", entry.id);
                intent.putExtra("TWO_BUTTON_TEXT_IMPL_BLOCK_ID_TAG", entry.catalogId);
                intent.putExtra("CHANGE_TITLE", false);
                mParent.startActivity(intent);
            }
        });
    }

    /**
     * When offline, it clears mIsRefresh, closes any dialog and returns without sending. Otherwise
     * it shows the progress dialog and clears mFlag so handleResult accepts the reply. It then
     * posts action 86 tagged MONTHLYPAY.
     */
    @Override
    protected void sendRequest()
    {
        if(!isNetworkAvailable(mParent))
        {
            mIsRefresh = false;
            dissmisDialog();
            Toast.makeText(mParent, mParent.getString(R.string.sendRequest_Error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }
        mFlag = false;
        String param = CM_Utility.buildGetNewSubscriptionListParam(mStart, DEFAULT_RECORD_NUM, -1);
        CM_Utility.Post(86, param, CM_ActivityList.MONTHLYPAY);
    }
    
    /**
     * Marks the coming reply as a full replacement of the list.
     */
    public void refresh()
    {
        mIsRefresh = true;
        sendRequest();
    }

    /**
     * An empty list shows the empty text. A filled list either re-attaches the adapter after a
     * refresh, which rebuilds the rows, or only notifies it of the change.
     */
    private void refreshView()
    {
        if (mAdapterList == null || mAdapterList.isEmpty())
        {
            mCancelview.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            mCancelview.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (mIsRefresh)
            {
                mListView.setAdapter(mAdapter);
                mIsRefresh = false;
            }
            else
            {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks for confirmation before unsubscribing. Confirming shows the loading dialog, clears
     * mFlag and sends action 53 for mCatalogID; the result is handled in handleResult's 53 branch.
     * The dialog cannot be dismissed with Back.
     */
    private void showAlertDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(mParent);
        View v = inflater.inflate(R.layout.alert_dialog_no_title, null);
        TextView alertText = (TextView) v.findViewById(R.id.alert_text);
        ImageView alertIcon = (ImageView) v.findViewById(R.id.alert_icon);
        alertText.setText(R.string.alert_unsubscirb);
        alertIcon.setImageResource(R.drawable.cmcc_dialog_question2);
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent).setView(v).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (!mLoadingDialog.isShowing())
                {
                    mLoadingDialog.show();
                }
                mFlag = false;
                String params = CM_Utility.buildUnSubscribeCatalogParam(mCatalogID);
                CM_Utility.Get(53, params, CM_ActivityList.MONTHLYPAY);
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.setCancelable(false).show();
    }
    
    public int status()
    {
        return this.status;
    }

    /**
     * Copies a temp response file into the cache name that getCacheData reads, one byte at a time
     * out of a 1024-byte buffer. mIsFileExit turns true only when the copy reaches the end of the
     * input; an exception leaves it as it was.
     */
    public void copyFile()
    {
        String temp_path = CM_Utility.getTempPath();
        String extra = null;
        String fileName = CM_Utility.getAction(86);
        // extra is null, and string concatenation turns it into the text "null". For example, a
        // temp path "/t/" and an action name "a" give "/t/a_null".
        String readFileName = temp_path + fileName + "_" + extra;
        File oldFile = new File(readFileName);
        // Whether the file exists is recorded before clearCacheFile runs, and this decides whether
        // the copy is tried.
        boolean isFileExits = oldFile.exists();
        CM_Utility.clearCacheFile();
        if (isFileExits)
        {
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try
            {
                // The target ends in "_1", matching the name initData checks and getCacheData
                // opens.
                String writePath = temp_path + fileName + "_" + 1;
                inputStream = new FileInputStream(oldFile);
                outputStream = new FileOutputStream(new File(writePath));
                byte buffer[] = new byte[1024];
                for (;;)
                {
                    int count = inputStream.read(buffer);
                    if (count == -1)
                    {
                        mIsFileExit = true;
                        break;
                    }
                    for (int i = 0; i < count; i++)
                    {
                        outputStream.write(buffer[i]);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception while opening or parsing leaves doc null, and then nothing changes. On success
     * the parsed entries update the views and mGetDataSuccess is set, so onResume stops reloading.
     */
    public void getCacheData()
    {
        String temp_path = CM_Utility.getTempPath();
        FileInputStream inputStream = null;
        XML.Doc doc = null;
        XML xml = new XML();
        try
        {
            inputStream = new FileInputStream(new File(temp_path + CM_Utility.getAction(86) + "_" + "1"));
            doc = xml.readXML(inputStream, temp_path + CM_Utility.getAction(86) + "_" + "1");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (doc != null)
        {
            loadingMonthlyPayData(doc);
            refreshView();
            mGetDataSuccess = true;
        }
    }

    /**
     * Returns false when airplane mode is on and the proxy type is WIFI. Otherwise it reloads
     * preferences and returns true only when login mode is false. For example, airplane mode with
     * a non-WIFI proxy still falls through to the login-mode check.
     */
    public boolean isNetworkAvailable(Activity activity)
    {
        if(Settings.System.getInt(mParent.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0 && CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
        return false;
        ReaderPreferences.load(activity);
        return ReaderPreferences.getLoginMode() == false;
    }

    /**
     * Each dialog is checked for null because onDestroy drops both references right after this
     * call.
     */
    public void dissmisDialog()
    {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Key events go to the list only while it is visible, and false is returned in every case, so
     * the event is never reported as consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (mListView.getVisibility() == View.VISIBLE)
        {
            mListView.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * The list is cleared only when mIsRefresh is set; otherwise new entries are appended after
     * the existing ones. Each parsed item becomes an Entry: catalogID goes to id, parentCatalogID
     * to catalogId, name to label, and fee plus a suffix string resource to data.
     */
    private void loadingMonthlyPayData(XML.Doc doc)
    {
        if (mIsRefresh)
        {
            if (mAdapterList != null && !mAdapterList.isEmpty())
            {
                mAdapterList.clear();
            }
        }
        int count;
        CatalogSubscriptionListParser parser = new CatalogSubscriptionListParser(-1, doc, 2);
        parser.parse();
        ArrayList<CatalogSubscriptionListParser.MonthlyPayItem> list = parser.getMonthlyPayList();
        String aft = mParent.getString(R.string.util_monthly_block_txt_aft);
        if (list != null && list.size() > 0)
        {
            count = list.size();
            for (int index = 0; index < count; index++)
            {
                BaseBlock.Entry entry = new BaseBlock.Entry();
                CatalogSubscriptionListParser.MonthlyPayItem item = list.get(index);
                entry.id = item.catalogID;
                entry.catalogId = item.parentCatalogID;
                entry.data = item.fee + aft;
                entry.label = item.catalogName;
                mAdapterList.add(entry);
            }
        }
    }
    
    /**
     * Synchronized so that replies are handled one at a time; it returns true on every path.
     * Action 0, or a set mFlag, ends it at once. Response codes "-1" and "7071" close both dialogs
     * and open the disconnect dialog unless one is already showing; a resend from that dialog
     * refreshes only for action 86.
     */
    public synchronized boolean handleResult(final int requestAction)
    {
        if (mFlag || requestAction == 0)
        {
            return true;
        }
        String responseCode = CM_Utility.getResponseCode(requestAction);
        if (responseCode != null && (responseCode.equalsIgnoreCase("-1") || responseCode.equalsIgnoreCase("7071")))
        {
            if (mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }
            if (mLoadingDialog.isShowing())
            {
                mLoadingDialog.dismiss();
            }
            if (!ErrorDialog.isDisconnectDialogShowing())
            {
                ErrorDialog errorDialog = new ErrorDialog(getContext());
                errorDialog.showDisconnectDialog(true, responseCode, new ErrorDialogCallback()
                {

                    @Override
                    public void resendRequest(boolean isResend)
                    {
                        if (isResend && requestAction == 86)
                        {
                            refresh();
                        }
                    }

                });
            }
        }
        else
        {
            // 处理"查询包月列表", 使用SAX方式获取.
            if (requestAction == 86)
            {
                // Set at once, so a repeated callback for this reply is dropped until the next
                // request clears the flag.
                mFlag = true;
                XML.Doc xmlDoc = CM_Utility.getSaxData(requestAction, "null");
                // 判空并且保存缓存
                if (xmlDoc == null)
                {
                    if (mProgressDialog.isShowing())
                    {
                        mProgressDialog.dismiss();
                    }
                    if (mLoadingDialog.isShowing())
                    {
                        mLoadingDialog.dismiss();
                    }
                    // A null document leaves mGetDataSuccess false, so the next onResume tries to
                    // load again.
                    Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                    mGetDataSuccess = false;
                }
                else
                {
                    // The response is copied into the cache when no cache exists yet or on a
                    // refresh, before it is parsed.
                    if(!mIsFileExit || mIsRefresh)
                    {
                        copyFile();
                    }
                    try
                    {
                        // A parse exception is only printed; refreshView still runs and
                        // mGetDataSuccess is still set with whatever entries were added.
                        loadingMonthlyPayData(xmlDoc);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    refreshView();
                    mGetDataSuccess = true;
                    if (mProgressDialog.isShowing())
                    {
                        mProgressDialog.dismiss();
                    }
                    if (mLoadingDialog.isShowing())
                    {
                        mLoadingDialog.dismiss();
                    }
                }
            }
            else if (requestAction == 53)
            {
                if (responseCode != null && responseCode.equalsIgnoreCase("0"))
                {
                    // After a successful unsubscribe, the list is requested again from record 1 as
                    // a replacement. The loading dialog stays up until the 86 reply's branch
                    // dismisses it.
                    mFlag = false;
                    mIsRefresh = true;
                    String param = CM_Utility.buildGetNewSubscriptionListParam(1, DEFAULT_RECORD_NUM, -1);
                    CM_Utility.Post(86, param, CM_ActivityList.MONTHLYPAY);
                    Toast.makeText(mParent, R.string.toast_unsubscirb_success, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Response code "-1" is already taken by the outer branch, so here any
                    // non-null code shows the server's info text when it is non-empty, and only a
                    // null code shows the generic failure toast.
                    if (responseCode != null && !responseCode.equals("-1"))
                    {
                        String funceRes = CM_Utility.getResponseInfo(responseCode);
                        if (funceRes != null && !funceRes.equals(""))
                        {
                            Toast.makeText(mParent, funceRes, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mParent, R.string.toast_unsubscirb_failed, Toast.LENGTH_LONG).show();
                    }
                    if (mLoadingDialog.isShowing())
                    {
                        mLoadingDialog.dismiss();
                    }
                }
            }
        }
        return true;
    }

    /**
     * The cancel view's second text line is hidden for the NET and WIFI proxy types and shown for
     * any other type.
     */
    private void showCancelView()
    {
        mCancelview.setVisibility(View.VISIBLE);
        if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
        {
            mCancelViewText.setVisibility(View.GONE);
        }
        else
        {
            mCancelViewText.setVisibility(View.VISIBLE);
        }
    }
    
}
