/*
 * Shows the list of completed book orders inside the bookstore screen and opens an order's details
 * when a row is tapped. sendRequest shows a cancelable progress dialog and sends request 114.
 * handleResult then checks the response code, copies the cached response file through copyFile,
 * and merges the parsed orders into mAdapterList. It finishes with refreshView, which swaps the
 * loading view for the list or the empty text. The flags mFlag, mIsRefresh and mIsSetAdapter are
 * shared by the dialog's cancel action, refresh, handleResult and refreshView. They decide whether
 * a result is dropped, whether the old rows are cleared first, and whether the adapter is attached
 * or only notified.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.renvilia.reader.ui.content.OrderListParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CompleteTrade extends AbstractContentView {
    private static final String Tag = "CompleteTrade";
    private ListView mListView;
    private BookstoreActivity mParent;
    /**
     * Set to true by the progress dialog's cancel action and back to false by sendRequest; while
     * it is true, handleResult drops every response.
     */
    private boolean mFlag;
    private LayoutInflater mInflater2;
    private LinearLayout mContentLinearLayout;
    private ProgressAlertDialog mProgressDialog;
    private ProgressDialog mLoadingDialog;
    /**
     * Becomes 1 once the constructor has built and added the content view, and 0 after onDestroy;
     * read through status().
     */
    private int status = 0;
    /**
     * Created once in initView and afterwards only cleared or appended to, so the adapter built on
     * it always sees the current rows.
     */
    private ArrayList<BaseBlock.OrderEntry> mAdapterList = null;
    private CompleteTradeBlockAdapter mAdapter;
    /**
     * When true, the next non-empty refreshView attaches the adapter instead of calling
     * notifyDataSetChanged; it starts true so the first load attaches it.
     */
    private boolean mIsSetAdapter = true;
    /**
     * Set by refresh so that the next parsed result clears the old rows first; while set,
     * handleResult also copies the cached file again.
     */
    private boolean mIsRefresh = false;
    private LinearLayout mReserveview = null;
    private LinearLayout mCancelview = null;
    private TextView mCancelViewText = null;
    private TextView mEmptyView = null;
    /**
     * Total record count taken from the last parsed response.
     */
    private int mTotalRecordCount;
    /**
     * Becomes true only after copyFile copied the whole source file; until then, every handled
     * result tries the copy again.
     */
    private boolean mIsFileExit = false;
    /**
     * Holds the most recently constructed instance, which Instance() returns.
     */
    private static CompleteTrade mSelf = null;

    public CompleteTrade(BookstoreActivity parent, HashMap<String, String> localParams) {
        super(parent, localParams);

        mParent = parent;

        mSelf = this;

        mInflater2 = LayoutInflater.from(mParent);
        mContentLinearLayout = (LinearLayout)mInflater2.inflate(R.layout.bookstore_order_trading,
                null);

        initData();
        initView();
        status = 1;
        removeAllViews();
        addView(mContentLinearLayout);
        // The list area stays hidden and the loading view stays visible until refreshView runs for
        // the first result.
        mReserveview.setVisibility(View.GONE);
        showCancelView();
    }

    protected void onResume() {
        // When the screen flag is not set, every resume requests the list again. When it is set,
        // the list is reloaded only if the user had cancelled the last load, and the flag is
        // cleared so the next resume requests normally.
        if (!CM_Utility.isScreenOn) {
            sendRequest();
        }
        if (CM_Utility.isScreenOn) {
            if (mFlag) {
                refresh();
            }
            CM_Utility.isScreenOn = false;
        }
    }

    protected void onPause() {
    }

    public void onDestroy() {
        // Marks the view as gone for status(), then dismisses and releases the progress dialog.
        status = 0;
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    private void initData() {
        mFlag = false;
        mProgressDialog = new ProgressAlertDialog(mParent);
        mProgressDialog.initDialog();
        // Cancelling sets mFlag so the pending response is dropped. If that load was a refresh,
        // mIsRefresh is cleared so a later result does not wipe the rows, and mIsSetAdapter is
        // cleared so the list is only notified.
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction() {

            public void cacel() {
                mFlag = true;
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mIsSetAdapter = false;
                }
            }
        });

        // Non-cancelable spinner; within this class it is only ever dismissed, by isNetWorkable,
        // dissmisDialog and handleResult.
        mLoadingDialog = new ProgressDialog(mParent);
        mLoadingDialog.setMessage(mParent.getString(R.string.loading_text));
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setCancelable(false);
    }

    private void initView() {

        mReserveview = (LinearLayout)mContentLinearLayout
                .findViewById(R.id.bookstore_order_trading_layout);
        mCancelview = (LinearLayout)mContentLinearLayout
                .findViewById(R.id.loading_data_cancel_view_layout);
        mCancelViewText = (TextView)mCancelview.findViewById(R.id.loading_data_cancel_view2);

        mEmptyView = (TextView)mContentLinearLayout.findViewById(R.id.data_empty);
        mEmptyView.setText(R.string.book_store_order_completetrade_empty);
        mAdapterList = new ArrayList<BaseBlock.OrderEntry>();
        mAdapter = new CompleteTradeBlockAdapter(mParent, mAdapterList);
        mListView = (ListView)mContentLinearLayout.findViewById(R.id.bookstore_order_trading_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mAdapterList through the adapter, and the entry's
                // orderId travels to OrderInfo under the extra key ORDER_ORDER_ID_TAG.
                BaseBlock.OrderEntry entry = (BaseBlock.OrderEntry)mAdapter.getItem(position);
                String orderID = entry.orderId;
                Intent orderInfoIntent = new Intent(mParent, OrderInfo.class);
                orderInfoIntent.putExtra("ORDER_ORDER_ID_TAG", orderID);
                mParent.startActivity(orderInfoIntent);
            }

        });

    }

    public static CompleteTrade Instance() {
        return mSelf;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    public boolean isNetworkAvailable(Activity mActivity) {
        // Returns false when airplane mode is on and the proxy type is not Wi-Fi. Otherwise it
        // reloads the preferences and returns the negation of the stored login mode. Example:
        // airplane mode off with login mode false gives true; with login mode true it gives false.
        if (Settings.System.getInt(mParent.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 0
                || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI) {
            ReaderPreferences.load(mActivity);
            return !ReaderPreferences.getLoginMode();
        } else {
            return false;
        }
    }

    /**
     * If the response code means there is no network, dismisses the dialogs and
     * shows the response info to the user.
     * 
     * @param codeInt response code
     * @return true if there is no network
     */
    private boolean isNetWorkable(String codeInt) {
        boolean codeTag = false;
        // Only the exact code "-2" counts; null or any other code returns false without touching
        // the dialogs.
        if (null != codeInt && codeInt.equals("-2")) {

            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            Toast.makeText(mParent, CM_Utility.getResponseInfo(codeInt), Toast.LENGTH_SHORT).show();
            codeTag = true;
        }
        return codeTag;
    }

    public void dissmisDialog() {
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void refresh() {
        // Marks the next result as a full reload: the rows are cleared before parsing and the
        // adapter is attached again.
        mIsRefresh = true;
        mIsSetAdapter = true;
        sendRequest();
    }

    private void refreshView() {
        mReserveview.setVisibility(View.VISIBLE);
        // With no entries, the empty text replaces the loading view. Otherwise the loading and
        // empty views are hidden, and the list either gets its adapter once or is told that its
        // data changed.
        if ((null == mAdapterList) || mAdapterList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mCancelview.setVisibility(View.GONE);
        }
        else {
            mCancelview.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            if (mIsSetAdapter) {
                mListView.setAdapter(mAdapter);
                mIsSetAdapter = false;
            }
            else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void sendRequest() {
        // Without a usable connection, the dialogs are closed, a toast is shown and nothing is
        // sent.
        if (!isNetworkAvailable(mParent)) {
            dissmisDialog();
            Toast.makeText(BookstoreActivity.Instance(), mParent.getString(R.string.sendRequest_Error),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(mProgressDialog.isShowing())) {
            mProgressDialog.show();
        }

        // Clearing mFlag here lets handleResult process the reply to this request even after an
        // earlier cancel.
        mFlag = false;
        String params = CM_Utility.buildGetBookOrderParam("3");
        // 114 is the only request code whose results handleResult parses; replies for it arrive
        // through handleResult.
        CM_Utility.Get(114, params, CM_ActivityList.BOOKSTORE_COMPLETETRADE);
    }

    public int status() {
        return status;
    }

    /**
     * Copies the cached order list file to the file for completed trades.
     */
    public void copyFile() {

        // The source name is the temp path, the action name for code 114, "_" and catlog. Because
        // catlog is null, string concatenation appends the text "null". The copy uses the same
        // prefix with "_3" in its place.
        String path = CM_Utility.getTempPath();
        String catlog = null;
        String actionName = CM_Utility.getAction(114);
        String contentName = path
                + actionName
                + "_"
                + catlog;

        File orignalFile = new File(contentName);
        boolean isExit = orignalFile.exists();
        // If the source file is absent, nothing is copied and mIsFileExit keeps its value.
        if (isExit) {
            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                String contentNameTemp = path + actionName + "_"
                        + "3";

                fis = new FileInputStream(orignalFile);
                fos = new FileOutputStream(new File(contentNameTemp));
                int c;
                byte[] buffer = new byte[1024];
                // Each read fills up to 1024 bytes and returns the count c, which is then written
                // one byte at a time; a return of -1 ends the loop.
                while ((c = fis.read(buffer)) != -1) {
                    for (int i = 0; i < c; i++) {
                        fos.write(buffer[i]);
                    }
                }
                // Reached only when the whole copy finished without an exception; a failure leaves
                // the flag false, so the next handled result tries again.
                mIsFileExit = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {

        // Keys reach the list only while the list area is visible, and false is returned in both
        // cases, so the event is never reported as consumed.
        if ((mReserveview.getVisibility() == View.VISIBLE)) {
            mListView.dispatchKeyEvent(event);
        }
        return false;
    }

    protected void onConfigurationChanged() {

    }

    protected void changeVersion(String oldVersionStr, String newVersionStr) {
    }

    private void loadingBookOrderData(XML.Doc saxDoc) {
        // A refresh clears the existing rows before the new ones are added, then resets mIsRefresh
        // so only the first result after refresh clears.
        if (mIsRefresh) {
            if (mAdapterList != null && !mAdapterList.isEmpty()) {
                mAdapterList.clear();
            }
            mIsRefresh = false;
        }
        OrderListParser parser = new OrderListParser(-1, saxDoc,
                CM_ActivityList.BOOKSTORE_COMPLETETRADE);
        parser.parse();
        mTotalRecordCount = parser.getTotalCount();
        ArrayList<OrderListParser.OrderItem> bookOrderList = parser.getBookOrderList();

        if (bookOrderList != null && bookOrderList.size() > 0) {
            for (int i = 0; i < bookOrderList.size(); i++) {
                BaseBlock.OrderEntry entry = new BaseBlock.OrderEntry();
                OrderListParser.OrderItem bookOrder = bookOrderList.get(i);
                entry.orderId = bookOrder.orderId;
                entry.cpOrderId = bookOrder.cpOrderId;
                entry.contentName = "";
                // Book names are joined with "、" after each name, which leaves a trailing
                // separator: books A and B give "A、B、", which bindView trims when it splits.
                for (int j = 0; j < bookOrder.booklist.size(); j++) {
                    entry.contentName += bookOrder.booklist.get(j).contentName + '、';
                }
                entry.cpName = bookOrder.cpName;

                // A linear scan over the existing rows skips any order whose orderId is already
                // listed, so repeated results never add duplicate rows.
                boolean isFind = false;
                for (int j = 0; j < mAdapterList.size(); j++) {
                    BaseBlock.OrderEntry existboobOrderEntry = mAdapterList.get(j);
                    if (entry.orderId.equals(existboobOrderEntry.orderId)) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    mAdapterList.add(entry);
                }
            }
        }
    }

    public synchronized boolean handleResult(int requestCode) {
        
        // Results are dropped after the user cancelled, since mFlag is then set, and for request
        // code 0; every path of this method returns true.
        if (mFlag || requestCode == 0)
            return true;
        String responseString = CM_Utility.getResponseCode(requestCode);
        NLog.e(Tag, "ResponseCode" + responseString);
        // Codes "-1" and "7071" close both dialogs and open the disconnect dialog unless one is
        // already showing. Its callback resends only when reconnected and only for request 114.
        if (responseString != null && (responseString.equalsIgnoreCase("-1") || responseString.equalsIgnoreCase("7071"))) {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (!ErrorDialog.isDisconnectDialogShowing()) {
                new ErrorDialog(getContext()).showDisconnectDialog(true, responseString, new ErrorDialogCallback() {

                    @Override
                    public void resendRequest(boolean isConnected) {
                        if (isConnected && (requestCode == 114)) {
                            sendRequest();
                        }
                    }
                });
            }
            return true;
        }

        // A "-2" code is handled inside isNetWorkable, and results for any code other than 114 are
        // ignored.
        if (isNetWorkable(responseString) || (requestCode != 114)) {
            return true;
        }
        // This must run before loadingBookOrderData, which clears mIsRefresh; the cached file is
        // copied until one copy succeeds, and again on each refresh.
        if (!mIsFileExit || mIsRefresh) {
            copyFile();
        }
        XML.Doc saxDoc = CM_Utility.getSaxData(requestCode, "null");
        // A null document means no parsable response: the progress dialog is closed and a
        // server-busy toast is shown, while the rows stay as they were.
        if (null != saxDoc) {
            try {
                // A parsing exception is only printed; refreshView still runs and shows whatever
                // entries were added before it.
                loadingBookOrderData(saxDoc);
                NLog.e(Tag, "handleResult book order return");

            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshView();
            mProgressDialog.dismiss();
        } else {
            mProgressDialog.dismiss();
            Toast.makeText(mParent, mParent.getString(R.string.server_busy), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    private void showCancelView() {
        // The loading view is shown, and its extra text is hidden for the Wi-Fi and NET proxy
        // types but visible for any other type.
        mCancelview.setVisibility(View.VISIBLE);
        if ((CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI)
                || (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)) {
            mCancelViewText.setVisibility(View.GONE);
        }
        else {
            mCancelViewText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the same list object as mAdapterList, so rows added by loadingBookOrderData appear
     * once refreshView notifies or attaches the adapter.
     */
    private class CompleteTradeBlockAdapter extends BaseAdapter {
        ArrayList<BaseBlock.OrderEntry> mItems;
        protected Context mContext;

        protected LayoutInflater mInflater;

        public CompleteTradeBlockAdapter(Context context, ArrayList<BaseBlock.OrderEntry> items) {
            super();
            mContext = context;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        public View getView(int position, View view, ViewGroup parent) {
            View currentView;
            ViewCache viewCache;

            BaseBlock.OrderEntry entry = mItems.get(position);

            // Recycled rows reuse their ViewCache from the tag, but the three text views are
            // looked up again on every call.
            if (view == null) {
                viewCache = new ViewCache();
                currentView = mInflater.inflate(R.layout.bookstore_order_trading_item, parent, false);
            }
            else {
                currentView = view;
                viewCache = (ViewCache)currentView.getTag();
            }

            viewCache.cpOrderId = (TextView)currentView
                    .findViewById(R.id.bookstore_order_trading_orderid);
            viewCache.contentName = (TextView)currentView
                    .findViewById(R.id.bookstore_order_trading_contentName);
            viewCache.cpName = (TextView)currentView.findViewById(R.id.bookstore_order_trading_cpName);
            currentView.findViewById(R.id.divder).setVisibility(View.GONE);

            // The tag must be set before bindView, which reads the cache back from it.
            currentView.setTag(viewCache);

            // position + 1 makes the row numbers start at 1.
            bindView(currentView, entry, position + 1);

            currentView.setPressed(false);
            return currentView;
        }

        protected void bindView(View v, BaseBlock.OrderEntry entry, int position) {

            ViewCache viewCache = (ViewCache)v.getTag();
            String orderId = "";
            String contentName = "";
            String cpName = "";
            if (entry.cpOrderId != null) {
                // For the third row with cpOrderId X, the text is "3." followed by the order-id
                // label, a space and X; a null cpOrderId leaves the field empty.
                orderId = position + "." + mParent.getString(R.string.book_store_order_orderidstr) + " " + entry.cpOrderId;
            }
            if (entry.contentName != null) {
                String codeStr = "";
                // Prefixes the joined names with three spaces.
                int number = 3;
                for (int i = 0; i < number; i++) {
                    codeStr += " ";
                }
                contentName += codeStr;
                // split drops trailing empty strings, so the separator after the last name
                // disappears: "A、B、" becomes [A, B] and then the text "   A、B".
                String[] contentNameArray = entry.contentName.split("、");
                for (int i = 0; i < contentNameArray.length; i++) {
                    if (i == contentNameArray.length - 1) {
                        contentName += contentNameArray[i];
                    }
                    else {
                        contentName += contentNameArray[i] + "、";
                    }
                }
            }
            if (entry.cpName != null) {
                cpName = entry.cpName;
            }
            viewCache.cpOrderId.setText(orderId);
            viewCache.contentName.setText(contentName);
            viewCache.cpName.setText(cpName);
        }

        @Override
        public int getCount() {
            // Counts one row per loaded entry, even when the server total is larger. For example,
            // 10 of 25 gives 10.
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so an id refers to whatever entry sits at that
            // index.
            return position;
        }

        class ViewCache {
            public TextView cpOrderId;

            public TextView contentName;

            public TextView cpName;

        }
    }
}
