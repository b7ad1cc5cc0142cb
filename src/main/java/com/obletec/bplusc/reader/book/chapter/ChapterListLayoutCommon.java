/*
 * Shows a book's chapter catalog as one scrolling list and starts the matching reader for a chosen
 * chapter. setChapterData flattens a ChapterCatalog into displayItems and hands that list to the
 * inner ChapterAdapter, which picks a row layout from each entry's type. displayItems holds an
 * optional latest-chapter label and entry, then each group's header followed by its chapters.
 * Views are looked up in initViews, which runs from onFinishInflate and again on every
 * setChapterData, so the layout must already be inflated with the expected child ids. Checked
 * state lives in checkedItems keyed by adapter position, and each chapter row's download-status
 * view is tagged with its chapter id so markDownloaded and setChapterChecked can find visible
 * rows; release drops every reference and clears the view.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.utils.text.StringUtils2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.BookChapterList;
import com.obletec.bplusc.reader.ChapterSelectListener;
import com.obletec.bplusc.reader.ReaderHost;
import com.obletec.bplusc.reader.ReaderParams;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.chapter.ChapterCatalog;
import com.obletec.utils.chapter.ChapterEntry;
import com.obletec.utils.chapter.ChapterGroup;
import com.obletec.utils.chapter.ChapterListItem;
import com.obletec.utils.chapter.LatestChapterItem;
import com.obletec.utils.settings.ReaderSettings;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A LinearLayout whose children come from XML; the state below is filled by setChapterData and
 * read by the adapter, the click listeners and openReader.
 */
public class ChapterListLayoutCommon extends LinearLayout
{
    /**
     * Used for resources and for starting readers. buildItemView casts it to Activity, and
     * openReader casts it to ReaderHost whenever it is not a BookChapterList, so it must satisfy
     * both.
     */
    Context context;

    private BlockListView chapterListView;
    private TextView pageBottomView;
    private ChapterCatalog chapterData;
    private ArrayList<ChapterGroup> chapterGroups;
    
    /**
     * Flat list backing the adapter. The adapter keeps this same list object, so changes such as
     * setDownloaded in markDownloaded appear after notifyDataSetChanged.
     */
    ArrayList<ChapterEntry> displayItems = null;

    private ChapterAdapter adapter;
    
    /**
     * Applied to the latest-chapter and more-chapters rows.
     */
    private int textColor = Color.BLACK;
    /**
     * Compared against chapter ids, not names, in buildItemView to pick the highlight colour for a
     * row.
     */
    private String selectedChapterName;
    /**
     * Checked state by adapter position. setAllChecked, setChapterChecked and the row checkboxes
     * all use the same position keys, and a missing key means unchecked.
     */
    SparseBooleanArray checkedItems = new SparseBooleanArray();
    ChapterSelectListener selectListener;
    
    /**
     * Set by countUnreadChapters during setChapterData.
     */
    private int unreadCount;
    
    
    // book info
    String contentId;
    String bookName;
    String bookType;
    String authorName;
    String displayMode;
    String chapterId;
    String extraText;
    String bigLogoUrl;

    /**
     * Pixel width reserved for the free icon and its margin; the 49 is replaced in initViews by
     * values read from dimension resources.
     */
    private int itemWidthOffset = 49;

    public boolean selectable = false;
    private boolean comeFromOffline = false; //是否从离线目录进

    private String pageId;
    private String blockId;
    private String fascicleId = null;

    private String newChapterName = null;
    private boolean hasDownloadAll;

    private boolean downloadFlag; //是否支持下载

    private int pendingCount = 0;
    /**
     * Pixel width taken from the title when the new icon shows; also replaced in initViews.
     */
    private int newIconWidth = 39;

    

    /**
     * Created in initViews, so each setChapterData call replaces it with a fresh dialog; release
     * dismisses the current one.
     */
    private LoadingDialog progressDialog = null;
    
    /**
     * Each constructor only stores the context; child views cannot be found until onFinishInflate.
     */
    @SuppressLint("NewApi")
    public ChapterListLayoutCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ChapterListLayoutCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChapterListLayoutCommon(Context context) {
        super(context);
        this.context = context;
    }

    
    
    
    
    /**
     * Runs after XML inflation, the earliest point at which findViewById can return the chapter
     * list and the footer.
     */
    @Override
	public void onFinishInflate() {
    	super.onFinishInflate();
    	initViews();
	}

	
    
    
	/**
	 * Looks up the list and the footer and sets the list to have no divider, no focus and fast
	 * scroll. It also turns dimension resources into the two pixel offsets used for the title
	 * width.
	 */
	private void initViews() {
		pageBottomView = (TextView) findViewById(com.renvilia.reader.ui.R.id.book_chapterlist_page_bottom);
		
		chapterListView = (BlockListView) findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);
		chapterListView.setDivider(null);
		chapterListView.setDividerHeight(0);
		chapterListView.setFocusable(false);
		chapterListView.setFastScrollEnabled(true);
		chapterListView.setVerticalScrollBarEnabled(false);
        //设置为透明色 
		chapterListView.setSelector(new ColorDrawable(0));
		
		// getDimension returns float pixels, and each value is truncated to int before adding, so
		// 48.7 + 12.5 becomes 48 + 12 = 60.
		this.itemWidthOffset = (int)context.getResources().getDimension(R.dimen.bookabstratct_image_width) + (int)context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
		this.newIconWidth = (int)context.getResources().getDimension(R.dimen.myspacereserve_block_item_iconnew_width) + (int)context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
        progressDialog = new LoadingDialog(context, false);
        progressDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        progressDialog.setCancelable(true);
	}

    /**
     * Builds the launch intent for the current chapter and routes it by host. Inside a
     * BookChapterList activity it starts a reader activity chosen by bookType; otherwise it asks
     * the ReaderHost to close the chapter list and start the reader itself.
     */
    public final void openReader() {
        Intent intent = new Intent();
		
        // A bookType other than the three below leaves the Intent created above, which has no
        // component.
        if(context instanceof BookChapterList)
        {
            // book type: "1" text, "2" comic, "5" audio
            if(this.bookType.equals("1"))
            {
                intent = new Intent(context, BookReader.class);
            }
            else if(this.bookType.equals("2"))
            {
                intent = new Intent(context, ComicReader.class);
            }
            else if(this.bookType.equals("5"))
            {
                intent = new Intent(context, ListeningBookActivity.class);
            }
        }			
        else
        {
            // Outside BookChapterList the ReaderHost receives a plain intent that carries only the
            // extras.
            intent = new Intent(); 			
        }
		
        // These extra keys are what the reader side receives; chapterId is whatever the field
        // holds at call time.
        intent.putExtra("CONTENT_ID_TAG",contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("DOWNLOAD_FLAG" , downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("COME_FROM_OFFLINE", this.comeFromOffline);			
        intent.putExtra("PAGE_ID_TAG", this.pageId);
        intent.putExtra("BLOCK_ID_TAG", this.blockId);
        intent.putExtra("FASCICLE_ID_TAG", this.fascicleId);
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        intent.putExtra("isFromChaterList", true);
		
        // Same instanceof test as above. Any other context is cast to ReaderHost, so a context
        // that is neither throws ClassCastException.
        if(context instanceof BookChapterList)
        {
            
            context.startActivity(intent);
        }
        else
        {
            ((ReaderHost)context).hideChapterList();
            ((ReaderHost)context).startReader(intent);
        }
    }   

    /**
     * The listener receives onChapterDownloaded from buildItemView as downloaded rows are bound.
     */
    public final void setSelectListener(ChapterSelectListener listener)
    {
        selectListener = listener;
    }
    

    
    
    /**
     * Stores the book's metadata and rebuilds the list from the catalog. All fields are assigned
     * even when data is null, but the list is rebuilt only for non-null data. Calling it again
     * clears and refills the same displayItems list and installs a new adapter.
     */
    public final void setChapterData(ChapterCatalog data, String bookName, String contentId, boolean download, String type, String bigLogo, boolean comeFromOffline, String pageId, String blockId, String newChapterName, boolean downloadAll, String authorName, String displayMode) {
    	
        this.bookName = bookName;
        this.contentId = contentId;
        this.downloadFlag = download;
        this.bookType = type;
        this.bigLogoUrl = bigLogo;
        this.comeFromOffline = comeFromOffline;
        this.pageId = pageId;
        this.blockId = blockId;
        this.newChapterName = newChapterName;
        this.chapterData = data;
        this.hasDownloadAll = downloadAll;
        this.authorName = authorName;
        this.displayMode = displayMode;
        
        if (chapterData != null) {

    		if (displayItems == null) {
    			displayItems = null;
    		}
    		if (displayItems == null) {
    			displayItems = new ArrayList<ChapterEntry>();
    		}
    		// Clearing the reused list keeps entries from an earlier call out of the new list.
    		displayItems.clear();

    		chapterGroups = chapterData.getChapterGroups();
    		
    		// Only text books (type "1") get the latest-chapter block: a type-0 label row, then
    		// the LatestChapterItem itself, and only when its title is non-empty.
    		if (bookType.equalsIgnoreCase("1")) {
                LatestChapterItem latestChapter = chapterData.getLatestChapter();
                
                if (latestChapter != null) {
                    String title = latestChapter.title;
                    if(title!=null && title.length()>0)
                    {
                           displayItems.add(new ChapterEntry(0,this.context.getString(R.string.abstract_updatelatest)));
                        displayItems.add(latestChapter);
                    }                
    		    }
    		}	        
    		
    		// For a text book with a latest chapter and two groups of 3 and 2 chapters,
    		// displayItems ends with 2 + (1+3) + (1+2) = 9 entries.
    		if (chapterGroups != null) {
    			final int groupSize = chapterGroups.size();
    			
    			for (int i=0;i<groupSize;i++) {
    				ChapterEntry item = null;
    				
    				ChapterGroup newItem = chapterGroups.get(i);
    				
    				String groupName = newItem.getTitle();
    				
    				// A group without a title gets the default contents label, so every group
    				// still has a header row.
    				if (groupName == null) {
    					groupName = this.context.getString(R.string.abstract_contentlist);
    				}
    				
    				// Type 2 marks a group header, which getView draws for every book type.
    				item = new ChapterEntry(2,groupName);
    				
    				displayItems.add(item);

    				// A group whose chapter list is null still adds its header.
    				if(newItem.getChapters() != null)
    				{    				
        				displayItems.addAll(newItem.getChapters());
    				}     				
    			}
    		}
    		
    		// Looks the views up again and recreates the progress dialog; the list view must exist
    		// here because the adapter is set on it below.
    		initViews();
    		
    		// This recounts unreadCount from zero.
    		countUnreadChapters();
		
    		// The old adapter is always dropped, so every call sets a new ChapterAdapter on the
    		// same displayItems, together with the item click listener.
    		if (adapter != null) {
    		    adapter = null;
    		}
    		
    		if (adapter == null) {
    			adapter = new ChapterAdapter(context, displayItems, newChapterName);
    			chapterListView.setAdapter(adapter);
    			chapterListView.setOnItemClickListener(itemClickListener);
    		}
			adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Counts every entry in displayItems whose isDownloaded() is false, headers and the
     * latest-chapter entry included. displayItems must be non-null.
     */
    private void countUnreadChapters()
    {
    	this.unreadCount = 0;
    	for(ChapterEntry entry : displayItems){    		
    		if(!entry.isDownloaded()){
                this.unreadCount++;
            }
    	}    	
    }

	/**
	 * Returns the count from the last setChapterData that had data; markDownloaded does not update
	 * it.
	 */
	public final int getUnreadCount()
    {
        return unreadCount;
    }
    
    
    
    

    /**
     * Does nothing until initViews has found the footer.
     */
    public final void setPageBottomVisible(boolean visible) {
        if (pageBottomView != null) {
            pageBottomView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Returns true when the list has no child views, or when position 0 is the first visible item
     * and its child is shown at full height.
     */
    public final boolean isListAtTop() {
        ListView lv = chapterListView;
        boolean isTop = true;

        if (lv.getChildCount() > 0) {
            // 是否可以继续滚动
            int firstVisiblePostion = lv.getFirstVisiblePosition();
            Rect rect = new Rect();
            View view = lv.getChildAt(0);
            // getGlobalVisibleRect gives the clipped on-screen bounds. A visible height of 40 for
            // a 60-pixel row means the first row is partly scrolled off, so the result is false.
            view.getGlobalVisibleRect(rect);
            if (firstVisiblePostion != 0
                    || rect.bottom - rect.top < view.getHeight()) {
                isTop = false;
            }
        }

        return isTop;
    }
    
    
	
	/**
	 * Read only by openReader, which passes it as an extra.
	 */
	public final void setFascicleId(String fascicleId)
	{
		this.fascicleId = fascicleId;
	}
    
	
	
	
	
	
	
    /**
     * Marks or clears every adapter position, headers included, then redraws so each row's
     * checkbox reads the new state from checkedItems.
     */
    public final void setAllChecked(boolean flag) {
    	if (adapter != null) {
        	int index = 0;
        	for (index = 0; index < adapter.getCount(); index++) {
        	    if (flag) {
        	        checkedItems.put(index, flag);
        	    } else {
        	        checkedItems.delete(index);
        	    }
        	}
        	adapter.notifyDataSetChanged();
    	}
	}



    /**
     * Marks as downloaded the displayItems entries whose chapter id equals tag, ignoring case,
     * while walking only the list's current child views. The visible row whose status tag equals
     * tag exactly also shows its status text and hides its checkbox.
     */
    public final void markDownloaded(String tag) {
		
        if (chapterListView != null) {
            // Only attached child views are visited, so the data loops below run once per visible
            // row and do nothing when there are no children.
            int count = chapterListView.getChildCount();
            
            for (int i = 0; i < count; i++) {
            	
                View gView = chapterListView.getChildAt(i);
  
                if (gView != null) {
                    TextView downloadStatusView = (TextView) gView.findViewById(com.renvilia.reader.ui.R.id.chpater_text_download_status);
                    	
                    if (downloadStatusView != null) {
                        // For rows that do not match, the data is still updated, so an off-screen
                        // chapter shows the change the next time it binds.
                        if (tag == null || !tag.equals(downloadStatusView.getTag())) {
                            for(int k=0;k<displayItems.size();k++)
                            {
                                if(tag.equalsIgnoreCase(displayItems.get(k).getChapterId()) && !displayItems.get(k).isDownloaded())
                                {
                                    displayItems.get(k).setDownloaded(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            continue;
                        }
                        // Updates the matching row on screen at once, without waiting for the
                        // adapter to rebind.
                        downloadStatusView.setVisibility(View.VISIBLE);
                        
                        for(int j=0;j<displayItems.size();j++)
                        {
                            if(tag.equalsIgnoreCase(displayItems.get(j).getChapterId()) && !displayItems.get(j).isDownloaded())
                            {
                                displayItems.get(j).setDownloaded(true);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        CheckBox downCheckBox = (CheckBox) gView.findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
                        if (downCheckBox != null) {
                            downCheckBox.setVisibility(View.GONE);
                        }
                        
                    } 
                    else {                    	
                        // Rows without a status view, such as headers, still trigger the same data
                        // update.
                        for(int m=0;m<displayItems.size();m++)
                        {
                            if(tag.equalsIgnoreCase(displayItems.get(m).getChapterId()) && !displayItems.get(m).isDownloaded())
                            {
                                displayItems.get(m).setDownloaded(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }
    
    
	/**
	 * Sets the checkbox of the visible row tagged with tag and records its state. Child index i
	 * becomes an adapter position by adding the first visible position: the third child (i=2) with
	 * position 10 first visible is stored under 12.
	 */
	public final void setChapterChecked(String tag, boolean isChecked) {
		
		if (chapterListView != null)
		{
			for (int i=0;i<chapterListView.getChildCount();i++)
			{
				View gView = chapterListView.getChildAt(i);
				
				TextView downloadStatusView = (TextView)gView.findViewById(com.renvilia.reader.ui.R.id.chpater_text_download_status);
				  
				if (downloadStatusView != null)
				{
					// A null tag or a different chapter id skips the row; only rows bound by
					// buildItemView carry a chapter id tag.
					if (tag == null || !tag.equals(downloadStatusView.getTag())) {						
						continue;
					}
					
					CheckBox downCheckBox = (CheckBox)gView.findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
					if (downCheckBox != null)
					{
						downCheckBox.setChecked(isChecked);
						
						int listFirstItemPosition = chapterListView.getFirstVisiblePosition();
						if (isChecked)
						{							
							checkedItems.put(i + listFirstItemPosition, isChecked);
						}
						else
						{
							checkedItems.delete(i + listFirstItemPosition);
						}
					}
				}
			}
		}
	}

    
    
    /**
     * Built with this layout when the object is created. It is attached to the list in
     * setChapterData, while checkClickListener is attached to each row checkbox in buildItemView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(this);

    private View.OnClickListener checkClickListener = new ChapterCheckClickListener(this);
    

    /**
     * Drops every reference this layout holds, detaches the adapter, dismisses the dialog and
     * removes the child views. After it, methods that use context or the list view cannot run.
     */
    public final void release() 
    {
        context = null;
        
        if (chapterListView != null) {
            chapterListView.destroyDrawingCache();
            // With no adapter attached, the list stops asking for rows once displayItems is nulled
            // below.
            chapterListView.setAdapter(null);
		    
            chapterListView = null;
        }

		
        pageBottomView = null;
        chapterData = null;
        chapterGroups = null;
        displayItems = null;
        adapter = null;
        checkedItems = null;

		
		
        selectListener = null;

		
        contentId = null;
        bookName = null;
        bookType = null;
        authorName = null;
        displayMode = null;
        chapterId = null;
        extraText = null;
        bigLogoUrl = null;
        pageId = null;
        blockId = null;
        fascicleId = null;
        selectedChapterName = null;
        newChapterName = null;

		
        if (progressDialog != null) {
		    progressDialog.dismiss();
		    progressDialog = null;
        }

		
        removeAllViews();
        setBackgroundDrawable(null);

    }
    

    public static void noOp() {
	}

    
    /**
     * Rebinds the visible rows from displayItems after selection or download state has changed
     * elsewhere.
     */
    public final void refreshAdapter()
    {
    	if (adapter != null)
    	{
    		adapter.notifyDataSetChanged();
    	}
    }
    
    
/**
 * An inner class, so it reads the outer book fields, checkedItems and listeners while binding;
 * items is the outer displayItems list.
 */
final class ChapterAdapter extends BaseAdapter {
    
    private Context context;
    private LayoutInflater inflater;
    
    private ArrayList<ChapterEntry> items;
    
    public ChapterAdapter(Context context,
            ArrayList<ChapterEntry> items, String newChapterName) {
        this.context = context;
        inflater = (LayoutInflater) this.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Writes into the outer field, which buildItemView compares with each chapter id to decide
        // whether to show the new icon.
        ChapterListLayoutCommon.this.newChapterName = newChapterName;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for any out-of-range position instead of throwing.
        Object object = null;
        if (position >= 0 && items != null && items.size() > 0
                && position < items.size()) {
            object = items.get(position);
        }
        return object;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }
    

    /**
     * Chooses a layout by entry type: 0 is a label, 1 the latest chapter, 2 a group header, 3 a
     * chapter row built by buildItemView, and 4 a more-chapters block. Types 0, 1 and 4 are drawn
     * only for text books; for other book types, and for unknown types, the incoming convertView
     * is returned unchanged.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        View view = convertView;
        
        // If the list asks for a row after displayItems has shrunk, the recycled view is returned
        // as it is.
        if (position >= items.size()) {
            return view;
        }
        
        ChapterListItem itemData = items.get(position);
        
        switch (itemData.getType()) {
        
        case 0:
            if (bookType.equalsIgnoreCase("1")) {
                ItemHolder holder;
                // A recycled view is reused only when its holder was made for the same type;
                // otherwise a fresh layout is inflated, since each type has its own child views.
                if (view == null || ((ItemHolder)view.getTag()).viewType != itemData.getType()) {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.listening_book_title_chapter_item, null);
                    holder = new ItemHolder(itemData.getType());
                    holder.titleView = (TextView)view.findViewById(com.renvilia.reader.ui.R.id.block_separator_comm);
                    view.setTag(holder);
                } else {
                    holder = (ItemHolder)view.getTag();
                }
                if (holder.titleView != null) {
                    holder.titleView.setText(itemData.getName());
                }
            }
            break;
            
        case 1:
            if (bookType.equalsIgnoreCase("1")) {
                ItemHolder holder;
                // Entries of type 1 are cast to LatestChapterItem, so any other class carrying
                // type 1 would throw here.
                LatestChapterItem chapterData = (LatestChapterItem)itemData;
                int viewType = itemData.getType();
                if (view == null || ((ItemHolder) view.getTag()).viewType != viewType) {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.book_lastest_chapter_ite, null);
                    holder = new ItemHolder(itemData.getType());
                    holder.titleView = (TextView) view.findViewById(R.id.text);
                    holder.updateTimeView = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.updatetime);
                    holder.newIconView = (ImageView) view.findViewById(R.id.icon);
                    view.setTag(holder);
                } else {
                    holder = (ItemHolder) view.getTag();
                }
                
                // With no volume name only the chapter name shows; otherwise the two are joined by
                // two spaces.
                if (chapterData.volumeName == null) {
                    holder.titleView.setText(chapterData.chapterName);
                } else {
                    holder.titleView.setText(chapterData.volumeName + "  " + chapterData.chapterName);
                }
                String updateTime = chapterData.updateTime;
                // A missing update time shows a fixed fallback text instead of an empty line.
                if(updateTime != null){
                    holder.updateTimeView.setText("更新时间：" + updateTime);
                }else{
                    holder.updateTimeView.setText("缺省更新时间");
                }
                
                holder.newIconView.setImageResource(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_new);
                
                holder.updateTimeView.setTextColor(textColor);
                holder.titleView.setTextColor(textColor);
            }
            break;
            
        case 2:
            ItemHolder holder;
            if (view == null || ((ItemHolder)view.getTag()).viewType != itemData.getType()) {
                view = inflater.inflate(com.renvilia.reader.ui.R.layout.listening_book_title_chapter_item, null);
                holder = new ItemHolder(itemData.getType());
                holder.titleView = (TextView)view.findViewById(com.renvilia.reader.ui.R.id.block_separator_comm);
                holder.dividerLine = (LinearLayout)view.findViewById(com.renvilia.reader.ui.R.id.interal_line);
                view.setTag(holder);
            } else {
                holder = (ItemHolder)view.getTag();
            }
            if (holder.titleView != null) {
                holder.titleView.setText(itemData.getName());
            }
            if (holder.dividerLine != null) {                
                // Same divider colour that buildItemView uses for chapter rows.
                holder.dividerLine.setBackgroundColor(0x1A000000);
            }
            break;
            
        case 3:
            view = buildItemView(position, view, itemData);
            break;
            
        case 4:
            if (bookType.equalsIgnoreCase("1")) {
                ItemHolder holder1;
                if (view == null || ((ItemHolder) view.getTag()).viewType != itemData.getType()) {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.chapterlistview_more_chapter_block, null);
                    holder1 = new ItemHolder(itemData.getType());
                    holder1.titleView = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.more_chapter_text);
                    view.setTag(holder1);
                } else {
                    holder1 = (ItemHolder) view.getTag();
                }
                if (holder1.titleView != null) {
                    holder1.titleView.setText(itemData.getName());
                    holder1.titleView.setTextColor(textColor);
                }
            }
            break;
            
        default:
            break;
        }
        
        return view;
    }

    
    /**
     * Caches the child views of one row. viewType records which layout was inflated, so getView
     * can tell whether a recycled view fits. Only the fields present in the inflated layout are
     * set; the rest stay null.
     */
    private final class ItemHolder {
        
        int viewType = -1;
        
        RelativeLayout itemLayout;
        TextView titleView;
        ImageView iconView;
        
        ImageView newIconView;
        TextView updateTimeView;
        
        LinearLayout dividerLine;
        
        TextView sizeView;
        
        CheckBox checkBox;
        TextView downloadStatusView;
        
        Button downloadButton;
        
        ItemHolder(int viewType) {
            this.viewType = viewType;
        }
    }
    
    
    /**
     * Binds one chapter row. It picks day or night resources, computes the title's maximum width
     * from the window width, and inflates or reuses a layout. It then fills the title, size,
     * checkbox, download status and free and new icons, and notifies the select listener for
     * downloaded chapters.
     */
    private View buildItemView(int position, View itemView, ChapterListItem itemData) {
        
        ItemHolder holder = null;
        
        View view = itemView;
        
        Map<String, Integer> nightStyles = new HashMap<String, Integer>();
        
        // Resources are chosen on every bind, so a night-mode switch shows on the next rebind.
        if (ReaderSettings.isNightMode()) {
            nightStyles.put("textColor", R.color.booklist_title_click_night_color);
            nightStyles.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free_night);
        } else {
            nightStyles.put("textColor", R.color.booklist_title_click_color);
            nightStyles.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
        }
        // The visible window frame gives the usable width, which requires context to be an
        // Activity.
        Rect rect = new Rect();
        ((Activity)ChapterListLayoutCommon.this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        
        // Starts the pixel budget that becomes the title's maximum width. For a free text-book
        // chapter without the new icon, with right 1080, itemWidthOffset 100, text size 30 and
        // icon margin 20: 1080 - 100 = 980 here, and 980 - 135 - 20 = 825 at the end.
        int bottomPadding = (rect.right - ChapterListLayoutCommon.this.itemWidthOffset);
        
        // Comic and audio rows also lose the left margin and twice the line margin from the
        // budget.
        if (bookType != null && (bookType.equalsIgnoreCase("2") || bookType.equalsIgnoreCase("5"))) {
            bottomPadding = (int)(bottomPadding - (int)ChapterListLayoutCommon.this.context.getResources().getDimension(R.dimen.multidownload_item_chaptername_marginleft) - 2 * ChapterListLayoutCommon.this.context.getResources().getDimension(R.dimen.chapterlistview_book_line_margin));
        }
        
        if (position < items.size()) {
            
            String itemText = items.get(position).getSize();
            
            // Describes this chapter. It is built on every bind but used only when the chapter is
            // downloaded and a listener is set.
            ReaderParams readerParams = new ReaderParams();
            
            ChapterEntry entry = items.get(position);
            
            readerParams.size = entry.getSize();
            readerParams.initDefaults();
            readerParams.resetPosition();
            readerParams.setAuthorName(authorName);
            readerParams.setBigLogo(bigLogoUrl);
            
            readerParams.chapterId = entry.getChapterId();
            readerParams.setChapterName(entry.getName());
            readerParams.setBookType(bookType);
            // An empty, null or literal "null" display mode defaults to "1".
            if (displayMode == null || "".equals(displayMode) || "null".equalsIgnoreCase(displayMode))
            {
            	readerParams.setDisplayMode("1");
            }
            else
            {            		
            	readerParams.setDisplayMode(displayMode);
            }            
            readerParams.setContentId(contentId);
            readerParams.setBookName(bookName);
            readerParams.setExtraInfo("");
            
            boolean isLoaded = items.get(position).isDownloaded();
            
            // The recycled view is reused only if its holder matches the row type. Comic and audio
            // books with a size get the layout that has a size column.
            if (itemView == null || ((ItemHolder) view.getTag()).viewType != itemData.getType()) {
            	if (bookType != null && itemText != null && 
                 		(bookType.equalsIgnoreCase("2") || bookType.equalsIgnoreCase("5"))) {
                 view = inflater.inflate(com.renvilia.reader.ui.R.layout.multidownload_list_one_icon_text2_with_size, null);
                } else {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.list_one_icon_text2, null);
                }
                
                holder = new ItemHolder(itemData.getType());
                
                holder.itemLayout = (RelativeLayout) view.findViewById(com.renvilia.reader.ui.R.id.list_one_icon_text_layout);
                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.titleView.setTextColor(ResourceUtils.getColor(com.renvilia.reader.ui.R.color.chapterlist_item_text_bg));
                holder.iconView = (ImageView) view.findViewById(R.id.icon);
                holder.newIconView = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.icon_new);
                
                holder.sizeView = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.text_size);
                if (holder.sizeView != null) {
                	holder.sizeView.setTextColor(ResourceUtils.getColor(com.renvilia.reader.ui.R.color.chapterlist_item_text_bg));
                }
                holder.checkBox = (CheckBox) view.findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
                if (holder.checkBox != null) {
                	holder.checkBox.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.multidownload_checkbox_style));
                }
                holder.downloadStatusView = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.chpater_text_download_status);
                if (holder.downloadStatusView != null) {
                	holder.downloadStatusView.setTextColor(ResourceUtils.getColor(com.renvilia.reader.ui.R.color.chapterlist_item_text_bg));
                }
                holder.dividerLine = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.chapterlist_interal_line);
                view.setTag(holder);
                
            } else {
                holder = (ItemHolder) view.getTag();
            }
            
            // A NullPointerException while filling the row is logged and skips the rest of this
            // block, but the checkbox and tag setup after it still runs.
            try {
                String title = items.get(position).getName();
                String itemId = items.get(position).getChapterId();
                title = StringUtils2.trimName(StringUtils2.unescapeTypography((title.replace("\ue003", ""))));
                // After unescaping, the four listed entities become plain spaces.
                title =  title.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
                if (holder.titleView != null) {
                    holder.titleView.setText(title);
                }
                if (holder.checkBox != null) {
                	// The checkbox always takes its state from checkedItems for this position, so
                	// a recycled view never keeps another row's state.
                	holder.checkBox.setChecked(checkedItems.get(position));
                	holder.checkBox.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.multidownload_checkbox_style));
                }
                // Comic and audio rows show the checkbox for a chapter not yet downloaded, or the
                // status text for a downloaded one.
                if (bookType.equals("2") || bookType.equals("5")) {
                	if (holder.checkBox != null && holder.downloadStatusView != null) {
                		if (isLoaded) {
                			holder.checkBox.setVisibility(View.GONE);
                			holder.downloadStatusView.setVisibility(View.VISIBLE);
                		} else {
                			holder.checkBox.setVisibility(View.VISIBLE);
                			holder.downloadStatusView.setVisibility(View.GONE);
                			holder.checkBox.setFocusable(false);
                		}
                	}
                }
                
                holder.downloadButton = (Button) view.findViewById(com.renvilia.reader.ui.R.id.buttondownload);
                if (holder.downloadButton != null) {
                	holder.downloadButton.setFocusable(false);
                }
                
                if (holder.sizeView != null) {
                	// The size is prefixed with a space; a null size shows as " null".
                	holder.sizeView.setText(" " + itemText);
                }
                
                String chapterName = items.get(position).getName();
                if (chapterName.indexOf("\ue003") > 0)
                {
                    chapterName = chapterName.replaceAll("\ue003", "  ");
                }
                chapterName = chapterName.replaceAll("\ue003", "  ");
                
                chapterName = StringUtils2.trimName(StringUtils2.unescapeTypography(chapterName));
                chapterName = chapterName.replaceAll("&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ").replaceAll("&rdquo;", " ");
                
                if (holder.titleView != null) {
                    holder.titleView.setText(chapterName);
                    holder.titleView.setTextColor(ResourceUtils.getColor(R.color.booklist_title_unclick_color));
                }
                
                // A match on the chapter id replaces the unclicked colour set just above with the
                // day or night highlight colour.
                if (selectedChapterName != null && selectedChapterName.equalsIgnoreCase(itemId)) {
                	holder.titleView.setTextColor(context.getResources().getColor(nightStyles.get("textColor")));
                }
                
                if (holder.dividerLine != null) {
                    holder.dividerLine.setBackgroundColor(0x1A000000);
                }
                
                if (holder.itemLayout != null) {
                	holder.itemLayout.setBackgroundDrawable(ResourceUtils.getDrawable(com.renvilia.reader.ui.R.drawable.boolist_list_item_bg));
                }
                
                // Runs on every bind of a downloaded row, so the listener can be called many times
                // for the same chapter as the list scrolls.
                if (items.get(position).isDownloaded() && selectListener != null) {
                    selectListener.onChapterDownloaded(readerParams);
                }
                
                // A fee of 0 shows the free icon. Any other fee hides it and gives its reserved
                // width back to the title, so 980 becomes 1080 in the example above.
                if (items.get(position).getFee() == 0) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setBackgroundResource(nightStyles.get("freeIcon"));
                    
                } else {
                    holder.iconView.setVisibility(View.GONE);
                    bottomPadding += itemWidthOffset;
                }
                
                if (holder.newIconView != null) {
                	
                    // The new icon appears only on the row whose chapter id matches
                    // newChapterName, ignoring case, and its width is taken from the title budget.
                    if (ChapterListLayoutCommon.this.newChapterName != null && newChapterName.equalsIgnoreCase(itemId)) {
                        holder.newIconView.setImageResource(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_new);
                        holder.newIconView.setVisibility(View.VISIBLE);
                        bottomPadding -= newIconWidth;
                        
                    } else {
                        holder.newIconView.setVisibility(View.GONE);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            
            
            
            boolean isDownloadFlag = ChapterListLayoutCommon.this.hasDownloadAll;
            
        }
        // The checkbox carries its adapter position as an Integer tag and shares the one
        // checkClickListener.
        if (holder.checkBox != null) {
            holder.checkBox.setOnClickListener(checkClickListener);
            holder.checkBox.setTag(Integer.valueOf(position));
        }
        
    	if(holder.downloadButton!=null){
    	    holder.downloadButton.setVisibility(View.GONE);
    	}
    	
        // markDownloaded and setChapterChecked compare this chapter id tag when they look for a
        // visible row.
        if (holder.downloadStatusView != null) {
            holder.downloadStatusView.setTag(items.get(position).getChapterId());
        }
        
        // Reserves room for four and a half times the text size plus the icon margin; with size 30
        // and margin 20 this subtracts 135 + 20.
        if (holder.titleView != null) {
            bottomPadding = bottomPadding 
            - (int) (4.5 * context.getResources().getDimensionPixelSize(R.dimen.bookabstratct_textsize_size))
            - context.getResources().getDimensionPixelSize(R.dimen.booklist_download_icon_marginright);
            holder.titleView.setMaxWidth(bottomPadding);
        }
        
        return view;
    }
}




}
