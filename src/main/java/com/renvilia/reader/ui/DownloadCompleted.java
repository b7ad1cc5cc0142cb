/*
 * Shows the completed downloads (provider rows with type=3, newest first) as a list paged 20 rows
 * at a time with a "more" footer row, and opens each entry in a reader chosen by its content type.
 * getAdapterList loads every row into list, and initData, getNextData, getNextData2, displaylist
 * and the page-jump handler copy a window of list into adapterList, which DownLoadAdapter draws.
 * Context and option menus show an abstract, delete one entry or all entries (files, provider rows
 * and testInnerService entries), or jump pages. A row whose file is gone leads to a re-download
 * offer that first checks the network and 20 MiB of free space.
 */
package com.renvilia.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.AirplaneMode;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.testInnerService.DownloadInfoInner;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadCompleted extends AbstractContentView {
    /**
     * Item ids for the long-press context menu; onContextItemSelected switches on them.
     */
    private static final int DELETE_ID = 0;
    private static final int ABSTRACT_ID = 1;
    /**
     * Instance most recently constructed or resumed, returned by Instance(); onDestroy sets it
     * back to null, so callers of Instance() must handle null.
     */
    private static DownloadCompleted mSelf = null;

    /**
     * Page size. A 1-based page p covers list rows (p-1)*20 up to but not including p*20, capped
     * at list.size().
     */
    private final static int DEFAULT_RECORD_NUM = 20;

    public final static int STATUS_COMPLETED = 0x03;
    /**
     * 1-based page counter. getNextData advances it; the constructor, onResume and initData reset
     * it to 1.
     */
    private int mCurrPageIndex;
    /**
     * Page count, computed as ceil(list.size()/20): 45 rows give 45/20 = 2, plus 1 for the
     * remainder of 5, so 3 pages.
     */
    private int mTotalPageNum;

    private LayoutInflater mInflater2;

    /**
     * Fallback sizes only. The constructor overwrites both from dimension resources, and getView
     * uses them as the cover's maximum width and height. They are static, so every instance shares
     * the values read last.
     */
    private static int imageWidth = 51;
    private static int imageHeight = 68;

    /**
     * list holds every completed row read from the provider; adapterList holds copies of the rows
     * currently shown and is the list DownLoadAdapter renders.
     */
    ArrayList<DownloadInfoInner> list;
    ArrayList<DownloadInfoInner> adapterList;

    /**
     * Cached list.size(), used for the page count and to choose between the list layout and the
     * empty layout; it is refreshed after each reload.
     */
    private int m_ListSize = 0;

    private LinearLayout mListLayout = null;
    private LinearLayout mContentLinearLayout;
    private LinearLayout mEmptyLayout = null;

    /**
     * m_ID is the provider _id of the row picked for deletion, mContentID_Item the contentID for
     * the abstract action, and m_Menu_Position the picked row's index in adapterList.
     */
    private String m_ID;
    private String mContentID_Item;
    private int m_Menu_Position;
    private ListView mListView;
    private DownLoadAdapter adapter;
    
    private BookstoreActitvity mParent;

    /**
     * Option menu ids; onOptionsItemSelected acts on jump, clear, bookstore, rank and my-space.
     */
    public final static int MENU_REFRESH = 0;
    public final static int MENU_JUMPPAGE = 1;
    public final static int MENU_CLEAR = 2;
    public final static int MENU_SEARCH = 3;
    public final static int MENU_BOOKSTORE = 4;
    public final static int MENU_RANK = 5;
    public final static int MENU_MYSPACE = 6;
    private boolean isonCreateOptionsMenu;

    /**
     * 1 once the constructor has run, 0 after onDestroy; read through status().
     */
    private int status = 0;

    public boolean isIsonCreateOptionsMenu() {
        return isonCreateOptionsMenu;
    }

    public void setIsonCreateOptionsMenu(boolean isonCreateOptionsMenu) {
        this.isonCreateOptionsMenu = isonCreateOptionsMenu;
    }

    /**
     * 构造方法
     * 
     * @param parent
     * @param keys
     */
    public DownloadCompleted(BookstoreActitvity parent, HashMap<String, String> keys) {
        super(parent, keys);
        mParent = parent;
        // Preferences are loaded before any view is built.
        ReaderPreferences.load(mParent);

        mInflater2 = LayoutInflater.from(mParent);
        // The inflated layout holds both the list layout and the empty layout; later code switches
        // between them by visibility.
        mContentLinearLayout = (LinearLayout) mInflater2.inflate(R.layout.download_completed, null);
        mContentLinearLayout.setBackgroundResource(R.color.new_background_color);
        mListLayout = (LinearLayout) mContentLinearLayout.findViewById(R.id.download_list_layout_list);
        mEmptyLayout = (LinearLayout) mContentLinearLayout.findViewById(R.id.bookstore_layout_empty);
        mListView = (ListView) mContentLinearLayout.findViewById(R.id.download_list);

        // Both lists exist before the adapter is built, so the adapter holds the live adapterList
        // object; later code changes that object in place and only notifies the adapter.
        list = new ArrayList<DownloadInfoInner>();
        adapterList = new ArrayList<DownloadInfoInner>();
        adapter = new DownLoadAdapter(mParent, adapterList);

        // getDimension returns pixels as a float; the int cast truncates the fraction.
        imageWidth = (int) getResources().getDimension(R.dimen.ListItem_networkIcon_width);
        imageHeight = (int) getResources().getDimension(R.dimen.ListItem_networkIcon_height);

        mSelf = this;
        mCurrPageIndex = 1;
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        status = 1;
        // Field initializers run before this body, so on a new instance mrefreshAdapter is false
        // and this setup runs: load the rows and page 1, wire the list, request cover images, then
        // attach the adapter.
        if (!mrefreshAdapter) {
            initData();
            initView();
            getImage();
            mrefreshAdapter = true;

            mListView.setAdapter(adapter);
        }
        mParent.getWindow().getDecorView().requestFocus();
        // The inflated layout is added as this view's only child.
        addView(mContentLinearLayout);
    }

    /**
     * Row last reported by the selection listener. Several methods step it back by one when it
     * equals the row count, so after a removal it points at the new last row: with 5 rows left,
     * position 5 becomes 4.
     */
    private int currentPosition = 0;

    @Override
    protected void onResume() {
        mSelf = this;

        // 获得下载列表长度
        getAdapterList();
        // Rows are re-read from the provider so that downloads finished or deleted elsewhere since
        // the last display appear.
        m_ListSize = list.size();

        // 列表为空，展现默认界面
        if (m_ListSize == 0) {
            mListLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mListLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }

        if (mListView != null) {
            mListView.destroyDrawingCache();
        }
        
        // Resuming always shows page 1: getNextData2 copies rows 0 to min(size, 20) into
        // adapterList, dropping any pages loaded by scrolling.
        this.mCurrPageIndex = 1;
        getNextData2();
        adapter.updateAdapterList(adapterList);
        adapter.notifyDataSetChanged();
        // The screen-on flag is cleared whenever this view resumes.
        if (CM_Utility.isScreenOn) {
            CM_Utility.isScreenOn = false;
        }
    }

    public static DownloadCompleted Instance() {
        return mSelf;
    }

    @Override
    public void onDestroy() {
        // Each list is nulled only when it is non-empty; an empty list keeps its object.
        // getAdapterList creates a new list if it finds null.
        if (adapterList != null && !adapterList.isEmpty()) {
            adapterList.clear();
            adapterList = null;
        }

        if (list != null && !list.isEmpty()) {
            list.clear();
            list = null;
        }
        if (mListView != null) {
            mListView.destroyDrawingCache();
        }
        status = 0;
        mSelf = null;
    }

    /**
     * Row whose file was missing when clicked; showDialog's confirm path hands it to
     * startDownloading through getDownInfo.
     */
    private testInnerService.DownloadInfoInner mNotFoundInfo;

    /**
     * Loads all rows, recomputes the page count and fills adapterList with page 1. Example: 45
     * rows give mTotalPageNum 3 and pageIndex min(45, 20) = 20, so rows 0 to 19 are copied; with 7
     * rows pageIndex is 7.
     */
    private void initData() {
        getAdapterList();
        m_ListSize = list.size();
        mTotalPageNum = m_ListSize / DEFAULT_RECORD_NUM;
        if (m_ListSize % DEFAULT_RECORD_NUM != 0) {
            mTotalPageNum++;
        }
        
        mCurrPageIndex = 1;
        int pageIndex = m_ListSize < mCurrPageIndex * DEFAULT_RECORD_NUM ? m_ListSize : mCurrPageIndex * DEFAULT_RECORD_NUM;
        adapterList.clear();
        testInnerService.DownloadInfoInner m_content;
        // Each row is copied field by field into a new object, so changes made to adapterList
        // entries, as updatePage does, do not reach the objects in list.
        for (int i = 0; i < pageIndex; i++) {
            m_content = new testInnerService.DownloadInfoInner();
            m_content._id = list.get(i)._id;
            m_content.name = list.get(i).name;
            m_content.size = list.get(i).size;
            m_content.status = list.get(i).status;
            m_content.contentName = list.get(i).contentName;
            m_content.contentID = list.get(i).contentID;
            m_content.path = list.get(i).path;
            m_content.sendURL = list.get(i).sendURL;
            m_content.downloadSize = list.get(i).downloadSize;
            m_content.downloadTime = list.get(i).downloadTime;
            m_content.fullSize = list.get(i).fullSize;
            m_content.imageUri = list.get(i).imageUri;
            m_content.imagepath = list.get(i).imagepath;
            m_content.chargeMode = list.get(i).chargeMode;
            m_content.contentType = list.get(i).contentType;
            m_content.chapterID = list.get(i).chapterID;
            m_content.chaptername = list.get(i).chaptername;
            m_content.page = list.get(i).page;
            adapterList.add(m_content);
            m_content = null;
        }
    }

    public void getAdapterList() {
        // Newest downloads come first, so page 1 holds the 20 most recent.
        String orderBy = "download_time DESC";

        Cursor cursor = null;
        Context mContext = mParent;
        // The selection "type=3" keeps only completed downloads.
        cursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type=3", null, orderBy);

        // list is emptied in place, or recreated if onDestroy nulled it, before being refilled.
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<DownloadInfoInner>();
        }

        // A null cursor leaves list empty, which callers show as the empty layout.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                DownloadInfoInner info = new DownloadInfoInner();

                // Column indexes follow the column order of TagDef.PROJECTION; changing that
                // projection means changing these reads to match.
                info._id = cursor.getString(0);
                info.name = cursor.getString(1);
                info.status = cursor.getInt(2);
                info.size = cursor.getString(3);
                info.contentID = cursor.getString(5);
                info.contentName = cursor.getString(6);
                info.downloadTime = cursor.getLong(7);
                info.sendURL = cursor.getString(9);
                info.downloadSize = cursor.getInt(10);
                info.imagepath = cursor.getString(11);
                info.path = cursor.getString(8);
                info.chargeMode = cursor.getString(12);
                info.contentType = cursor.getString(13);
                info.chapterID = cursor.getString(14);
                
                info.imageUri = cursor.getString(16);
                info.chaptername = cursor.getString(17);
                info.page = cursor.getInt(18);
                list.add(info);
                info = null;
            }
            cursor.close();
        }

    }

    /**
     * Posts one resource request per row in list, covering every page and not only the shown one,
     * each with that row's imageUri and the DOWNLOADCOMPLETE target.
     */
    public void getImage() {
        for (int i = 0; i < list.size(); i++) {
            CM_Utility.Post(30, CM_Utility.buildGetResourcesParam(list.get(i).imageUri), CM_ActivityList.DOWNLOADCOMPLETE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;

        // A menuInfo of another type leaves the menu empty.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }
        int temp = info.position;
        // Skips the "more" footer, which sits at index adapterList.size() only when getCount is
        // one larger than that size. Example: with 20 rows loaded and 21 counted, a long press at
        // position 20 adds no items.
        if ((temp != adapterList.size()) || (adapterList.size() == adapter.getCount())) {
            DownloadInfoInner tmpInfo = adapterList.get(temp);
            String mID = tmpInfo.contentID;
            String mContentType = tmpInfo.contentType;
            // The contentID is stored here because onContextItemSelected builds the abstract
            // intent from getContentID rather than from the row.
            this.setContentID(mID);

            // Both branches add the same two entries, abstract and delete.
            if (mContentType.equalsIgnoreCase("1")) {
                menu.add(0, ABSTRACT_ID, 0, mParent.getString(R.string.menu_abstract));
                menu.add(0, DELETE_ID, 0, mParent.getString(R.string.menu_delete));
            } else {
                menu.add(0, ABSTRACT_ID, 0, mParent.getString(R.string.menu_abstract));
                menu.add(0, DELETE_ID, 0, mParent.getString(R.string.menu_delete));
            }
        }
    }

    public void setID(String ID) {
        m_ID = ID;
    }

    public String getID() {
        return m_ID;
    }

    public void setMenuActionPosition(int Temp_Positon) {
        m_Menu_Position = Temp_Positon;
    }

    public void setContentID(String ID) {
        mContentID_Item = ID;
    }

    public String getContentID() {
        return mContentID_Item;

    }

    public int getMenuActionPosition() {
        return m_Menu_Position;
    }

    /**
     * Asks for confirmation; only the confirm button calls menuActionDeleteItem, and
     * setCancelable(false) keeps the back key from dismissing the dialog without a choice.
     */
    public void delete() {
        LayoutInflater factry = LayoutInflater.from(mParent);
        View view = factry.inflate(R.layout.bookstore_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.DialogText);

        String message = mParent.getString(R.string.delete_current_downloading);

        content.setText(message);

        new AlertDialog.Builder(BookstoreActitvity.Instance()).setView(view).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                menuActionDeleteItem();
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }

    /**
     * Needs setID and setMenuActionPosition, which onContextItemSelected sets before showing the
     * dialog. Removes the file and the adapterList row, then the provider row and the
     * testInnerService entry, re-reads list, rebuilds adapterList up to the current page and
     * recounts pages.
     */
    public void menuActionDeleteItem() {
        String ID = getID();
        // The file path is read from adapterList at the menu position, the same list and position
        // the removal below uses, so it names the selected row on any page.
        String filename = adapterList.get(getMenuActionPosition()).path;
        deleteFile(filename);
        adapterList.remove(getMenuActionPosition());   
        // When the removal emptied the shown window, the branch chooses between the empty screen
        // and a reload of the rows.
        if(adapterList.size() == 0){
            // With at most one page, an emptied window means no rows remain, so the empty layout
            // is shown.
            if(mCurrPageIndex <= 1 && mTotalPageNum <= 1){
                list.clear();
                adapterList.clear();
                setListAdapter();
                mListLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE); 
            } else {
                // Keeps the page index at least 1, since displaylist starts copying at
                // (page-1)*20.
                if(mCurrPageIndex == 0){
                    mCurrPageIndex = 1;
                }
                mParent.getContentResolver().delete(Reader.Download.CONTENT_URI, "_id=" + ID, null);
                testInnerService.Instance().deleteItem(ID);
                initData();
                getNextData2();
                adapter.updateAdapterList(adapterList);
                adapter.notifyDataSetChanged();
                if (mListView.getCount() == currentPosition && currentPosition > 0) {
                    currentPosition--;
                }
                displaylist();
            }
        }
        
        
        // These steps run on every path, including after the branch above. The provider row is
        // selected by the stored _id.
        mParent.getContentResolver().delete(Reader.Download.CONTENT_URI, "_id=" + ID, null);
        testInnerService.Instance().deleteItem(ID);
        getAdapterList();
        getNextData2();
        adapter.updateAdapterList(adapterList);
        adapter.notifyDataSetChanged();
        
        // The page count is redone after the reload: 41 rows (3 pages) minus one give 40, and
        // 40/20 = 2 with no remainder, so 2 pages.
        m_ListSize = list.size();
        mTotalPageNum = m_ListSize / DEFAULT_RECORD_NUM;
        if (m_ListSize % DEFAULT_RECORD_NUM != 0) {
            mTotalPageNum++;
        }
        if (mListView.getCount() == currentPosition && currentPosition > 0) {
            currentPosition--;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int temp = info.position;
        // The row's _id is read from the adapter at the pressed position; DELETE_ID keeps both id
        // and position for the delete that runs after confirmation.
        String mID = ((DownloadInfoInner) adapter.getItem(temp))._id;

        switch (item.getItemId()) {
            case DELETE_ID:
                setID(mID);
                setMenuActionPosition(temp);
                delete();
                break;
            case ABSTRACT_ID:
                // Sets the main screen's quit flag before leaving for the abstract screen.
                NewMainScreen.Instance_2().setIsQuit(true);
                // "-99" is passed to BookAbstract as the SpecialArea_ID extra, together with the
                // contentID stored by onCreateContextMenu.
                String strSpecialArea = "-99";
                Intent mIntent = new Intent(mParent, BookAbstract.class);
                mIntent.putExtra("CONTENT_ID_TAG", getContentID());
                mIntent.putExtra("SpecialArea_ID", strSpecialArea);
                mParent.startActivity(mIntent);
                // After the abstract screen starts, any open ThirdDownLoadActivity is finished.
                if (ThirdDownLoadActivity.Instance_2() != null) {
                    ThirdDownLoadActivity.Instance_2().finish();
                }
                break;
            default:
                break;
        }
        // Returns true for every item, unknown ids included, so the event counts as handled.
        return true;
    }

    /**
     * Rounds to two decimals, half up. new BigDecimal(double) takes the exact binary value, so
     * 3.14159 gives 3.14 and 1.5 stays 1.5, but a value stored slightly below a midpoint, such as
     * 1.005, gives 1.0.
     */
    public double Number2(double f) {
        BigDecimal bd1 = new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd1.doubleValue();
    }

    public void refresh() {
        // initData and getNextData2 both leave page 1 in adapterList; mrefreshAdapter is then
        // cleared.
        initData();
        getNextData2();
        adapter.notifyDataSetChanged();
        mrefreshAdapter = false;
        // Layouts follow the new row count; initView re-wires the list only when rows exist.
        if (m_ListSize == 0) {
            mListLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            initView();
            mListLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int menu_id = item.getItemId();
        switch (menu_id) {
            case MENU_JUMPPAGE:
                // The dialog receives the page count as its range; the jump itself runs only when
                // its JumpAction fires.
                final PageJumpAlertDialog alert = new PageJumpAlertDialog(mParent, mTotalPageNum);
                alert.setJumpAction(new PageJumpAlertDialog.JumpAction() {
                    public void pagJump() {
                        int tempNum = alert.getJumpPageNumber();
                        // Picking the current page does nothing. Otherwise adapterList is refilled
                        // with only the target page, without the pages before it.
                        if (tempNum != mCurrPageIndex) {
                            mCurrPageIndex = tempNum;
                            adapterList.clear();
                            int beginIndex;
                            int endIndex;
                            // The last page ends at list.size(). With 45 rows, page 3 copies rows
                            // 40 to 44, page 2 rows 20 to 39 and page 1 rows 0 to 19.
                            if (tempNum == mTotalPageNum) {
                                beginIndex = (mTotalPageNum - 1) * DEFAULT_RECORD_NUM;
                                endIndex = list.size();
                            } else if (tempNum == 1) {
                                beginIndex = 0;
                                endIndex = tempNum * DEFAULT_RECORD_NUM;

                            } else {
                                beginIndex = (tempNum - 1) * DEFAULT_RECORD_NUM;
                                endIndex = tempNum * DEFAULT_RECORD_NUM;

                            }
                            testInnerService.DownloadInfoInner m_content;
                            for (int i = beginIndex; i < endIndex; i++) {
                                m_content = new testInnerService.DownloadInfoInner();
                                m_content._id = list.get(i)._id;
                                m_content.name = list.get(i).name;
                                m_content.size = list.get(i).size;
                                m_content.status = list.get(i).status;
                                m_content.contentName = list.get(i).contentName;
                                m_content.contentID = list.get(i).contentID;
                                m_content.path = list.get(i).path;
                                m_content.sendURL = list.get(i).sendURL;
                                m_content.downloadSize = list.get(i).downloadSize;
                                m_content.downloadTime = list.get(i).downloadTime;
                                m_content.fullSize = list.get(i).fullSize;
                                m_content.imageUri = list.get(i).imageUri;
                                m_content.imagepath = list.get(i).imagepath;
                                m_content.chargeMode = list.get(i).chargeMode;
                                m_content.contentType = list.get(i).contentType;
                                m_content.chapterID = list.get(i).chapterID;
                                m_content.chaptername = list.get(i).chaptername;
                                m_content.page = list.get(i).page;
                                adapterList.add(m_content);
                                m_content = null;
                            }
                            // setListAdapter re-wires the listeners and notifies the adapter of
                            // the new window.
                            setListAdapter();
                        }
                    }
                });
                break;
            case MENU_CLEAR:
                // Clearing asks for confirmation before anything is deleted.
                deleteAllCompleteDownFile();
                break;
            case MENU_BOOKSTORE:
                Intent bookstore = new Intent(mParent, BookstoreActitvity.class);
                mParent.startActivity(bookstore);
                break;
            case MENU_RANK:
                Intent rank = new Intent(mParent, RankListActivity.class);
                mParent.startActivity(rank);
                break;
            case MENU_MYSPACE:
                Intent space = new Intent(mParent, MySpaceActivity.class);
                mParent.startActivity(space);
                break;
        }
        // Returns true for every id, handled or not.
        return true;
    }

    /**
     * A null path returns true with nothing done. Otherwise the result is true only when the path
     * names an existing regular file and delete has been called on it; directories and missing
     * paths give false, and an exception is printed and gives false.
     */
    public boolean deleteFile(String filename) {
        boolean flag = false;
        if (filename == null) {
            flag = true;
            return flag;
        }

        File file = new File(filename);
        try {
            // 路径为文件且不为空则进行删除
            if (file.isFile() && file.exists()) {
                file.delete();
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public void deleteAllCompleteDownFile() {
        // Kept in a final local so the confirm listener can reach the activity.
        final Activity temp = mParent;
        
        LayoutInflater factry = LayoutInflater.from(mParent);
        View view = factry.inflate(R.layout.bookstore_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.DialogText);

        String message = mParent.getString(R.string.clear_download_list);

        content.setText(message+"     ");

        new AlertDialog.Builder(BookstoreActitvity.Instance()).setView(view).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Iterates list, so the files of every page are deleted, not only the shown ones.
                for (int i = 0; i < list.size(); i++) {
                    DownloadInfoInner saveContent = list.get(i);
                    String filePath = saveContent.path;
                    deleteFile(filePath);
                }
                // One provider delete through the parent activity of mParent removes all type=3
                // rows at once.
                temp.getParent().getContentResolver().delete(Reader.Download.CONTENT_URI, "type=3", null);

               Toast.makeText(mParent, mParent.getString(R.string.download_complete_delete_all_success), Toast.LENGTH_SHORT).show();
                // The local lists are emptied to match the provider, without a new query.
                list.clear();
                adapterList.clear();
                setListAdapter();
                mListLayout.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }
    
    /**
     * Installs the click and long-click listeners, then hands adapterList to the adapter and
     * redraws. It does not call setAdapter; the constructor attaches the adapter once.
     */
    private void setListAdapter() {
        final Context context = mParent;
        if (mListView != null) {
            mListView.destroyDrawingCache();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the footer row sits at position adapterList.size(), and only while list
                // holds more rows; clicking it loads the next page.
                if (position == adapterList.size() && adapterList.size() < list.size()) {
                    getNextData();
                } else {
                    int temp = position;
                    Intent intent;
                    DownloadInfoInner mContent = adapterList.get(temp);
                    String path = mContent.path;
                    // A reader is opened only when the downloaded file still exists; otherwise the
                    // row is kept for the re-download prompt.
                    File f = new File(path);
                    if (mContent != null && mContent.contentType != null && f.exists()) {
                        // Type "1" opens BookReader when a chapter is recorded and the chapter
                        // list otherwise. The book name is the text before the first "(", so
                        // "Title(Author)" gives "Title".
                        if (mContent.contentType.equalsIgnoreCase("1")) {
                            if (mContent.chapterID != null) {
                                intent = new Intent(context, BookReader.class);
                                intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
                                String bookName = mContent.name;
                                bookName = bookName.substring(0, bookName.indexOf("("));
                                intent.putExtra("BOOKNAME_TAG", bookName);
                                intent.putExtra("PATH", mContent.path);
                                intent.putExtra("CHARGEMODE", mContent.chargeMode);
                                intent.putExtra("CHAPTER_ID_TAG", mContent.chapterID);
                                intent.putExtra("CHAPTER_NUM_TAG", mContent.page);
                                intent.putExtra("DOWNLOAD_FLAG", true);
                                intent.putExtra("BIG_LOGO_TAG", mContent.imagepath);
                                mParent.startActivity(intent);
                            } else {
                                intent = new Intent(context, BookChapterList.class);
                                intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
                                String bookName = mContent.name;
                                bookName = bookName.substring(0, bookName.indexOf("("));
                                intent.putExtra("BOOK_NAME_TAG", bookName);
                                intent.putExtra("PATH", mContent.path);
                                intent.putExtra("CHARGEMODE", mContent.chargeMode);
                                intent.putExtra("DOWNLOAD_FLAG", true);
                                intent.putExtra("COME_FROM_DOWNLOADCOMPLETED", true);
                                intent.putExtra("BIG_LOGO_TAG", mContent.imagepath);
                                mParent.startActivity(intent);
                            }
                        }
                        // Type "2" passes the contentName and the chapter name; type "3" passes
                        // the full name; type "5" only shows an error toast. Any other type opens
                        // nothing.
                        if (mContent.contentType.equalsIgnoreCase("2")) {
                            intent = new Intent(context, ComicReader.class);

                            String bookName = mContent.contentName;
                            intent.putExtra("BOOKNAME_TAG", bookName);
                            intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
                            intent.putExtra("CHAPTER_ID_TAG", mContent.chapterID);
                            intent.putExtra("CHAPTER_NAME_TAG", mContent.chaptername);
                            intent.putExtra("CHARGEMODE", mContent.chargeMode);
                            intent.putExtra("CHAPTER_NUM_TAG", mContent.page);
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", mContent.imagepath);
                            mParent.startActivity(intent);
                        }
                        if (mContent.contentType.equalsIgnoreCase("3")) {
                            intent = new Intent(context, MagzineReader.class);
                            intent.putExtra("CONTENT_ID_TAG", mContent.contentID);
                            String bookName = mContent.name;
                            intent.putExtra("BOOKNAME_TAG", bookName);
                            intent.putExtra("CHAPTER_NUM_TAG", mContent.page);
                            intent.putExtra("DOWNLOAD_FLAG", true);
                            intent.putExtra("BIG_LOGO_TAG", mContent.imagepath);
                            mParent.startActivity(intent);
                        }
                        if(mContent.contentType.equals("5")){
                            toastError();
                        }
                    } else {
                        // Remembered so the re-download offered by showDialog knows which entry to
                        // fetch.
                        setDownInfo(mContent);
                        showDialog();
                    }

                }

            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Registers the list for a context menu and returns false, so the long press is
                // not consumed and the menu built by onCreateContextMenu opens.
                mParent.registerForContextMenu(mListView);
                return false;
            }

        });
        // Passing adapterList again keeps the adapter on the current object, and the notify
        // redraws the new window.
        adapter.updateAdapterList(adapterList);
        adapter.notifyDataSetChanged();
        // Steps the selection back when it points one past the last row.
        if (mListView.getCount() == currentPosition && currentPosition > 0) {
            currentPosition--;

        }
    }
    
    /**
     * Short toast shown for content type "5".
     */
    private void toastError() {
        Toast.makeText(this.mParent, this.mParent.getString(R.string.listenebook_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void changeVersion(String s, String ss) {

    }

    protected void displayLocalSearch() {
        // Local search only re-runs initView.
        initView();
    }

    @Override
    protected void onConfigurationChanged() {

    }

    @Override
    protected void sendRequest() {

    }

    /**
     * With rows present, re-finds the ListView, installs scroll paging and a selection tracker,
     * then calls setListAdapter; with no rows it only switches to the empty layout.
     */
    private void initView() {
        if (m_ListSize == 0) {
            mListLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mListLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mListView = (ListView) mContentLinearLayout.findViewById(R.id.download_list);
            mListView.setFocusable(true);
            mListView.setFocusableInTouchMode(true);
            // Focus is requested for both key and touch mode so the list takes input first.
            mListView.requestFocus();
            mListView.requestFocusFromTouch();
            mListView.setOnScrollListener(touchPageNextListener);
            mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    currentPosition = position;
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
            setListAdapter();
            mListView.requestFocus();
            // After taking focus the list is made non-focusable; getView also marks each row
            // non-focusable.
            mListView.setFocusable(false);

            if (mListView.getCount() == currentPosition && currentPosition > 0) {
                currentPosition--;

            }
        }
    }

    /**
     * Draws mItems, which refers to the same object as adapterList after each updateAdapterList,
     * plus a "more" footer while rows after the shown ones remain.
     */
    private class DownLoadAdapter extends BaseAdapter {
        protected Context mContext;
        protected LayoutInflater mInflater;

        private ArrayList<DownloadInfoInner> mItems;

        public DownLoadAdapter(Context context, ArrayList<DownloadInfoInner> items) {

            mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        /**
         * Only the reference is swapped; callers notify afterwards.
         */
        public void updateAdapterList(ArrayList<DownloadInfoInner> items) {
            mItems = items;
        }
        
        /**
         * Row views kept as the row's tag so a recycled row can be reused.
         */
        class ViewCache {
            public TextView bookName;

            public TextView bookSize;

            public TextView authorName;

            public ImageView image;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v;  
            // Footer row, tagged with the String "more" so recycling can tell it apart from item
            // rows.
            if (position == mItems.size() && mItems.size() < list.size()) {
                LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.bookmark_item_more, parent, false);
                TextView more;
                more = (TextView) layout.findViewById(R.id.more);
                more.setText(R.string.more_content);
                layout.setTag("more");
                v = layout;
            } else {
                ViewCache views = null;
                // A recycled footer cannot serve as an item row because its tag is a String rather
                // than a ViewCache, so a fresh row is inflated in that case.
                if (convertView == null || (convertView.getTag() instanceof String && ((String) convertView.getTag()).equals("more"))) {
                    views = new ViewCache();
                    v = mInflater.inflate(R.layout.download_completed_value, parent, false);
                } else {
                    v = convertView;
                    views = (ViewCache) v.getTag();
                }

                // The child views are looked up again on every call, including on reuse.
                views.image = (ImageView) v.findViewById(R.id.ImageView01);
                views.bookName = (TextView) v.findViewById(R.id.TextView01);
                views.bookSize = (TextView) v.findViewById(R.id.TextView02);
                views.authorName = (TextView) v.findViewById(R.id.TextView04);
                v.setFocusable(false);

                Bitmap mBitmap;
                String mPath = mItems.get(position).imagepath;

                if (mPath != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half width and half height, a quarter of the
                    // pixels.
                    options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    options.inDither = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    
                    // When BakDownloadImageUtil.checkImageSize returns false, the cover is decoded
                    // from the path getBakImagePath gives instead of imagepath.
                    if(!BakDownloadImageUtil.checkImageSize(mItems.get(position), true)) {
                        mBitmap = BitmapFactory.decodeFile( BakDownloadImageUtil.getBakImagePath(mItems.get(position), mParent), options);
                    } else {
                        mBitmap = BitmapFactory.decodeFile(mPath, options);
                    }

                    views.image.setImageBitmap(mBitmap);
                    views.image.setAdjustViewBounds(true);
                    views.image.setMaxHeight(imageHeight);
                    views.image.setMaxWidth(imageWidth);
                    views.image.setScaleType(ImageView.ScaleType.FIT_XY);
                    mBitmap = null;
                }

                // size holds a byte count as a string; dividing twice by 1024 gives MiB, rounded
                // by Number2. Example: "1572864" gives 1.5 and the text ends in "1.5M".
                double fullSizeOfDouble = Double.valueOf(String.valueOf(mItems.get(position).size)) / 1024 / 1024;
                double hasFullSize = Number2(fullSizeOfDouble);

                views.bookSize.setText(mParent.getString(R.string.download_complete_size) + hasFullSize + "M");


                // Magazines ("3") show the whole name and no author; other types split a name such
                // as "Title(Author)" into the title and an author line.
                if (mItems.get(position).contentType.equals("3")) {
                    views.bookName.setText(mItems.get(position).name == null ? "" : mItems.get(position).name);
                    views.authorName.setText("");
                } else {
                    views.bookName.setText(mItems.get(position).name == null ? "" : getBookName(mItems.get(position).name));
                  
                    // The author line stays empty when the name is null or getAuthorName returns
                    // an empty string.
                    views.authorName.setText(mItems.get(position).name == null || getAuthorName(mItems.get(position).name).equals("") ? "" : mParent.getString(R.string.completed_author_str)+getAuthorName(mItems.get(position).name));
                }
                v.setTag(views);
                v.setBackgroundResource(R.drawable.list_item_bg);
                v.setFocusable(false);
            }
            return v;

        }

        /**
         * Adds one extra row for the "more" footer while rows after the current page remain.
         * Example: 20 of 45 loaded gives 21 rows; once all 45 are loaded it gives 45.
         */
        public int getCount() {
            return mItems.size() < list.size() && mCurrPageIndex * DEFAULT_RECORD_NUM < list.size() ? mItems.size() + 1 : mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }
        /**
         * Scans the reversed name with the queue used as a depth counter: each ")" adds one, each
         * "(" removes one, and the "(" that brings it to zero marks the start of the last
         * top-level bracket group. Returns the text before that group. Example: "A(b(c))" reverses
         * to "))c(b(A", depth reaches zero at index 5, and substring(6) gives "A".
         */
        private  String getBookName(String str){
            Queue<Character> queue = new LinkedList<Character>();
            str = new StringBuilder(str).reverse().toString();//反转字符串
            int resultIndex = 0;
            for(int i=0;i<str.length();i++){
                char j=(char)str.charAt(i);
                if(j==')'){
                    queue.offer(j);
                }else if(j=='('){
                    queue.poll();
                    if(queue.isEmpty()){
                        resultIndex=i;break;
                    }
                }
            }
            return new StringBuilder(str.substring(resultIndex+1)).reverse().toString();
        }
        
        /**
         * Same scan as getBookName, but returns the text inside the last top-level brackets.
         * "Title(Author)" reverses to ")rohtuA(eltiT", the "(" at index 7 closes it, and
         * substring(1, 7) reversed gives "Author"; "A(b(c))" gives "b(c)".
         */
        private  String getAuthorName(String str){
            Queue<Character> queue = new LinkedList<Character>();
            str = new StringBuilder(str).reverse().toString();//反转字符串
            int resultIndex = 0;
            for(int i=0;i<str.length();i++){
                char j=(char)str.charAt(i);
                if(j==')'){
                    queue.offer(j);
                }else if(j=='('){
                    queue.poll();
                    if(queue.isEmpty()){
                        resultIndex=i;break;
                    }
                }
            }
            return new StringBuilder(str.substring(1, resultIndex)).reverse().toString();
            
        }

    }
    
    public void printf(content m_content) {
        // Writes the holder's fields as one NLog error-level line.
        NLog.e("DownloadCompleted", "_id = " + m_content._id + "name = " + m_content.name + "size = " + m_content.size + "status =" + m_content.status + "contentID = " + m_content.contentID + "path = " + m_content.path + "sendURL = " + m_content.sendURL
                + "downloadSize =" + m_content.downloadSize + "fullSize = " + m_content.fullSize + "imagepath = " + m_content.imagepath + "chargeMode"+m_content.chargeMode);
    }

    /**
     * Ignores the request code: redraws the list, keeps the selection in range and returns true.
     */
    public boolean handleResult(int request) {
            adapter.notifyDataSetChanged();
            if (mListView.getCount() == currentPosition && currentPosition > 0) {
                currentPosition--;
            }
        return true;
    }
    
    /**
     * Re-reads the provider, recomputes the page count and fills adapterList with only the current
     * page's rows. Example: on page 2 with 33 rows, pageIndex is min(33, 40) = 33, so rows 20 to
     * 32 are copied.
     */
    public void displaylist(){
        getAdapterList();
        adapterList.clear();
        testInnerService.DownloadInfoInner m_content;
        m_ListSize = list.size();
        mTotalPageNum = m_ListSize / DEFAULT_RECORD_NUM;
        if (m_ListSize % DEFAULT_RECORD_NUM != 0) {
            mTotalPageNum++;
        }
        int pageIndex = (list.size() < mCurrPageIndex * DEFAULT_RECORD_NUM ? list.size() : mCurrPageIndex * DEFAULT_RECORD_NUM);
        for (int i = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM; i < pageIndex; i++) {

            m_content = new testInnerService.DownloadInfoInner();
            m_content._id = list.get(i)._id;
            m_content.name = list.get(i).name;
            m_content.size = list.get(i).size;
            m_content.status = list.get(i).status;
            m_content.contentID = list.get(i).contentID;
            m_content.path = list.get(i).path;
            m_content.sendURL = list.get(i).sendURL;
            m_content.downloadSize = list.get(i).downloadSize;
            m_content.downloadTime = list.get(i).downloadTime;
            m_content.fullSize = list.get(i).fullSize;
            m_content.imageUri = list.get(i).imageUri;
            m_content.imagepath = list.get(i).imagepath;
            m_content.chargeMode = list.get(i).chargeMode;
            m_content.contentType = list.get(i).contentType;
            m_content.chapterID = list.get(i).chapterID;
            m_content.chaptername = list.get(i).chaptername;
            m_content.page = list.get(i).page;
            adapterList.add(m_content);
            m_content = null;
        }
        setListAdapter();
    }

    // 已下载完成里面整本进行阅读或者听书以章节阅读或者听书，进行存储
    public void updatePage(String contentID,String charptId, int currentPage) {

        // Only rows in adapterList are changed, and they are copies, so list keeps the old values
        // until the next provider reload. Comics ("2") are matched on the chapter as well; other
        // types take the given chapter when it is not null.
        if (adapterList != null) {
            for (int i = 0; i < adapterList.size(); i++) {
                DownloadInfoInner m_content = adapterList.get(i);
                if (contentID.equals(m_content.contentID)) {
                    if(m_content.contentType.equalsIgnoreCase("2")){
                        if(m_content.chapterID.equalsIgnoreCase(charptId)){
                            m_content.page = currentPage;
                            // fullSize is parsed from the size string; a non-numeric size throws
                            // NumberFormatException.
                            m_content.fullSize = Integer.valueOf(m_content.size);
                            testInnerService.Instance().updateDB(m_content);
                        }                 
                    }else{
                        m_content.page = currentPage;
                        m_content.fullSize = Integer.valueOf(m_content.size);
                        if(null != charptId)
                        m_content.chapterID = charptId;
                        testInnerService.Instance().updateDB(m_content);
                    }             
                }
            }
        }
    }
  

    /**
     * Plain holder whose fields printf logs; downloadSize and fullSize start at -1.
     */
    class content {
        public String _id;
        public String name;
        public String size;
        public String chargeMode;
        public int status;
        public String contentType;

        public String contentName;
        public String contentID;
        public String path;
        public String sendURL;
        public int downloadSize = -1;
        public int fullSize = -1;
        public String imagepath;
    }

    @Override
    protected void onPause() {
        if (mListView != null) {
            // Only the list's drawing cache is released on pause.
            mListView.destroyDrawingCache();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events reach the list only while the list layout is visible; the method returns
        // false either way.
        if (mListLayout.getVisibility() == View.VISIBLE) {
            mListView.dispatchKeyEvent(event);
        }
        return false;
    }

    public int status() {
        return status;
    }

    public boolean isDownLoadCompleteListEmpty() {
        // Also true once onDestroy has nulled the list.
        return (adapterList == null || adapterList.isEmpty());
    }

    /**
     * One past the index of the last visible row, updated by onScroll.
     */
    private int lastItem = 0;

    private AbsListView.OnScrollListener touchPageNextListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (adapterList != null) {
                int mListSize = adapterList.size();
                // Scroll paging needs at least a full page loaded and more rows waiting. lastItem
                // above the loaded count means the footer is on screen: with 20 rows loaded the
                // footer is position 20, lastItem becomes 21, and the next page loads once
                // scrolling stops.
                if (mListSize >= DEFAULT_RECORD_NUM && mListSize < list.size()) {
                    if (lastItem > mListSize) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            getNextData();
                        }
                    }
                }
            }

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount;
        }
    };
    
    /**
     * Appends the next page to adapterList. Example: 45 rows, page 2 to 3: pageIndex is min(45,
     * 60) = 45, so rows 40 to 44 are added.
     */
    private void getNextData() {
        mCurrPageIndex++;
        int pageIndex = (list.size() < mCurrPageIndex * DEFAULT_RECORD_NUM ? list.size() : mCurrPageIndex * DEFAULT_RECORD_NUM);
        testInnerService.DownloadInfoInner m_content;
        for (int i = (mCurrPageIndex - 1) * DEFAULT_RECORD_NUM; i < pageIndex; i++) {
            m_content = new testInnerService.DownloadInfoInner();
            m_content._id = list.get(i)._id;
            m_content.name = list.get(i).name;
            m_content.size = list.get(i).size;
            m_content.status = list.get(i).status;
            m_content.contentName = list.get(i).contentName;
            m_content.contentID = list.get(i).contentID;
            m_content.path = list.get(i).path;
            m_content.sendURL = list.get(i).sendURL;
            m_content.downloadSize = list.get(i).downloadSize;
            m_content.downloadTime = list.get(i).downloadTime;
            m_content.fullSize = list.get(i).fullSize;
            m_content.imageUri = list.get(i).imageUri;
            m_content.imagepath = list.get(i).imagepath;
            m_content.chargeMode = list.get(i).chargeMode;
            m_content.contentType = list.get(i).contentType;
            m_content.chapterID = list.get(i).chapterID;
            m_content.chaptername = list.get(i).chaptername;
            m_content.page = list.get(i).page;
            adapterList.add(m_content);
            m_content = null;
        }
        // A notify is enough because the adapter already holds this adapterList object.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds adapterList from row 0 through the end of the current page, so every page up to it
     * is shown: page 2 of 45 rows gives rows 0 to 39.
     */
    private void getNextData2() {
        int pageIndex = (list.size() < mCurrPageIndex * DEFAULT_RECORD_NUM ? list.size() : mCurrPageIndex * DEFAULT_RECORD_NUM);
        testInnerService.DownloadInfoInner m_content;
        adapterList.clear();
        for (int i = 0; i < pageIndex; i++) {

            m_content = new testInnerService.DownloadInfoInner();
            m_content._id = list.get(i)._id;
            m_content.name = list.get(i).name;
            m_content.size = list.get(i).size;
            m_content.status = list.get(i).status;
            m_content.contentName = list.get(i).contentName;
            m_content.contentID = list.get(i).contentID;
            m_content.path = list.get(i).path;
            m_content.sendURL = list.get(i).sendURL;
            m_content.downloadSize = list.get(i).downloadSize;
            m_content.downloadTime = list.get(i).downloadTime;
            m_content.fullSize = list.get(i).fullSize;
            m_content.imageUri = list.get(i).imageUri;
            m_content.imagepath = list.get(i).imagepath;
            m_content.chargeMode = list.get(i).chargeMode;
            m_content.contentType = list.get(i).contentType;
            m_content.chapterID = list.get(i).chapterID;
            m_content.chaptername = list.get(i).chaptername;
            m_content.page = list.get(i).page;
            adapterList.add(m_content);
            m_content = null;
        }
        adapter.updateAdapterList(adapterList);
        adapter.notifyDataSetChanged();
    }
    private long getFreeSpace() {
        StatFs stat = new StatFs(CM_Utility.getStoragePath());
        // Both values are widened to long before multiplying so large volumes do not overflow int.
        long blockSize = (long) stat.getBlockSize();
        long availableBlocks = (long) stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
    /**
     * Set true after the constructor's first setup and cleared by refresh.
     */
    private boolean mrefreshAdapter = false;

    /**
     * Returns false and shows an alert when free space is under 20 MiB. Example: 6000 free blocks
     * of 4096 bytes give 24,576,000 bytes, above the 20,971,520-byte limit, so the result is true.
     */
    public boolean JudgeDiskSpace() {
        boolean flag = true;
        String messageStr = "";
        // The alert text depends on whether phone storage is in use.
        if (CM_Utility.isPhoneStorage()) {
            messageStr = mParent.getString(R.string.no_free_phonespace_alert);
        } else {
            messageStr = mParent.getString(R.string.no_free_space_alert);
        }
        long minWriteSize = 20 * 1024 * 1024;
        long freeSize = getFreeSpace();
        if (freeSize < minWriteSize) {
            flag = false;
            this.showNoSDCardAlert(messageStr);
        }
        return flag;
    }

    public void showNoSDCardAlert(String messageStr) {

        LayoutInflater factry = LayoutInflater.from(mParent);
        View view = factry.inflate(R.layout.alert_dialog_no_title, null);

        TextView message = (TextView) view.findViewById(R.id.alert_text);
        ImageView icon = (ImageView) view.findViewById(R.id.alert_icon);
        message.setText(messageStr);
        icon.setImageResource(R.drawable.cmcc_dialog_notice);

        new AlertDialog.Builder(BookstoreActitvity.Instance()).setView(view).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
    }
    private void showDialog() {
        LayoutInflater factry = LayoutInflater.from(mParent);
        View view = factry.inflate(R.layout.bookstore_dialog, null);
        
        TextView content = (TextView) view.findViewById(R.id.DialogText);
        ImageView icon = (ImageView) view.findViewById(R.id.DialogImage);

        String message = mParent.getString(R.string.download_complete_file_lost_alert_msg);

        content.setText(message);
        icon.setImageResource(R.drawable.cmcc_dialog_question2);

        // With external storage shared and phone storage in use, only a notice is shown, and its
        // confirm button does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED) && CM_Utility.isPhoneStorage()) {
            content.setText(mParent.getText(R.string.download_complete_UMSMode));

            new AlertDialog.Builder(BookstoreActitvity.Instance()).setView(view).setPositiveButton(R.string.button_confirm, null).setCancelable(false).show();
        } else {
            new AlertDialog.Builder(BookstoreActitvity.Instance()).setView(view).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Network availability is checked first, then disk space, and only then does
                    // the download start; without a network a toast shows the response text for
                    // "-2".
                    if (AirplaneMode.isNetworkAvailable(mParent)) {
                        if (JudgeDiskSpace()) {
                        startDownloading();
                        }
                    } else {
                        Toast.makeText(mParent, CM_Utility.getResponseInfo("-2"), Toast.LENGTH_SHORT).show();
                    }

                }
            }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).show();
        }
    }

    private void startDownloading() {
        // Uses the row stored by setDownInfo when the missing file was clicked.
        DownloadInfoInner downInfo = getDownInfo();
        String authorName;
        // The author is the text between the first "(" and the first ")", so "Title(Author)" gives
        // "Author"; magazines ("3") send no author.
        if (downInfo.contentType.equalsIgnoreCase("3"))
            authorName = null;
        else
            authorName = downInfo.name.substring(downInfo.name.indexOf("(") + 1, downInfo.name.indexOf(")"));
        Intent i = new Intent();
        i.putExtra("DOWNLOADFLAG", true);
        i.putExtra("DOWNLOADCOMPLETEFLAG", true);
        i.putExtra("CONTENTTYPE", downInfo.contentType);
        i.putExtra("CHAPTERID", downInfo.chapterID);
        i.putExtra("CONTENTID", downInfo.contentID);
        i.putExtra("CONTENTNAME", downInfo.contentName);
        i.putExtra("CONTENTIMAGE", downInfo.imagepath);
        i.putExtra("AUTHORNAME", authorName);
        i.putExtra("CHARGEMODE", downInfo.chargeMode);
        i.putExtra("IMAGEURI", downInfo.imageUri);
        i.putExtra("CHAPTERNAME",downInfo.chaptername);
        // With a ThirdDownLoadActivity open, a new one is started with these extras and the old
        // one finished. Otherwise the intent is set on BookstoreActitvity before its onResume is
        // called, so anything onResume reads from getIntent sees these extras.
        if (ThirdDownLoadActivity.Instance_2() != null) {
            i.setClass(mParent, ThirdDownLoadActivity.class);
            mParent.startActivity(i);
            ThirdDownLoadActivity.Instance_2().finish();
        } else {
            BookstoreActitvity.Instance().setIntent(i);
            BookstoreActitvity.Instance().onResume();
            BookstoreActitvity.Instance().getDownLoadObject().closeDownLoadNewTestObject();
            BookstoreActitvity.Instance().getDownLoadObject().setContent(1);
        }
    }

    /**
     * Holds the row for the re-download path until startDownloading reads it.
     */
    private void setDownInfo(DownloadInfoInner info) {
        mNotFoundInfo = info;
    }

    private DownloadInfoInner getDownInfo() {
        return mNotFoundInfo;
    }
}
