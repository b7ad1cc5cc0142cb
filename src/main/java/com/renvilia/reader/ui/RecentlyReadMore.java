/*
 * Shows a list of reading bookmarks fetched from the server inside the bookstore activity, and
 * opens the matching reader when a row is tapped. sendRequest posts request 85 behind a cancelable
 * progress dialog; handleResult reads the reply code, has loadingData turn the parsed bookmarks
 * into adapter entries, and then calls refreshView to bind them or show the empty text. The
 * context menu opens a detail page or deletes one bookmark (request 37, then a reload through
 * refresh), and showDeleteAllBookmarkDialog clears them all (request 38); both also remove the
 * local copy through BookMarkDAO. The shared flags mFlag, mGetDataSuccess and DFlag drop replies
 * to cancelled loads, record whether a list has loaded, and stop an empty result from requesting
 * again in a loop.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.BookMarkDAO;
import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.data.form.Bookmark;
import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.XML;
import com.renvilia.reader.ui.block.BaseBlock;
import com.renvilia.reader.ui.block.RecentlyReadBlock;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.OnlineUtil;
import com.renvilia.reader.ui.content.SystemBookMarkParser;
import com.renvilia.reader.wlan.ErrorDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentlyReadMore extends AbstractContentView
{
    private static final String Tag = "RecentlyReadMore";
    
    /**
     * Passed as the SpecialArea_ID extra when the detail page is opened from the context menu.
     */
    private static final String ID_BOOKABSTRACT_NEEDED = "-15";//期望bookstore的静态页面不要使用这个数值。
    
    private BookstoreActivity mParent;

    /**
     * Set in the constructor, so Instance() returns the most recently built view, or null before
     * any has been built.
     */
    private static RecentlyReadMore mSelf;

    /**
     * Set true when the user cancels the progress dialog; handleResult then ignores the next
     * request-85 reply. Every new post sets it back to false.
     */
    private boolean mFlag = false;
    /**
     * True only after a request-85 reply has been parsed and bound; it decides whether cancelling
     * or resuming brings back the cancel view or reloads.
     */
    private boolean mGetDataSuccess = false;

    /**
     * Non-cancelable spinner shown while a delete request runs; mProgressDialog below covers list
     * loads and can be cancelled.
     */
    private ProgressDialog mLoadingDialog;
    private ProgressAlertDialog mProgressDialog;

    private LayoutInflater mInflater2;

    private LinearLayout mContentLinearLayout;
    
    private TextView mEmptyTextView;

    private ListView mListView;

    private RecentlyReadBlock.RecentlyReadBlockAdapter mAdapter;

    /**
     * Taken from the parsed bookmark's totalRecordCount and used here only for logging.
     */
    private int mTotalCount;

    private static final int CONTEXT_MENU_VIEW_ID = 0;
    private static final int CONTEXT_MENU_DELETE_ID = 1;

    /**
     * 1 once the constructor finishes, 0 after onDestroy; exposed through status().
     */
    private int status = 0;

    private LinearLayout mCancelview = null;
    private TextView mCancelViewText = null;

    private LinearLayout mLinearLayout = null;
    
    /**
     * mPageId and mBlockId are forwarded to every launched screen as PAGE_ID_TAG and BLOCK_ID_TAG,
     * and are nulled in onDestroy.
     */
    private String mPageId = "-15";
    private String mBlockId = "-1";

    public int status()
    {
        return status;
    }

    public static RecentlyReadMore Instance()
    {
        return mSelf;
    }

    public boolean isEmpty()
    {
        // Reports empty until a load has succeeded, and also when no adapter exists or the adapter
        // holds no rows.
        return !mGetDataSuccess ? true : (mAdapter != null ? mAdapter.isEmpty() : true);
    }

    public RecentlyReadMore(BookstoreActivity parent, HashMap<String, String> values)
    {
        // initData must run before initView and the cancel view calls, because the progress
        // dialog's cancel action and showCancelView both use views and dialogs set up here; the
        // list area stays hidden behind the cancel view until a successful load.
        super(parent, values);
        mParent = parent;
        mSelf = this;
        mInflater2 = LayoutInflater.from(mParent);
        mContentLinearLayout = (LinearLayout) mInflater2
                .inflate(R.layout.bookstore_montly_pay_more, null);
        // Starts true so that the first refreshView with no data shows the empty text and sends a
        // request.
        DFlag = true;
        initData();
        initView();
        status = 1;
        removeAllViews();
        addView(mContentLinearLayout);

        showCancelView();
        mLinearLayout.setVisibility(View.GONE);
    }
    
    /**
     * Toggled by refreshView so that two empty refreshes in a row send only one request.
     */
    private boolean DFlag;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }

    @Override
    protected void changeVersion(String oldVersion, String newVersion)
    {

    }

    @Override
    protected void onConfigurationChanged()
    {

    }

    @Override
    protected void onResume()
    {
        if (mListView != null)
        {
            mListView.destroyDrawingCache();
        }
        // When the shared screen flag is false the list is always re-requested; when it is true a
        // refresh happens only if no data has loaded yet, and the flag is cleared afterwards.
        if (!CM_Utility.isScreenOn)
        {
            sendRequest();
        }
        if (CM_Utility.isScreenOn)
        {
            if (!mGetDataSuccess)
            {
                refreshView();
            }
            CM_Utility.isScreenOn = false;
        }
    }

    @Override
    protected void onPause()
    {
        if (mListView != null)
        {
            mListView.destroyDrawingCache();
        }
    }

    @Override
    public void onDestroy()
    {
        if (mListView != null)
        {
            mListView.destroyDrawingCache();
        }
        status = 0;
        mPageId = null;
        mBlockId = null;
    }

    private void initData()
    {
        mFlag = false;
        mProgressDialog = new ProgressAlertDialog(mParent);
        mProgressDialog.initDialog();
        // On cancel, later replies to request 85 are ignored, and if nothing has loaded yet the
        // list is hidden again in favour of the cancel view.
        mProgressDialog.setCancelAction(new ProgressAlertDialog.CancelAction()
        {
            @Override
            public void cacel()
            {
                mFlag = true;
                if (!mGetDataSuccess)
                {
                    showCancelView();
                    mLinearLayout.setVisibility(View.GONE);
                }
            }
        });
        mLoadingDialog = new ProgressDialog(mParent);
        mLoadingDialog.setMessage(mParent.getString(R.string.loading_text));
        mLoadingDialog.setIndeterminate(true);
        // Not cancelable, so it stays up until handleResult dismisses it for the delete or reload
        // reply.
        mLoadingDialog.setCancelable(false);
    }

    private void initView()
    {
        mCancelview = (LinearLayout) mContentLinearLayout
                .findViewById(R.id.loading_data_cancel_view_layout);
        mCancelViewText = (TextView) mCancelview.findViewById(R.id.loading_data_cancel_view2);
        mLinearLayout = (LinearLayout) mContentLinearLayout
                .findViewById(R.id.bookstore_monthly_pay_more_layout);
        mLinearLayout.setBackgroundResource(R.color.new_background_color);

        mListView = (ListView) mContentLinearLayout.findViewById(R.id.bookstore_monthly_pay_more_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
            {
                // Each row's entry was built in loadingData; contentType chooses the reader: "2"
                // comic, "3" magazine, "5" audio, and anything else, including a missing type, the
                // book reader.
                BaseBlock.Entry entry = (BaseBlock.Entry) mAdapter.getItem(pos);
                String bookmarkId = entry.id;
                NLog.e(Tag, "BookMark id: " + bookmarkId);
                String contentID = entry.catalogId;
                String chapterID = entry.chapterId;
                String position = entry.pos;
                int positionNum = 0;
                // A position that will not parse leaves positionNum at 0, so the reader opens at
                // the start.
                try
                {
                    positionNum = Integer.parseInt(position);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                String contentName = entry.label;
                String contentType = entry.contentType;
                if (null == contentType)
                {
                    // A missing type counts as "1", which falls through to the book reader branch.
                    contentType = "1";
                }

                if (contentType.equals("2"))
                {
                	Intent mIntent = new Intent(mParent,ComicReader.class);
                	// REORDER_TO_FRONT brings an existing comic reader forward instead of stacking
                	// a new one.
                	mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                	mIntent.putExtra("CONTENT_ID_TAG", contentID);
					mIntent.putExtra("CHAPTER_ID_TAG", chapterID);
					mIntent.putExtra("CHAPTER_NUM_TAG", positionNum);
					mIntent.putExtra("BOOKNAME_TAG", contentName);
					mIntent.putExtra("SMALL_LOGO_TAG", entry.iconUrl);
					mIntent.putExtra("BIG_LOGO_TAG", entry.iconUrl);
					mIntent.putExtra("CONTENTIMAGE", entry.iconUrl);
					mIntent.putExtra("RECENTLYREAD_FLAG", true);
					mIntent.putExtra("PAGE_ID_TAG", mPageId);
					mIntent.putExtra("BLOCK_ID_TAG", mBlockId);
					mParent.startActivity(mIntent);
                }
                else if (contentType.equals("3"))
                {
                     // MagzineReader.status acts as a shared gate: a reader is launched only when
                     // it is 0, and it is set to 1 first; otherwise the list is simply requested
                     // again.
                     if (MagzineReader.status == 0)
                     {
                         MagzineReader.status = 1;
                         Intent mIntent = new Intent(mParent, MagzineReader.class);
                         // loadingData stored magazine positions one higher for display, so this
                         // takes one off again; a stored 4 is shown as page 5, entry.pos holds
                         // "5", and 4 is sent here.
                         if (positionNum > 0)
                         {
                             positionNum--;
                         }
                         mIntent.putExtra("CONTENT_ID_TAG", contentID);
                         mIntent.putExtra("CHAPTER_ID_TAG", chapterID);
                         mIntent.putExtra("CHAPTER_NUM_TAG", positionNum);
                         mIntent.putExtra("BOOKNAME_TAG", contentName);
                         mIntent.putExtra("SMALL_LOGO_TAG", entry.iconUrl);
                         mIntent.putExtra("BIG_LOGO_TAG", entry.iconUrl);
                         mIntent.putExtra("CONTENTIMAGE", entry.iconUrl);
                         mIntent.putExtra("RECENTLYREAD_FLAG", true);
         				 mIntent.putExtra("PAGE_ID_TAG", mPageId);
         				 mIntent.putExtra("BLOCK_ID_TAG", mBlockId);
                         mParent.startActivity(mIntent);
                     }else{
                    	 sendRequest();
                     }
                }
                else if (contentType.equals("5"))
                {
                    Intent intentAudio = new Intent(mParent, ListeningBookActivity.class);
                    ContentResolver contentResolve = mParent.getContentResolver();
                    // Looks up the downloaded item's description by content id, chapter id and
                    // type; only the first row is read, and the cursor is closed whether or not it
                    // matched.
                    Cursor cursorAudio = contentResolve.query(Reader.Download.CONTENT_URI,
                            new String[] { "desc" },
                            "content_id=? and chapter_id=? and content_type=?",
                            new String[] { String.valueOf(contentID), String.valueOf(chapterID),
                                    contentType }, null);
                    NLog.v("Recently", "Recently = " + (null != cursorAudio ? cursorAudio.getCount() : 0));
                    String descriptionContent = "";
                    if (null != cursorAudio && cursorAudio.getCount() > 0)
                    {
                        cursorAudio.moveToNext();
                        descriptionContent = cursorAudio.getString(cursorAudio
                                .getColumnIndex("desc"));
                    }
                    if (null != cursorAudio)
                    {
                        cursorAudio.close();
                    }
                    // The description extra is added only when a non-empty value was found.
                    if (null != descriptionContent && !descriptionContent.equals(""))
                    {
                        intentAudio.putExtra("BOOK_DESC_TAG", descriptionContent);
                    }
                    intentAudio.putExtra("CONTENT_ID_TAG", contentID);
                    intentAudio.putExtra("CHAPTER_ID_TAG", chapterID);
                    intentAudio.putExtra("CHAPTER_NUM_TAG", positionNum);
                    intentAudio.putExtra("BOOKNAME_TAG", contentName);
                    intentAudio.putExtra("SMALL_LOGO_TAG", entry.iconUrl);
                    NLog.v("devone:", "entry.iconUrlBig " + entry.iconUrlBig);
                    // Only the audio branch sends the large icon for BIG_LOGO_TAG; the other
                    // readers get the small icon.
                    intentAudio.putExtra("BIG_LOGO_TAG", entry.iconUrlBig);
                    intentAudio.putExtra("CONTENTIMAGE", entry.iconUrl);
                    intentAudio.putExtra("RECENTLYREAD_FLAG", true);
    				intentAudio.putExtra("PAGE_ID_TAG", mPageId);
    				intentAudio.putExtra("BLOCK_ID_TAG", mBlockId);
                    mParent.startActivity(intentAudio);
                }
                else
                {
                    Intent mIntent = new Intent(mParent, BookReader.class);
                    mIntent.putExtra("CONTENT_ID_TAG", contentID);
                    mIntent.putExtra("CHAPTER_ID_TAG", chapterID);
                    mIntent.putExtra("CHAPTER_NUM_TAG", positionNum);
                    mIntent.putExtra("BOOKNAME_TAG", contentName);

                    mIntent.putExtra("SMALL_LOGO_TAG", entry.iconUrl);
                    mIntent.putExtra("BIG_LOGO_TAG", entry.iconUrl);
                    mIntent.putExtra("CONTENTIMAGE", entry.iconUrl);
                    mIntent.putExtra("RECENTLYREAD_FLAG", true);
    				mIntent.putExtra("PAGE_ID_TAG", mPageId);
    				mIntent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mParent.startActivity(mIntent);
                }
            }
        });
        // Long presses on rows then go through onCreateContextMenu and onContextItemSelected.
        mParent.registerForContextMenu(mListView);
        mEmptyTextView = (TextView) mContentLinearLayout.findViewById(R.id.data_empty);
    }
    
    public void AirModeView()
    {
        // When there is no network it hides the whole content, shows the error toast and closes
        // the progress dialog.
        if (!isNetworkAvailable(mParent))
        {
            mContentLinearLayout.setVisibility(View.INVISIBLE);
            Toast.makeText(mParent, R.string.sendRequest_Error,
                    Toast.LENGTH_SHORT).show();
            if (mProgressDialog.isShowing() && mProgressDialog != null)
            {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void sendRequest()
    {
        // With no network it only closes the dialogs and shows a toast; otherwise it clears mFlag
        // so the reply to this post is handled, and posts request 85.
        if (!isNetworkAvailable(mParent))
        {
            dissmisDialog();
            Toast.makeText(mParent, R.string.sendRequest_Error,
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (!mProgressDialog.isShowing())
            {
                mProgressDialog.show();
            }
            mFlag = false;
            CM_Utility.Post(85, CM_Utility.buildGetNewBookMarkParam(0, 30, 0, 1), CM_ActivityList.RECENTLY_READ_MORE);
        }
    }

    /**
     * 判断是否有联网的条件，若没有，则返回false
     */
    public boolean isNetworkAvailable(Activity mActivity)
    {
        // Airplane mode blocks requests unless the proxy type is Wi-Fi.
        if (Settings.System.getInt(mParent.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0
                && CM_Utility.getProxyType() != CM_ConstDef.CM_ProxyType.PROXY_WIFI)
        {
            return false;
        }
        // Past the airplane check, the result depends only on the stored login mode: true when
        // getLoginMode() is false.
        ReaderPreferences.load(mActivity);
        if (!ReaderPreferences.getLoginMode())
            return true;
        return false;
    }
  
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
     * Reloads the list after a single delete by posting request 85 with different parameters,
     * without showing the progress dialog; the loading dialog from the delete stays up until
     * handleResult dismisses it.
     */
    private void refresh()
    {
        mFlag = false;
        CM_Utility.Post(85, CM_Utility.buildGetNewBookMarkParam(1, 30, 1, 2), CM_ActivityList.RECENTLY_READ_MORE);
    }

    private void showDeleteBookmarkDialog(final String id)
    {
        View dialogView = LayoutInflater.from(mParent).inflate(R.layout.book_mark_dialog1, null);
        new AlertDialog.Builder(mParent).setView(dialogView).setPositiveButton(
                R.string.bookstore_reserve_confirm,
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        mLoadingDialog.setMessage(mParent
                                .getString(R.string.recently_read_delete_dialog));
                        mLoadingDialog.show();
                        // The id was built in loadingData as "contentID|bookmarkID", so part 0 is
                        // the content id and part 1 the bookmark id.
                        String[] temp = id.split("\\|");
                        String contentId = temp[0];
                        String bookMarkid = temp[1];
                        mFlag = false;
                        // The server delete is only posted here, and the local system bookmark is
                        // removed at once without waiting for its reply.
                        CM_Utility.Get(37, CM_Utility.buildDeleteBookmarkParam(bookMarkid), CM_ActivityList.RECENTLY_READ_MORE);
                        BookMarkDAO bmDao = new BookMarkDAO(mParent);
                        bmDao.delSystemBookmark(CM_Utility.getUserID(), contentId);
                    }
                }).setNegativeButton(R.string.button_cancel,
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                }).show();
    }

    public void showDeleteAllBookmarkDialog()
    {
        View dialogView = LayoutInflater.from(mParent).inflate(R.layout.bookstore_dialog1, null);
        new AlertDialog.Builder(mParent).setView(dialogView).setPositiveButton(
                R.string.bookstore_reserve_confirm,
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        mLoadingDialog.setMessage(mParent
                                .getString(R.string.recently_read_delete_dialog));
                        if (!mLoadingDialog.isShowing())
                        {
                            mLoadingDialog.show();
                        }
                        mFlag = false;
                        // Request 38 carries no parameters; the local bookmarks for the user are
                        // cleared right after posting, whatever the server replies.
                        CM_Utility.Get(38, null, CM_ActivityList.RECENTLY_READ_MORE);
                        BookMarkDAO bmDao = new BookMarkDAO(mParent);
                        bmDao.clearSystemBookmark(CM_Utility.getUserID());
                    }
                }).setNegativeButton(R.string.bookstore_reserve_cancel,
                new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }
                }).show();
    }

    private void refreshView()
    {
    	// Example: DFlag is true at construction; an empty refresh shows the empty text, sets
    	// DFlag false and sends a request; if that reply is also empty, the next refresh only sets
    	// DFlag back to true, so requests do not loop.
    	if (mAdapter == null || mAdapter.isEmpty()) {
    		if (DFlag)
            {
        		mEmptyTextView.setVisibility(View.VISIBLE);
        		mEmptyTextView.setText(R.string.data_null_no_history);
        		DFlag = false;
        		sendRequest();
            }
    		else
    		{
    			DFlag = true;
    		}
    	} else {
    		mEmptyTextView.setVisibility(View.GONE);
    	}
        // A null adapter is bound too, which clears any rows shown before.
        mListView.setAdapter(mAdapter);
    }

    private void loadingData(final XML.Doc doc)
    {
        // The parsed bookmark supplies one SystemBookmarkInfo per row, and each becomes a
        // BaseBlock.Entry for the adapter.
        SystemBookMarkParser parser = new SystemBookMarkParser(-1, doc, CM_ActivityList.RECENTLY_READ_MORE, 2, mParent);
        parser.parse();
        Bookmark mBookmark = parser.getBookmark();
        mTotalCount = mBookmark.totalRecordCount;
        NLog.e(Tag, "loadingSystemBookmarkData mTotalCount:" + mTotalCount);
        ArrayList<BaseBlock.Entry> entrys = new ArrayList<BaseBlock.Entry>();
        if (mBookmark != null && mBookmark.size() > 0)
        {
            for (int i = 0; i < mBookmark.size(); i++)
            {
                BaseBlock.Entry entry = new BaseBlock.Entry();
                SystemBookmarkInfo bookmark = (SystemBookmarkInfo) mBookmark.get(i);
                // The composite id lets the delete dialog recover both the content id and the
                // bookmark id from one string.
                entry.id = bookmark.contentID + "|" + bookmark.bookMarkItem.bookmarkID;
                entry.contentType = String.valueOf(bookmark.contentType);
                entry.label = bookmark.contentName;
                int pos;
                NLog.v("devtwo", "bookmark.contentType = " + bookmark.contentType);
                // For audio the position is in milliseconds and is shown as time; 125000 becomes
                // 125 seconds before formatting.
                if (5 == bookmark.contentType)
                {
                    pos = bookmark.bookMarkItem.position;
                    String pageNum = OnlineUtil.makeTimeString(mParent, pos / 1000);
                    entry.data = bookmark.bookMarkItem.chapterName + "   " + pageNum;
                }
                else if (3 == bookmark.contentType)
                {
                    // Magazines change the bookmark's own position, so the +1 also reaches
                    // entry.pos below; the click handler takes it off again.
                    bookmark.bookMarkItem.position += 1;
                    entry.data = mParent.getString(R.string.book_mark_page_name_1) + bookmark.bookMarkItem.position
                            + mParent.getString(R.string.book_mark_page_name_2);
                }
                else if (2 == bookmark.contentType)
                {
                    // Comics add one only to a local copy for display, so entry.pos keeps the
                    // stored value.
                    pos = bookmark.bookMarkItem.position + 1;

                    entry.data = bookmark.bookMarkItem.chapterName + " "
                            + mParent.getString(R.string.book_mark_page_name_1) + pos
                            + mParent.getString(R.string.book_mark_page_name_2);

                }
                else
                {
                    // 统一使用书签的章节名
                    entry.data = bookmark.bookMarkItem.chapterName;
                }
                entry.catalogId = bookmark.contentID;
                entry.chapterId = String.valueOf(bookmark.bookMarkItem.chapterID);
                // The raw or adjusted position goes out as a string, and the click handler parses
                // it back to an int.
                entry.pos = String.valueOf(bookmark.bookMarkItem.position);
                entry.iconUrl = bookmark.smallLogo;
                entry.iconUrlBig = bookmark.bigLogo;
                entry.isUpdate = bookmark.isUpdate;
                entrys.add(entry);
            }
            mAdapter = new RecentlyReadBlock.RecentlyReadBlockAdapter(mParent, entrys,mListView);
        }
        else
        {
            // With no bookmarks the adapter is dropped, which refreshView and isEmpty treat as an
            // empty list.
            mAdapter = null;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.add(0, CONTEXT_MENU_VIEW_ID, 0, R.string.menu_favorite_view);
        menu.add(0, CONTEXT_MENU_DELETE_ID, 0, R.string.menu_favorite_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = true;
        AdapterView.AdapterContextMenuInfo info;
        try
        {
            // Menus built without adapter info raise ClassCastException here, and the selection is
            // then not handled.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        }
        catch (ClassCastException e)
        {
            NLog.e(Tag, "bad menuInfo", e);
            return false;
        }

        // info.position indexes the same adapter that fills the list, so the entry matches the
        // pressed row.
        BaseBlock.Entry detail = (BaseBlock.Entry) mAdapter.getItem(info.position);
        int itemId = item.getItemId();
        switch (itemId)
        {
            case CONTEXT_MENU_VIEW_ID:
            {
                if (detail != null)
                {
                    Intent intent = new Intent(mParent, BookAbstract.class);
                    intent.putExtra("SpecialArea_ID", ID_BOOKABSTRACT_NEEDED);
                    intent.putExtra("CONTENT_ID_TAG", detail.catalogId);
    				intent.putExtra("PAGE_ID_TAG", mPageId);
    				intent.putExtra("BLOCK_ID_TAG", mBlockId);
                    mParent.startActivity(intent);
                }
            }
                break;
            case CONTEXT_MENU_DELETE_ID:
            {
                if (detail != null)
                {
                    // The entry's composite id goes to the delete dialog, which splits it into its
                    // two parts.
                    showDeleteBookmarkDialog(detail.id);
                }
            }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 
     * @param request
     *            request id
     * @return always true
     */
    public synchronized boolean handleResult(int request)
    {
    	// Request id 0 is ignored. A code of "-1" or "7071" closes both dialogs and shows one
    	// disconnect dialog. Other non-null codes that have response text and are neither "0" nor
    	// "3114" are shown as a toast. A code of "3114", or one with no text, only closes the
    	// dialogs. That leaves the switch for code "0" (when it has response text) or for request
    	// 30 with no code.
    	int rid = request;
        if (request != 0)
        {
            String code = CM_Utility.getResponseCode(request);
            if (code != null
                    && (code.equalsIgnoreCase("-1") || code
                            .equalsIgnoreCase("7071")))
            {
                mProgressDialog.dismiss();
                mLoadingDialog.dismiss();
                // Only one disconnect dialog is shown at a time; if one is already open, nothing
                // more is shown.
                if (!ErrorDialog.isDisconnectDialogShowing())
                {
                    new ErrorDialog(getContext()).showDisconnectDialog(true, code,
                            new ErrorDialogCallback()
                            {
                                @Override
                                public void resendRequest(boolean isConnected)
                                {
                                    // After reconnecting, only a failed list load (request 85 with
                                    // nothing loaded yet) is retried.
                                    if (isConnected && rid == 85 && !mGetDataSuccess)
                                    {
                                        sendRequest();
                                    }
                                }
                            });
                }
            }
            else
            {
                if (code != null
                        && !code.equals("0")
                        && !code.equals("3114")
                        && CM_Utility.getResponseInfo(code) != null)
                {
                    DismissLoadingDialog();
                    DismissProgressDialog();
                    Toast.makeText(mParent, CM_Utility.getResponseInfo(code), Toast.LENGTH_SHORT).show();
                }
                else if (code != null
                        && (code
                                .equals("3114") || CM_Utility
                                .getResponseInfo(code) == null))
                {
                    DismissLoadingDialog();
                    DismissProgressDialog();
                }
                else if (code != null || request == 30)
                {
                    switch (rid)
                    {
                        case 30:
                            // Request 30 only redraws the current rows, for example once images
                            // arrive, and does nothing when no adapter exists.
                            if (mAdapter != null)
                            {
                                mAdapter.notifyDataSetChanged();
                                NLog.e(Tag, "handleResult picture return");
                            }
                            break;
                        case 37:
                            if (code != null && code.equalsIgnoreCase("0"))
                            {
                                // After a successful single delete the list is reloaded, and the
                                // loading dialog is closed when that reply comes in.
                                refresh();
                            }
                            else
                            {
                                DismissLoadingDialog();
                            }
                            break;
                        case 38:
                            if (code != null && code.equals("0"))
                            {
                                // A successful delete-all drops the adapter and shows the empty
                                // text at once, with no reload.
                                mAdapter = null;
                                mListView.setAdapter(mAdapter);
                                mEmptyTextView.setVisibility(View.VISIBLE);
                                mEmptyTextView.setText(R.string.data_null_no_history);
                                DismissLoadingDialog();
                            }
                            else
                            {
                                DismissLoadingDialog();
                            }
                            break;
                        case 85:
                        	// A reply to a load the user cancelled is dropped here, before the
                        	// dialogs are dismissed below.
                        	if(mFlag)
                        	{
                        		break;
                        	}
                            if (code != null && code.equals("0"))
                            {
                                // A missing document means the load counts as failed, so
                                // cancelling or resuming can still bring back the cancel view or
                                // reload.
                                final XML.Doc doc = CM_Utility.getSaxData(rid, "null");
                                if (doc == null)
                                {
                                    DismissProgressDialog();
                                    DismissLoadingDialog();
                                    mGetDataSuccess = false;
                                    Toast.makeText(mParent,
                                            mParent.getString(R.string.bookstore_service_wait),
                                            Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // If parsing throws before a new adapter is assigned, the
                                    // earlier adapter stays and is bound again below.
                                    try
                                    {
                                        loadingData(doc);
                                        NLog.e(Tag, "handleResult system bookmark return");

                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    mLinearLayout.setVisibility(View.VISIBLE);
                                    mCancelview.setVisibility(View.GONE);
                                    refreshView();
                                    // Set after refreshView, so a refreshView call from here still
                                    // sees the previous success state.
                                    mGetDataSuccess = true;
                                }
                            }
                            // Both dialogs close for every handled request-85 reply, successful or
                            // not.
                            DismissLoadingDialog();
                            DismissProgressDialog();
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // Reached when there is no response code for requests other than 30; this is
                    // treated as a service failure.
                    DismissLoadingDialog();
                    DismissProgressDialog();
                    Toast
                            .makeText(mParent, mParent.getString(R.string.bookstore_service_wait),
                                    Toast.LENGTH_LONG).show();
                }
            }
        }
        return true;
    }

    /** 关闭加载对话框 */
    private void DismissLoadingDialog()
    {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    /** 关闭进度对话框 */
    private void DismissProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    private void showCancelView()
    {
        mCancelview.setVisibility(View.VISIBLE);
        // The cancel view's extra text is hidden on Wi-Fi or NET proxy types and shown for any
        // other proxy type.
        if (CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_WIFI
                || CM_Utility.getProxyType() == CM_ConstDef.CM_ProxyType.PROXY_NET)
        {
            mCancelViewText.setVisibility(View.GONE);
        }
        else
        {
            mCancelViewText.setVisibility(View.VISIBLE);
        }
    }
}
