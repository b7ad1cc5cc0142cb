/*
 * Shows an audiobook's chapter list inside a layout and acts on it: bindChapters fills or extends
 * a shared item list from a server response, adds a "more chapters" row when asked, and binds it
 * to a ListView through the inner adapter. The adapter draws three row types (group title,
 * chapter, more row), and for chapters shows the download state, the playing-chapter highlight and
 * the free, audition and newest icons. The other public methods work on that same list: they
 * update a chapter's download state, highlight and scroll to a chapter, and find neighbouring
 * chapters. The block also starts the player screen or a chapter download, and keeps a static
 * reference to the last constructed instance.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 章节列表
 */
public class ListeningChapterListWithOneIconTextBlock extends LinearLayout
{
	private String logTag = "ListeningChapterListWithOneIconTextBlock";
	
    /** 当前章目录 */
    private ListView chapterListView;
    
    /** 列表项预留宽度 */
    private int reservedWidth = 60;
    
    /**
     * Must be an Activity: it is cast to Activity for the window frame and to CMActivity to start
     * the player.
     */
    Context context;
    
    /**
     * Added to the download map in downloadChapter when non-null.
     */
    String description = null;
    
    /**
     * Forwarded to the player screen as COME_FROM_OFFLINE.
     */
    boolean comeFromOffline = false;
    
    /** 目录列表数据 */
    ArrayList<BaseItem> items;

    /** 最新章节名称，用于显示最新图标 */
    private String newChapterName = null;
    
    /** 是否有更多章节 */
    private boolean hasMore;
    
    /** 是否下载点击 */
    boolean downloadFlag;
    
    /**
     * Built on the first bindChapters call with a response and reused after that. It holds the
     * same list object as items, so clearing or appending items followed by notifyDataSetChanged
     * is enough to refresh the rows.
     */
    private ChapterListAdapter adapter;
    
    /** 书籍名、内容id、章节id、章节名、书籍作者、大图logo */
    String bookName, contentId, chapterId, chapterName, authorName, bigLogo;
    
    /** 内容名称 */
    String contentName;
    
    /** 章节收费模式 */
    String chargeMode;
    
    /**下架章节数目*/
    private int disabledCount;
    
    /**
     * Page and block ids come from bindChapters and are only forwarded to the player screen.
     */
    String pageId;
    
    String blockId;
    
    /** 当前实例，便于获取目录数据 */
    private static ListeningChapterListWithOneIconTextBlock instance;
    
    /**
     * Stored by setListener.
     */
    ChapterListener listener;
    
    /** 当前播放的章节名称，便于后续解决切换章节后文字高亮显示 */
    private String currentChapterName;

    /** 为true时显示下载按钮或下载进度 */
    private boolean downloading=false;
	
    /**
     * Each constructor stores the context and points the static instance at this block, so
     * getInstance returns the block built most recently until release clears it.
     */
    @SuppressLint("NewApi")
    public ListeningChapterListWithOneIconTextBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.instance = this;
    }
	
    public ListeningChapterListWithOneIconTextBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.instance = this;
    }

    public ListeningChapterListWithOneIconTextBlock(Context context) {
        super(context);
        this.context = context;
        this.instance = this;
    }
    
    /**
     * 计算章节名称可用宽度
     */
    private int getAvailableWidth()
    {
        // Usable width is the visible window's right edge minus twice the item margin minus
        // reservedWidth. For example, with right 1080, margin 16 and reserved 60, that gives 1080
        // - 32 - 60 = 988 pixels.
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.right - (int) context.getResources().getDimension(R.dimen.listening_listview_item_margin) * 2
                - reservedWidth;
    }
    
    /**
     * 根据日间/夜间模式获取样式资源
     */
    private static Map<String, Integer> getStyleMap()
    {
        // Builds a new map on every call, so the day or night choice follows the theme preference
        // at the moment a row is drawn.
        Map<String, Integer> styleMap = new HashMap<String, Integer>();
        if (AppPreferences.isNightTheme())
        { // 夜间模式
            styleMap.put("textColor", R.color.booklist_title_click_night_color);
            styleMap.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free_night);
            styleMap.put("listeningfreeicon", com.renvilia.reader.ui.R.drawable.listening_icon_free_night);
        }
        else
        { // 日间模式
            styleMap.put("textColor", R.color.booklist_title_click_color);
            styleMap.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
            styleMap.put("listeningfreeicon", com.renvilia.reader.ui.R.drawable.listening_icon_free);
        }
        return styleMap;
    }
    
    /**
     * 打开听书播放界面
     */
    void openListeningBook()
    {
        // Passes the book and chapter fields last stored by bindChapters. The chapter id is
        // whatever the click or login handlers have set beforehand.
        Intent intent = new Intent(context, ListeningBookActivity.class);
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", bigLogo);
        intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("isFromChaterList", true);
        ((CMActivity) context).startActivity(intent);
    }
    
    /**
     * 下载当前章节
     */
    void downloadChapter()
    {
        // Packs the current book and chapter fields into one download entry and hands it to the
        // download controller. setBookInfo supplies contentName, authorName and chargeMode, so it
        // should have run first.
        HashMap<String, String> map = new HashMap<String, String>();
        ArrayList<Object> list = new ArrayList<Object>();
        map.put("contentID", contentId);
        map.put("contentName", contentName);
        map.put("authorName", authorName);
        map.put("bigLogo", bigLogo);
        // A chargeMode that is null, empty or the literal text "null" falls back to "0".
        if (chargeMode != null && !"".equals(chargeMode) && !"null".equalsIgnoreCase(chargeMode))
        {
            map.put("chargeMode", chargeMode);
        }
        else
        {
            map.put("chargeMode", "0");
        }
        map.put("contentType", "5");
        map.put("chapterID", chapterId);
        map.put("chapterName", chapterName);
        // The bundle carries a one-element list under "datas".
        list.add(DownloadContentController.createDownloadData(map, 1));
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", list);
        bundle.putInt("DownloadType", 3);
        if (description != null)
        {
            map.put("description", description);
        }
        DownloadContentController.getInstance(context).startDownload(bundle);
    }
	
    /**
     * 绑定数据
     * @param response   章节列表信息
     * @param bookName   书名
     * @param contentId  内容ID
     * @param downloadFlag  是否下载点击
     * @param bigLogo    书籍大图URL
     * @param comeFromOffline  是否从离线阅读界面跳转过来的
     * @param pageId     页面ID
     * @param blockId    区块ID
     * @param newChapterName  最新章节名称
     * @param hasMore    是否有更多章节
     * @param appendItems  是否追加到已有数据
     * @param currentChapterName    当前播放的章节名称
     */
    public final void bindChapters(ResponseInfo response, String bookName, String contentId, 
            boolean downloadFlag, String bigLogo, boolean comeFromOffline, String pageId, String blockId, String newChapterName, boolean hasMore, boolean appendItems, String currentChapterName) 
    {
        // These fields are stored even when response is null. In that case nothing else changes,
        // and the list and adapter stay as they were.
        this.bookName = bookName;
        this.contentId = contentId;
        this.downloadFlag = downloadFlag;
        this.bigLogo = bigLogo;
        this.comeFromOffline = comeFromOffline;
		this.pageId = pageId;
        this.blockId = blockId;
        this.newChapterName = newChapterName;
        this.currentChapterName = currentChapterName;
        
        if (response != null)
        {
            // The list is created only once and then cleared or appended in place, because the
            // adapter keeps a reference to this exact object.
            if (items == null)
            {
                items = new ArrayList<BaseItem>();
            }
            // 追加或清空原有数据
            if (appendItems)
            {
                if (items != null)
                {
                    // When appending, the last entry is removed unless its type is 3 (a chapter
                    // row). For example, a "more chapters" row of type 4 left by the previous page
                    // is dropped before the next page's chapters are added.
                    int index = items.size();
                    BaseItem last = items.get(index - 1);
                    if (last != null && last.getType() != 3)
                    {
                        // 移除向下导航
                        items.remove(index - 1);
                    }
                }
            }
            else
            {
                items.clear();
            }
            // Flattens every group's items, in order, into one list. Groups with no item list are
            // skipped.
            ArrayList<ItemList> itemList = response.getItemLists();
            if (itemList != null)
            {
                int size = itemList.size();
                for (int i = 0; i < size; i++)
                {
                    ItemList list = itemList.get(i);
                    if (list.getGroupItems() != null)
                    {
                        items.addAll(list.getGroupItems());
                    }
                }
                // The type-4 guide row is added only when the response has item lists and the
                // hasMore argument is true, so it always ends up as the last entry.
                if (hasMore)
                { // 当还有更多的章节
                    BaseItem guideItem = new BaseItem(4, context.getResources().getString(R.string.more_chapter));
                    items.add(guideItem);
                }
            }

            // The list view must already exist inside this layout under that id, and it is cast to
            // BlockListView.
            chapterListView = (BlockListView) findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
            chapterListView.setDivider(null);
            chapterListView.setDividerHeight(0);
            chapterListView.setFocusable(false);
            chapterListView.setSelector(new ColorDrawable(0));
            chapterListView.setVerticalScrollBarEnabled(false);
            // Replaces the default reservedWidth of 60 with three times the text-size dimension
            // before any row is measured.
            reservedWidth = (int) context.getResources().getDimension(R.dimen.listening_bookabstratct_textSize2) * 3;

            //计算下架章节数目
            countDisabledItems();
            // The response's finished flag decides whether chapter rows show download controls (a
            // button or a progress bar) at all.
            this.downloading = response.isFinished();
            
            // 开始显示章节列表
            if (adapter == null)
            {
                // The first bind creates the adapter and attaches the click listener. Later binds
                // only refresh it.
                adapter = new ChapterListAdapter(context, items, this.hasMore, this.newChapterName);
                chapterListView.setAdapter(adapter);
                
                chapterListView.setOnItemClickListener(itemClickListener);	
            }
            
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            // Once the list is bound, an open player screen is told to refresh and that the
            // chapter list is loaded.
            if (ListeningBookActivity.getInstance() != null) {
			    ListeningBookActivity.getInstance().refreshPlayerUi();
			    ListeningBookActivity.getInstance().setChapterListLoaded(true);
            }
        }
    }
    /**
     * 获取当前章节列表实例
     * @return ListeningChapterListWithOneIconTextBlock ListeningChapterListWithOneIconTextBlock
     */
    public static ListeningChapterListWithOneIconTextBlock getInstance()
    {
        // Returns the most recently constructed block, or null after that block's release.
        return instance;
    }
    
    /**
     * 章节列表点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);
    
    /**
     * 根据当前章节识别出下一章
     *
     * @param chapterName   当前章名称
     * @return  下一章名称
     */
    public final String findNextChapter(String chapterName) {
    	
    	// Items are matched by getText. The outer loop stops one item before the end, because the
    	// last item has no successor. After a match, the scan moves forward to the first item
    	// whose text is neither null nor the word "null".
    	if(!TextUtils.isEmpty(chapterName) && items != null) {
    		int count = items.size();
    		String previousChapter = null;
    		for(int i = 0 ; i < count - 1 ; i++) {
    			
    			BaseItem item = items.get(i);
    			if(item != null && chapterName.equals(item.getText())) {
    				for(int j = i + 1 ; j < count ; j++) {
    					item = items.get(j);
    					if(item != null && item.getText() != null && !item.getText().equalsIgnoreCase("null")) {
    						previousChapter = item.getText();
    						return previousChapter;
    					}
    				}
    				return null;
    			}
    		}
    		return null;
    	}
    	return null;
    }

    /**
     * Mirrors findNextChapter backwards. The search starts at index 1, so the first item is never
     * matched, and after a match it scans back to the nearest item with usable text.
     */
    public final String findPreviousChapter(String chapterName) {
    	if(!TextUtils.isEmpty(chapterName) && items != null) {
    		int count = items.size();
    		String previousChapter = null;
    		for(int i = 1 ; i < count ; i++) {
    			
    			BaseItem item = items.get(i);
    			if(item != null && chapterName.equals(item.getText())) {
    				for(int j = i - 1 ; j >= 0 ; j--) {
    					item = items.get(j);
    					if(item != null && item.getText() != null && !item.getText().equalsIgnoreCase("null")) {
    						previousChapter = item.getText();
    						return previousChapter;
    					}
    				}
    				return null;
    			}
    		}
    		return null;
    	}
    	return null;
    }
    
    
    /**
     * 计算下架章节数目
     */
    private void countDisabledItems() 
    {
        // Adds one for each item whose enabled flag is false. Every entry in items must be
        // non-null here.
        for(BaseItem item:items)
        {
            if (!item.isEnabled())
            {
                disabledCount++;
            }
        }
    }
    
    
    /**
     * 
     * 保存章节相关数据信息
     */
    public final void setBookInfo(String contentName, String authorName, String bigLogo, String chargeMode)
    {
        // Values used later by downloadChapter.
        this.contentName = contentName;	// 内容名称
        this.authorName = authorName;//作者名
        this.bigLogo = bigLogo;//大图logo
        this.chargeMode = chargeMode;//收费模式
    }
    
    /**
     * 更新章节下载状态
     */
    public final void updateChapterState(String chapterName, int state)
    {
        // Does nothing until a list has been bound. The chapter is matched against item text
        // without regard to case, and only the first match is changed.
        if (chapterName == null || adapter == null || items == null)
        {
            return;
        }
        
        int size = items.size();
        for(int i = 0; i < size; i++)
        {
            BaseItem item = items.get(i);
            if (item != null && chapterName.equalsIgnoreCase(item.getText()))
            {
                // State 2 enables the row. Any other state disables it.
                if (state == 2)
                {
                    item.setEnabled(true);
                }
                else
                {
                    item.setEnabled(false);
                }
                // The row's typeCode takes the state. That is 2 for downloaded and 1 for
                // downloading, as getChapterView reads it. The list is refreshed only when the
                // code actually changes.
                if (state != item.getTypeCode())
                {
                    item.setTypeCode(state);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
    
    public final void setListener(ChapterListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 章节列表渲染
     */
    public final class ChapterListAdapter extends BaseAdapter
    {			
        /**
         * The same list object as the outer block's items field.
         */
        private ArrayList<BaseItem> items;
        
        private Context context;
        
        private LayoutInflater inflater;

        /**
         * Writes hasMore and newChapterName back into the outer block's fields, which
         * getChapterView reads when drawing rows.
         */
        public ChapterListAdapter(Context context, ArrayList<BaseItem> items, boolean hasMore, String newChapterName)
        {
            super();
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ListeningChapterListWithOneIconTextBlock.this.hasMore = hasMore;
            ListeningChapterListWithOneIconTextBlock.this.newChapterName = newChapterName;
            this.items = items;
        }

        @Override
        public final int getCount()
        {
            return items == null ? 0:items.size();
        }

        @Override
        public final Object getItem(int position)
        {
            // Returns null for any position outside the list instead of throwing.
            return (position < 0 || items == null || items.size() <= 0 || position >= items.size()) ? null : items.get(position);
        }

        @Override
        public final long getItemId(int position)
        {
            // Row ids are just positions, so they change when items are appended or removed.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            // Type 2 rows are group titles, type 3 rows are chapters and type 4 is the "more
            // chapters" row. Any other type, or a position past the end, returns convertView
            // unchanged.
            View view = convertView;
            
            if (position < items.size())
            {
                BaseItem item = items.get(position);
                
                switch (item.getType())
                {
                    case 2:
                
                        ChapterViewHolder chapter;
                    	LinearLayout linearLayout = null;
                    	
                        // A recycled view is reused only if its holder has the same item type.
                        // Otherwise a fresh layout for this type is inflated and a new holder is
                        // attached.
                        if (view == null
                            || ((ChapterViewHolder) view.getTag()).type != item.getType())
                        {
			                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.book_title_chapter_item, null);
                            chapter = new ChapterViewHolder(item.getType());
                            linearLayout = ((LinearLayout) view.findViewById(com.obletec.reader.R.id.block_separator_layout_id));
                            chapter.title = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.block_separator_comm);
                            chapter.divider = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.interal_line);
                            view.setTag(chapter);
                        }
                        else
                        {
                            chapter = (ChapterViewHolder) view.getTag();
                        }
			
			            // Only set on a fresh inflate, so the separator padding is cleared once
			            // per new view.
			            if (linearLayout != null)
                        {
                            linearLayout.setPadding(0, 0, 0, 0);
                        }
			
                        //目录分组标题
                        if (chapter.title != null)
                        {
                            // Group titles show the item's identifier.
                            chapter.title.setText(item.getIdentifier());
                        }
                        
                        //分割线
                        if (chapter.divider != null)
                        {
          			        chapter.divider.setBackgroundColor(0x26F0F0F0);
                        }
                        break;
                        
                        case 3:   // 具体章节
                        	// Chapter rows are drawn by getChapterView.
                        	view = getChapterView(position, view, item);
                        	 break;
                        	 
                        case 4:
                            ChapterViewHolder holder;
                            if (view == null
                                || ((ChapterViewHolder) view.getTag()).type != item.getType())
                            {
                                // The guide row added by bindChapters when more chapters exist.
                                view = inflater.inflate(com.renvilia.reader.ui.R.layout.chapterlistview_more_chapter_block, null);
                                holder = new ChapterViewHolder(item.getType());
                                holder.title = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.more_chapter_text);
                                holder.divider = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.chapterlist_interal_line);
                                view.setTag(holder);
                            }
                            else
                            {
                                holder = (ChapterViewHolder) view.getTag();
                            }
                            
                            if (holder.title != null)
                            {
                                holder.title.setText(item.getIdentifier());
                                // The guide row's text is always shown in the listening blue
                                // colour.
                                holder.title.setTextColor(context.getResources().getColor(R.color.listening_base_blue));
                            }
                            
                            if (holder.divider != null)
                            {
                                holder.divider.setBackgroundColor(0x26F0F0F0);
                            }
                        	break;
                        
                        default:
                            // Unknown types leave the view as it is.
                            String tag = logTag;
                            break;
                    }
                }
                return view;
            }
        
        
        /**
         * 渲染单个章节
         *
         * @param position  条目位置
         * @param view      条目视图
         * @param item      目录项
         * @return  章节视图
         */
        private View getChapterView(int position, View view, BaseItem item) {
        	// Starts from the available width and, for each icon shown, subtracts that icon's
        	// width plus a margin. The final value becomes the title's maximum width.
        	String tag = logTag;
         	int profitwidth = getAvailableWidth();

        	if(position <items.size()) {
        		BaseItem mitem = items.get(position);
        		int typeCode = mitem.getTypeCode();
        		ChapterViewHolder chapter;

        		// Reuses the recycled view only when its holder type matches. Otherwise it
        		// inflates the chapter layout and caches its child views in a new holder.
        		if (view == null
	               	|| ((ChapterViewHolder) view.getTag()).type != item.getType())
	           	{
	             	view = inflater.inflate(com.renvilia.reader.ui.R.layout.listening_chapterlist_listview_item_layout, null);

	             	chapter = new ChapterViewHolder(item.getType());
	             	chapter.title = (TextView) view.findViewById(com.obletec.meb.R.id.text);
	             	chapter.icon = (ImageView) view.findViewById(com.obletec.meb.R.id.icon);
	             	chapter.newIcon = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.icon_new);
	             	chapter.downloaded = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.listening_chapter_have_download);
	             	chapter.downloadButton = (Button) view.findViewById(com.renvilia.reader.ui.R.id.buttondownload);
	             	chapter.progressBar = (ProgressBar)view.findViewById(com.renvilia.reader.ui.R.id.listening_downloading_progress);
	             	
	             	if (chapter.downloadButton != null)
	              	{
	                    // A focusable button inside a list row would take the touch and stop the
	                    // ListView's item click. Making it non-focusable keeps both clicks
	                    // working.
	                    chapter.downloadButton.setFocusable(false);
	              	}
	           
	             	chapter.divider = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.chapterlist_interal_line);
					view.setTag(chapter);

	           
	            } else {
	             	chapter = (ChapterViewHolder) view.getTag();
	            }


	            // The visibility and styling calls run inside a NullPointerException catch. If a
	            // child view is missing, the stack trace is printed and the rest of this row's
	            // styling is skipped.
	            try {
	            	
	            	String temp = mitem.getText();	            	
	            	
	            	// typeCode 2 shows the downloaded mark. Otherwise, while download controls are
	            	// on, typeCode 1 shows the progress bar and any other code shows the download
	            	// button. With controls off, all three stay hidden.
	            	if(typeCode == 2)//已下载
	             	{
	            		chapter.downloadButton.setVisibility(View.GONE);
	            		chapter.downloaded.setVisibility(View.VISIBLE);
	            		chapter.progressBar.setVisibility(View.GONE);
	             	}
	            	else//没下载，根据下载状态显示
	            	{
	            		if(downloading){
	            			//如果是值为1的，说明是正在下载的章节，则显示进度条，否则显示下载按钮
	            			if(typeCode == 1){
	            				chapter.downloadButton.setVisibility(View.GONE);
	            				chapter.downloaded.setVisibility(View.GONE);
	            				chapter.progressBar.setVisibility(View.VISIBLE);
	            			}
	            			else{
	            				chapter.downloadButton.setVisibility(View.VISIBLE);
	            				chapter.downloaded.setVisibility(View.GONE);
	            				chapter.progressBar.setVisibility(View.GONE);
	            			}
	            		}
	            		else{
	            			chapter.downloadButton.setVisibility(View.GONE);//隐藏下载按钮
	            			chapter.downloaded.setVisibility(View.GONE);
	            			chapter.progressBar.setVisibility(View.GONE);
	            		}
	            	}

	            	// The title shows the identifier, but the playing and newest checks compare
	            	// the item's text.
	            	String chaptername = mitem.getIdentifier();
	            	chapter.title.setMaxWidth(profitwidth);
	            	chapter.title.setText(chaptername);

	            	// 当前播放章节高亮显示
	            	if (currentChapterName != null && currentChapterName.equalsIgnoreCase(temp))
	            	{
	            		// For the playing chapter, a title of 13 or more characters is cut to its
	            		// first 10 plus "...". A 15-character title becomes 13 characters, and a
	            		// 12-character title stays as it is.
	            		String chaptername2 = chaptername != null && chaptername.length() >= 13 ? chaptername.substring(0, 10) + "..." : chaptername;
	            		chapter.title.setText(chaptername2);
	            		chapter.title.setTextColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.color_3778FF));
	            		// The highlight colours are set on every draw, and other rows reset them
	            		// to the normal colour and background. This matters because recycled views
	            		// would otherwise carry an old highlight.
	            		view.setBackgroundColor(ResourceHelper.getResourceColor(com.obletec.bookshelf.R.color.listening_chapter_selected_bg_color));
	            	}
	            	else
	            	{
	            		chapter.title.setTextColor(ResourceHelper.getResourceColor(R.color.listening_cataluge_text_color));
	            		view.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_list_item_bg);
	            	}

	            	//分割线
	            	if (chapter.divider != null)
	            	{
	            		chapter.divider.setBackgroundColor(0x26F0F0F0);
	            	}

	            	// 免费图标
	            	if (mitem.getLevel() == 0)
	            	{
	            		// Level 0 marks a free chapter and gets the theme's free icon. Its width
	            		// plus a margin comes off the title width.
	            		chapter.icon.setVisibility(View.VISIBLE);
	            		chapter.icon.setBackgroundResource(getStyleMap().get("listeningfreeicon"));
	            		// 重新计算章节名称长度
	            		profitwidth = profitwidth - (int) context.getResources().getDimension(R.dimen.bookabstratct_image_width)
	            				- (int) context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
	            	}
	            	else if(mitem.isVisible())//有试听的章节
	            	{
	            		// Visible items that are not free get the audition icon and the same width
	            		// deduction.
	            		chapter.icon.setVisibility(View.VISIBLE);
	            		chapter.icon.setBackgroundResource(com.renvilia.reader.ui.R.drawable.listening_reading_contents_audition);
	            		profitwidth = profitwidth - (int) context.getResources().getDimension(R.dimen.bookabstratct_image_width)
	            				- (int) context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
	            	}
	            	else
	            	{
	            		chapter.icon.setVisibility(View.GONE);
	            	}

	            	// 最新一章
	            	if (newChapterName != null && newChapterName.equals(temp))
	            	{
	            		// The newest chapter, matched exactly by text, gets the new icon, and the
	            		// title loses that icon's width plus a margin.
	            		chapter.newIcon.setImageResource(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_new);
	            		chapter.newIcon.setVisibility(View.VISIBLE);
	            		profitwidth = profitwidth - (int) context.getResources().getDimension(R.dimen.myspacereserve_block_item_iconnew_width)
	            				- (int) context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
	            	}
	            	else
	            	{
	            		chapter.newIcon.setVisibility(View.GONE);
	            	}

	            	// Applied after all deductions. The earlier setMaxWidth only covers the case
	            	// where the try block stops early.
	            	chapter.title.setMaxWidth(profitwidth);
	                
	            }catch (NullPointerException e) 
	            {
	            	e.printStackTrace();
	            }
	
	            // The button's tag is the row position and the downloaded mark's tag is the item
	            // text, so the shared click listener can tell which chapter was pressed.
	            chapter.downloadButton.setOnClickListener(downloadClickListener);
	            chapter.downloadButton.setTag(Integer.valueOf(position));	            
	            chapter.downloaded.setTag(mitem.getText());
        	}

            return view;
        } 
    
        /**
         * 章节条目视图缓存
         */
        final class ChapterViewHolder
        {
            /**
             * Child views cached for one row. Rows that lack a view leave its field null.
             */
            TextView title;
            ImageView icon;
            ImageView newIcon;
            ImageView downloaded;
            Button downloadButton;
            LinearLayout divider;
            ProgressBar progressBar;
            int type;
            /**
             * Records the item type the view was inflated for, which getView and getChapterView
             * check before reusing the view.
             */
            ChapterViewHolder(int type)
            {
                this.type = type;
            }
        }
    }
    
    public interface ChapterListener
    {
        public void onChanged();
    }
    
    /** 下载按钮点击事件 */
    private View.OnClickListener downloadClickListener = new ChapterTagClickListener(this);

    /**
     * 登录回调
     */
    LoginCallback loginCallback = new ChapterLoginTask(this);

    /** 高亮并定位到指定章节，refreshItem为true时只定位不更新高亮 */
    public final void highlightChapter(String chapterName, boolean refreshItem)
    {
        // Matches the chapter by item text. When refreshItem is false, the list is searched only
        // if the chapter differs from the one playing now, and the highlight then moves to it.
        if (!TextUtils.isEmpty(chapterName) && items != null)
        {
            if (refreshItem || !chapterName.equals(this.currentChapterName))
            {
                int count = items.size();
                for (int i = 0; i < count; i++)
                {
                    BaseItem item = items.get(i);
                    if (item != null && chapterName.equals(item.getText()))
                    {
                        // The stored name changes and the list redraws only when the highlight
                        // actually changes. With refreshItem set, the view just scrolls.
                        if (!refreshItem && !chapterName.equals(this.currentChapterName))
                        {
                            this.currentChapterName = chapterName;
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Scrolls so that up to three rows above the chapter stay visible. A match
                        // at index 5 selects row 2, and a match at index 1 is clamped to row 0.
                        int selectPosition = i - 3;
                        if (selectPosition < 0)
                        {
                            selectPosition = 0;
                        }
                        if (chapterListView != null)
                        {
                            chapterListView.setSelection(selectPosition);
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * 释放操作
     * <p>Description: 释放操作</p>
     */
    public final void release() {
    	// Clears the static reference only if it still points at this block, so releasing an older
    	// block leaves a newer one reachable.
    	if(instance == this) {
    		instance = null;
    	}
    }
    

    /** Id of the chapter before the given one in the list, or null. */
    public final String getPrevChapterId(String chapterId) {
        // Both lookups go through neighbourId, which matches the chapter id against item
        // identifiers, not against item text.
        return neighbourId(chapterId, -1);
    }

    /** Id of the chapter after the given one in the list, or null. */
    public final String getNextChapterId(String chapterId) {
        return neighbourId(chapterId, 1);
    }

    /**
     * Finds the first item whose identifier equals chapterId, then steps by step (-1 or +1) to the
     * nearest usable item. It returns null when nothing is found before either end of the list.
     */
    private String neighbourId(String chapterId, int step) {
        if (TextUtils.isEmpty(chapterId) || items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (item != null && chapterId.equals(item.getIdentifier())) {
                for (int j = i + step; j >= 0 && j < items.size(); j += step) {
                    // The type-4 "more chapters" row and identifiers that are null or the word
                    // "null" are skipped. So asking for the next chapter of the last loaded
                    // chapter passes over the guide row and returns null.
                    BaseItem other = items.get(j);
                    if (other != null && other.getType() != 4 && other.getIdentifier() != null
                            && !other.getIdentifier().equalsIgnoreCase("null")) {
                        return other.getIdentifier();
                    }
                }
                return null;
            }
        }
        return null;
    }
}
