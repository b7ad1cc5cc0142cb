/*
 * Shows the most recently read book as a header block on the bookshelf. onFinishInflate binds the
 * child views and listeners, then loads the records from RecentlyReadManager; refresh repeats that
 * load. showBooks drops pdf records, hides the block when none remain, and otherwise fills in the
 * first record: its cover, a blurred band of that cover as the block background, name, chapter or
 * progress, author, relative read time, a new badge, a fee badge and a listening icon.
 * showBookDialog turns a record into a BookItem for BookDetailDialog. release drops the view
 * references and recycles the background bitmap, and no later refresh may follow it.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.uilib.activity.CMActivity;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.util.DefaultCoverFactory;
import com.obletec.bplusc.bookshelf.BookDetailDialog;
import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.daoframework.BookRecord;
import com.obletec.bplusc.database.RecentlyReadManager;
import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.bplusc.util.BitmapBlur;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.ViewUtils;
import com.renvilia.reader.ui.R;

import java.util.List;

/**
 * 书架的最近阅读区域
 */
public class RecentlyReadBlock extends LinearLayout {
	/**
	 * 书籍名称视图
	 */
	private TextView contentNameView;
	/**
	 * 书籍章节视图
	 */
	private TextView chapterNameView;
	/**
	 * 书籍作者视图
	 */
	private TextView authorView;
	/**
	 * 书籍阅读时间视图
	 */
	private TextView readTimeView;
	/**
	 * 书籍列表数量
	 */
	private TextView bookCountView = null;
	/**
	 * 第一个Item的封面视图
	 */
	private ImageView bookIcon;
	/**
	 * 入口视图
	 */
	private FrameLayout entryLayout;
	/**
	 * 包含最近阅读Item的视图
	 */
	private RelativeLayout leftLayout;
	/**
	 * 新图标
	 */
	private ImageView newIcon;

	/**
	 * 收费级别图标
	 */
	public ImageView bookLevelIcon; 
	/**
	 * 点击区域ImageView
	 */
	ImageView clickAreaLeft;
	/**
	 * 点击区域ImageView
	 */
	ImageView clickAreaRight;

	/**
	 * Used as the dialog owner and for string resources. Every constructor casts the context to
	 * CMActivity, so creating this view with any other context fails with ClassCastException.
	 */
	CMActivity activity;

	/**
	 * 听书标识图标
	 */
	private ImageView listeningImage;

	public RecentlyReadBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (CMActivity) context;
		configManager =  AppConfig.getInstance();
	}

	public RecentlyReadBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (CMActivity) context;
		configManager =  AppConfig.getInstance();
	}

	public RecentlyReadBlock(Context context) {
		super(context);
		activity = (CMActivity) context;
		configManager =  AppConfig.getInstance();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// 从xml得到控件对象
		bookIcon = (ImageView) findViewById(R.id.recently_read_block_book_icon);
		entryLayout = (FrameLayout) findViewById(R.id.recently_read_block_entry_layout);
		bookCountView = (TextView) findViewById(R.id.recent_book_count_txt);
		newIcon = (ImageView) findViewById(R.id.recently_read_block_new_icon);
		contentNameView = (TextView) findViewById(R.id.recently_read_block_content_name);
		chapterNameView = (TextView) findViewById(R.id.recently_read_block_chapter_name);
		authorView = (TextView) findViewById(R.id.recently_read_block_author);
		readTimeView = (TextView) findViewById(R.id.recently_read_block_read_time);
		leftLayout = (RelativeLayout) findViewById(R.id.recently_read_block_layout_left);
		clickAreaLeft = (ImageView) findViewById(R.id.recently_read_block_click_area_left);
		clickAreaRight = (ImageView) findViewById(R.id.recently_read_block_click_area_right);
		listeningImage = (ImageView) findViewById(R.id.recently_read_block_listeningImage);
		bookLevelIcon = (ImageView) findViewById(R.id.recently_read_block_booklevel_icon);

		// leftLayout, which carries the shown record as its tag, gets the item click, long-click
		// and touch listeners; entryLayout gets its own touch and click listeners.
		leftLayout.setOnClickListener(clickListener);
		leftLayout.setOnLongClickListener(longClickListener);
		leftLayout.setOnTouchListener(new LeftTouchListener(this));
		// 设置点击区域
		entryLayout.setOnTouchListener(new FrameTouchListener(this));
		entryLayout.setOnClickListener(new FrameClickListener(this));

		// 从数据库读出数据放到当前视图上
		List<BookRecord> displayList = RecentlyReadManager.getInstance().getRecords();
		// The count is capped at 100, so 150 records show "100". It is taken before showBooks
		// removes pdf records, so pdf records are included in it.
		int bookCount = displayList.size();
		bookCount = bookCount > 100 ? 100 : bookCount;
		bookCountView.setText(String.valueOf(bookCount));
		showBooks(displayList);

	}

	/**
	 * 刷新界面
	 */
	public final void refresh() {
		// 从数据库读出数据放到当前视图上
		List<BookRecord> displayList = RecentlyReadManager.getInstance().getRecords();
		// These are the same load steps as at the end of onFinishInflate. Call this only before
		// release, because release nulls the views used here.
		int bookCount = displayList.size();
		bookCount = bookCount > 100 ? 100 : bookCount;
		bookCountView.setText(String.valueOf(bookCount));
		showBooks(displayList);
	}

	/**
	 * 设置书籍最近阅读时信息, 若记录列表为空则隐藏该区域.
	 * 
	 */
	private void showBooks(List<BookRecord> displayList) {
		int displayListSize = displayList.size();

		// 去掉pdf图书，最近阅读不展示
		for (int i = 0; i < displayListSize; i++) {
			// showBooks removes items from the list it is given. When an item is removed, i is
			// stepped back so the item that moved into slot i is checked next. For example, [pdf,
			// pdf, epub] loses index 0 twice, leaving [epub] with a size of 1.
			if (displayListSize > 0) {
				if ("pdf".equals(displayList.get(i).getContentType())) {
					displayList.remove(i);
					--displayListSize;
					// 移除后下一项移到当前位置，需要重新检查
					--i;
				}
			}
		}

		// 如果列表无数据，隐藏区域
		if (displayListSize == 0) {
			// The block is also hidden when every record was a pdf, and the text views keep
			// whatever they last showed.
			setVisibility(View.GONE);
		} else {

			// 首先更新第一项，即最近读的一本书
			BookRecord bookRecord = displayList.get(0);
			new StringBuilder(
					"<LocalMainActivity>.onResume setBookCover() name = ")
					.append(bookRecord.getContentName());

			// The tag holds the record currently shown, so it is replaced on every refresh.
			leftLayout.setTag(bookRecord);

			// 设置封面
			try {
				// 大图片的宽width和高度height
				int width = (int) getResources()
						.getDimensionPixelSize(
								R.dimen.bookshelf_header_recently_read_block_book_icon_width);
				int height = (int) getResources()
						.getDimensionPixelSize(
								R.dimen.bookshelf_header_recently_read_block_height);
				bookIcon.setTag(R.id.recently_read_block_book_icon,
						R.id.recently_read_block_book_icon);
				String iconPath = bookRecord.getCoverPath();
				if (iconPath != null) {
					int bHasImages = iconPath.indexOf("/.Images/");
					// if .Images exists, replace it with Images
					if (bHasImages >= 0) {
						// The corrected path is written back into the record as well as being used
						// for loading below.
						iconPath = iconPath.replace("/.Images/", "/Images/");
						bookRecord.setCoverPath(iconPath);
					}
				}
				if (!ImageLoader.getInstance().loadImage(iconPath, bookIcon, width,
						height)) {
					// When loadImage returns false, a default cover generated from the content
					// type and name is shown instead.
					bookIcon.setImageDrawable(DefaultCoverFactory.createDefaultCover(
							bookRecord.getContentType(), bookRecord.getContentName()));
				}
				// 虚化的封面
				// 将ImageView内容转换为drawable
				Drawable drawable = bookIcon.getDrawable();
				// 得到一个位图
				Bitmap bitmap = null;
				if (drawable instanceof BitmapDrawable) {
					// The blur needs a Bitmap. A BitmapDrawable supplies its own; a nine-patch is
					// drawn into a new bitmap; any other drawable type skips the blurred
					// background.
					bitmap = ((BitmapDrawable) drawable).getBitmap();
				} else if (drawable instanceof NinePatchDrawable) {
					int w = drawable.getIntrinsicWidth();
					int h = drawable.getIntrinsicHeight();
					// Translucent nine-patches get ARGB_8888 to keep alpha; opaque ones use the
					// smaller RGB_565.
					Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565;
					bitmap = Bitmap.createBitmap(w, h, config);
					// 创建一个画布
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					drawable.draw(canvas);
				}
				if (bitmap != null) {
					// 将位图裁剪 25%~65% 之间的内容
					Bitmap croppedBitmap = null;
					try {
						// The crop keeps the full width and the rows from 25% to 65% of the
						// height. A 200-pixel-tall cover starts at y=50 and keeps 80 rows. If this
						// fails, the exception is ignored and the background stays as it was.
						croppedBitmap = Bitmap.createBitmap(bitmap, 0,
								(int) (bitmap.getHeight() * 0.25),
								bitmap.getWidth(),
								(int) (bitmap.getHeight() * 0.4));
					} catch (Exception e) {
					}
					// The crop is copied to a mutable RGB_565 bitmap, which is blurred with a
					// value of 15 and set as this block's background; release later recycles that
					// bitmap.
					if (croppedBitmap != null) {
						// 虚化
						Bitmap blurBitmap = BitmapBlur.blur(
								croppedBitmap.copy(Bitmap.Config.RGB_565, true), 
								15);
						// 设置背景
						ViewUtils.setViewBackground(this, new BitmapDrawable(blurBitmap));
					}
				}
			} catch (Exception e) {
				// Any failure while loading or blurring the cover is swallowed, so the text fields
				// below are still filled in.
				e.getMessage();
			}

			// 设置书名
			if (!StringUtils.isEmpty(bookRecord.getContentName())) {
				contentNameView.setText(bookRecord.getContentName());
				new StringBuilder("setContentNameLayout: ").append(
						bookRecord.getContentName());
			} else {
				contentNameView.setText("");
			}

			// 设置章节名
			String chapterNameString;
			int bookType = StringUtils.getBookType(bookRecord.getContentType());
			/**
			 * 听书显示进度时间非页码数
			 * */
			if (5 == bookType) {
				// Per the comment above, type 5 is a listening book: position is in milliseconds
				// and is divided by 1000 for formatSeconds, so 125000 becomes 125 seconds.
				long longListeningBookTime = bookRecord.getPosition();
				String timeybuddeche = TimeFormatter
						.formatSeconds(longListeningBookTime / 1000);
				chapterNameString = bookRecord.getChapterName() + "   " + timeybuddeche;

			} else if (3 == bookType) {

				// Type 3 shows the raw position between the two page-label strings, with no
				// chapter name and no +1.
				chapterNameString = activity
						.getString(R.string.book_mark_page_name_1)
						+ bookRecord.getPosition()
						+ activity
								.getString(R.string.book_mark_page_name_2);
			} else if (2 == bookType) {
				// Types 2 and 6 store a zero-based position, so position 0 is shown as page 1
				// after the chapter name.
				int page = bookRecord.getPosition() + 1;
				chapterNameString = bookRecord.getChapterName()
						+ " "
						+ activity
								.getString(R.string.book_mark_page_name_1)
						+ page
						+ activity
								.getString(R.string.book_mark_page_name_2);
			} else if (6 == bookType) {
				int page = bookRecord.getPosition() + 1;
				chapterNameString = bookRecord.getChapterName()
						+ " "
						+ activity
								.getString(R.string.book_mark_page_name_1)
						+ page
						+ activity
								.getString(R.string.book_mark_page_name_2);
			} else {
				chapterNameString = bookRecord.getChapterName();
			}
			// An empty result, including a missing chapter name, clears the view instead of
			// leaving the previous book's text.
			if (StringUtils.isEmpty(chapterNameString)) {
				chapterNameView.setText("");
			} else {
				chapterNameView.setText(chapterNameString);
			}
			try {
				((View) chapterNameView.getParent()).invalidate();
			} catch (Exception e) {

			}

			// 设置作者信息
			if (!StringUtils.isEmpty(bookRecord.getAuthorName())) {
				authorView.setText(bookRecord.getAuthorName());
				new StringBuilder("setAuthorNameLayout: ").append(
						bookRecord.getAuthorName());
			} else {
				authorView.setText("");
			}

			try {
				((View) authorView.getParent()).invalidate();
			} catch (Exception e) {
			}

			// 设置阅读时间
			long timeLong = bookRecord.getLastReadTime();
			String readTimeString;
			// A read time later than the current clock shows an empty string instead of a
			// formatted "ago" value.
			if (timeLong > System.currentTimeMillis()) {
				readTimeString = "";
			} else {
				// 将毫秒数转成...前的格式
				readTimeString = StringUtils.formatReadTime(timeLong);
			}
			readTimeView.setText(readTimeString);

			try {
				((View) readTimeView.getParent()).invalidate();
			} catch (Exception e) {
			}

			// 设置"最新的"图标可见性
			if ("1".equals(bookRecord.getNewFlag())) {
				newIcon.setVisibility(View.VISIBLE);

			} else {
				newIcon.setVisibility(View.GONE);
			}

			// 设置收费级别图标
			// 免费/赠送
			if ("1".equals(bookRecord.getBookLevel())) {
				bookLevelIcon.setImageResource(R.drawable.book_item_free_124);
				bookLevelIcon.setVisibility(View.VISIBLE);
			} else if ("10".equals(bookRecord.getBookLevel())) {
				bookLevelIcon.setImageResource(R.drawable.book_item_ugc_124);
				bookLevelIcon.setVisibility(View.VISIBLE);
			} else {
				bookLevelIcon.setVisibility(View.GONE);
			}
			invalidate();
			setVisibility(View.VISIBLE);

			// 听书类型显示听书图标
			if (null != bookRecord) {
				// The listening icon is chosen from the raw content type string "5", not from the
				// bookType computed above.
				if ("5".equals(bookRecord.getContentType())) {
					listeningImage.setVisibility(View.VISIBLE);
				} else {
					listeningImage.setVisibility(View.GONE);
				}
			}
		}

	}

	// 书籍菜单
	BookDetailDialog bookDialog;

	/**
	 * 显示书籍菜单
	 * 
	 * @param bookRecord
	 */
	public final void showBookDialog(BookRecord bookRecord) {
		// Each call builds a new dialog from the given record, and the previous reference is
		// simply replaced.
		bookDialog = null;

		BookItem item = new BookItem();
		item.bookType = BookItem.TYPE_RECENTREAD;
		item.book = new DownloadItem();
		item.book.filePath = bookRecord.getFilePath();
		item.book.contentId = bookRecord.getContentId();
		item.book.author = bookRecord.getAuthorName();
		item.book.coverPath = bookRecord.getCoverPath();
		item.book.contentType = bookRecord.getContentType();
		item.book.contentName = bookRecord.getContentName();
		item.book.chapterId = bookRecord.getChapterId();
		item.book.chapterName = bookRecord.getChapterName();
		item.book.extraInfo = bookRecord.getExtraInfo();
		// A null position becomes chapter index 0.
		item.book.chapterIndex = bookRecord.getPosition() == null ? 0 : bookRecord.getPosition();
		// The dialog reads the book's id and type under the shelf's names.
		item.book.name = bookRecord.getContentId();
		item.book.groupId = bookRecord.getContentType();

		BookDialogListener listener = new BookDialogListener(this);
		// The listener is given this block, and the dialog is owned by the hosting activity.
		bookDialog = new BookDetailDialog(this.activity, item, listener);

		Window win = bookDialog.getWindow();
		WindowManager.LayoutParams wl = bookDialog.getWindow()
				.getAttributes();
		// The window sits at the bottom with the mystyle animations and dims the screen behind it;
		// tapping outside is enabled after show.
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);
		bookDialog.getWindow().setAttributes(wl);
		bookDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		bookDialog.show();
		bookDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 长按监听
	 */
	private OnLongClickListener longClickListener = new ItemLongClickListener(
			this);

	/**
	 * 点击监听
	 */
	private OnClickListener clickListener = new ItemClickListener(this);
	AppConfig configManager;

	/**
	 * Nulls the child view references and clears their backgrounds so that drawables can be freed.
	 * After this, refresh or showBooks would dereference null views, so neither may be called
	 * again.
	 */
	public final void release() {
		contentNameView = null;

		chapterNameView = null;
		bookCountView = null;

		authorView = null;
		readTimeView = null;
		if (null != bookIcon) {

			this.bookIcon.setBackgroundDrawable(null);
			this.bookIcon = null;
		}
		if (null != entryLayout) {
			this.entryLayout.removeAllViews();
			this.entryLayout.setBackgroundDrawable(null);
			this.entryLayout = null;
		}
		if (null != newIcon) {
			this.newIcon.setBackgroundDrawable(null);
			this.newIcon = null;
		}
		if (null != leftLayout) {
			this.leftLayout.removeAllViews();
			this.leftLayout.setBackgroundDrawable(null);
			this.leftLayout = null;
		}
		// 点击区域背景图片
		if (null != clickAreaLeft) {
			this.clickAreaLeft.setBackgroundDrawable(null);
			this.clickAreaLeft = null;
		}
		if (null != clickAreaRight) {
			this.clickAreaRight.setBackgroundDrawable(null);
			this.clickAreaRight = null;
		}
		// 收费标识图标
		if (null != bookLevelIcon) {
			this.bookLevelIcon.setBackgroundDrawable(null);
			this.bookLevelIcon = null;
		}

		{
			// The background is cast to BitmapDrawable because the only background showBooks sets
			// is the blurred BitmapDrawable. Its bitmap is recycled to free pixel memory before
			// the background is cleared below.
			BitmapDrawable bd = (BitmapDrawable) this.getBackground();
			if (bd != null) {
				bd.getBitmap().recycle();
			}
		}

		this.removeAllViews();
		this.setBackgroundDrawable(null);
	}

}
