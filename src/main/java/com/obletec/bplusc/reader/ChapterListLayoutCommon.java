/*
 * Shows a book's chapter list in a BlockListView found once inflation finishes. bindData stores
 * the book's details and flattens the ResponseInfo into one list of entries. That list starts with
 * an optional latest-update header and detail row for book type "1", then has a header row per
 * group followed by the group's items, and a new ChapterAdapter is attached over it. The adapter
 * picks a row layout by each entry's item type and fills chapter rows with title, icons, download
 * checkbox and status, capping the title width to the space left. Row checkboxes and the public
 * check and download-status methods share checkedStates, keyed by adapter position, and find
 * visible rows again through the status text's tag, which holds the entry's text.
 */
package com.obletec.bplusc.reader;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.reader.BookReader;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.view.BlockListView;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.model.BaseItem;
import com.obletec.utils.model.ChapterItemBase;
import com.obletec.utils.model.DetailItem;
import com.obletec.utils.model.ItemList;
import com.obletec.utils.model.ResponseInfo;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChapterListLayoutCommon extends LinearLayout {
    
    private BlockListView listView;
    private ResponseInfo chapterListData;
    private ArrayList<ItemList> chapterGroups;
    private boolean hasMore;
    private ChapterAdapter adapter;
    /**
     * Flat list of every row built by bindData and shared with the adapter; updateDownloadStatus
     * flips entries in it to enabled.
     */
    ArrayList<BaseItem> chapterItems = null;
    
    /**
     * Fixed black, applied only to the detail row and the more-chapters row.
     */
    private int textColor = Color.BLACK;
    /**
     * Checked state of each row's download checkbox, keyed by adapter position; bindData never
     * clears it, so entries survive a rebind at the same positions.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();
    private TextView pageBottomText;
    /**
     * Replaced in initViews by the image width plus text margin from resources; getChapterView
     * takes it off the window width and gives it back for rows without the free icon.
     */
    private int contentWidth = 49;
    /**
     * Number of entries whose isEnabled() was false at the last bindData; updateDownloadStatus
     * enables entries without recounting, so getUndownloadedCount keeps the earlier value.
     */
    private int undownloadedCount;
    
    public boolean selectionEnabled = false;
    private boolean comeFromOffline = false;
    
    String contentId;
    String bookName;
    String bookType;
    String authorName;
    String sourceType;
    String chapterId;
    String extraInfo;
    String bigLogoUrl;
    private boolean downloadFlag;
    private String pageId;
    private String blockId;
    private String fascicleId = null;
    private int pageIndex = 0;
    
    private Context context;
    
    /* 与该章节id相同的条目标题高亮显示 */
    private String currentChapterId;
    private String latestChapterName = null;
    /**
     * Replaced in initViews by the new-icon width plus text margin; a row loses this much title
     * width when its new icon shows.
     */
    private int newIconOffset = 39;
    
    private TimeoutDialogManager progressDialog = null;
    /**
     * Told through remove about each downloaded chapter every time its row is bound.
     */
    ReadingListListener selectListener;

    @SuppressLint("NewApi")
    public ChapterListLayoutCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ChapterListLayoutCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public ChapterListLayoutCommon(Context context){
        super(context);
        this.context = context;
    }
    
    
    /**
     * findViewById only finds children once inflation has completed, so view setup runs here
     * rather than in the constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    
    /**
     * Looks up the page bottom text and the list, turns off dividers, focus, scroll bar and
     * selector highlight, resolves the two pixel widths used for title sizing and builds a
     * cancelable progress dialog. It runs after inflation and again on every bindData, so each
     * bind makes a new dialog.
     */
    private void initViews() {

        pageBottomText = (TextView) this.findViewById(com.renvilia.reader.ui.R.id.book_chapterlist_page_bottom);
        
        listView = (BlockListView) findViewById(com.renvilia.reader.ui.R.id.chapter_list_view);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFocusable(false);
        listView.setFastScrollEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Each dimension is truncated to int on its own before the two are added.
        contentWidth = (int)context.getResources().getDimension(R.dimen.bookabstratct_image_width) + (int)context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
        newIconOffset = (int)context.getResources().getDimension(R.dimen.myspacereserve_block_item_iconnew_width) + (int)context.getResources().getDimension(R.dimen.BookAbstract_TEXT1_MarginX);
        progressDialog = new TimeoutDialogManager(context, false);
        progressDialog.setMessage(context.getString(R.string.boutique_reserve_progress_info));
        progressDialog.setCancelable(true);
        
    }

    /**
     * Created with the instance, so it holds this layout from the start; bindData attaches it to
     * the list on each bind.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

    /**
     * Chooses the reader by bookType: "1" opens BookReader, "2" ComicReader and "5"
     * ListeningBookActivity. Any other type keeps the empty Intent from the first line, which
     * names no component, and it still gets all extras before startActivity.
     */
    public final void startReader(){
        Intent intent = new Intent();

        if (bookType.equals("1")) {
            intent = new Intent(context, BookReader.class);
        } else if (bookType.equals("2")) {
            intent = new Intent(context, ComicReader.class);
        } else if (bookType.equals("5")) {
            intent = new Intent(context, ListeningBookActivity.class);
        }
        // The extras come from the fields set by bindData and setFascicleId; chapterId is read as
        // it stands, and this class assigns it only null, in release.
        intent.putExtra("CONTENT_ID_TAG", contentId);
        intent.putExtra("CHAPTER_ID_TAG", chapterId);
        intent.putExtra("BOOKNAME_TAG", bookName);
        intent.putExtra("DOWNLOAD_FLAG", downloadFlag);
        intent.putExtra("BIG_LOGO_TAG", bigLogoUrl);
        intent.putExtra("COME_FROM_OFFLINE", comeFromOffline);
        intent.putExtra("PAGE_ID_TAG", pageId);
        intent.putExtra("BLOCK_ID_TAG", blockId);
        intent.putExtra("FASCICLE_ID_TAG", fascicleId);
        intent.putExtra("AUTHOR_NAME_TAG", authorName);
        //标识是从章节列表进入阅读界面
        intent.putExtra("isFromChaterList", true);
        context.startActivity(intent);
    }
    
    public final void setSelectListener(ReadingListListener listener) {
        this.selectListener = listener;
    }
    
    /**
     * Attached to every chapter row checkbox in getChapterView, whose tag holds that row's adapter
     * position.
     */
    private OnClickListener checkClickListener = new ButtonClickHandler(this);

    /**
     * Stores the book details and, only when responseInfo is not null, rebuilds the flat entry
     * list and a new adapter; with null data only the fields change and the list keeps its old
     * adapter and rows.
     */
    public final void bindData(ResponseInfo responseInfo, final String bookName, final String bookId, boolean downloadFlag, String bookType, String bigLogo, boolean comeFromOffline, String pageId, String blockId, String latestChapterName, boolean hasMore, String authorName, String sourceType) {
        this.bookName = bookName;
        this.contentId = bookId;
        this.downloadFlag = downloadFlag;
        this.bookType = bookType;
        this.bigLogoUrl = bigLogo;
        this.comeFromOffline = comeFromOffline;
        this.pageId = pageId;
        this.blockId = blockId;
        this.latestChapterName = latestChapterName;
        this.chapterListData = responseInfo;
        this.hasMore = hasMore;
        this.authorName = authorName;
        this.sourceType = sourceType;
        
        if (chapterListData != null) {
            
            if (chapterItems == null) {
                chapterItems = null;
            }
            
            if (chapterItems == null) {
                chapterItems = new ArrayList<BaseItem>();
            }
            
            // The same list object is reused, so the previous adapter's list is emptied as well
            // before the new adapter replaces it.
            chapterItems.clear();
            
            chapterGroups = this.chapterListData.getItemLists();
            
            // Only type "1" books get the latest-update block: a type 0 header with a resource
            // label and then the detail item as a type 1 row, and only when its detailTitle is
            // non-empty.
            if(this.bookType.equalsIgnoreCase("1")) {
                DetailItem updatelatest = this.chapterListData.getDetailItem();
                if(null != updatelatest){
                    if (updatelatest.detailTitle != null && updatelatest.detailTitle.length() > 0) {
                        chapterItems.add(new BaseItem(0,  context.getString(R.string.abstract_updatelatest)));
                        chapterItems.add(updatelatest);
                    }
                }
            }
            
            // Each group adds a type 2 header, with a resource label when the group has no name,
            // then its items in order. For example, group A with 3 items and group B with 2 give 7
            // entries: header A, 3 items, header B, 2 items.
            if (chapterGroups != null) {
                int size = chapterGroups.size();
                for (int i = 0; i < size; i++) {
                    ItemList itemList = chapterGroups.get(i);

                    String groupName = itemList.getGroupName();
                    if (groupName == null) {
                        groupName = context.getString(R.string.abstract_contentlist);
                    }

                    chapterItems.add(new BaseItem(2, groupName));

                    if (itemList.getGroupItems() != null) {
                        chapterItems.addAll(itemList.getGroupItems());
                    }
                }
            }
            
            // Looks the views up again and rebuilds the dialog; listView must be found before the
            // adapter is set below.
            this.initViews();
            
            countUndownloaded();
            
            // A new adapter is made on every bind and the item click listener is attached again.
            if (adapter != null) {
                adapter = null;
            }
            
            if (adapter == null) {
                adapter = new ChapterAdapter(context, chapterItems, latestChapterName);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Counts every entry, header rows included, whose isEnabled() is false; an empty list gives 0.
     */
    private void countUndownloaded() {
        undownloadedCount = 0;
        for (BaseItem item : chapterItems) {
            if (!item.isEnabled()) {
                undownloadedCount++;
            }
        }
    }
    
    public final int getUndownloadedCount() {
        return undownloadedCount;
    }
    
    public final void setPageBottomVisible(boolean visible) {
        if (pageBottomText != null) {
            pageBottomText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 判断列表是否处于顶部
     */
    public final boolean isListAtTop() {
        // An empty list counts as at the top. Otherwise the first child must be position 0 and
        // fully on screen: if the top row is 100 px tall but only 60 px of it is visible, the rect
        // height 60 is less than 100 and the result is false.
        boolean result = true;
        if (listView.getChildCount() > 0) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            Rect rect = new Rect();
            View topView = listView.getChildAt(0);
            topView.getGlobalVisibleRect(rect);
            if ((firstVisiblePosition != 0) || (rect.bottom - rect.top < topView.getHeight())) {
                result = false;
            }
        }
        return result;
    }
    
    public final void setFascicleId(String fascicleId) {
        this.fascicleId = fascicleId;
    }
    
    /**
     * Adapter类
     */
    final class ChapterAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList<BaseItem> items;

        /**
         * Also writes the outer latestChapterName, which getChapterView compares with each entry's
         * text to decide whether the new icon shows.
         */
        public ChapterAdapter(Context context, ArrayList<BaseItem> items, String latestChapterName) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ChapterListLayoutCommon.this.latestChapterName = latestChapterName;

            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Negative or too-large positions and an empty list give null rather than throwing.
            if (position >= 0 && items != null && items.size() > 0 && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids change whenever the list is rebuilt.
            return position;
        }

        /**
         * Builds a row by entry type: 0 and 2 are headers, 1 the latest-update detail, 3 a chapter
         * row and 4 a more-chapters row. Types 0, 1 and 4 are drawn only for book type "1"; for
         * other book types, and for unknown entry types, convertView is returned unchanged. A
         * recycled view is reused only when its holder's viewType matches the entry type,
         * otherwise a new layout is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder = null;
            TextView header = null;
            LinearLayout internalLine = null;
            // Positions past the end return convertView as it is.
            if (position >= items.size()) {
                return view;
            }

            // Entries are read as ChapterItemBase, whose getItemType picks the branch below.
            ChapterItemBase item = items.get(position);

            switch (item.getItemType()) {
            case 0:

                if (bookType.equalsIgnoreCase("1")) {
                    if (view != null && ((ViewHolder) view.getTag()).viewType == item.getItemType()) {
                        viewHolder = (ViewHolder) view.getTag();
                    } else {
                        view = inflater.inflate(com.renvilia.reader.ui.R.layout.listening_book_title_chapter_item, null);
                        viewHolder = new ViewHolder(item.getItemType());
                        viewHolder.title = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.block_separator_comm);
                        view.setTag(viewHolder);
                    }

                    if (viewHolder.title != null) {
                        viewHolder.title.setText(item.getIdentifier());
                    }
                }

                break;

            case 1:
                if (bookType.equalsIgnoreCase("1")) {
                    // Type 1 entries are the DetailItem added in bindData, so the cast holds for
                    // lists built there.
                    DetailItem detailItem = (DetailItem) item;
    
                    int dtype = item.getItemType();
                    if (view != null && ((ViewHolder) view.getTag()).viewType == dtype) {
                        viewHolder = (ViewHolder) view.getTag();
                    } else {
                        view = inflater.inflate(com.renvilia.reader.ui.R.layout.book_lastest_chapter_ite, null);
                        viewHolder = new ViewHolder(item.getItemType());
                        header = (TextView) view.findViewById(com.obletec.meb.R.id.text);
                        viewHolder.title = header;
                        viewHolder.updateTime = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.updatetime);
                        viewHolder.newIcon = (ImageView) view.findViewById(com.obletec.meb.R.id.icon);
                        view.setTag(viewHolder);
                    }
    
                    // When detailImage is set, it is put before the subtitle with two spaces
                    // between them.
                    if (detailItem.detailImage == null) {
                        viewHolder.title.setText(detailItem.detailSubtitle);
                    } else {
                        viewHolder.title.setText(detailItem.detailImage + "  " + detailItem.detailSubtitle);
                    }
    
                    // detailLink is shown as the update time after a fixed Chinese label; without
                    // it a fixed default text shows instead.
                    if (detailItem.detailLink != null) {
                        viewHolder.updateTime.setText("更新时间：" + detailItem.detailLink);
                    } else {
                        viewHolder.updateTime.setText("缺省更新时间");
                    }
                    viewHolder.newIcon.setImageResource(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_new);
                    viewHolder.updateTime.setTextColor(textColor);
                    viewHolder.title.setTextColor(textColor);
                }

                break;

            case 2:
                if (view != null && ((ViewHolder) view.getTag()).viewType == item.getItemType()) {
                    viewHolder = (ViewHolder) view.getTag();
                } else {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.listening_book_title_chapter_item, null);
                    viewHolder = new ViewHolder(item.getItemType());
                    header = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.block_separator_comm);
                    viewHolder.title = header;
                    internalLine = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.interal_line);
                    viewHolder.internalLine = internalLine;

                    view.setTag(viewHolder);
                }

                if (viewHolder.title != null) {
                    viewHolder.title.setText(item.getIdentifier());
                }

                if (viewHolder.internalLine != null) {
                    // ARGB 0x1A000000 is black at alpha 26 of 255, a faint divider.
                    viewHolder.internalLine.setBackgroundColor(0x1A000000);
                }

                break;

            case 3:
                view = getChapterView(position, view, item);
                break;

            case 4:
                
                if (bookType.equalsIgnoreCase("1")) {
                    if (view != null && ((ViewHolder) view.getTag()).viewType == item.getItemType()) {
                        viewHolder = (ViewHolder) view.getTag();
                    } else {
                        view = inflater.inflate(com.renvilia.reader.ui.R.layout.chapterlistview_more_chapter_block, null);
                        viewHolder = new ViewHolder(item.getItemType());
                        header = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.more_chapter_text);
                        viewHolder.title = header;
                        view.setTag(viewHolder);
                    }
    
                    if (viewHolder.title != null) {
                        viewHolder.title.setText(item.getIdentifier());
                        viewHolder.title.setTextColor(textColor);
                    }
                }

                break;

            default:
                break;
            }

            return view;
        }

        /**
         * Builds a chapter row: it starts from the visible window width minus contentWidth, binds
         * title, checkbox, download status, free and new icons, trims the width for each of them
         * and for the text, then caps the title with setMaxWidth. The context must be an Activity,
         * since its window's visible frame supplies the width.
         */
        private View getChapterView(int position, View convertView, ChapterItemBase item) {
            View view = convertView;
            ViewHolder viewHolder = null;

            // 屏幕宽度
            Rect outRect = new Rect(); 
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // The right edge of the visible frame is taken as the screen width, for example 1080 -
            // 120 = 960 when contentWidth is 120.
            int width = outRect.right - contentWidth;

            // 漫画和听书需再减去勾选框所占宽度
            if (bookType != null
                    && (bookType.equalsIgnoreCase("2") || bookType
                            .equalsIgnoreCase("5"))) {
                // For comic ("2") and listening ("5") books the checkbox margin and two line
                // margins are taken off as well.
                width = (int)(width - (int)context.getResources().getDimension(R.dimen.multidownload_item_chaptername_marginleft) - 2*context.getResources().getDimension(R.dimen.chapterlistview_book_line_margin));
            }

            String chapterSubTitle = null;
            ChapterDownloadParams params = null;
            boolean boolDownloaded;

            // params is filled from the entry and the book fields; in this method it is only
            // passed to selectListener.remove for downloaded entries.
            if (position < items.size()) {
                chapterSubTitle = items.get(position).getLabel();
                BaseItem chapterItem = items.get(position);
                params = new ChapterDownloadParams();
                params.subtitle = chapterItem.getLabel();
                params.setStatusReady();
                params.resetPaid();
                params.setStartRange(authorName);
                params.setStartPage(bigLogoUrl);
                params.chapterTitle = chapterItem.getText();
                params.setExtraInfo(chapterItem.getIdentifier());
                params.setOrderId(bookType);
                // sourceType goes to setEndPage unless it is null, empty or the text "null" in any
                // case, in which case "1" is used.
                if (sourceType != null && !"".equals(sourceType) && !"null".equalsIgnoreCase(sourceType)) {
                    params.setEndPage(sourceType);
                } else {
                    params.setEndPage("1");
                }
                params.setBookId(contentId);
                params.setTitle(bookName);
                params.setChapterId("");
                // isEnabled() on a chapter entry is read as downloaded here and in
                // updateDownloadStatus.
                boolDownloaded = items.get(position).isEnabled();
            } else {
                return view;
            }

            // Comic and listening rows with a label use the layout with size text and checkbox,
            // all other chapter rows the plain layout; the lookups that a layout may lack are
            // null-checked before use.
            if (view == null || ((ViewHolder) view.getTag()).viewType != item.getItemType()) {

                if (bookType != null && chapterSubTitle != null
                        && (bookType.equalsIgnoreCase("2") || bookType.equalsIgnoreCase("5"))) {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.multidownload_list_one_icon_text2_with_size, null);
                } else {
                    view = inflater.inflate(com.renvilia.reader.ui.R.layout.list_one_icon_text2, null);
                }
                viewHolder = new ViewHolder(item.getItemType());
                viewHolder.itemLayout = (RelativeLayout)view.findViewById(com.obletec.reader.R.id.list_one_icon_text_layout);
                viewHolder.title = (TextView) view.findViewById(com.obletec.meb.R.id.text);

                viewHolder.title.setTextColor(ResourceHelper
                        .getResourceColor(com.obletec.reader.R.color.chapterlist_item_text_bg));
                viewHolder.icon = (ImageView) view.findViewById(com.obletec.meb.R.id.icon);
                viewHolder.newIcon = (ImageView) view.findViewById(com.renvilia.reader.ui.R.id.icon_new);
                
                viewHolder.sizeText = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.text_size);
                if(viewHolder.sizeText != null){
                    viewHolder.sizeText.setTextColor(ResourceHelper
                            .getResourceColor(com.obletec.reader.R.color.chapterlist_item_text_bg));
                }
                viewHolder.checkBox = (CheckBox) view.findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
                if(viewHolder.checkBox != null){
                    viewHolder.checkBox.setBackgroundDrawable(ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.multidownload_checkbox_style));
                }
                // 右侧的下载状态文字
                viewHolder.downloadStatus = (TextView) view.findViewById(com.renvilia.reader.ui.R.id.chpater_text_download_status);
                if(viewHolder.downloadStatus != null){
                    viewHolder.downloadStatus.setTextColor(ResourceHelper
                            .getResourceColor(com.obletec.reader.R.color.chapterlist_item_text_bg));
                }
                viewHolder.internalLine = (LinearLayout) view.findViewById(com.renvilia.reader.ui.R.id.chapterlist_interal_line);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            
            // A NullPointerException anywhere in this block is printed and dropped, so the row
            // keeps what was bound up to that point and the steps after the block still run.
            try {
                String rawTitle = items.get(position).getIdentifier();
                String newMarks = items.get(position).getText();
                String textTitle = StringUtils2.stripTags(
                        StringUtils2.unescapeHtml(rawTitle.replace("\ue003", ""))).replaceAll(
                        "&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ")
                        .replaceAll("&rdquo;", " ");
                if(viewHolder.title != null){
                    viewHolder.title.setText(textTitle);
                }
                if(viewHolder.checkBox != null){
                    // The checkbox mirrors checkedStates by position, so a recycled view shows
                    // this row's state rather than the previous row's.
                    viewHolder.checkBox.setChecked(checkedStates.get(position));
                    viewHolder.checkBox.setBackgroundDrawable(ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.multidownload_checkbox_style));
                }
                //判断是否已经下载
                if (bookType.equals("2") || bookType.equals("5")) {
                    if(null != viewHolder.checkBox && null != viewHolder.downloadStatus){
                        if(boolDownloaded){//已经下载
                            viewHolder.checkBox.setVisibility(View.GONE);
                            viewHolder.downloadStatus.setVisibility(View.VISIBLE);
                        } else {//未下载
                            viewHolder.checkBox.setVisibility(View.VISIBLE);
                            viewHolder.downloadStatus.setVisibility(View.GONE);
                            viewHolder.checkBox.setFocusable(false);
                        }
                    }
                }
                viewHolder.downloadButton = (Button) view.findViewById(com.renvilia.reader.ui.R.id.buttondownload);
                if(viewHolder.downloadButton != null){
                    viewHolder.downloadButton.setFocusable(false);
                }
                if (viewHolder.sizeText != null) {
                    viewHolder.sizeText.setText(" " + chapterSubTitle);
                }
                String title = items.get(position).getIdentifier();
                if (title.indexOf("\ue003") > 0) {
                    title = title.replaceAll("\ue003", "  ");
                }
                title = title.replaceAll("\ue003", "  ");
                
                String strTitle = StringUtils2.stripTags(
                        StringUtils2.unescapeHtml(title)).replaceAll(
                        "&nbsp;", " ").replaceAll("&mdash;", " ").replaceAll("&ldquo;", " ")
                        .replaceAll("&rdquo;", " ");
                
                if(viewHolder.title != null){
                    viewHolder.title.setText(strTitle);
                    viewHolder.title.setTextColor(ResourceHelper.getResourceColor(R.color.booklist_title_unclick_color));
                }
             
                // 当前章节标题高亮
                if (currentChapterId != null && currentChapterId.equalsIgnoreCase(newMarks)) {
                    Map<String, Integer> resMap = new HashMap<String, Integer>();
                    if (AppPreferences.isNightTheme()) {
                        resMap.put("textColor", R.color.booklist_title_click_night_color);
                        resMap.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free_night);
                    } else {
                        resMap.put("textColor", R.color.booklist_title_click_color);
                        resMap.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    }
                    viewHolder.title.setTextColor(context.getResources().getColor(resMap.get("textColor")));
                }
                if(viewHolder.internalLine != null){
                    viewHolder.internalLine.setBackgroundColor(0x1A000000);
                }
                if(viewHolder.itemLayout != null){
                    viewHolder.itemLayout.setBackgroundDrawable(ResourceHelper.getDrawable(com.renvilia.reader.ui.R.drawable.boolist_list_item_bg));
                }
                
                // Downloaded entries are removed from the select listener every time their row is
                // bound, with params describing the chapter.
                if (items.get(position).isEnabled() && selectListener != null) {
                    selectListener.remove(params);
                }

                // Level 0 entries show the free icon for the current theme; other levels hide it
                // and give contentWidth back to the title, for example from 960 back to 1080.
                if (items.get(position).getLevel() == 0) {
                    viewHolder.icon.setVisibility(View.VISIBLE);

                    Map<String, Integer> resMap = new HashMap<String, Integer>();
                    if (AppPreferences.isNightTheme()) {
                        resMap.put("textColor", R.color.booklist_title_click_night_color);
                        resMap.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free_night);
                    } else {
                        resMap.put("textColor", R.color.booklist_title_click_color);
                        resMap.put("freeIcon", com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_free);
                    }
                    viewHolder.icon.setBackgroundResource(resMap.get("freeIcon"));
                } else {
                    viewHolder.icon.setVisibility(View.GONE);
                    width += contentWidth;
                }

                if(viewHolder.newIcon != null){
                	// The entry whose text equals latestChapterName, ignoring case, shows the new
                	// icon and loses newIconOffset of title width.
                	if (null != latestChapterName && latestChapterName.equalsIgnoreCase(newMarks)) {
                        viewHolder.newIcon.setImageResource(com.renvilia.reader.ui.R.drawable.cmcc_reader_icon_new);
                        viewHolder.newIcon.setVisibility(View.VISIBLE);
                        width -= newIconOffset;
                    } else {
                    	viewHolder.newIcon.setVisibility(View.GONE);
                    }
                }

                final boolean isComic = hasMore;

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The position tag lets the shared click listener tell which row's checkbox was
            // clicked.
            if(viewHolder.checkBox != null){
                viewHolder.checkBox.setOnClickListener(checkClickListener);
                viewHolder.checkBox.setTag(position);
            }

            if (viewHolder.downloadButton != null) {
                // 先隐藏
                viewHolder.downloadButton.setVisibility(View.GONE);
            }
            
            if(viewHolder.downloadStatus != null){
                // Tagging the status text with the entry's text is how updateDownloadStatus and
                // setChapterChecked find a visible row for a chapter.
                viewHolder.downloadStatus.setTag(items.get(position).getText());
            }
            
            // 按剩余宽度限制标题最大宽度
            if (viewHolder.title != null) {
                // Reserves 4.5 times the text size plus the download icon margin; for example 1080
                // wide, new icon 80, text size 30 and margin 20 give 1080 - 80 - 135 - 20 = 845
                // px.
                width -= (int)(context.getResources().getDimensionPixelSize(R.dimen.bookabstratct_textsize_size)*4.5);
                width -= (int)context.getResources().getDimensionPixelSize(R.dimen.booklist_download_icon_marginright);
                viewHolder.title.setMaxWidth(width);
            }
            return view;
        }
    }
    
    /**
     * Cached in each row's tag; viewType records the entry type the row was inflated for, and the
     * -1 default is always replaced by the constructor.
     */
    private final class ViewHolder {
        TextView title;
        
        TextView updateTime;

        ImageView icon;

        ImageView newIcon;
        
        TextView sizeText;
        
        CheckBox checkBox;
        
        TextView downloadStatus;
        
        LinearLayout internalLine;
        
        RelativeLayout itemLayout;
        
        Button downloadButton;
        
        int viewType = -1;
        
        ViewHolder(int type) {
            viewType = type;
        }
    }
    
    /**
     * Checks or clears all checkboxes by building each row afresh with getView(i, null, null) and
     * reading its checkbox; only rows whose checkbox is visible, such as undownloaded comic and
     * listening chapters, are recorded in checkedStates. Building rows this way also runs
     * getView's side effects, such as removing downloaded chapters from the select listener.
     * notifyDataSetChanged then redraws the list from checkedStates.
     */
    public final void setAllChecked(boolean checked) {
        if (adapter != null) {
            int count = adapter.getCount();
            View itemView = null;
            CheckBox checkbox = null;
            for (int i = 0; i < count; i++) {
                itemView = adapter.getView(i, null, null);
                checkbox = (CheckBox) itemView
                        .findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
                if (checkbox != null && checkbox.getVisibility() == View.VISIBLE) {
                    checkbox.setChecked(checked);
                    if (checked) {
                        checkedStates.put(i, checked);
                    } else {
                        checkedStates.delete(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks a chapter, keyed by the entry text, as downloaded. Each visible row whose status tag
     * matches shows its status text and hides its checkbox, and for every visible child, matching
     * or not, any matching entry still disabled is enabled and the list refreshed. Nothing changes
     * when no rows are on screen.
     */
    public final void updateDownloadStatus(final String chapterIdTag) {
        if (listView != null) {
            int listChildCount = listView.getChildCount();
            for (int i = 0; i < listChildCount; i++) {
                final View child = listView.getChildAt(i);
                if (child != null) {
                    TextView chapterText = (TextView) child
                            .findViewById(com.renvilia.reader.ui.R.id.chpater_text_download_status);
                    if (null != chapterText
                            && chapterIdTag != null
                            && chapterIdTag.equals(chapterText
                                    .getTag())) {
                        chapterText.setVisibility(View.VISIBLE);
                        for(int j = 0; j < chapterItems.size(); j++){
                            if(chapterIdTag.equalsIgnoreCase(chapterItems.get(j).getText()) && chapterItems.get(j).isEnabled() == false ){
                                chapterItems.get(j).setEnabled(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        CheckBox checkBox =   (CheckBox) child
                            .findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
                        if(null != checkBox ){
                            checkBox.setVisibility(View.GONE);
                        }
                    }else {
                        for(int j = 0; j < chapterItems.size(); j++){
                            if(chapterIdTag.equalsIgnoreCase(chapterItems.get(j).getText()) && chapterItems.get(j).isEnabled() == false ){
                                chapterItems.get(j).setEnabled(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    
    }
    
    /**
     * 设置章节选中状态
     */
    public final void setChapterChecked(final String chapterItemId, boolean isChecked) {
        // Only visible rows are searched, so a chapter scrolled off screen keeps its checkedStates
        // entry unchanged.
        if (listView != null) {
            int listChildCount = listView.getChildCount();
            for (int i = 0; i < listChildCount; i++) {
                final View child = listView.getChildAt(i);
                TextView chapterText = (TextView) child
                        .findViewById(com.renvilia.reader.ui.R.id.chpater_text_download_status);
                if (null != chapterText && chapterItemId != null
                        && chapterItemId.equals(chapterText.getTag())) {
                    CheckBox checkBox = (CheckBox) child
                            .findViewById(com.renvilia.reader.ui.R.id.chapter_checkbox_download_status);
                    if (null != checkBox) {
                        checkBox.setChecked(isChecked);
                        // Child index i becomes an adapter position by adding the first visible
                        // position: with position 10 first on screen, child 3 is position 13.
                        int position = listView.getFirstVisiblePosition();
                        if (isChecked == true) {
                            checkedStates.put(position + i, isChecked);
                        } else {
                            checkedStates.delete(position + i);
                        }
                    }
                }
            }
        }
    }

    public static void reset() {
    }

    /**
     * Redraws the rows from the current entries and checkedStates.
     */
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the context, list, data, listener and field references, releases the progress dialog
     * and removes the child views. This must be the last call on the layout, since most methods
     * dereference listView, context or checkedStates.
     */
    public final void release() {
        context = null;
        if (listView != null) {
            listView.destroyDrawingCache();
            // Detaching the adapter means the list no longer holds the entry list through it.
            listView.setAdapter(null);
            listView = null;
        }
        pageBottomText = null;
        chapterListData = null;
        chapterGroups = null;
        chapterItems = null;
        adapter = null;
        checkedStates = null;
        selectListener = null;
        
        contentId = null;
        bookName = null;
        bookType = null;
        authorName = null;
        sourceType = null;
        chapterId = null;
        extraInfo = null;
        bigLogoUrl = null;
        pageId = null;
        blockId = null;
        fascicleId = null;
        currentChapterId = null;
        latestChapterName = null;
        
        if (progressDialog != null) {
            progressDialog.release();
            progressDialog = null;
        }
        removeAllViews();
        setBackgroundDrawable(null);
    }
}
