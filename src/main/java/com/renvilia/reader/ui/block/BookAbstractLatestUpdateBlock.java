/*
 * Shows a one-row block for a book's latest chapter, with an icon, the chapter title, its update
 * time and an optional download button, and opens a reader when the row is tapped. The constructor
 * stores the book data, reads sizes from resources and wires the list. Each adapter's getView
 * inflates the row and rebinds the shared view fields that updateLatestChapter later writes to. A
 * tap starts ComicReader, ListeningBookActivity or BookReader depending on mContentType. The
 * download button first caps pending downloads at 20 with a content-provider count, then hands a
 * bundle to DownloadNewTest; setValueForDownload must already have filled the content fields for
 * that bundle.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.DownloadNewTest;
import com.renvilia.reader.ui.ListeningBookActivity;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.TagDef;
import com.renvilia.reader.ui.content.ChapterListRsp_LastestChapter;

public class BookAbstractLatestUpdateBlock extends BaseBlock
{
    /**
     * Type codes for mLatstType; only LATEST_UPDATE makes the click handlers add a chapter ID to
     * the reader intent, and the constructor sets that value.
     */
    public static final int LATEST_READ = 0;

    public static final int LATEST_UPDATE = 1;

    private int mLatstType;

    private ChapterListRsp_LastestChapter mLastestChapter;

    private Context mContext;

    private String mBookname;

    private String mContentID;

    private String mContentType;

    /**
     * When true, both adapters inflate bookabstractlatest2 instead of bookabstractlatest; it is
     * read on each getView call, so it must be set before the row is built.
     */
    public boolean mIsBookChapterList = false;

    /**
     * mDownloadShow controls whether the download button is visible; mIsDownLoad is only forwarded
     * as the DOWNLOAD_FLAG extra to the readers.
     */
    private boolean mDownloadShow;

    private boolean mIsDownLoad;

    /**
     * These are static, so the resource values each constructor reads replace these defaults for
     * every instance at once.
     */
    private static int LATEST_UPDATE_IMAGE_INTERSPACE = 5;// 显示内容图标和右方下载按钮的间隔

    private static int DOWNLOAD_BUTTON_WIDTH = 75;

    private String mBigLogo;

    private Button mDownloadButton;

    private ImageView mImageView;

    private TextView mTitleTextView;

    private TextView mUpdateTimeTextView;

    /**
     * Filled only by setValueForDownload; until it is called they go into the download bundle and
     * the CONTENTIMAGE extra as null.
     */
    private String mContentName, mAuthorName, mContentImage, mChargeMode;

    /**
     * Chapter handed to the download manager; copied from the latest chapter in the constructor
     * and again in updateLatestChapter.
     */
    private String mChapterID,mChapterName;

    /**
     * Set only by the longer constructor; with the shorter one the PAGE_ID_TAG and BLOCK_ID_TAG
     * extras are null.
     */
    private String mPageId;
    private String mBlockId;

    public BookAbstractLatestUpdateBlock(Context c, String title, String bookname, String contentID,
            ChapterListRsp_LastestChapter w, boolean downloadShow, boolean isdownload,
            String contentType, String biglogo)
    {
        super(c, title, false);
        mContext = c;
        mBigLogo = biglogo;
        mLatstType = LATEST_UPDATE;
        mLastestChapter = w;
        mBookname = bookname;
        mContentID = contentID;
        mDownloadShow = downloadShow;
        mIsDownLoad = isdownload;
        mContentType = contentType;
        // The casts truncate the pixel sizes from resources, so a dimension of 7.5 px becomes 7.
        LATEST_UPDATE_IMAGE_INTERSPACE = (int)mSeparator.getResources().getDimension(
                R.dimen.Latest_Update_Image_Interspacce);
        DOWNLOAD_BUTTON_WIDTH = (int)mSeparator.getResources().getDimension(
                R.dimen.bookChapterList_downButton_width);
		 //下载
		if (mLastestChapter != null)
		{
			// With a null chapter these IDs stay null and the download bundle carries no chapter.
			mChapterID = mLastestChapter.chapterId;
			mChapterName = mLastestChapter.chapterName;
		}
        // Runs last, because the adapters and listeners it installs read the fields set above; it
        // also needs mLinearLayout to be inflated already by initLinearLayout.
        initLatestUpdateView();
    }
    
    public BookAbstractLatestUpdateBlock(Context c, String title, String bookname, String contentID,
            ChapterListRsp_LastestChapter w, boolean downloadShow, boolean isdownload,
            String contentType, String biglogo , String pageId , String blockId )
    {
    	// The whole view is built before the page and block IDs are stored, but those IDs are read
    	// only at click time, so they still reach the intents.
    	this(c , title, bookname, contentID,
                w, downloadShow, isdownload,
                contentType, biglogo);
    	mPageId = pageId;
    	mBlockId = blockId;
    }

    /**
     * Needs getView to have run first, because the two text views are assigned there. It writes
     * chapterName alone and the raw updateTime, without the volume prefix or suffix the adapters
     * add. A null argument clears the stored chapter but leaves the shown text and chapter IDs as
     * they were.
     */
    public void updateLatestChapter(ChapterListRsp_LastestChapter w)
    {
        mLastestChapter = w;

        if (null != mLastestChapter)
        {
            mChapterID = mLastestChapter.chapterId;
            mChapterName = mLastestChapter.chapterName;
            mTitleTextView.setText(mLastestChapter.chapterName);
            mUpdateTimeTextView.setText(mLastestChapter.updateTime);
        }
    }

    /**
     * Supplies the block's layout, in which initLatestUpdateView looks up the inner list.
     */
    protected void initLinearLayout()
    {
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.single_list_bookabstract, null);
    }

    private void initLatestUpdateView()
    {
        ListView mListView = (ListView)mLinearLayout
                .findViewById(R.id.block_inner_list_bookabstract);
        mListView.setFocusable(false);

        // The ListView shows the first adapter; the second one, whose rows carry their own click
        // handler, is stored only in the inherited mAdapter field.
        ListAdapter listAdapter = new BookAbstractLatestUpdateBlockAdapter(mContext, mDownloadShow);
        ListAdapter listAdapter2 = new BookAbstractLatestUpdateBlockAdapter2(mContext, mDownloadShow);
        mListView.setAdapter(listAdapter);
        mAdapter = listAdapter2;
        mListView.setOnItemClickListener(mOnItemClickListener);
        // Consuming ACTION_MOVE stops the one-row list from scrolling, while down and up events
        // still pass through so item clicks work.
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
    }

    /**
     * 获取 TextView 宽度
     */
    private int getTextViewWidth()
    {
        // The result is the orientation's screen-width dimension minus the image spacing. For
        // example, a 480 px width and 5 px spacing give 475, and getView then subtracts a 75 px
        // button width to leave 400 for the title.
        int textViewMaxWidth;
        int ScreenWidth;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 横屏
            ScreenWidth = (int)mContext.getResources().getDimension(
                    R.dimen.bookChapterList_screen_land_width);
        }
        else
        {
            // 竖屏
            ScreenWidth = (int)mContext.getResources().getDimension(
                    R.dimen.bookChapterList_screen_port_width);
        }
        textViewMaxWidth = ScreenWidth - LATEST_UPDATE_IMAGE_INTERSPACE;
        return textViewMaxWidth;
    }

    View.OnClickListener downloadOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Refuses with a toast when 20 or more counted download records exist.
            if (!checkDownloadNum())
            {
                Toast.makeText(mContext, mContext.getString(R.string.download_warning),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                confirmFeeInfo();
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent;
            // Target depends on content type: "2" opens ComicReader as single-top, "5" opens
            // ListeningBookActivity, and anything else, including null, opens BookReader.
            if (mContentType != null && mContentType.equals("2"))
            {
                intent = new Intent(mContext, ComicReader.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            else if (mContentType != null && mContentType.equals("5"))
            {
                intent = new Intent(mContext, ListeningBookActivity.class);
            }
            else
            {
                intent = new Intent(mContext, BookReader.class);
            }
            intent.putExtra("CONTENT_ID_TAG", mContentID);
            intent.putExtra("BOOKNAME_TAG", mBookname);
            intent.putExtra("BIG_LOGO_TAG", mBigLogo);

            // Without a latest chapter the reader receives no CHAPTER_ID_TAG extra.
            if (mLatstType == LATEST_UPDATE && mLastestChapter != null)
            {
                intent.putExtra("CHAPTER_ID_TAG", mLastestChapter.chapterId);
            }

            intent.putExtra("DOWNLOAD_FLAG", mIsDownLoad);
            intent.putExtra("PAGE_ID_TAG", mPageId);
            intent.putExtra("BLOCK_ID_TAG", mBlockId);
            mContext.startActivity(intent);
        }
    };

    /**
     * Goes straight to the download hand-off; no fee step happens here.
     */
    private void confirmFeeInfo()
    {
        startDownloadTabActivity();
    }
    
    public void startDownloadTabActivity()
    {
     		// These keys differ from the *_TAG extras used for the readers; any field not yet set
     		// goes in as null.
     		Bundle bundle = new Bundle();
     		bundle.putBoolean("DOWNLOADFLAG", true);
     		bundle.putString("CONTENTID", mContentID);
     		bundle.putString("CONTENTNAME", mContentName);
     		bundle.putString("AUTHORNAME", mAuthorName);
     		bundle.putString("CONTENTIMAGE", mContentImage);
     		bundle.putString("CHARGEMODE", mChargeMode);
     		bundle.putString("CONTENTTYPE", mContentType);
     		bundle.putString("CHAPTERID", mChapterID);
     		bundle.putString("CHAPTERNAME", mChapterName);
     		DownloadNewTest.Instance(mContext).initData(bundle);
    }

    private boolean checkDownloadNum()
    {
        boolean ret = false;
        // Counts Download rows whose type is not 3. For example, 19 rows returns true and 20
        // returns false; the cursor is closed on both branches.
        Cursor c = mContext.getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type<>3", null, null);
        if (c.getCount() < 20)
        {
            ret = true;
            c.close();
        }
        else
        {
            c.close();
        }

        return ret;
    }

    /**
     * 对应三件下载几按钮的内容代码加在此
     * 
     * @param contentName
     *            内容
     * @param authorName
     *            作者
     * @param contentImage
     *            小图标(下载显示用)
     * @param chargeMode
     *            付费方式
     */
    public void setValueForDownload(String contentName, String authorName, String contentImage, String chargeMode)
    {
        mContentName = contentName;
        mAuthorName = authorName;
        mContentImage = contentImage;
        mChargeMode = chargeMode;
    }

    @Override
    public void moreAction()
    {
    }

    /**
     * This is the adapter the ListView shows. It always has one row, which is inflated fresh on
     * each getView call (convertView is ignored), and getItem returns the last view built whatever
     * the position.
     */
    private final class BookAbstractLatestUpdateBlockAdapter extends BaseAdapter
    {
        private Context mContext;

        private LayoutInflater mInflater;

        private View returnView;

        private boolean mDownloadShow;

        public BookAbstractLatestUpdateBlockAdapter(Context c, boolean downloadShow)
        {
            mContext = c;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDownloadShow = downloadShow;
        }

        @Override
        public int getCount()
        {
            return 1;
        }

        @Override
        public Object getItem(int position)
        {
            return returnView;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout innerView;

            // Width is read on each call, so the title limit follows the current orientation.
            int textViewMaxWidth = getTextViewWidth();
            if (mIsBookChapterList)
            {
                innerView = (LinearLayout)mInflater.inflate(R.layout.bookabstractlatest2, null);
            }
            else
            {
                innerView = (LinearLayout)mInflater.inflate(R.layout.bookabstractlatest, null);
            }
            // These lines reassign the outer block's shared view fields, so updateLatestChapter
            // acts on whichever row was built last.
            mTitleTextView = (TextView)innerView.findViewById(R.id.text);
            mUpdateTimeTextView = (TextView)innerView.findViewById(R.id.updatetime);
            if (null != mLastestChapter)
            {
                // A volume name, when present, comes before the chapter with two spaces between,
                // for example "Vol 1  Chapter 3".
                if (mLastestChapter.volumnName == null)
                {
                    mTitleTextView.setText(mLastestChapter.chapterName);
                	
                }
                else
                {
                    mTitleTextView.setText(mLastestChapter.volumnName + "  " + mLastestChapter.chapterName);
                }
                if (mLastestChapter.updateTime != null)
                {
                    // The suffix and the fallback text are fixed strings here, while the second
                    // adapter reads them from string resources.
                    mUpdateTimeTextView.setText(mLastestChapter.updateTime + "更");
                }
                else
                {
                    mUpdateTimeTextView.setText("缺省更新时间");
                }
            }

            mImageView = (ImageView)innerView.findViewById(R.id.icon);
            mImageView.setImageResource(R.drawable.cmcc_reader_icon_new);

            // 显示下载按钮及其布局
            mDownloadButton = (Button)innerView.findViewById(R.id.buttondownload);
            // Keeping the button unfocusable lets the row still receive list item clicks.
            mDownloadButton.setFocusable(false);
            mDownloadButton.setOnClickListener(downloadOnClickListener);

            // A hidden button gives its width to the title; a shown one narrows the title by
            // DOWNLOAD_BUTTON_WIDTH.
            if (!mDownloadShow)
            {
                // 不显示下载按钮
                mDownloadButton.setVisibility(View.GONE);
                mTitleTextView.setMaxWidth(textViewMaxWidth );
            }
            else
            {
                mTitleTextView.setMaxWidth(textViewMaxWidth - DOWNLOAD_BUTTON_WIDTH);
            }
            innerView.setBackgroundResource(R.drawable.list_item_bg);

            returnView = innerView;
            return innerView;
        }

    }

    /**
     * Builds the same row as the first adapter, but takes its texts from resources and puts a
     * click listener on the row itself. This instance is the one kept in mAdapter.
     */
    private final class BookAbstractLatestUpdateBlockAdapter2 extends BaseAdapter
    {
        private Context mContext;

        private LayoutInflater mInflater;

        private View returnView;

        private boolean mDownloadShow;

        public BookAbstractLatestUpdateBlockAdapter2(Context c, boolean downloadShow)
        {
            mContext = c;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDownloadShow = downloadShow;
        }

        @Override
        public int getCount()
        {
            return 1;
        }

        @Override
        public Object getItem(int position)
        {
            return returnView;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout innerView;

            int textViewMaxWidth = getTextViewWidth();
            if (mIsBookChapterList)
            {
                innerView = (LinearLayout)mInflater.inflate(R.layout.bookabstractlatest2, null);
            }
            else
            {
                innerView = (LinearLayout)mInflater.inflate(R.layout.bookabstractlatest, null);
            }
            mTitleTextView = (TextView)innerView.findViewById(R.id.text);
            mUpdateTimeTextView = (TextView)innerView.findViewById(R.id.updatetime);
            if (null != mLastestChapter)
            {
                if (mLastestChapter.volumnName == null)
                {
                    mTitleTextView.setText(mLastestChapter.chapterName);
                }
                else
                {
                    mTitleTextView.setText(mLastestChapter.volumnName + "  " + mLastestChapter.chapterName);
                }
                if (mLastestChapter.updateTime != null)
                {
                    mUpdateTimeTextView.setText(mLastestChapter.updateTime
                            + mContext.getText(R.string.only_update));
                }
                else
                {
                    mUpdateTimeTextView.setText(R.string.default_update_time);
                }
            }

            mImageView = (ImageView)innerView.findViewById(R.id.icon);
            mImageView.setImageResource(R.drawable.cmcc_reader_icon_new);

            // 显示下载按钮及其布局
            mDownloadButton = (Button)innerView.findViewById(R.id.buttondownload);
            mDownloadButton.setFocusable(false);
            mDownloadButton.setOnClickListener(downloadOnClickListener);

            if (!mDownloadShow)
            {
                // 不显示下载按钮
                mDownloadButton.setVisibility(View.GONE);
                mTitleTextView.setMaxWidth(textViewMaxWidth);
            }
            else
            {
                mTitleTextView.setMaxWidth(textViewMaxWidth - DOWNLOAD_BUTTON_WIDTH);
            }

            innerView.setBackgroundResource(R.drawable.list_item_bg);

            returnView = innerView;

            // On a row click, content type "5" only shows a toast, "2" opens ComicReader and
            // anything else opens BookReader. Unlike the list listener, it also passes
            // CONTENTIMAGE.
            innerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mContentType != null && mContentType.equals("5"))
                    {
                        Toast.makeText(mContext, mContext.getString(R.string.listenebook_error), Toast.LENGTH_SHORT)
                        .show();
                    }
                    else
                    {
                        Intent intent;
                        if(mContentType != null && mContentType.equals("2"))
                        {
                            intent = new Intent(mContext, ComicReader.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                        else if(mContentType != null && mContentType.equals("5"))
                        {
                            // 收听电子书阅读器
                            Toast.makeText(mContext, mContext.getString(R.string.listenebook_error), Toast.LENGTH_SHORT)
                            .show();
                            return;
                        }
                        else
                        {
                            intent = new Intent(mContext, BookReader.class);
                        }
                        intent.putExtra("CONTENT_ID_TAG", mContentID);
                        intent.putExtra("BOOKNAME_TAG", mBookname);

                        if (mLatstType == LATEST_UPDATE)
                        {
                            if (mLastestChapter != null)
                            {
                                intent.putExtra("CHAPTER_ID_TAG", mLastestChapter.chapterId);
                            }
                        }

                        intent.putExtra("DOWNLOAD_FLAG", mIsDownLoad);
                        intent.putExtra("BIG_LOGO_TAG", mBigLogo);
                        intent.putExtra("CONTENTIMAGE", mContentImage);
                        intent.putExtra("PAGE_ID_TAG", mPageId);
                        intent.putExtra("BLOCK_ID_TAG", mBlockId);
                        mContext.startActivity(intent);
                    }

                }
            });

            return innerView;
        }

    }

}
