/*
 * Shows a block with the system bookmark's title and the unread message count, plus two tappable
 * areas. Tapping the reader area picks a target activity from the bookmark's contentType: 2 opens
 * ComicReader, 3 opens MagzineReader, 5 opens ListeningBookActivity, and any other value opens
 * BookReader. For comics and books it first looks in the Download content provider for a local
 * file path, then adds the shared bookmark extras and starts the activity. Tapping the message
 * area asks NewMainScreen to open messages. initView reads views from mLinearLayout, so
 * initLinearLayout must have inflated the layout before the constructor calls initView.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.data.form.SystemBookmarkInfo;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.ListeningBookActivity;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.NewMainScreen;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.common.TagDef;

import java.io.File;

/**
 * 我的动态block.
 */
public class NewMyDynamicBlock extends BaseBlock {
    /**
     * Source of every label and launch extra; it is read again on each click, not copied when the
     * block is built.
     */
    private SystemBookmarkInfo mBookmark;

    private int mMessageCount;
    
    private Context mContext;

    private String mPageId;

    private String mBlockId;

    public static GridView myDynamicList;
    
    /**
     * Delegating first means initView runs before the page and block ids are set, which is
     * harmless because the ids are only read when the reader area is clicked.
     */
    public NewMyDynamicBlock(Context context, SystemBookmarkInfo book, int unreadMessageCount, String pageId, String blockId) {
        this(context, book, unreadMessageCount);
        mPageId = pageId;
        mBlockId = blockId;
    }
    
    /**
     * 构造函数.
     *
     * @param context Context
     * @param book 系统的书签
     * @param unreadMessageCount 未读短消息数量
     */
    public NewMyDynamicBlock(Context context, SystemBookmarkInfo book, int unreadMessageCount) {
        // A null name and false as the last argument build a block with no title or more button.
        super(context, null, false);
        mContext = context;
        mBookmark = book;
        mMessageCount = unreadMessageCount;

        initView();
    }

    private void initView() {
        TextView tx1 = (TextView)mLinearLayout.findViewById(R.id.book_data);

        // The chapter name is appended with no separator, e.g. content "Journey" and chapter "Ch
        // 3" show "JourneyCh 3"; a null or whitespace-only chapter name leaves just the content
        // name.
        String bookmark = mBookmark.contentName;

        if (mBookmark.bookMarkItem.chapterName != null && mBookmark.bookMarkItem.chapterName.trim().length() != 0) {
            bookmark += mBookmark.bookMarkItem.chapterName;
        }

        tx1.setText(bookmark);

        TextView tx2 = (TextView)mLinearLayout.findViewById(R.id.message_data);
        // The count is shown as a plain decimal, so zero shows "0" rather than hiding the field.
        tx2.setText(Integer.toString(mMessageCount));

        newReaderLayout = (RelativeLayout)mLinearLayout.findViewById(R.id.reader_new_layout);
        newReaderLayout.setOnClickListener(newReaderClickListener);
        newReaderLayout.setOnTouchListener(touchListener);
        newMessageLayout = (RelativeLayout)mLinearLayout.findViewById(R.id.message_new_layout);
        newMessageLayout.setOnClickListener(newMessageClickListener);
        newMessageLayout.setOnTouchListener(touchListener);

        // Both areas are made non-focusable, so they react to touch and clicks but not to key
        // focus.
        newReaderLayout.setFocusable(false);
        newMessageLayout.setFocusable(false);

        // The new-content icon is only ever switched on here; any value other than 1 leaves it as
        // the layout defines it.
        if (mBookmark.isUpdate == 1) {
            ImageView iv = (ImageView) mLinearLayout.findViewById(R.id.recently_read_iconnew);
            iv.setVisibility(View.VISIBLE);
        }
    }

    RelativeLayout newReaderLayout;
    RelativeLayout newMessageLayout;
    
    private static final String Tag = "MyDynamicBlock";

    /*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvilia.reader.ui.block.BaseBlock#initLinearLayout()
	 */
    @Override
    protected void initLinearLayout() {
        // Inflated without a parent, so the root's layout params come from whoever adds
        // mLinearLayout later.
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.my_dynamic_block_item_book, null);
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.renvilia.reader.ui.block.BaseBlock#moreAction()
     */
    @Override
    public void moreAction() {
        
    }
    
    // 各种事件
   private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Returning true consumes ACTION_MOVE so drags never reach the view's own touch handling;
        // every other action returns false, so press and release still produce the click.
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE)
                return true;
            return false;
        }
    };

    private View.OnClickListener newMessageClickListener = new View.OnClickListener() {
        // goto message
        public void onClick(View v) {
            // If no main screen instance exists, the tap is only logged and nothing opens.
            if(NewMainScreen.Instance_2() != null)
                NewMainScreen.Instance_2().startMessage();
            else
                NLog.i(Tag, "ERROR: newMessageClickListener'onClick NewMainScreen.Instance() is null");
        }
    };

    private View.OnClickListener newReaderClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            Intent intent = null;
            
            // REORDER_TO_FRONT brings an existing ComicReader activity forward instead of stacking
            // a new one.
            if (mBookmark.contentType == 2) {
                intent = new Intent(mContextBlock, ComicReader.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Cursor c = null;
                
                try {
                    // 搜一下本机有没有该书.
                    c = mContext.getContentResolver().query(
                    		Reader.Download.CONTENT_URI
                            , TagDef.PROJECTION
                            , "content_id=? and chapter_id=?"
                            , new String[] {
                                    String.valueOf(mBookmark.contentID),
                                    String.valueOf(mBookmark.bookMarkItem.chapterID)
                            }
                            , null);
                    
                    c.moveToNext();
                    
                    // Index 8 of TagDef.PROJECTION is read as the file path and index 17 as the
                    // chapter name; both extras are added only when that file still exists on
                    // disk.
                    String path = c.getString(8);
                    File file = new File(path);
                    if (file.exists()) {
                        intent.putExtra("PATH", path);
                        
                        String cn = c.getString(17); 
                        intent.putExtra("CHAPTER_NAME_TAG", cn);
                    }
                    
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    NLog.v(Tag, "Search Comic in Local failed");
                }
            } else if (mBookmark.contentType == 3) {
            	//显示杂志时如下处理
        		if(MagzineReader.status != 0){
            		// A nonzero MagzineReader.status makes the click do nothing at all.
            		return;
            	}
            	intent = new Intent(mContextBlock, MagzineReader.class);
			} else if(mBookmark.contentType == 5){
				// Listening books skip the path lookup; their description is looked up further
				// down instead.
				intent = new Intent(mContextBlock, ListeningBookActivity.class);
			} else {
                intent = new Intent(mContextBlock, BookReader.class);
                Cursor c = null;
                
                try {
                    // 搜一下本机有没有该书.
                    c = mContext.getContentResolver().query(Reader.Download.CONTENT_URI,
                            TagDef.PROJECTION,
                            "content_id=?",
                            new String[] { String.valueOf(mBookmark.contentID) },
                            null);
                    c.moveToNext();
                    
                    String path = c.getString(8);
                    File file = new File(path);
                    if (file.exists()) {
                        intent.putExtra("PATH", path);
                    }
                } catch (Exception e) {
                    NLog.v(Tag, "Search Book in Local failed");
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
            
            if (intent != null) {
                // These extras go to every target type; the page and block ids are null when the
                // three-argument constructor was used.
                intent.putExtra("CONTENT_ID_TAG", mBookmark.contentID);
                intent.putExtra("CHAPTER_ID_TAG", mBookmark.bookMarkItem.chapterID);
                // CHAPTER_NUM_TAG carries the bookmark's position, not a chapter index.
                intent.putExtra("CHAPTER_NUM_TAG", mBookmark.bookMarkItem.position);
                NLog.v("zouguibao", "position = " + mBookmark.bookMarkItem.position);
                intent.putExtra("BOOKNAME_TAG", mBookmark.contentName);
                intent.putExtra("BIG_LOGO_TAG", mBookmark.smallLogo);
                intent.putExtra("PAGE_ID_TAG", mPageId);
                intent.putExtra("BLOCK_ID_TAG", mBlockId);
                
                if(mBookmark.contentType == 5){   //适配听书简介
                	Cursor c ;
                	// This query matches content id, chapter id and content type 5, and asks only
                	// for the desc column.
                	c = mContext.getContentResolver().query(Reader.Download.CONTENT_URI,
                            new String[]{"desc"},
                            "content_id=? and chapter_id=? and content_type="
                            + String.valueOf(mBookmark.contentType),
                            
                            new String[] {
                                    String.valueOf(mBookmark.contentID),
                                    String.valueOf(mBookmark.bookMarkItem.chapterID)
                            },
                            null);
                	String desc = "";
                	NLog.v("zouguibao","count = " + c.getCount() );
                    if( c != null && c.getCount() > 0){
                    	 c.moveToNext();
                         desc = c.getString(c.getColumnIndex("desc"));
                    }
                    if(c != null)
                    	c.close();
                    // The description extra is added only when a non-empty value was found; a null
                    // column value is skipped too.
                    if(desc != null && !desc.equals("")){
                    	intent.putExtra("BOOK_DESC_TAG", desc);
                    }
                }
                
                mContextBlock.startActivity(intent);
            }
        }
    };
}
