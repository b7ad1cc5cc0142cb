/*
 * Fills one row of a bookshelf list. bind() chooses a layout from the item's type: 0 is a
 * BookItem, 1 a BookFolder, 3 the store entry and 5 a guide entry read from UserGuide. Each layout
 * shows or hides child views that initViews() inflated and cached once. For type 0 it also works
 * out the progress text, the corner label, the red dot, the gift-day badge and, through
 * updateDownloadProgress(), the download size and state. bindBook() reruns only that download step
 * for a new BookItem. Clicks and long clicks go to the BookShelfCallback passed to the
 * three-argument constructor, together with the cover's position on screen.
 */
package com.obletec.bookshelf.layout;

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

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.UserGuide;
import com.obletec.bookshelf.util.DefaultCoverFactory;
import com.obletec.bookshelf.folder.BookFolder;
import com.obletec.bookshelf.folder.FolderImageHolder;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.network.image.ImageLoader;
import com.obletec.bplusc.bookshelf.BookshelfLayoutHelper;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.FileUtils;
import com.obletec.utils.TimeFormatter;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.common.CommonUtils2;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 本地书架的list item视图.
 */
@NBSInstrumented
public class BookItemListModeLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * 选中的图片.
	 */
	private TextView selectImage;
	/**
	 * 前置图层
	 */
	private ImageView clickForeground;
	/**
	 * Overlay sized to the full item. In select mode it is shown only over unchecked books, and
	 * every other branch hides it.
	 */
	private ImageView foregroundImage;
	/**
	 * 文件夹的图层.
	 */
	private FolderImageHolder folderImage;
	/**
	 *层级
	 */
	private ImageView levelImage;
	/**
	 * 赠书剩余天数
	 */
	private LinearLayout stealRemainDayLayout;
	/**
	 * Text of the gift-day badge. It holds the day count from getStealBookRemainDay(), formatted
	 * into bookshelf_steal_day_text.
	 */
	private TextView stealRemainDayText;
	/**
	 * 封面.
	 */
	private ImageView bookIcon;
	/**
	 * 右上角标签.
	 */
	private ImageView superscriptImage;
	/**
	 * Shown only for groupId "5" outside select mode. isHideMarks hides it again.
	 */
	private ImageView listeningImage;// 听书图标
	/**
	 * 红点.
	 */
	private ImageView downloadIcon;
	/**
	 * 书名.
	 */
	private TextView bookName;
	/**
	 * 作者.
	 */
	private TextView bookAuthor;
	/**
	 *	 下载进度布局.
	 */
	private RelativeLayout downloadProgressLayout;
	/**
	 *	 下载进度图标.
	 */
	private ImageView downloadProgressImage;
	/**
	 *	 下载数值.
	 */
	private TextView downloadProgressText;
	/**
	 *	 下载进度条.
	 */
	private LocalDownloadProgressCircleView downloadProgressView;
	/**
	 * 作者标识.
	 */
	private ImageView authorIcon;
	/**
	 * 阅读状态.
	 */
	private TextView bookProgress;
	/**
	 *	 列表布局.
	 */
	private RelativeLayout listItemLayout;
	/**
	 *	 商店布局.
	 */
	private RelativeLayout bookStoreLayout;
	/**
	 * Created by formatSize() on first use and reused after that.
	 */
	private DecimalFormat dfm;

	/**
	 * Set only by the three-argument constructor, which is also the only one that registers this
	 * view's click handlers.
	 */
	private BookShelfCallback clickListener;
	/**
	 * The item from the last bind() or bindBook(). It is null until the first bind, and
	 * onClick/onLongClick skip the callback while it is null.
	 */
	private BookShelfItem item;
	private boolean selectMode;

	//是否隐藏图片
	private boolean isHideMarks=false;

	/**
	 * Used for inflating the layout and for reading string resources.
	 */
	private Context context;


	/**
	 * Constructor for inflating from XML. It inflates the children but sets no callback and
	 * registers no click handlers.
	 */
	public BookItemListModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}

	/**
	 * Same as the two-argument XML constructor, with a style attribute.
	 */
	public BookItemListModeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initViews();
	}

	/**
	 * The listener is stored before initViews(). The whole row then becomes its own click and
	 * long-click handler, so a tap anywhere on it reaches onClick/onLongClick.
	 */
	public BookItemListModeLayout(Context context, BookShelfCallback lis) {
		super(context);
		this.context=context;
		this.clickListener = lis;
		initViews();
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * Builds the child views once, so bind() can reuse them on every rebind. Sizes come from the
	 * shared BookshelfLayoutHelper singleton: the overlays take the item size, and the folder
	 * image and gift badge take the cover size. bookIcon is not sized here; resetCoverSize() does
	 * that on each bind that shows a cover.
	 */
	private void initViews() {
		// 布局.
		LayoutInflater mInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated children become this layout's own content and the
		// findViewById calls below find them.
		mInflater.inflate(R.layout.bookshelf_list_item, this, true);

		// 获取指定大小.
		foregroundImage = (ImageView) findViewById(R.id.book_foreground);
		ViewGroup.LayoutParams foregroundImageLp = foregroundImage.getLayoutParams();
		foregroundImageLp.width = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getItemWidth();
		foregroundImageLp.height = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getItemHeight();
		foregroundImage.setLayoutParams(foregroundImageLp);
		//前置图层.
		clickForeground = (ImageView) findViewById(R.id.item_click_foreground);
		// LayoutParams here resolves to RelativeLayout.LayoutParams, inherited from the
		// superclass. The cast works only if this overlay's parent in the inflated layout is a
		// RelativeLayout.
		LayoutParams layoutParam = (LayoutParams) clickForeground.getLayoutParams();
		layoutParam.width = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getItemWidth();
		layoutParam.height = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getItemHeight();
		clickForeground.setLayoutParams(layoutParam);

		//文件夹
		folderImage = (FolderImageHolder) findViewById(R.id.folder);
		// The folder holder takes the cover size, not the larger item size given to the two
		// overlays above.
		ViewGroup.LayoutParams textViewLp = folderImage.getLayoutParams();
		textViewLp.width = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverWidth();
		textViewLp.height = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverHeight();
		folderImage.setLayoutParams(textViewLp);

		levelImage = (ImageView) findViewById(R.id.book_item_level);
		stealRemainDayLayout = (LinearLayout) findViewById(R.id.steal_remain_day_layout);
		stealRemainDayText = (TextView) findViewById(R.id.steal_remain_day_text);
		// Only the width is changed, to the cover width, so the badge spans the cover. Its height
		// stays as set in the XML.
		LayoutParams stealRemainDayLayoutLp = (LayoutParams) stealRemainDayLayout.getLayoutParams();
		stealRemainDayLayoutLp.width = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverWidth();
		stealRemainDayLayout.setLayoutParams(stealRemainDayLayoutLp);

		//封面.
		bookIcon = (ImageView) findViewById(R.id.book_icon);
		//右上角标签.
		superscriptImage = (ImageView) findViewById(R.id.book_item_superscript);
		listeningImage = (ImageView) findViewById(R.id.listeningImage);//听书图标
		//选中标识
		selectImage = (TextView) findViewById(R.id.selectImage);
		//红点.
		downloadIcon = (ImageView) findViewById(R.id.download_icon);
		//书名.
		bookName = (TextView) findViewById(R.id.book_name);
		//作者标识
		authorIcon = (ImageView) findViewById(R.id.author_icon);
		//作者.
		bookAuthor = (TextView) findViewById(R.id.book_author);
		//阅读状态.
		bookProgress = (TextView) findViewById(R.id.book_progress);

		//下载进度布局和下载进度条.
		downloadProgressLayout = (RelativeLayout) findViewById(R.id.book_download_progress_layout);
		downloadProgressImage = (ImageView) findViewById(R.id.book_download_progress_img);
		downloadProgressText = (TextView) findViewById(R.id.book_download_progress_text);
		downloadProgressView = (LocalDownloadProgressCircleView) findViewById(R.id.book_download_progress_view);

		//列表布局.
		listItemLayout = (RelativeLayout) findViewById(R.id.book_shelf_list_item_layout);
		//商店跳转布局
		bookStoreLayout = (RelativeLayout) findViewById(R.id.book_store);
	}

	/**
	 * 重新封面大小.
	 */
	private void resetCoverSize() {
		// Looks bookIcon up again and gives it the cover width and height. The type 0 branch
		// passes the same size to the image loader.
		bookIcon = (ImageView) findViewById(R.id.book_icon);
		ViewGroup.LayoutParams bookFrontLp = bookIcon.getLayoutParams();
		bookFrontLp.width = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverWidth();
		bookFrontLp.height = BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverHeight();
		bookIcon.setLayoutParams(bookFrontLp);
	}
	
	@Override
	public boolean onLongClick(View arg0) {
		// Returning true consumes the long click. With no item bound, true is returned without
		// asking the callback.
		return item != null ? clickListener.canSelect(item) : true;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Stays {0, 0} when bookIcon is null. Otherwise getLocationOnScreen writes the cover's
		// top-left x and y into it, and fillLocation receives that pair.
		int[] location = new int[]{0, 0};
		if (bookIcon != null) {
			bookIcon.getLocationOnScreen(location);
		}
		if (item != null) clickListener.fillLocation(item, location);
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * item.type is read right away, so a null bookShelfItem throws. A type other than 0, 1, 3 or 5
	 * matches no case and leaves every view as the previous bind left it.
	 */
	public final void bind(BookShelfItem bookShelfItem, boolean selectMode) {
		this.item = bookShelfItem;
		this.selectMode = selectMode;

		// 根据不同item类型进行不同填充.
		switch (item.type) {
		// A single book. Both the cover and the text are filled from the book field of the
		// BookItem.
		case 0:

			showItemBackground();
			// 隐藏商店布局.
			bookStoreLayout.setVisibility(View.GONE);
			//重新调整封面大小.
			resetCoverSize();
			// 填充具体内容.
			BookItem bookItem = (BookItem) item;
			// Changes the model object in place. For example ".../.Images/a.jpg" becomes
			// ".../Images/a.jpg". The change stays on the object, so later binds see the rewritten
			// value.
			if(null!=bookItem.book.ownerId&&bookItem.book.ownerId.contains("/.Images/")){
				bookItem.book.ownerId=bookItem.book.ownerId.replace("/.Images/", "/Images/");
			}
			// 加载封面，失败时使用默认封面
			if (!ImageLoader.getInstance().loadImage(bookItem.book.ownerId, bookIcon, 
					BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverWidth(), BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverHeight())) {

				// Runs only when loadImage returns false. The default cover depends on groupId. If
				// the factory returns null, bookIcon keeps whatever drawable it already had.
				Drawable d = DefaultCoverFactory.createDefaultCover(bookItem.book.groupId, "");
				if (d != null) {
					bookIcon.setImageDrawable(d);
				}
			}
			bookIcon.setVisibility(VISIBLE);

			// 隐藏文件夹
			folderImage.setVisibility(GONE);
			// 填充文字
			BookItem bookItems = (BookItem) item;
			// 书名.
			bookName.setText(StringUtils2.nullToEmpty(bookItems.book.localId));
			bookName.setVisibility(VISIBLE);
			// With no priceCode, the author icon and text are made INVISIBLE rather than GONE, so
			// they still take up their space in the row.
			if(TextUtils.isEmpty(bookItems.book.priceCode)){
				authorIcon.setVisibility(View.INVISIBLE);
				bookAuthor.setVisibility(View.INVISIBLE);
			}else{
				authorIcon.setVisibility(View.VISIBLE);
				// 作者标识配置.
				bookAuthor.setText(StringUtils2.nullToEmpty(bookItems.book.priceCode));
				bookAuthor.setVisibility(VISIBLE);
			}

			bookProgress.setVisibility(VISIBLE);
			// For book types FileUtils supports, the icon is removed even when priceCode made it
			// visible above. The author text itself stays.
			if (bookItems.book != null && FileUtils.isSupportedBookType(bookItems.book.groupId)) {
				authorIcon.setVisibility(View.GONE);
			}
			// An errorCode of -1 is checked before any groupId branch and always shows the
			// not-read string.
			if(bookItems.book.errorCode == -1){
				bookProgress.setText(context.getResources().getString(R.string.book_shelf_no_read));
			}else if ("1".equals(bookItems.book.groupId)) {
				// For groupId "1", a non-empty downloadUrl wins. Otherwise sortKey is shown, and
				// the not-read string only when both are empty.
				if(StringUtils2.isEmpty(bookItems.book.downloadUrl)){
					if (!TextUtils.isEmpty(bookItems.book.sortKey)) {
						bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ StringUtils2.nullToEmpty(bookItems.book.sortKey));
					} else {
						bookProgress.setText(context.getResources().getString(R.string.book_shelf_no_read));
					}
				}else{
					bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ StringUtils2.nullToEmpty(bookItems.book.downloadUrl));
				}
			} else if ("3".equals(bookItems.book.groupId)) {
				// groupIds "3", "2" and "6" all share showReadProgress().
				showReadProgress(bookItems.book);
			} else if ("2".equals(bookItems.book.groupId)) {
				showReadProgress(bookItems.book);
			} else if("5".equals(bookItems.book.groupId)){
				if(StringUtils2.isEmpty(bookItems.book.downloadUrl)){
					if(StringUtils2.isEmpty(bookItems.book.downloadUrl)){
						// For groupId "5" with no downloadUrl, errorCode is used as a play time in
						// milliseconds.
						int playTime = bookItems.book.errorCode;
						if(playTime == 0){
							bookProgress.setText(context.getResources().getString(R.string.book_shelf_no_read));
						}else{
							// The milliseconds become whole seconds by integer division before
							// formatting. For example 90500 gives 90. The text is the now-read
							// prefix, then sortKey, three spaces and the formatted time.
							bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ bookItems.book.sortKey +"   "+TimeFormatter.formatTime(playTime/1000));
						}
					}else{
						bookProgress.setText(bookItems.book.downloadUrl);
					}
				}else{
					bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ StringUtils2.nullToEmpty(bookItems.book.downloadUrl));
				}
			}else if("6".equals(bookItems.book.groupId)){
				showReadProgress(bookItems.book);
			}else{
				// Any other groupId: a non-empty sortKey is shown first. downloadUrl is used only
				// when sortKey is empty and downloadUrl is not.
				if(StringUtils2.isEmpty(bookItems.book.downloadUrl)){
					if (!TextUtils.isEmpty(bookItems.book.sortKey)) {
						bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ StringUtils2.nullToEmpty(bookItems.book.sortKey));
					} else {
						bookProgress.setText(context.getResources().getString(R.string.book_shelf_no_read));
					}
				}else{
					if (!TextUtils.isEmpty(bookItems.book.sortKey)) {
						bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ StringUtils2.nullToEmpty(bookItems.book.sortKey));
					} else {
						bookProgress.setText(context.getResources().getString(R.string.book_shelf_now_read)+ bookItems.book.downloadUrl);
					}
				}
			}
			BookItem bookItem1 = (BookItem) item;
			// Only the first matching test sets the corner label, in this order: bookType 6,
			// author "10", sortOrder "1", a gift still in date, author "1", signature "1",
			// resourceType "1", then "2". If none match, the label is hidden. bookType 6 and
			// signature "1" share the same drawable.
			if (bookItem1.bookType == 6) {//体验书
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			}else if ("10".equals(bookItem1.book.author)) {//UGC
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_ugc));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			}else if ("1".equals(bookItem1.book.sortOrder)) {//最近有更新的图书
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_update));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			} else if (!StringUtils2.isEmpty(bookItem1.book.cachePath) && getStealBookRemainDay(bookItem1) > 0) {//赠书有效期内显示赠书标签
				// getStealBookRemainDay() is reached only when cachePath is non-empty, and this
				// label needs at least one day left.
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_steal));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem1.book.author)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_free));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			}else if ("1".equals(bookItem1.book.signature)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			}else if("1".equals(bookItem1.book.resourceType)){

				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_present_book));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			}else if("2".equals(bookItem1.book.resourceType)){

				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_recommend));// 标签背景.
				superscriptImage.setVisibility(View.VISIBLE);
			}else {
				superscriptImage.setVisibility(View.GONE);
			}
			//听书标签
			if ("5".equals(((BookItem)this.item).book.groupId)&&!selectMode) {//显示听书标签
				// Reads the selectMode parameter, so in select mode the listening icon is always
				// hidden.
				listeningImage.setVisibility(View.VISIBLE);
			}else{
				listeningImage.setVisibility(View.GONE);
			}

			BookItem bookItem3 = (BookItem) item;
			// The red dot needs all three: bookType 3; groupId "2", "5" or "6", or statusIndex 3;
			// and updateText either null or without "pre_".
			if (bookItem3.bookType == 3 && ("2".equals(bookItem3.book.groupId) || "5".equals(bookItem3.book.groupId) || "6".equals(bookItem3.book.groupId) || 3 == bookItem3.book.statusIndex) 
					&& (bookItem3.book.updateText == null || !bookItem3.book.updateText.contains("pre_"))) {
				//显示红点
				downloadIcon.setVisibility(View.VISIBLE);
				// New params replace the ones from the XML. bookName is laid out right of the dot,
				// with the list margin on its left. resetNameLayout() builds the opposite layout.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.download_icon);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.leftMargin = (int)(getResources().getDimension(R.dimen.bookshelf_list_bookName_marginLeft));
				bookName.setLayoutParams(params);
			} else {

				// 隐藏红点
				resetNameLayout();
			}
			//下载进度和下载进度条.
			updateDownloadProgress();

			// The select badge and overlay are reset first, so a reused row does not keep a
			// checkmark or overlay from an earlier item.
			BookItem bookItem2 = (BookItem) item;
			selectImage.setText("");
			selectImage.setVisibility(GONE);
			foregroundImage.setVisibility(View.GONE);

			// Select mode: the badge takes the single-item size and drawable. The overlay is shown
			// only for an unchecked book.
			if (selectMode) {	
				//修改单选按钮
				selectImage = (TextView) findViewById(R.id.selectImage);
				RelativeLayout.LayoutParams layoutParamA = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
				layoutParamA.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_1_size);
				layoutParamA.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_1_size);
				selectImage.setLayoutParams(layoutParamA);

				if (bookItem2.isCheckFlag) {
					selectImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.item_selected));
					foregroundImage.setVisibility(View.GONE);
				} else {
					selectImage.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.item_unselected));
					foregroundImage.setVisibility(View.VISIBLE);
				}
				selectImage.setVisibility(VISIBLE);
				// Without these calls the badge could take the tap itself. With them, the tap
				// reaches the row's own onClick.
				selectImage.setFocusable(false);
				selectImage.setClickable(false);

			}
			//赠书剩余天数
			BookItem stealBookItem = bookItem2;
			// No cachePath hides the badge. Otherwise the badge needs a positive day count. A
			// result of 0, or the -1 returned on failure, hides it.
			if (StringUtils2.isEmpty(stealBookItem.book.cachePath)) {
				stealRemainDayLayout.setVisibility(View.GONE);
			} else {
				int stealDay = getStealBookRemainDay(stealBookItem);
				if (stealDay > 0) {
					stealRemainDayLayout.setVisibility(View.VISIBLE);
					stealRemainDayText.setText(String.format(getResources().getString(R.string.bookshelf_steal_day_text), stealDay));
				} else {
					stealRemainDayLayout.setVisibility(View.GONE);
				}
			}
			// Checked last, so it overrides the listening icon and corner label choices made
			// above.
			if(isHideMarks){
				listeningImage.setVisibility(View.GONE);
				superscriptImage.setVisibility(View.GONE);
			}
			break;
		// A folder. The folder holder replaces the cover, and the author line shows the folder's
		// book count.
		case 1:

			showItemBackground();
			// 隐藏商店布局.
			bookStoreLayout.setVisibility(View.GONE);
			// 显示文件夹.
			BookFolder bookFolders = (BookFolder) item;
			// The holder draws the folder's own image from the BookFolder.
			folderImage.bindFolder(getContext(), bookFolders);
			folderImage.setVisibility(VISIBLE);

			// 隐藏真实封面
			bookIcon.setVisibility(GONE);
			// 填充文字.
			BookFolder bookFolederItems = (BookFolder) item;
			// 书名
			bookName.setVisibility(VISIBLE);
			bookName.setText(StringUtils2.nullToEmpty(bookFolederItems.bookDao
					.getFolderName()));
			authorIcon.setVisibility(View.GONE);

			// 文件夹内书籍数量
			bookAuthor.setVisibility(VISIBLE);
			// The count is the size of the folder's books list, formatted into
			// local_bookshelf_folder_size.
			bookAuthor.setText(String.format(getResources().getString(R.string.local_bookshelf_folder_size),bookFolederItems.books.size()));

			bookProgress.setVisibility(GONE);
			// 隐藏桌面的阅读标签
			superscriptImage.setVisibility(GONE);
			listeningImage.setVisibility(GONE);
			//隐藏赠书剩余天数
			stealRemainDayLayout.setVisibility(GONE);
			//隐藏层级
			levelImage.setVisibility(GONE);
			// 隐藏红点.
			resetNameLayout();
			// 隐藏下载进度和下载进度条.
			downloadProgressLayout.setVisibility(GONE);
			// After the reset below, the badge stays hidden when no books in the folder are
			// checked.
			BookFolder bookFolder = (BookFolder) item;
			selectImage.setText("");
			selectImage.setVisibility(GONE);
			foregroundImage.setVisibility(View.GONE);

			// The badge size depends on how many books are checked. 1 to 9 gives the small square,
			// 10 to 99 the wider shape, and 100 or more the wider shape with the max-size string
			// instead of a number. For example, 12 checked shows "12" on folder_item_selected_2.
			if (selectMode) {
				//布局样式调整
				int size = bookFolder.getCheckedBooks().size();
				// A count of 0 matches no branch, so the badge stays GONE, but the padding below
				// is still applied.
				if (size > 0 && size < 10) {
					//修改单选按钮
					selectImage = (TextView) findViewById(R.id.selectImage);
					RelativeLayout.LayoutParams layoutParamA = (RelativeLayout.LayoutParams) selectImage
					.getLayoutParams();
					layoutParamA.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_1_size);
					layoutParamA.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_1_size);
					selectImage.setLayoutParams(layoutParamA);

					selectImage.setVisibility(VISIBLE);
					selectImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.folder_item_selected_1));
					selectImage.setText(String.valueOf(size));
				} else if (size >= 10 && size < 100) {//个位数变成十位数的时候
					//修改单选按钮
					selectImage = (TextView) findViewById(R.id.selectImage);
					RelativeLayout.LayoutParams layoutParamA = (RelativeLayout.LayoutParams) selectImage
					.getLayoutParams();
					layoutParamA.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_width);
					layoutParamA.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_height);
					selectImage.setLayoutParams(layoutParamA);

					selectImage.setVisibility(VISIBLE);
					selectImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.folder_item_selected_2));
					selectImage.setText(String.valueOf(size));
				} else if (size >= 100) {
					//修改单选按钮
					selectImage = (TextView) findViewById(R.id.selectImage);
					RelativeLayout.LayoutParams layoutParamA = (RelativeLayout.LayoutParams) selectImage
					.getLayoutParams();
					layoutParamA.width = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_width);
					layoutParamA.height = getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_new_image_2_height);
					selectImage.setLayoutParams(layoutParamA);

					selectImage.setVisibility(VISIBLE);
					selectImage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.folder_item_selected_3));
					selectImage.setText(getResources().getString(R.string.
							arranger_folder_bookitem_max_size));
				}
				//调整左右padding
				selectImage.setPadding(getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_text_padding), 
						0, 
						getResources().getDimensionPixelSize(R.dimen.arranger_bookshelf_select_image_text_padding),
						0);
			}
			break;
		// The store entry. The row's click background and the list content container are removed,
		// and the store layout is shown only outside select mode.
		case 3:
			setBackgroundDrawable(null);
			listItemLayout.setVisibility(GONE);
			// 图书商城
			if (selectMode) {
				bookStoreLayout.setVisibility(GONE);
			} else {
				bookStoreLayout.setVisibility(VISIBLE);
			}
			break;
		// A guide entry. Text and image come from UserGuide.loadGuideInfo(), and all book-only
		// marks are hidden.
		case 5:
			showItemBackground();
			// 隐藏商店布局.
			bookStoreLayout.setVisibility(View.GONE);
			//读取配置
			UserGuide.GuideInfo guideInfo = UserGuide.loadGuideInfo();
			//重新调整封面大小.
			resetCoverSize();
			// The placeholder is set first, so it shows until the tagged load replaces it. It
			// stays in place when imgUrl is empty.
			bookIcon.setImageResource(R.drawable.user_guide_icon);
			String imgUrl = guideInfo.imgUrl;
			if (!imgUrl.equals("")) {
				ImageLoader.getInstance().loadImageTagged(imgUrl, bookIcon, 
						BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverWidth(), BookshelfLayoutHelper.SingletonHolder.INSTANCE.getCoverHeight());
			}
			bookIcon.setVisibility(VISIBLE);
			// 隐藏文件夹
			folderImage.setVisibility(GONE);
			bookName.setText(guideInfo.desc);
			bookName.setVisibility(VISIBLE);
			authorIcon.setVisibility(View.GONE);
			// Author and subtitle are emptied but keep the visibility a previous bind gave them.
			bookAuthor.setText("");
			//副标题
			bookProgress.setText("");
			listeningImage.setVisibility(View.GONE);
			superscriptImage.setVisibility(View.GONE);
			//隐藏赠书剩余天数
			stealRemainDayLayout.setVisibility(GONE);
			//隐藏层级
			levelImage.setVisibility(GONE);

			// 隐藏红点.
			resetNameLayout();
			selectImage.setVisibility(GONE);
			// 隐藏下载进度和下载进度条.
			downloadProgressLayout.setVisibility(GONE);
			//隐藏前置图层
			foregroundImage.setVisibility(View.GONE);
			break;
		}
	}

	private void showItemBackground() {
		// Restores the background and list container that case 3 removes, so a row reused from a
		// store entry looks like a normal item again.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.book_list_click_background));
		listItemLayout.setVisibility(View.VISIBLE);
	}

	private void showReadProgress(DownloadItem bookItem) {
		// An empty or null downloadUrl shows the not-read string. Otherwise the now-read prefix is
		// followed by downloadUrl.
		if(StringUtils2.isEmpty(bookItem.downloadUrl)){
			bookProgress.setText(context.getResources().getString(R.string.book_shelf_no_read));
		}else{
			bookProgress.setText(getResources().getString(R.string.book_shelf_now_read)+ StringUtils2.nullToEmpty(bookItem.downloadUrl));
		}
	}

	/**
	 * 更新下载进度.
	 */
	private void updateDownloadProgress() {
		// The layout is hidden first. So any exception below, or a bookType other than 3, leaves
		// it hidden.
		downloadProgressLayout.setVisibility(View.GONE);
		BookItem bookItems = (BookItem) item;
		try {
			// The two sizes are read as strings: path and the string form of fileStatus. Both are
			// parsed with Double.valueOf, and a non-numeric value throws into the catch at the
			// end.
			String currentSize = bookItems.book.path;// 当前下载大小
			String totalSize = String.valueOf(bookItems.book.fileStatus);// 整个下载大小
			// 单位
			String unit = "";
			// 总大小
			double totalSizeDbl;
			// 当前下载大小
			double currentSizeDbl;
			// For the SERIAL category the values are chapter counts with unit 章. Path values of
			// null, "", "-1" or "null" are treated as 0.
			if (bookItems.type == 0
					&& "SERIAL".equals(bookItems.book.categoryName)) {
				if (currentSize == null || "-1".equals(currentSize)
						|| "".equals(currentSize) || "null".equals(currentSize)) {
					currentSize = "0";
				}
				totalSizeDbl = Double.valueOf(totalSize);
				currentSizeDbl = Double.valueOf(currentSize);
				unit = "章";
			} else {
				if (currentSize == null || "-1".equals(currentSize)
						|| "".equals(currentSize) || "null".equals(currentSize)) {
					currentSize = "0.00";
				}
				// 单位M
				long MBBytes = 1024 * 1024;
				// Other categories count bytes, shown as megabytes. For example a fileStatus of
				// 5242880 gives 5.0.
				totalSizeDbl = (Double.valueOf(totalSize) / MBBytes);
				currentSizeDbl = (Double.valueOf(currentSize) / MBBytes);
				unit = "M";
			}

			//转化为保留两位小数
			totalSizeDbl = roundTwoDecimals(totalSizeDbl);
			// Both values are rounded half-up to two decimals before they are formatted or
			// compared.
			currentSizeDbl = roundTwoDecimals(currentSizeDbl);
			//总数和单位
			String statusUnit = "";
			// 格式化
			if (bookItems.type == 0
					&& "SERIAL".equals(bookItems.book.categoryName)) {
				// Chapter counts are truncated to int, giving text such as "120章/30章": the
				// fileStatus value comes first, then the path value.
				totalSize = String.valueOf((int) totalSizeDbl);
				statusUnit = "章";
				totalSize = totalSize + statusUnit + "/" + String.valueOf((int) currentSizeDbl) + statusUnit;
			} else {
				statusUnit = "M";
				// Megabyte text, for example "5.00M/1.25M". The progress value is 0 when the
				// rounded path value is not positive, which avoids a division by zero. Otherwise
				// it is the fileStatus value divided by the path value.
				totalSize = formatSize(totalSizeDbl) + unit + "/" + formatSize(currentSizeDbl) + statusUnit;
			}
			// 进度
			float progess = currentSizeDbl > 0 ? (float) (totalSizeDbl / currentSizeDbl) : 0f;
			// 下载
			DownloadTypes.DownloadState state = DownloadTypes.DownloadState.values()[bookItems.book.statusIndex];
			// The state just above is taken from values()[statusIndex]. An index out of range
			// throws into the catch, leaving the layout hidden. Only bookType 3 shows any state.
			if (bookItems.bookType == 3) {
				switch (state) {

				// A finished download shows nothing.
				case DOWNLOAD_FINISH:
					// 完成
					downloadProgressLayout.setVisibility(View.GONE);
					break;
				// In progress and paused share the pause icon, the size text and the progress
				// ring.
				case DOWNLOAD_PROCESSING:
				case DOWNLOAD_PAUSE:
					// 下载中或暂停
					downloadProgressLayout.setVisibility(View.VISIBLE);
					downloadProgressImage.setVisibility(View.VISIBLE);
					downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_download_pause));
					downloadProgressText.setVisibility(View.VISIBLE);
					downloadProgressText.setText(totalSize);
					downloadProgressView.setVisibility(View.VISIBLE);
					downloadProgressView.setProgress(progess);
					break;
				// Waiting shows its own icon and the size text, without the ring.
				case DOWNLOAD_WAIT:
					// 等待下载
					downloadProgressLayout.setVisibility(View.VISIBLE);
					downloadProgressImage.setVisibility(View.VISIBLE);
					downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_download_wait));
					downloadProgressText.setVisibility(View.VISIBLE);
					downloadProgressText.setText(totalSize);
					downloadProgressView.setVisibility(View.GONE);
					break;
				// Starting shows the downloading icon and the ring.
				case DOWNLOAD_STARTING:
					// 开始下载
					downloadProgressLayout.setVisibility(View.VISIBLE);
					downloadProgressImage.setVisibility(View.VISIBLE);
					downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_downloading));
					downloadProgressText.setVisibility(View.VISIBLE);
					downloadProgressText.setText(totalSize);
					downloadProgressView.setVisibility(View.VISIBLE);
					downloadProgressView.setProgress(progess);
					break;
				// Failed reuses the pause icon, without the ring.
				case DOWNLOAD_FAIL:
					// 下载失败
					downloadProgressLayout.setVisibility(View.VISIBLE);
					downloadProgressImage.setVisibility(View.VISIBLE);
					downloadProgressImage.setImageDrawable(getResources().getDrawable(R.drawable.local_download_pause));
					downloadProgressText.setVisibility(View.VISIBLE);
					downloadProgressText.setText(totalSize);
					downloadProgressView.setVisibility(View.GONE);
					break;
				// Any other state keeps the layout hidden from the start of the method.
				default:
					break;
				}
			}
			
			// Applied after the switch, so these groupIds hide the layout whatever the state
			// decided.
			if("2".equals(bookItems.book.groupId) ||
					"5".equals(bookItems.book.groupId) || 
					"6".equals(bookItems.book.groupId)){
				//这些类型不显示下载进度
				downloadProgressLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {

			// Errors from parsing or the state lookup are only printed. The download area stays
			// hidden.
			e.printStackTrace();
		}
	}

	/**
	 * 重置红点状态.
	 */
	private void resetNameLayout() {
		// Hides the dot and anchors bookName to the parent's left edge, vertically centred, with
		// no left margin.
		downloadIcon.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		bookName.setLayoutParams(params);
	}

	/**
	 * Returns book.name only for a BookItem with bookType 3. A folder, any other type, or no bound
	 * item gives null.
	 */
	public final String getBookId() {
		if (item instanceof BookItem) {
			BookItem bi = (BookItem) item;
			if (bi.bookType == 3) {
				return bi.book.name;
			}
		}
		return null;
	}

	/**
	 * 保留两位小数，四舍五入
	 */
	private static double roundTwoDecimals(double d){
		// new BigDecimal(double) keeps the exact binary value of d. So 2.675, stored slightly
		// below that, becomes 2.67, while 0.125, stored exactly, becomes 0.13 under half-up.
		BigDecimal b = new BigDecimal(d);
		d = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return d;
	}

	/**
	 * 格式化为两位小数.
	 */
	private String formatSize(double speed) {
		// The "0.00" pattern always gives two decimals and at least one integer digit. For example
		// 0.5 becomes "0.50".
		if (dfm == null) {
			dfm = new DecimalFormat("0.00");
		}
		return dfm.format(speed);
	}

	/**
	 * 更新下载进度显示.
	 */
	public final void bindBook(BookItem b1) {
		// Replaces item and refreshes only the download area. Cover, name and the other marks keep
		// what the previous bind() drew.
		this.item = b1;
		updateDownloadProgress();
	}

	/**
	 * 赠书剩余时间
	 */
	private static int getStealBookRemainDay(BookItem bookItem1) {
		// Starts at -1, which is returned when daysBetween gives an empty string or any step
		// throws. Callers treat only positive values as a gift still in date.
		int remainDay = -1;
		try {
			// Passes today's date formatted as yyyy-MM-dd, together with cachePath, to
			// daysBetween. The returned string is parsed as an int, so "3" becomes 3 days.
			String daysBetween = CommonUtils2.daysBetween(CommonUtils2.formatCurrentTime("yyyy-MM-dd"), bookItem1.book.cachePath);
			if(!StringUtils2.isEmpty(daysBetween)) {
				remainDay = Integer.parseInt(daysBetween);
			}
		} catch (Exception e) {
			new StringBuilder("[BookItemListModeLayout] getStealBookRemainDay Exception = ").append(e.toString());
		}
		return remainDay;
	}

}
