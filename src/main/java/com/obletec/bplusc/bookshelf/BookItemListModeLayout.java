/*
 * Fills one row of the bookshelf list from a BookshelfItem and passes taps and long presses on to
 * a BookItemListener. A constructor inflates bookshelf_list_item and caches its child views
 * through initViews, sizing the cover, folder and steal-countdown views from
 * BookshelfLayoutHelper.sizeHolder; bindItem can then be called for each item the row should show.
 * bindItem switches on itemType: 0 draws a book (cover, name, author, progress text, corner badge,
 * select badge, download state), 1 a folder with its book count, 3 a store entry and 5 a guide
 * entry. Each branch sets the visibility of the views it uses, so a row bound again does not keep
 * the earlier item's state. The download area is drawn by updateDownloadProgress, which bindBook
 * also calls to refresh that area on its own.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.text.StringUtils2;

import com.obletec.utils.common.CommonUtils2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.cover.BookCoverLoader;
import com.obletec.bplusc.bookshelf.folder.FolderImageHolder;
import com.obletec.bplusc.bookshelf.folder.FolderInfo;
import com.obletec.bplusc.controls.AsyncImageLoader;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.ResourceUtils;
import com.obletec.utils.TimeFormatUtil;
import com.obletec.utils.db.model.Content;
import com.renvilia.reader.ui.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 书架列表模式界面
 */
public class BookItemListModeLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    
    /**
     * Assigned in every constructor, before initViews, which inflates through it.
     * bindItem also reads it for strings.
     */
    private Context context;
    
    /**
     * 前景图片
     */
    private ImageView bookForeground;
    
    /**
     * 点击时的前景图片
     */
    private ImageView itemClickForeground;
   
   /**
     * 文件夹图标
     */
    private FolderImageHolder folderImage;
    
    /**
     * 书籍级别图片
     */
    private ImageView bookItemLevel;
    
    /**
     * 偷书倒计时
     */
    private LinearLayout stealRemainDayLayout;
    
    /**
     * 偷书倒计时数字显示
     */
    private TextView stealRemainDayText;
    
    /**
     * 图书图标
     */
    private ImageView bookIcon;
    
    /**
     * 书籍角标图标
     */
    private ImageView bookSuperscript;
    
    /**
     * 听书的图标
     */
    private ImageView listeningImage;
    
    /**
     * 选择按钮
     */
    private TextView selectImage;
    
    /**
     * 下载完后的图标
     */
    private ImageView downloadIcon;
    
    /**
     * 名称
     */
    private TextView bookName;
    /**
     * 作者icon
     */
    private ImageView authorIcon;
    /**
     * 作者名称
     */
    private TextView bookAuthor;
    
    /**
     * 阅读进度
     */
    private TextView bookProgress;
    
    /**
     * 下载进度条
     */
    private RelativeLayout downloadProgressLayout;

    /**
     * 下载进度条按钮
     */
    private ImageView downloadProgressImage;
    
    /**
     * 下载进度提示文字
     */
    private TextView downloadProgressText;
    
    /**
     * 下载进度条圆圈
     */
    private LocalDownloadProgressCircleView downloadProgressView;
    
    /**
     * 书籍的文字介绍布局
     */
    private RelativeLayout bookShelfListItemLayout;
    
    /**
     * 书籍商城item的布局
     */
    private RelativeLayout bookStoreLayout;
    
    /**
     * 书籍
     */
    private BookshelfItem item;
    
    /**
     * 用于下载大小的格式化
     */
    private DecimalFormat decimalFormat;
    
    /**
     * item的监听事件
     */
    private BookItemListener itemListener;
    
    /**
     * 是否选择模式;
     */
    private boolean selectMode;
    
    /**
     * 是否为压缩模式
     */
    private boolean compactMode = false;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public BookItemListModeLayout(Context context, AttributeSet attrs) {
        // This constructor stores no listener and registers no click handlers, so itemListener
        // stays null unless set elsewhere.
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BookItemListModeLayout(Context context, AttributeSet attrs, int defStyle) {
        // Same as the two-argument form with a default style attribute; it also leaves
        // itemListener null and registers no handlers.
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param listener
     */
    public BookItemListModeLayout(Context context, BookItemListener listener) {
        super(context);
        this.context = context;
        // The listener is stored before the handlers are registered, because onClick and
        // onLongClick call it as soon as an item is bound.
        this.itemListener = listener;
        initViews();
        // Registering this instance sends taps and long presses on the whole row to onClick and
        // onLongClick below.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.bookshelf_list_item, this, true);
        
        bookForeground = (ImageView)findViewById(R.id.book_foreground);
        // The foreground overlay takes the item width and height from the shared size holder, so
        // it matches the current bookshelf sizing rather than the inflated size.
        ViewGroup.LayoutParams lp = bookForeground.getLayoutParams();
        lp.width = BookshelfLayoutHelper.sizeHolder.sizes.getItemWidth();
        lp.height = BookshelfLayoutHelper.sizeHolder.sizes.getItemHeight();
        bookForeground.setLayoutParams(lp);
        
        itemClickForeground = (ImageView)findViewById(R.id.item_click_foreground);
        // The cast to RelativeLayout.LayoutParams holds only while this view's parent in the
        // layout is a RelativeLayout; another parent type would throw ClassCastException here.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)itemClickForeground.getLayoutParams();
        rlp.width = BookshelfLayoutHelper.sizeHolder.sizes.getItemWidth();
        rlp.height = BookshelfLayoutHelper.sizeHolder.sizes.getItemHeight();
        
        itemClickForeground.setLayoutParams(rlp);
        
        folderImage = (FolderImageHolder)findViewById(R.id.folder);
        // The folder image uses the folder size, not the item size; refreshBookIcon gives the book
        // cover the same folder size, so covers and folder images come out equal.
        lp = folderImage.getLayoutParams();
        lp.width = BookshelfLayoutHelper.sizeHolder.sizes.getFolderWidth();
        lp.height = BookshelfLayoutHelper.sizeHolder.sizes.getFolderHeight();
        folderImage.setLayoutParams(lp);
        
        bookItemLevel  = (ImageView)findViewById(R.id.book_item_level);
        
        stealRemainDayLayout = (LinearLayout)findViewById(R.id.steal_remain_day_layout);
        stealRemainDayText = (TextView)findViewById(R.id.steal_remain_day_text);
        // Only the width of the countdown strip is set, to the folder width; its height stays as
        // inflated.
        rlp = (RelativeLayout.LayoutParams)stealRemainDayLayout.getLayoutParams();
        rlp.width = BookshelfLayoutHelper.sizeHolder.sizes.getFolderWidth();
        stealRemainDayLayout.setLayoutParams(rlp);
        
        bookIcon = (ImageView)findViewById(R.id.book_icon);
        
        bookSuperscript = (ImageView) findViewById(R.id.book_item_superscript);
        
        listeningImage = (ImageView) findViewById(R.id.listeningImage);
        
        selectImage = (TextView)findViewById(R.id.selectImage);
        downloadIcon = (ImageView)findViewById(R.id.download_icon);
        bookName = (TextView)findViewById(R.id.book_name);
        authorIcon = (ImageView)findViewById(R.id.author_icon);
        bookAuthor = (TextView)findViewById(R.id.book_author);
        bookProgress = (TextView)findViewById(R.id.book_progress);
        
        downloadProgressLayout = (RelativeLayout)findViewById(R.id.book_download_progress_layout);
        downloadProgressImage = (ImageView)findViewById(R.id.book_download_progress_img);
        downloadProgressText = (TextView)findViewById(R.id.book_download_progress_text);
        downloadProgressView = (LocalDownloadProgressCircleView)findViewById(R.id.book_download_progress_view);

        // This area holds the name, author and progress texts; case 3 of bindItem hides it and
        // showClickBackground shows it again for the other cases.
        bookShelfListItemLayout = (RelativeLayout)findViewById(R.id.book_shelf_list_item_layout);

        bookStoreLayout = (RelativeLayout)findViewById(R.id.book_store);
    }

    /** 
     * 刷新书籍图片的显示
     */
    private void refreshBookIcon() {
    	// Looks the cover view up again and sizes it to the folder width and height; cases 0 and 5
    	// of bindItem call this just before an image is set on the cover.
    	bookIcon = (ImageView)findViewById(R.id.book_icon);
    	ViewGroup.LayoutParams lp = bookIcon.getLayoutParams();
    	lp.width = BookshelfLayoutHelper.sizeHolder.sizes.getFolderWidth();
    	lp.height = BookshelfLayoutHelper.sizeHolder.sizes.getFolderHeight();
    	bookIcon.setLayoutParams(lp);
    }
    
    /**
     * Returns the listener's answer when an item is bound; with no item it returns true, which
     * tells Android the long press was consumed, so no click is delivered after it.
     */
    @Override
    public boolean onLongClick(View view) {
        return item != null ? itemListener.onItemLongClick(item): true;
    }

    @Override
    public void onClick(View view) {
        // The location stays {0, 0} if bookIcon is null; otherwise getLocationOnScreen fills it
        // with the cover's x and y on screen, and the listener receives it with the item.
        int[] location = {0, 0};
        if (null != bookIcon) bookIcon.getLocationOnScreen(location);
        // Taps that arrive before any bindItem or bindBook call are ignored.
        if (item != null) {
            itemListener.onItemClick(item, location);
        }
    }
    
    /**
     * 绑定书籍的信息
     * @param item
     * @param selectMode
     */
    public final void bindItem(final BookshelfItem item, final boolean selectMode) {
        // Both values are kept in fields because updateDownloadProgress, the click handlers and
        // getBookId read item later, and the badge code reads selectMode.
        this.item = item;
        this.selectMode = selectMode;
        Drawable defaultDrawable;
        
        // A value other than 0, 1, 3 or 5 matches no case and there is no default, so the views
        // keep whatever the previous binding drew.
        switch (item.itemType) {
            case 0:
                // 设置背景Drawable
                showClickBackground();
                
                // showClickBackground has just shown the text area; the store layout is hidden
                // here because only case 3 shows it.
                bookStoreLayout.setVisibility(View.GONE);
                
                // 重新刷新一下封面图片
                refreshBookIcon();
                
                // The cast assumes that itemType 0 comes with a BookshelfBookItem; any other class
                // throws ClassCastException here.
                BookshelfBookItem bookItem = (BookshelfBookItem) this.item;
                
                // 查找是否有隐藏封面，如果有则显示
                if(bookItem.book.coverPath != null && bookItem.book.coverPath.contains("/.Images/")){
                    // The rewrite is written back into the bound book's coverPath, so the model
                    // object keeps the changed path after this call; for example a/.Images/c.jpg
                    // becomes a/Images/c.jpg.
                    bookItem.book.coverPath = bookItem.book.coverPath.replace("/.Images/", "/Images/");                    
                }
                // loadImage gets the folder width and height as the target size; its boolean
                // result decides whether the fallback below is needed.
                boolean loadImageAsync = AsyncImageLoader.getInstance().loadImage(bookItem.book.coverPath, bookIcon,
                        BookshelfLayoutHelper.sizeHolder.sizes.getFolderWidth(), BookshelfLayoutHelper.sizeHolder.sizes.getFolderHeight(), !compactMode);
         
                // When the loader reports false, the default cover for the book's bookType is set;
                // if that is null too, the icon keeps the drawable it already had.
                if (!loadImageAsync) { 
                    defaultDrawable = BookCoverLoader.getDefaultCover(bookItem.book.bookType, "");
                    if (defaultDrawable != null) {
                    	bookIcon.setImageDrawable(defaultDrawable);
                    }
                }
                bookIcon.setVisibility(View.VISIBLE);
                
                // 隐藏文件夹
                folderImage.setVisibility(View.GONE);
                
                BookshelfBookItem book = (BookshelfBookItem) this.item;
                // 查找书名并显示
                bookName.setText(StringUtils2.toDisplayText(book.book.name));
                bookName.setVisibility(View.VISIBLE);
                
                // author
                if(TextUtils.isEmpty( book.book.author )){
                    authorIcon.setVisibility( View.INVISIBLE);
                    bookAuthor.setVisibility( View.INVISIBLE );
                } else{
                    authorIcon.setVisibility( View.VISIBLE);
                    bookAuthor.setText(StringUtils2.toDisplayText(book.book.author));
                    bookAuthor.setVisibility( View.VISIBLE );
                }              
                
                // 阅读状态或下载进度
                bookProgress.setVisibility(View.VISIBLE);
                boolean isLocal = book.book != null && BookTypeChecker.isLocalType(book.book.bookType);
                // For local book types the author icon is hidden even when an author was set just
                // above, leaving only the author text.
                if (isLocal) {
                    authorIcon.setVisibility( View.GONE);
                }
                
                // readStatus -1 is checked before every type, so such a book shows the not-read
                // text whatever its type and chapters are.
                if( book.book.readStatus == -1){ 
                    bookProgress.setText(context.getResources().getString(com.obletec.web.R.string.book_shelf_no_read));
                } else if ("1".equals( book.book.bookType)) {
                    // For type "1", lastChapter comes first; when it is empty, currentChapter is
                    // shown, and when both are empty the not-read text. Example: lastChapter empty
                    // and currentChapter "Ch 3" give the now-read prefix followed by "Ch 3".
                    if( StringUtils2.isEmpty( book.book.lastChapter)){ // 第一次阅读
                        if(!TextUtils.isEmpty(book.book.currentChapter)){
                            bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read) + StringUtils2.toDisplayText(book.book.currentChapter));
                        }else{
                            bookProgress.setText(context.getResources().getString(com.obletec.web.R.string.book_shelf_no_read));
                        }                        
                    }else{ // 曾经阅读过
                        bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read) + StringUtils2.toDisplayText(book.book.lastChapter));
                    }                   
                }
                else if ("3".equals( book.book.bookType)) {
                    // Types "3", "2" and "6" share showNowReadText, which looks only at
                    // lastChapter and ignores currentChapter.
                    showNowReadText(book.book);
                }
                else if ("2".equals( book.book.bookType)) {
                    showNowReadText(book.book); 
                }
                else if ("5".equals( book.book.bookType)) { // 听书
    					if (StringUtils2.isEmpty(book.book.lastChapter)) { // 第一次收听
    						if (StringUtils2.isEmpty(book.book.lastChapter)) {
    							// For type "5", readStatus is used as a position in milliseconds:
    							// 0 shows the not-read text, otherwise currentChapter plus the
    							// position in whole seconds; for example 90500 is passed to
    							// formatTime as 90, since the division is integer.
    							int poistion = book.book.readStatus;
    							if (poistion == 0) {
    								bookProgress.setText(context.getResources().getString(com.obletec.web.R.string.book_shelf_no_read));
    							} else {
    									bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read) + book.book.currentChapter + "   " + TimeFormatUtil.formatTime((poistion / 1000)));
    							}
    						} else {
    							bookProgress.setText(book.book.lastChapter);
    						}                   
    					} else { // 曾经收听过,显示上次收听处信息
    						// Once lastChapter is set, only the chapter is shown and the position
    						// in readStatus is not used.
    						bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read)
    								+ StringUtils2.toDisplayText(book.book.lastChapter));
    					}
    				} else if("6".equals( book.book.bookType)) {
    					showNowReadText(book.book);                   
    				}
    				else{ // 其他类型
    							 // Remaining types: with no lastChapter they behave like type "1";
    							 // with a lastChapter, currentChapter is still preferred when
    							 // non-empty and lastChapter is only the fallback, the reverse of
    							 // the type "1" order.
    							 if( StringUtils2.isEmpty( book.book.lastChapter)){ // 第一次阅读
                        if(!TextUtils.isEmpty(book.book.currentChapter)){
                            bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read) + StringUtils2.toDisplayText(book.book.currentChapter));
                        }else{
                            bookProgress.setText(context.getResources().getString(com.obletec.web.R.string.book_shelf_no_read));
                        }                        
                    }else{ // 曾经阅读过
                    	if(!TextUtils.isEmpty(book.book.currentChapter)){
                        bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read) + StringUtils2.toDisplayText(book.book.currentChapter));
                    }else{
                    	bookProgress.setText(context.getResources().getString(com.obletec.web.R.string.book_shelf_now_read) +book.book.lastChapter);
                    }
                }                   
            }
                // The badge is hidden first, so a badge left from an earlier binding disappears
                // when none of the rules below matches.
                if (bookSuperscript.getVisibility() == View.VISIBLE) {
                    bookSuperscript.setVisibility(View.GONE);
                }
                
                BookshelfBookItem itemInfo = (BookshelfBookItem) this.item;
                
                // Only the first matching rule sets the badge, in this order: status 6,
                // contentType "10", updateFlag "1", a steal date with days left, contentType "1",
                // probationFlag "1", then recommendFlag "1" or "2". Status 6 and probationFlag "1"
                // use the same drawable.
                if (itemInfo.status == 6) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));
                    bookSuperscript.setVisibility(View.VISIBLE);
                } else if ("10".equals(itemInfo.book.contentType)) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_ugc));
                    bookSuperscript.setVisibility(View.VISIBLE);
                } else if ("1".equals(itemInfo.book.updateFlag)) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_update));
                    bookSuperscript.setVisibility(View.VISIBLE);
                }else if(!StringUtils2.isEmpty(itemInfo.book.stealDate)&&(getStealRemainDay(itemInfo) > 0)){
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_steal));
                    bookSuperscript.setVisibility(View.VISIBLE);
                } else if ("1".equals(itemInfo.book.contentType)) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_free));
                    bookSuperscript.setVisibility(View.VISIBLE);
                } else if ("1".equals(itemInfo.book.probationFlag)) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));
                    bookSuperscript.setVisibility(View.VISIBLE);
                } else if ("1".equals(itemInfo.book.recommendFlag)) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_present_book));
                    bookSuperscript.setVisibility(View.VISIBLE);
                } else if ("2".equals(itemInfo.book.recommendFlag)) {
                    bookSuperscript.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_recommend));
                    bookSuperscript.setVisibility(View.VISIBLE);
                }
                
                // listeningImage
                if ("5".equals(((BookshelfBookItem) this.item).book.bookType) && !this.selectMode) {
                    listeningImage.setVisibility(View.VISIBLE);
                } else {
                    listeningImage.setVisibility(View.GONE);
                }

                // The download-done icon needs all three conditions: status 3, a type of "2", "5"
                // or "6" or a downloadStatusIndex of 3, and a sourceUrl that is null or lacks
                // "pre_". Example: status 3, type "1", index 3 and a sourceUrl without "pre_" show
                // the icon.
                BookshelfBookItem bookInfo = (BookshelfBookItem) this.item;
                
                // 预下载书籍不显示下载完成图标
                if (bookInfo.status == 3 && 
                		("2".equals(bookInfo.book.bookType) || 
                		 "5".equals(bookInfo.book.bookType) || 
                		 "6".equals(bookInfo.book.bookType) || 
                		 3 == bookInfo.book.downloadStatusIndex) && 
                		 (null == bookInfo.book.sourceUrl || !bookInfo.book.sourceUrl.contains("pre_")) ) {
	                // downloadicon
                    downloadIcon.setVisibility(View.VISIBLE);
                    // New params replace the inflated ones: the name sits right of the download
                    // icon, centred vertically, with a left margin from resources; resetNameLayout
                    // puts it back for other items.
                    RelativeLayout.LayoutParams downloadRlp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    downloadRlp.addRule(RelativeLayout.RIGHT_OF, R.id.download_icon);
                    downloadRlp.addRule(RelativeLayout.CENTER_VERTICAL);
                    downloadRlp.leftMargin = (int) getResources().getDimension(com.obletec.web.R.dimen.bookshelf_list_bookName_marginLeft);
                    bookName.setLayoutParams(downloadRlp);
                } else {
                    // 如果非下载完成状态则恢复书名原先的对齐方式
                    resetNameLayout();
                }
                                
                // Called on every book binding; it hides the download area first, so a book with
                // no active download ends with the area gone.
                updateDownloadProgress(); 
	            final BookshelfBookItem checkbox = (BookshelfBookItem) this.item;
	       
	        	// The select badge and foreground are cleared first and shown again only in select
	        	// mode, so a row bound outside select mode loses them.
	        	selectImage.setText("");
            	selectImage.setVisibility(View.GONE);
            	bookForeground.setVisibility(View.GONE);
	            if (this.selectMode) {
	                // The badge is resized to the single select size on every bind, because folder
	                // rows give the same view other sizes and padding.
	                selectImage = (TextView)findViewById(R.id.selectImage);
	                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)selectImage.getLayoutParams();
	        		rlp.width = getResources().getDimensionPixelSize(com.obletec.web.R.dimen.arranger_bookshelf_select_image_1_size);
	        		rlp.height = getResources().getDimensionPixelSize(com.obletec.web.R.dimen.arranger_bookshelf_select_image_1_size);
	        		selectImage.setLayoutParams(rlp);
	        		// A selected book shows the checked badge and no foreground; an unselected one
	        		// shows the unchecked badge and makes the foreground overlay visible.
	        		if (checkbox.selected ) {
                        selectImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.item_selected));
                        bookForeground.setVisibility(View.GONE);
	                } else {
	                	selectImage.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.item_unselected));
	                    bookForeground.setVisibility(View.VISIBLE);
	                }
	        		selectImage.setVisibility(VISIBLE);
	        		// The badge is neither focusable nor clickable, so touches on it are left to
	        		// the row's own click handling.
	        		selectImage.setFocusable(false);
	        		selectImage.setClickable(false);
	            }
	            
                bookItem = (BookshelfBookItem) this.item;
                // The countdown shows only when stealDate is non-empty and getStealRemainDay gives
                // more than 0; for example 3 is formatted into bookshelf_steal_day_text, while 0
                // or -1 hides the strip.
                if(!StringUtils2.isEmpty(bookItem.book.stealDate)){
                    int remainDay = getStealRemainDay(bookItem);
                    if(remainDay > 0){
                        stealRemainDayLayout.setVisibility(View.VISIBLE);
                        stealRemainDayText.setText(String.format(getResources().getString(R.string.bookshelf_steal_day_text), remainDay));
                    }
                    else{
                        stealRemainDayLayout.setVisibility(View.GONE);
                    }
                }else{
                    stealRemainDayLayout.setVisibility(View.GONE);
                }
                
                // 压缩模式下不显示听书标识和角标
                if (compactMode) {
                    // This runs last in the book branch, so it overrides the listening marker and
                    // badge chosen above.
                    listeningImage.setVisibility(View.GONE);
                    bookSuperscript.setVisibility(View.GONE);
                }
        
                break;
                
            // Folder row: itemType 1 is cast to FolderInfo, the cover is hidden and the folder
            // image is bound in its place.
            case 1:
                // 设置背景Drawable
                showClickBackground();
                
                bookStoreLayout.setVisibility(View.GONE);
                
                // 刷新文件夹显示
                FolderInfo folderItem = ((FolderInfo) this.item);
                // bindFolder receives this view's own context along with the folder data.
                folderImage.bindFolder(getContext(), folderItem);
                folderImage.setVisibility(View.VISIBLE);
                // 隐藏书籍图标
                bookIcon.setVisibility(View.GONE);
                
                FolderInfo book1 = (FolderInfo) this.item;
                //查找书名并显示
                bookName.setVisibility(View.VISIBLE);
                bookName.setText(StringUtils2.toDisplayText(book1.folder.getName()));
                //作者隐藏
                authorIcon.setVisibility( View.GONE );
                //本地图书个数
                bookAuthor.setVisibility(View.VISIBLE);
                // The author line is reused for the folder's book count, formatted into
                // local_bookshelf_folder_size from books.size().
                bookAuthor.setText(String.format(getResources().getString(com.obletec.web.R.string.local_bookshelf_folder_size),book1.books.size()));
                //阅读状态或下载进度
                bookProgress.setVisibility(View.GONE);
                // icon 标识和听书标识去掉
                bookSuperscript.setVisibility(View.GONE);
                listeningImage.setVisibility(View.GONE);
                
                //隐藏偷书图标
                stealRemainDayLayout.setVisibility(View.GONE);
                
                // Book-only views such as the level, badge, listening marker, countdown, download
                // icon and progress are hidden, so a row that showed a book before does not keep
                // them.
                bookItemLevel.setVisibility(View.GONE);
                
                //downloadIcon
                resetNameLayout();
                
                // 隐藏下载进度条
                downloadProgressLayout.setVisibility(View.GONE);
               
                final FolderInfo itemInfoFolder = (FolderInfo) item;
	           
                selectImage.setText("");
                selectImage.setVisibility(View.GONE);
                bookForeground.setVisibility(View.GONE);
	            if (this.selectMode ) {
	            	// The badge shows the book count, with size and drawable chosen by digit
	            	// count: 1 to 9 use the single size and folder_item_selected_1, 10 to 99 the
	            	// wider size and folder_item_selected_2, 100 or more the wider size with
	            	// folder_item_selected_3 and a fixed string instead of the number. Example: 42
	            	// books show "42" on the second drawable. An empty folder keeps the badge
	            	// hidden.
	            	int folderBookNum = itemInfoFolder.getBooks().size();
                    if(folderBookNum > 0  && folderBookNum < 10){
                        selectImage = (TextView)findViewById(R.id.selectImage);
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)selectImage.getLayoutParams();
                        rlp.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_1_size);
                        rlp.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_1_size);
                        selectImage.setLayoutParams(rlp);
                    	selectImage.setVisibility(VISIBLE);
                    	selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_1));
                    	selectImage.setText(String.valueOf(folderBookNum));
	            	}
                    else if(folderBookNum >= 10  && folderBookNum < 100){
                        selectImage = (TextView)findViewById(R.id.selectImage);
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)selectImage.getLayoutParams();
                        rlp.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_width);
                        rlp.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_height);
                        selectImage.setLayoutParams(rlp);
                        selectImage.setVisibility(VISIBLE);
                        selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_2));
                        selectImage.setText(String.valueOf(folderBookNum));
                    } 
                    else if(folderBookNum >= 100){
                        selectImage = (TextView)findViewById(R.id.selectImage);
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)selectImage.getLayoutParams();
                        rlp.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_width);
                        rlp.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_height);
                        selectImage.setLayoutParams(rlp);
                        selectImage.setVisibility(VISIBLE);
                        selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_3));
                        selectImage.setText(getResources().getString(com.obletec.web.R.string.arranger_folder_bookitem_max_size));
                    }
                    
                    // The padding is set in select mode even when the folder is empty and the
                    // badge stays hidden.
                    int paddingWidth = getResources().getDimensionPixelSize(com.obletec.web.R.dimen.arranger_bookshelf_select_image_text_padding);
                    selectImage.setPadding(paddingWidth, 0, paddingWidth, 0);
	            	
	            }
                break;
                
            case 3:
                // Store entry: the row background is removed and the book text area hidden; the
                // store layout shows only outside select mode, and no other view is touched in
                // this case.
                setBackgroundDrawable(null);
                bookShelfListItemLayout.setVisibility(View.GONE);
                if( selectMode ) {
                    bookStoreLayout.setVisibility(View.GONE);                   
                }
                else {
                    bookStoreLayout.setVisibility(View.VISIBLE);
                }
                
                break;
                
            case 5:
                showClickBackground();
                
                bookStoreLayout.setVisibility(View.GONE);
                
                // 刷新引导项显示
                GuideHelper.GuideInfo guide = GuideHelper.getGuide();
                // The guide comes from GuideHelper.getGuide(); the cover is resized before any
                // image is set on it.
                refreshBookIcon();
              
                // The bundled guide icon is set first; it stays when url is empty, and otherwise
                // remains until the remote image loaded below replaces it.
                bookIcon.setImageResource(R.drawable.user_guide_icon);

        		String urlPath = guide.url;

        		// Only a non-empty url starts a remote load at the folder size; equals is called
        		// on url itself, so url must not be null.
        		if (!urlPath.equals("")) {
        			String resourceId = GuideHelper.TAG;
        			AsyncImageLoader.getInstance().loadUrlImage(urlPath, bookIcon,
        					BookshelfLayoutHelper.sizeHolder.sizes.getFolderWidth(),
        					BookshelfLayoutHelper.sizeHolder.sizes.getFolderHeight());
        		}
        		
                bookIcon.setVisibility(View.VISIBLE);
                
                // 隐藏文件夹
                folderImage.setVisibility(View.GONE);
                
                // 查找书名并显示
                bookName.setText(guide.title);
                bookName.setVisibility(View.VISIBLE);
                //相关作者不显示
                
                authorIcon.setVisibility( View.GONE );
                // Author and progress texts are cleared rather than hidden, unlike in the folder
                // branch.
                bookAuthor.setText("");
                bookProgress.setText("");

       
                //icon 标识和听书标识不显示
                listeningImage.setVisibility(View.GONE);
                bookSuperscript.setVisibility(View.GONE);
                stealRemainDayLayout.setVisibility(View.GONE);
                bookItemLevel.setVisibility(View.GONE);
                // Guide rows also reset the name layout and hide the select badge, download area
                // and foreground, so none of them is left over from a book.
                resetNameLayout();
                selectImage.setVisibility(GONE);
                downloadProgressLayout.setVisibility(View.GONE);
                bookForeground.setVisibility(View.GONE);
                
                break;
        }
    }

    /**
     * 设置当前item的背景的Drawable
     */
    private void showClickBackground() {
        // Shared by cases 0, 1 and 5: sets the row's click background and shows the text area that
        // case 3 hides.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.book_list_click_background));
        bookShelfListItemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据参数来显示现在阅读到的文字，或者显示还没有阅读
     * @param book
     */
    private void showNowReadText(Content book){
        // Only lastChapter is checked: empty gives the not-read text, otherwise the now-read
        // prefix plus lastChapter.
        if( StringUtils2.isEmpty( book.lastChapter)){ // 第一次阅读
            bookProgress.setText(context.getResources().getString(com.obletec.web.R.string.book_shelf_no_read));
        }else{ //曾经阅读过
            bookProgress.setText(getResources().getString(com.obletec.web.R.string.book_shelf_now_read) + StringUtils2.toDisplayText(book.lastChapter));
        }      
    }
    
    /**
     * 更新进度条信息，和下载情况
     */
    private void updateDownloadProgress() {

        // Hidden first; the status switch below may show it again, and the type check at the end
        // may hide it once more.
        downloadProgressLayout.setVisibility(View.GONE);
        // The cast sits outside the try, so a non-book item throws to the caller; everything after
        // it is inside the try, so an unreadable size or an out-of-range status index is printed
        // and the area stays hidden.
        BookshelfBookItem bookInfo = (BookshelfBookItem) this.item;
        try {
            String fileSizeText = bookInfo.book.fileSize;
            double totalSizeValue;
            String suffix;
            double fileSizeValue;
            String suffixSingle;
            double divideNumber =  1024 * 1024;

            // Serial books count chapters and others count bytes converted to megabytes; isSerial
            // also requires itemType 0.
            boolean isSerial = bookInfo.itemType == 0 && "SERIAL".equals(bookInfo.book.bookKind);
            // null, "-1", "" and the literal text "null" all count as nothing downloaded.
            boolean isEmptySize = fileSizeText == null || "-1".equals(fileSizeText) || "".equals(fileSizeText) || "null".equals(fileSizeText);

            if(isSerial){
                // 连载按章节计数
                fileSizeValue = Double.valueOf(isEmptySize ? "0" : fileSizeText);
                // totalSize goes through String.valueOf and then Double.valueOf; it is not checked
                // for empty values the way fileSize is.
                totalSizeValue = Double.valueOf(String.valueOf(bookInfo.book.totalSize));
                suffix = "章/";
                suffixSingle = "章";
            }
            else {
                // Example: fileSize "5242880" becomes 5242880 / 1048576 = 5.0 M and totalSize
                // 10485760 becomes 10.0 M; after rounding and formatting the text reads
                // "10.00M/5.00M".
                fileSizeValue = Double.valueOf(isEmptySize ? "0.00" : fileSizeText) / divideNumber;
                totalSizeValue = Double.valueOf(String.valueOf(bookInfo.book.totalSize)) / divideNumber;
                suffix = "M/";
                suffixSingle = "M";
            }

            // Both values are rounded half-up to two decimals before formatting; serial counts are
            // then cut to int, so 12.0 becomes "12".
            double roundedTotal = roundToTwoDecimals(totalSizeValue);
            double roundedFile = roundToTwoDecimals(fileSizeValue);
            String totalText;
            String fileText;
            if (isSerial) {
                totalText = String.valueOf((int) roundedTotal);
                fileText = String.valueOf((int) roundedFile);
            } else {
                totalText = formatSize(roundedTotal);
                fileText = formatSize(roundedFile);
            }
            // downloadStatusIndex is used as an ordinal into DownloadState.values(); an index
            // outside the enum throws ArrayIndexOutOfBoundsException, which the catch below
            // handles.
            DownloadTypes.DownloadState downloadStatus = DownloadTypes.DownloadState.values()[bookInfo.book.downloadStatusIndex];

            // Progress is drawn only for status 3; any other status leaves the area hidden from
            // the first line of this method.
            if( bookInfo.status == 3 ){
                switch (downloadStatus) {
                    case DOWNLOAD_FINISH:
                        // 下载完成,隐藏进度条
                        downloadProgressLayout.setVisibility(View.GONE);
                        break;

                    case DOWNLOAD_FAIL:
                        // 失败
                        String saizes = totalText + suffix + fileText + suffixSingle;
                        downloadProgressLayout.setVisibility(View.VISIBLE);
                        downloadProgressImage.setVisibility(View.VISIBLE);
                        downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_download_pause));
                        downloadProgressText.setVisibility(View.VISIBLE);
                        downloadProgressText.setText(saizes);
                        downloadProgressView.setVisibility(View.GONE);
                        
                        break;
                    // Processing and paused downloads share one branch: pause image, size text and
                    // the progress circle.
                    case DOWNLOAD_PROCESSING:
                    case DOWNLOAD_PAUSE:
                        // 暂停下载
                        String saize = totalText + suffix + fileText + suffixSingle;
                        downloadProgressLayout.setVisibility(View.VISIBLE);
                        downloadProgressImage.setVisibility(View.VISIBLE);
                        downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_download_pause));
                        downloadProgressText.setVisibility(View.VISIBLE);
                        downloadProgressText.setText(saize);
                        downloadProgressView.setVisibility(View.VISIBLE);
                        // The circle gets roundedTotal / roundedFile, or 0 when nothing is
                        // downloaded so the divisor is never zero; for example 10.00 and 5.00 give
                        // 2.0.
                        downloadProgressView.setProgress(roundedFile > 0 ? (float) (roundedTotal / roundedFile) : 0f);
                        break;

                    case DOWNLOAD_WAIT:
                        // 队列等待
                        String tempDataStr = totalText + suffix + fileText + suffixSingle;
                        downloadProgressLayout.setVisibility(View.VISIBLE);
                        downloadProgressImage.setVisibility(View.VISIBLE);
                        // Waiting downloads use the wait image with the size text and no circle.
                        downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_download_wait));
                        downloadProgressText.setVisibility(View.VISIBLE);
                        downloadProgressText.setText(tempDataStr);
                        downloadProgressView.setVisibility(View.GONE);
                        
                        break;

                    case DOWNLOAD_STARTING:
                        // 下载中
                        String saizeCenter = totalText + suffix + fileText + suffixSingle;
                        downloadProgressLayout.setVisibility(View.VISIBLE);
                        downloadProgressImage.setVisibility(View.VISIBLE);
                        // Starting downloads use the downloading image and show the circle with
                        // the same ratio as the pause branch.
                        downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_downloading));
                        downloadProgressText.setVisibility(View.VISIBLE);
                        downloadProgressText.setText(saizeCenter);

                        downloadProgressView.setVisibility(View.VISIBLE);
                        downloadProgressView.setProgress(roundedFile > 0 ? (float) (roundedTotal / roundedFile) : 0f);
                        
                        break;

                    default:
                        break;
                }
            }

            // Types "2", "5" and "6" never end with the download area shown, whatever the status
            // switch did.
            if( "2".equals( bookInfo.book.bookType) ||
                "5".equals( bookInfo.book.bookType) ||
                "6".equals( bookInfo.book.bookType)
                ){
                downloadProgressLayout.setVisibility( View.GONE );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 
     * 针对书名的layout进行大小的设定
     */
    private void resetNameLayout() {
        // Hides the download icon and gives the name fresh params, left-aligned to the parent and
        // centred vertically, which drops the RIGHT_OF rule set in the book branch.
        downloadIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams defaultRlp = new RelativeLayout.LayoutParams(
                                             RelativeLayout.LayoutParams.WRAP_CONTENT,
                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
        defaultRlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        defaultRlp.addRule(RelativeLayout.CENTER_VERTICAL);
        bookName.setLayoutParams(defaultRlp);
    }
    
    /**
     * 获取当前绑定的book的id
     * @return
     */
    public final String getBookId() {
        // Returns null for folders, guides and any book whose status is not 3; only status-3 books
        // report their id.
        String id = null;
        
        if (item instanceof BookshelfBookItem) {
            BookshelfBookItem bookItem = (BookshelfBookItem)item;
            if (bookItem.status == 3) {
                id = bookItem.book.id;
            }
        }
        
        return id;
    }
    
    private static double roundToTwoDecimals(double d) {
    	// new BigDecimal(double) takes the exact binary value, then setScale(2, ROUND_HALF_UP)
    	// rounds it; for example 2.345678 becomes 2.35 and 0.004 becomes 0.0.
    	BigDecimal bd = new BigDecimal(d);
        d = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return d;
    }
    
    private String formatSize(double d) {
        // The format is created on first use and reused; "0.00" prints exactly two decimals, so
        // 5.0 gives "5.00", with the default locale's decimal separator.
        if( decimalFormat == null ){
            decimalFormat = new DecimalFormat("0.00");
        }
        
        return decimalFormat.format( d );
    }
    
    public final void bindBook(final BookshelfBookItem book) {
        // Replaces the bound item and redraws only the download area; the other views keep what
        // the last bindItem drew, while the click handlers and getBookId now see this book.
        item = book;
        updateDownloadProgress();
    }
    
    /**
     * 获取偷书的剩余天数，无法解析时返回-1
     * @return
     */
    private static int getStealRemainDay(final BookshelfBookItem bookItem) { 
        // -1 is returned whenever daysBetween gives an empty string or any step throws, such as a
        // day count that is not an integer.
        int remainDay = -1;
        try {
            // Today's date is formatted as yyyy-MM-dd and passed with stealDate to
            // CommonUtils2.daysBetween; its string result is parsed as the day count, and callers
            // treat only values above 0 as an active countdown.
            String currentDateString = CommonUtils2.daysBetween(
                    CommonUtils2.formatCurrentTime("yyyy-MM-dd"),bookItem.book.stealDate);

            if (!StringUtils2.isEmpty(currentDateString)) {
                remainDay = Integer.parseInt(currentDateString);
            }

        } catch (Exception e) {
            // The exception is not rethrown, so the method returns -1 after it.
            new StringBuilder("[BookItemListModeLayout] getStealBookRemainDay Exception = ")
                    .append(e.toString());
        }
        return remainDay;
    }
}
