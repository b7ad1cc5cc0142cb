package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

/**
 * The chapter list (contents) of a listening book, opened from its detail page with the book's
 * CONTENT_ID_TAG, CONTENT_TYPE_TAG, BOOK_NAME_TAG, CHARGE_MODE_TAG and BIG_LOGO_TAG. The chapters
 * are loaded by ChapterListLoader; a tap on one plays it in ListeningBookActivity, and the download
 * button opens ListeningDownloadManagerActivity.
 */
public class ListeningContentsActivity extends SupportActivity
{
    String contentId;
    String contentType;
    String bookName;
    String chargeMode;
    String bigLogo;
    String sid;
    /** Listening books can be downloaded chapter by chapter. */
    boolean downloadSupported = true;
    /** The rows shown: the chapters of every volume, in order (text = chapter id). */
    ArrayList<BaseItem> items;
    private ChapterListLoader chapterListLoader;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listening_contents_layout);
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        contentType = intent.getStringExtra("CONTENT_TYPE_TAG");
        bookName = intent.getStringExtra("BOOK_NAME_TAG");
        chargeMode = intent.getStringExtra("CHARGE_MODE_TAG");
        bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
        sid = intent.getStringExtra("sid");
        if (bookName != null)
        {
            setTitleBarText(bookName);
        }
        listView = (ListView) findViewById(R.id.listening_contents_list);
        listView.setOnItemClickListener(new ContentsItemClickListener(this));
        findViewById(R.id.listening_contents_download).setOnClickListener(new DownloadClickListener(this));
        chapterListLoader = new ChapterListLoader(this, contentId);
        chapterListLoader.setListener(new DownloadSelectListener(this));
        chapterListLoader.loadChapterList();
    }

    @Override
    protected void onDestroy()
    {
        if (chapterListLoader != null)
        {
            chapterListLoader.release();
            chapterListLoader = null;
        }
        super.onDestroy();
    }

    /** Shows the chapters of the loaded chapter list, one row per chapter, by chapter name. */
    static void showChapterList(ListeningContentsActivity activity, ResponseInfo chapterList)
    {
        if (chapterList == null || activity.listView == null)
        {
            return;
        }
        ArrayList<BaseItem> rows = new ArrayList<BaseItem>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<ItemList> lists = chapterList.getItemLists();
        if (lists != null)
        {
            for (ItemList list : lists)
            {
                ArrayList<BaseItem> chapters = list.getGroupItems();
                if (chapters == null)
                {
                    continue;
                }
                for (BaseItem chapter : chapters)
                {
                    if (chapter != null)
                    {
                        rows.add(chapter);
                        names.add(chapter.getIdentifier());
                    }
                }
            }
        }
        activity.items = rows;
        activity.listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }

    /** Plays the chapter chapterId of this book in the listening screen. */
    static void openChapter(ListeningContentsActivity activity, String chapterId)
    {
        Intent intent = new Intent(activity, ListeningBookActivity.class);
        intent.putExtra("CONTENT_ID_TAG", activity.contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", activity.bookName);
        intent.putExtra("BIG_LOGO_TAG", activity.bigLogo);
        intent.putExtra("isFromChaterList", true);
        activity.startActivity(intent);
    }
}
