/*
 * Android view that shows one book's chapter list and each chapter's download state.
 * loadFromIntent reads the book details from an Intent, then builds or reuses a ChapterListLoader
 * for that contentId and starts it. The loader calls back into showChapterList, which marks each
 * chapter from the download records and binds everything to the block view. The block's onChanged
 * callback asks the loader for the next page. A broadcast receiver registered in the constructor
 * updates single rows. release unregisters that receiver and frees the loader and the block.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.DetailItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class ListeningChapterListView extends LinearLayout
        implements ListeningChapterListWithOneIconTextBlock.ChapterListener
{
    /**
     * Book id from the intent; it also keys the download-record query and the batch-broadcast
     * filter.
     */
    String contentId;

    String bookName;

    boolean downloadFlag = false;

    String bigLogoUrl;

    String chapterId;

    String pageId;

    String blockId;

    /**
     * Read by DownloadStatusReceiver; while false, every download broadcast is ignored.
     */
    boolean receiverEnabled = true;

    /** 将章节列表划分成多个界面的章节列表加载类 */
    ChapterListLoader chapterListLoader;

    /** contentId the current chapterListLoader was built with */
    private String loaderContentId;

    /** 显示章节列表View */
    ListeningChapterListWithOneIconTextBlock chapterListBlock;

    boolean comeFromOffline = false;

    /**
     * Detail item of the last list shown; its detailTitle is passed to bindChapters.
     */
    DetailItem chapterInfo = null;

    Context context;

    public ListeningChapterListView(Context context)
    {
        super(context);

        this.context = context;

        // The inflated layout must contain a ListeningChapterListWithOneIconTextBlock with id
        // chapterlist_layout, or the cast fails.
        LayoutInflater inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listening_chapter_list_view, this);
        chapterListBlock = (ListeningChapterListWithOneIconTextBlock)findViewById(R.id.chapterlist_layout);
        // Registering this view means the block's onChanged reaches the loader's nextPage.
        chapterListBlock.setListener(this);
        
        if (this.context != null)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CLIENT_DOWNLOAD_BROADCASTcom.ophone.reader.ui");
            filter.addAction("action_start_download_listen_bookcom.ophone.reader.ui");
            // Registered for both download actions on the stored context; release unregisters it
            // through the same context field.
            this.context.registerReceiver(downloadReceiver, filter);
        }
    }

    public final void release()
    {
        if (downloadReceiver != null && context != null)
        {
            context.unregisterReceiver(downloadReceiver);
        }

        if (chapterListLoader != null)
        {
            chapterListLoader.release();
        }

        if (chapterListBlock != null)
        {
            chapterListBlock.removeAllViews();
            chapterListBlock.setBackgroundDrawable(null);
            chapterListBlock.release();
            // Nulling the block makes the receiver's null checks skip row updates after release.
            chapterListBlock = null;
        }

        chapterId = null;
        context = null;
        contentId = null;
        bookName = null;
        pageId = null;
        blockId = null;
        chapterInfo = null;
    }

    public final void loadFromIntent(Intent intent)
    {
        comeFromOffline = intent.getBooleanExtra("COME_FROM_OFFLINE", false);
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        downloadFlag = intent.getBooleanExtra("DOWNLOAD_FLAG", false);
        bigLogoUrl = intent.getStringExtra("BIG_LOGO_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        pageId = intent.getStringExtra("PAGE_ID_TAG");
        blockId = intent.getStringExtra("BLOCK_ID_TAG");

        // Empty or missing page and block ids fall back to fixed defaults before they reach
        // bindChapters.
        if (TextUtils.isEmpty(pageId))
        {
            pageId = "-99";
        }

        if (TextUtils.isEmpty(blockId))
        {
            blockId = "-1";
        }

        // The loader is built with the contentId known at that time, and rebuilt when a later
        // intent carries another CONTENT_ID_TAG.
        if (chapterListLoader == null || !TextUtils.equals(loaderContentId, contentId))
        {
            if (chapterListLoader != null)
            {
                // The old loader is released first, so its pending handler messages and its
                // presenter do not outlive it.
                chapterListLoader.release();
            }
            chapterListLoader = new ChapterListLoader(context, contentId);
            loaderContentId = contentId;
            chapterListLoader.setListener(new ChapterListViewCallback(this));
        }
        // This runs on every call, so a repeated intent with the same id reloads through the
        // existing loader, starting from the cache.
        chapterListLoader.loadChapterList();
    }

    /**
     * 下一页
     */
    @Override
    public final void onChanged()
    {
        if (chapterListLoader != null)
        {
            // nextPage advances pageIndex only while connected; the result comes back through
            // ChapterListViewCallback.
            chapterListLoader.nextPage();
        }
    }

    /**
     * This changes only the id used for download queries and batch filtering; the loader is
     * rebuilt only by loadFromIntent.
     */
    public final void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public final void setReceiverEnabled(boolean receiverEnabled)
    {
        this.receiverEnabled = receiverEnabled;
    }

    /**
     * Passes false to highlightChapter, while the load callback passes true.
     */
    public final void updateChapterState(String packageId)
    {
        if (chapterListBlock != null)
        {
            chapterListBlock.highlightChapter(packageId, false);
        }
    }

    /**
     * 显示章节列表，并根据下载记录标记每个章节的下载状态
     */
    void showChapterList(ResponseInfo chapterList, boolean isPaged, int pageIndex, int pageCount)
    {
        if (chapterList != null)
        {
            chapterInfo = chapterList.getDetailItem();
            String detailTitle = null;

            if (chapterInfo != null)
            {
                detailTitle = chapterInfo.detailTitle;
            }

            boolean hasNextPage = false;
            ArrayList<ItemList> lists = chapterList.getItemLists();
            // With no item groups, neither book info nor chapters are bound.
            if (lists != null)
            {
                int size = lists.size();
                for (int i = 0; i < size; i++)
                {
                    ArrayList<BaseItem> items = lists.get(i).getGroupItems();
                    if (items != null)
                    {
                        // The download records for the book are queried once for each group that
                        // has items.
                        List<DownloadItem> result = BookDatabaseManager.getInstance().getBooks(
                                DownloadDao.Properties.contentId.columnName + " = ?",
                                new String[] { contentId }, null);

                        // An empty result becomes null, so the per-item record search below is
                        // skipped.
                        if (result.size() == 0)
                        {
                            result = null;
                        }

                        for (int j = 0; j < items.size(); j++)
                        {
                            BaseItem item = items.get(j);
                            if (item != null)
                            {
                                // Each item starts as type 0 and disabled. A finished record
                                // enables it with type 2; any other matching record sets type 1
                                // and leaves it disabled.
                                item.setTypeCode(0);
                                item.setEnabled(false);

                                if (result != null)
                                {
                                    for (int index = 0; index < result.size(); index++)
                                    {
                                        DownloadItem di = result.get(index);
                                        // A record matches a chapter when its keyword equals the
                                        // item's text, and the first match decides.
                                        if (di != null && di.keyword.equals(item.getText()))
                                        {
                                            if (di.statusIndex == DownloadState.DOWNLOAD_FINISH.ordinal())
                                            {
                                                item.setEnabled(true);
                                                item.setTypeCode(2);// 已下载
                                                break;
                                            }
                                            item.setTypeCode(1);// 下载中
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // hasNextPage is set only on the last group, and only when pageIndex <
                    // pageCount; e.g. page 2 of 3 gives true, page 3 of 3 gives false.
                    if (pageIndex < pageCount && i == (size - 1))
                    {
                        hasNextPage = true;
                    }

                    // context is cast to Activity. Name, author and charge mode come from its
                    // intent, bookName replaces a missing name, and setBookInfo repeats for every
                    // group.
                    String pageName = ((Activity)context).getIntent().getStringExtra("CONTENTNAME");
                    if (pageName == null)
                    {
                        pageName = bookName;
                    }
                    String authorName = ((Activity)context).getIntent().getStringExtra("AUTHORNAME");
                    String chargeMode = ((Activity)context).getIntent().getStringExtra("CHARGEMODE");
                    chapterListBlock.setBookInfo(pageName, authorName, bigLogoUrl, chargeMode);
                }

                // Binding happens once after every group is marked, with the list, the paging
                // flags and the ids read from the intent.
                chapterListBlock.bindChapters(chapterList, bookName, contentId, downloadFlag, bigLogoUrl,
                        comeFromOffline, pageId, blockId, detailTitle, hasNextPage, isPaged, chapterId);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private final BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);
}
