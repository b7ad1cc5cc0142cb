package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.net.RequestCallback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.common.model.reader.GetChapterListRsp;
import com.obletec.common.presenter.reader.GetChapterListPresenter;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.LooperThread;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.sms.NetworkManager;

import java.util.ArrayList;

/**
 * Class that loads chapter list request, and dispatch response to listener.
 */
public final class ChapterListLoader
{

    /**
     * Nulled by release(). Code running after that must check it before use.
     */
    Context context;

    String contentId;

    /** The cached list. */
    ResponseInfo chapterList;

    /** The cached chapter list, including all pages. */
    ResponseInfo cachedChapterList;

    /** The previous page index of the list acquired. */
    int previousPageIndex = 1;

    /** The page index of the current list. */
    int pageIndex = 1;

    /** The loading dialog. */
    private TimeoutDialogManager loadingDialog;

    /** The presenter used to send request. */
    private GetChapterListPresenter presenter;

    /** The callback used to notify that list is ready. */
    ChapterListCallback listener;

    /** The total page count of the chapter list. */
    int pageCount = 1;

    /** The page count of the cached chapter list. */
    int cachedPageCount = 1;

    /** The start index of the first item in the requested page. */
    private int requestStart = 1;

    /**
     * Loads a book's chapter list, first from the local cache and then from the network in pages
     * of 1000 items. Each page is merged into cachedChapterList until the server's total is
     * reached.
     */
    private final RequestCallback presenterCallback = new ChapterListRequestCallback(this);

    /**
     * A no-argument Handler binds to the looper of the constructing thread. The loader must be
     * built on a thread with a Looper, and that is where load results arrive.
     */
    Handler handler = new ChapterListHandler(this);

    public interface ChapterListCallback
    {
        /**
         * The callback used to notify that the list is ready.
         *
         * @param chapterList the current list.
         * @param isPaged whether the chapter list was already known to span more than one page.
         * @param pageIndex the page index of the current list.
         * @param pageCount the page count of whole chapter list.
         */
        void onChapterListLoaded(ResponseInfo chapterList, boolean isPaged, int pageIndex, int pageCount);
    }

    /**
     * constructor.
     * 
     * @param activity the context.
     * @param contentId the book id of the book which the chapter list is for.
     */
    public ChapterListLoader(Context activity, String contentId)
    {
        context = activity;
        this.contentId = contentId;
    }

    /**
     * Release resource.
     */
    public final void release()
    {
        // Pending messages are removed before the handler is dropped, so a queued load result
        // cannot reach the listener after release.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (loadingDialog != null)
        {
            loadingDialog.release();
            loadingDialog = null;
        }

        if (presenter != null)
        {
            presenter.destroy();
            presenter = null;
        }
        contentId = null;
        context = null;
        chapterList = null;
        cachedChapterList = null;
    }

    /**
     * Load the chapter list by book id.
     */
    public final void loadChapterList()
    {
        // The cache read runs on LooperThread. Its result comes back through handler with what 1
        // (cache hit) or what 2 (network).
        LooperThread.getInstance().post(new ChapterListLoadTask(this));
    }

    /**
     * Request next page of the chapter list from network.
     */
    final void requestPage()
    {
        // With no connection the loading dialog is only dismissed. No request is sent and the
        // listener is not called.
        if (!NetworkManager.getInstance().isConnected())
        {
            dismissDialog();
        }
        else
        {

            if (loadingDialog == null && context != null)
            {
                loadingDialog = new TimeoutDialogManager(context, false);
            }
            if (loadingDialog != null && !loadingDialog.isShowing())
            {
                boolean isShown = false;
                // The loading dialog is not stacked over a popup or dialog that
                // ListeningBookActivity is already showing.
                if (context instanceof ListeningBookActivity)
                {
                    if (((ListeningBookActivity)context).isPopupShowing()
                            || ((ListeningBookActivity)context).isDialogShowing())
                    {
                        isShown = true;
                    }
                }
                if (!isShown)
                {
                    loadingDialog.show();
                }
            }

            // requestStart is the 1-based index of the first item on the page. Example: pageIndex
            // 3 gives (3 - 1) * 1000 + 1 = 2001. Values below 2 give 1.
            if (pageIndex < 2)
            {
                requestStart = 1;
                sendRequest(false);
            }
            else
            {
                requestStart = (pageIndex - 1) * 1000 + 1;
                sendRequest(false);
            }
        }
    }

    final void dismissDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            // dismiss can throw IllegalArgumentException once the window is gone. In that case
            // loadingDialog is kept and not released.
            try
            {
                loadingDialog.dismiss();
                loadingDialog.setCallback(null);
                loadingDialog.release();
                loadingDialog = null;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request next page.
     */
    public final void nextPage()
    {
        // With a connection, pageIndex moves ahead before the request. The failure path and a
        // declined retry roll it back to previousPageIndex.
        if (NetworkManager.getInstance().isConnected())
        {
            ++pageIndex;
        }
        requestPage();
    }

    /**
     * Send request via presenter.
     * 
     * @param isCheckNum true indicates that check the updating of the book's chapter.
     */
    void sendRequest(boolean isCheckNum)
    {
        // The presenter is created once and reused for every page and check request until
        // release().
        if (presenter == null)
        {
            presenter = new GetChapterListPresenter(67, presenterCallback, GetChapterListRsp.class);
        }

        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putInt("start", requestStart);
        // A check request asks for a single item. Only the total in the reply's code is used, and
        // it is compared with the cached count.
        if (isCheckNum)
        {
            bundle.putInt("count", 1);
        }
        else
        {
            bundle.putInt("count", 1000);
        }
        presenter.setBundleParamBoolean("isCheckNum", isCheckNum);
        presenter.sendRequest(bundle);
    }

    /**
     * Counts items across all groups of the list. A null list, null groups or null item lists
     * count as 0.
     */
    static int countChapters(ResponseInfo chapterList)
    {
        int result = 0;

        if (chapterList != null)
        {

            ArrayList<ItemList> lists = chapterList.getItemLists();

            if (lists != null)
            {

                for (int i = 0; i < lists.size(); ++i)
                {
                    ItemList itemList = lists.get(i);
                    if (itemList != null)
                    {
                        ArrayList<BaseItem> items = itemList.getGroupItems();
                        if (items != null)
                        {
                            result += items.size();
                        }

                    }
                }
            }

        }

        return result;
    }

    /**
     * Get count of the chapter list pages.
     * 
     * @return chapter list page count.
     */
    public final int getPageCount()
    {
        return pageCount;
    }

    /**
     * Get the current list.
     * 
     * @return current list.
     */
    public final ResponseInfo getChapterList()
    {
        return chapterList;
    }

    /**
     * Return the index of the currently shown page.
     * 
     * @return current page index.
     */
    public final int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Set a listener whose method will be called when the list is ready.
     * 
     * @param listener the listener to be set.
     */
    public final void setListener(ChapterListCallback listener)
    {
        this.listener = listener;
    }
}
