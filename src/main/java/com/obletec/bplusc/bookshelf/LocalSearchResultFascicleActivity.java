/*
 * Lists the finished downloads of one content item, which arrives as the "DownloadData" intent
 * extra, and reloads that list on every resume. onCreate stores the item, queries DownloadDao2 for
 * its finished rows, and binds them through a FascicleAdapter to a ListView whose clicks go to a
 * listener built from this activity. createReaderIntent turns one row into a launch intent for the
 * comic or listening reader. downloadData must be set before any query, since the query reads its
 * contentId.
 */
package com.obletec.bplusc.bookshelf;

import com.neusoft.track.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obletec.bplusc.fasciclemanagement.FascicleAdapter;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.db.DownloadDao2;
import com.obletec.utils.db.model.ApkDownloadData;
import com.renvilia.reader.ui.R;

import java.util.List;

public class LocalSearchResultFascicleActivity extends SupportActivity
{
    
    private List<ApkDownloadData> downloadList;
    private ApkDownloadData downloadData;
    private DownloadDao2 downloadManager;
    FascicleAdapter adapter;
    private ListView listView;
    Context context;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_search_result_fascicle);
        context = LocalSearchResultFascicleActivity.this;
        
        Intent getIntent = getIntent();
        // The extra must be present: both the query and the title read fields of downloadData.
        downloadData = (ApkDownloadData) getIntent.getSerializableExtra("DownloadData");
        
        downloadManager = DownloadDao2.getInstance();
        downloadList = queryDownloadedFascicles();
        // A null or empty result closes the screen, since there is nothing to pick.
        if ((downloadList == null) || (downloadList.size() == 0))
        {
            finish();
        }
        adapter = new FascicleAdapter(context, downloadList);
        setTitleBarText(downloadData.bookName);
        Logger.info("Orvel", "setTitle : " + getClass());
        
        listView = (ListView) findViewById(R.id.fascicle_list);
        listView.setDivider(ResourceUtils.getDrawable(R.drawable.channel_navigations_view_divider));
        listView.setDividerHeight(1);
        listView.setBackgroundColor(ResourceUtils.getColor(com.obletec.web.R.color.chapterlist_bg_color));
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        
    }
    
    /**
     * A field initializer runs before onCreate, so the listener already exists when onCreate
     * attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FascicleItemClickListener(this);
    
    @Override
    public void onResume()
    {
        super.onResume();
        downloadList = null;
        // Querying again picks up downloads that finished or were removed while the screen was
        // hidden; a null result keeps the old rows on screen.
        downloadList = queryDownloadedFascicles();
        if (downloadList != null)
        {
            adapter.clear();
            adapter.setData(downloadList);
            // Setting the adapter again makes the list rebuild its rows from the new data.
            listView.setAdapter(adapter);
        }
        
    }
    
    /**
     * These codes are compared with equals against ApkDownloadData.contentType.
     */
    private final String contentTypeComic = "2";
    private final String contentTypeListening = "5";
    private final String contentTypeComicAlt = "6";
    
    /** Builds the reader intent for the content type of the item; null for unsupported types. */
    static Intent createReaderIntent(LocalSearchResultFascicleActivity activity, ApkDownloadData data)
    {
        Intent intent = null;
        Intent readerIntent;
        // contentType must not be null, since equals is called on it. A row of type "2" or "6"
        // gets ComicReader, "5" gets ListeningBookActivity, and any other type, such as "3",
        // returns null with no extras.
        if (!data.contentType.equals(activity.contentTypeComic) && !data.contentType.equals(activity.contentTypeComicAlt))
        {
            if (data.contentType.equals(activity.contentTypeListening))
            {
                readerIntent = new Intent(activity.context, ListeningBookActivity.class);
            }
            else
            {
                readerIntent = null;
            }
        }
        else
        {
            readerIntent = new Intent(activity.context, ComicReader.class);
        }
        if (readerIntent != null)
        {
            readerIntent.putExtra("CONTENT_ID_TAG", data.contentId);
            // Optional extras are skipped for an empty chapter id or book name, a chapter number
            // of -1, or a null logo; a null chapter id or name is not empty, so it is still added.
            if (!"".equals(data.chapterId))
            {
                readerIntent.putExtra("CHAPTER_ID_TAG", data.chapterId);
            }
            if (data.chapterNum != -1)
            {
                readerIntent.putExtra("CHAPTER_NUM_TAG", data.chapterNum);
            }
            if (!"".equals(data.bookName))
            {
                readerIntent.putExtra("BOOKNAME_TAG", data.bookName);
            }
            if (data.bigLogo != null)
            {
                readerIntent.putExtra("BIG_LOGO_TAG", data.bigLogo);
            }
            readerIntent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
            intent = readerIntent;
        }
        return intent;
    }
    
    private List<ApkDownloadData> queryDownloadedFascicles()
    {
        
        // The content id is bound to the "?" placeholder, while the finished state is written into
        // the SQL as its enum ordinal, so the match depends on the declaration order of
        // DownloadState. Rows come back ordered by the sort index column.
        String where = DownloadDao.Properties.ContentId.columnName + " = ? and " 
                      + DownloadDao.Properties.Status.columnName + " = " + DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
        String[] args = new String[] {
            downloadData.contentId };
        return downloadManager.query(where, args, DownloadDao.Properties.SortIndex.columnName);
    }
    
}
