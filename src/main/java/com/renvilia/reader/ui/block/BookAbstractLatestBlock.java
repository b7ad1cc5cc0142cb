/*
 * Shows one list row for a book's latest-read chapter, taken from a bookmark, with an optional
 * icon and download button. The constructors store the book data, read width dimensions and call
 * initLatestReadView. That method builds two single-row adapters: the first goes into the
 * ListView, whose item click opens a reader chosen by content type, and the second goes into the
 * inherited mAdapter and gives its row its own click handler. Both adapters write the shared
 * title, icon and button fields, so updateBookMark retitles whichever row was built last. The
 * download button checks the queue size and then hands a bundle to DownloadNewTest.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.renvilia.reader.ui.content.ChapterListRsp_Bookmark;

/**
 * Uses mLinearLayout, mInflater, mSeparator, mContextBlock and mAdapter without declaring them, so
 * they come from BaseBlock; the constructor needs mLinearLayout to be non-null by the time it
 * reaches initLatestReadView.
 */
public class BookAbstractLatestBlock extends BaseBlock {

	private Context mContext;

	private String mBookname;
	private String mContentID;
	private boolean mDownloadShow;
	private boolean mIsDownload;

	private String mChapterID;
	private String mChapterName;
	private String mChargeMode;
	private String mAuthorName;
	private String mContentImage;
	private String mContentName;
	private String mContentType;

	/**
	 * Both widths are static, so they are shared by every instance and overwritten from dimension
	 * resources by each constructor; 24 and 75 hold only until the first instance is built.
	 */
	private static int IMAGE_WIDTH = 24;// 图标的宽度
	private static int DOWNLOAD_BUTTON_WIDTH = 75;// 下载按钮的宽度

	private ChapterListRsp_Bookmark mBookmark;
	private String mBigLogo;
	private boolean mImageShow;
	/**
	 * Read at each getView call rather than at construction, so setting it after construction
	 * changes the layout and title width of the next row built.
	 */
	public boolean mIsBookChapterList = false;

	// 下载
	private Button mDownloadButton;
	/**
	 * These three point at the views of the row built most recently by either adapter and stay
	 * null until the first getView call.
	 */
	private TextView mTitleTextView;
	private ImageView mImageView;
	/**
	 * Null when the ten-argument constructor is used; they are still put into the reader intents
	 * as extras.
	 */
	private String mPageId;
	private String mBlockId;

	/**
	 * Dereferences the bookmark to copy its chapter id and name, so a null bookmark fails here.
	 */
	public BookAbstractLatestBlock(Context context, String blockName,
			String bookName, String contentID, ChapterListRsp_Bookmark bookmark,
			boolean downloadShow, boolean showImage, boolean isdownload,
			String contentType, String BigLogo) {
		super(context, blockName, false);
		mContext = context;

		mBigLogo = BigLogo;
		mBookmark = bookmark;
		mBookname = bookName;
		mContentID = contentID;
		mDownloadShow = downloadShow;
		mImageShow = showImage;

		mIsDownload = isdownload;
		mChapterID = bookmark.getCatalogID();
		mChapterName = bookmark.getCatalogName();
		mContentType = contentType;
		// One width is read through the application context's resources and the other through the
		// inherited mSeparator view's resources.
		IMAGE_WIDTH = (int) mContext.getApplicationContext().getResources().getDimension(R.dimen.Image_Width);
		DOWNLOAD_BUTTON_WIDTH = (int) mSeparator.getResources().getDimension(R.dimen.bookChapterList_downButton_width);

		// Runs last because the adapters it builds copy mContext, mDownloadShow and mImageShow.
		initLatestReadView();
	}
	
	// 加入页面统计项:  页面ID、页面推荐块ID
	public BookAbstractLatestBlock(Context context, String blockName,
			String bookName, String contentID, ChapterListRsp_Bookmark bookmark,
			boolean downloadShow, boolean showImage, boolean isdownload,
			String contentType, String BigLogo, String pageId, String blockId) {
		// Page and block ids are set only after the delegated constructor has built the list, but
		// the click handlers read them at click time and so see these values.
		this(context, blockName, bookName, contentID, bookmark,
				downloadShow, showImage, isdownload, contentType,
				BigLogo);
		mPageId = pageId;
		mBlockId = blockId;
	}

	/**
	 * 更新书签，并刷新已显示的章节名
	 * 
	 * @param bookmark
	 */
	public void updateBookMark(ChapterListRsp_Bookmark bookmark) {
		// The shown title, the click extras and the download chapter follow the new bookmark. A
		// null bookmark is stored as is, and the title keeps its old text.
		mBookmark = bookmark;
		if (mBookmark != null) {
			mChapterID = mBookmark.getCatalogID();
			mChapterName = mBookmark.getCatalogName();
		}
		// The title is null until a row has been built, so only the stored bookmark fields change
		// before that.
		if (mBookmark != null && mTitleTextView != null) {
			mTitleTextView.setText(mBookmark.getCatalogName());
		}
	}

	/**
	 * Supplies the block's outer layout, the one that holds the inner list initLatestReadView
	 * looks up.
	 */
	protected void initLinearLayout() {
		mLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.single_list_bookabstract, null);
	}

	private void initLatestReadView() {
		// The list is sized to a fixed height from resources because it always holds exactly one
		// row.
		ListView mListView = (ListView) mLinearLayout
				.findViewById(R.id.block_inner_list_bookabstract);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mListView
				.getLayoutParams();
		linearParams.height = (int) mContextBlock.getResources().getDimension(
				R.dimen.ChapterList_RelativeLayout_height);

		mListView.setLayoutParams(linearParams);
		mListView.setFocusable(false);
		// Two adapters are built, but only the first is attached to this list; the second is only
		// stored in the inherited mAdapter.
		ListAdapter mAdapter = new BookAbstractLatestBlockAdapter(mContext, mDownloadShow,
				mImageShow);
		ListAdapter mAdapter2 = new BookAbstractLatestBlockAdapter2(mContext, mDownloadShow,
				mImageShow);
		mListView.setAdapter(mAdapter);
		this.mAdapter = mAdapter2;
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	public void setFocusFalse() {
		if (mLinearLayout != null) {
			ListView mListView = (ListView) mLinearLayout
					.findViewById(R.id.block_inner_list_bookabstract);
			if (mListView != null) {
				mListView.setFocusable(false);
			}
		}
	}

	// 列表始终保持不可获得焦点
	public void setFocusTrue() {
		if (mLinearLayout != null) {
			ListView mListView = (ListView) mLinearLayout
					.findViewById(R.id.block_inner_list_bookabstract);
			if (mListView != null) {
				mListView.setFocusable(false);
			}
		}
	}

	/**
	 * Reports exactly one row and ignores convertView, inflating a new row on every getView call
	 * and repointing the outer title, icon and button fields at it.
	 */
	private final class BookAbstractLatestBlockAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private View returnView;

		private boolean mDownloadShow;
		private boolean mImageShow;
		private Context mContext;


		public BookAbstractLatestBlockAdapter(Context context, boolean downloadShow,
				boolean showImage) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mDownloadShow = downloadShow;
			this.mImageShow = showImage;
		}

		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			// Returns the view from the last getView call, or null if none has been built yet.
			return returnView;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The screen-width dimension for the current orientation minus IMAGE_WIDTH; see
			// getTextViewWidth.
			int textViewMaxWidth = getTextViewWidth();
			LinearLayout innerView;
			if (mIsBookChapterList) {
				innerView = (LinearLayout) mInflater.inflate(
						R.layout.list_one_icon_text2, null);
			} else {
				innerView = (LinearLayout) mInflater.inflate(
						R.layout.list_one_icon_text, null);
			}

			mTitleTextView = (TextView) innerView.findViewById(R.id.text);
			if (mBookmark != null) {
				mTitleTextView.setText(mBookmark.getCatalogName());
			}
			mImageView = (ImageView) innerView.findViewById(R.id.icon);
			mDownloadButton = (Button) innerView.findViewById(R.id.buttondownload);
			mDownloadButton.setFocusable(false);
			mDownloadButton.setOnClickListener(downloadOnClickListener);
			// The title shrinks while the download button is shown. Take IMAGE_WIDTH 24,
			// DOWNLOAD_BUTTON_WIDTH 75 and a 320 screen width:
			// the limit is 296 - 75 = 221. In the chapter list it is 296 - 37 = 259, because
			// integer division halves the button width.
			if (mDownloadShow) {
				if (mIsBookChapterList) {
					mTitleTextView.setMaxWidth(textViewMaxWidth
							- DOWNLOAD_BUTTON_WIDTH/2);
				} else {
					mTitleTextView.setMaxWidth(textViewMaxWidth
							- DOWNLOAD_BUTTON_WIDTH);
				}
				// When the download option is on but the image is off, the button is hidden as
				// well and the title gets the whole width: 24 + 296 = 320 for a 320 screen.
				if (mImageShow) {
					mImageView
							.setImageResource(R.drawable.cmcc_reader_icon_new);
				} else {
					mDownloadButton.setVisibility(View.GONE);
					mImageView.setVisibility(View.GONE);
					mTitleTextView.setMaxWidth(IMAGE_WIDTH + textViewMaxWidth);
				}
			} else {
				mDownloadButton.setVisibility(View.GONE);
				if (mImageShow) {
					mImageView
							.setImageResource(R.drawable.cmcc_reader_icon_new);
					mTitleTextView.setMaxWidth(textViewMaxWidth);
				} else {
					mImageView.setVisibility(View.GONE);
					mTitleTextView.setMaxWidth(IMAGE_WIDTH + textViewMaxWidth);
				}
			}

			innerView.setBackgroundResource(R.drawable.list_item_bg);
			returnView = innerView;
			return innerView;
		}
	}

	@Override
	public void moreAction() {

	}

	/**
	 * 下载按钮点击事件监听类
	 */
	View.OnClickListener downloadOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The queue check comes first; with 20 or more queued rows a toast is shown and
			// nothing is downloaded.
			if (!checkDownloadNum()) {
				Toast.makeText(mContext,
						mContext.getString(R.string.download_warning),
						Toast.LENGTH_SHORT).show();
				return;
			}
			confirmFeeInfo();

		}

	};

	/**
	 * Only forwards to startDownloadTabActivity.
	 */
	private void confirmFeeInfo() {
			startDownloadTabActivity();
	}

	/**
	 * 进入Download界面
	 */
	public void startDownloadTabActivity() {
		// Content name, author, image and charge mode are whatever setValueForDownload last
		// stored, null before any call; the chapter id and name follow the current bookmark.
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

	/**
	 * 用于判断下载队列是否有数据数到20<br>
	 * 
	 * @return
	 */
	private boolean checkDownloadNum() {
		Cursor phonesCursor;
		// Counts download rows whose type is not 3 and closes the cursor on both branches: 19 rows
		// returns true, and 20 returns false.
		phonesCursor = mContext.getContentResolver().query(Reader.Download.CONTENT_URI, TagDef.PROJECTION, "type<>3", null, null);
		if (phonesCursor.getCount() < 20) {
			phonesCursor.close();
			return true;
		} else {
			phonesCursor.close();
			return false;
		}
	}

	/**
	 * Stores the values startDownloadTabActivity puts into its download bundle.
	 */
	public void setValueForDownload(String contentName, String authorName,
			String contentImage, String chargeMode) {
		mContentName = contentName;
		mAuthorName = authorName;
		mContentImage = contentImage;
		mChargeMode = chargeMode;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent;
			// Type "2" opens ComicReader with FLAG_ACTIVITY_REORDER_TO_FRONT, and type "5" opens
			// ListeningBookActivity. Any other value, null included, opens BookReader. The chapter
			// extras are read from mBookmark itself, so a click needs a non-null bookmark.
			if (mContentType != null && mContentType.equals("2")) {
				intent = new Intent(mContext, ComicReader.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			else if(mContentType != null && mContentType.equals("5")){
				intent = new Intent(mContext, ListeningBookActivity.class);
			}
			else {
				intent = new Intent(mContext, BookReader.class);
			}
			intent.putExtra("CONTENT_ID_TAG", mContentID);
			intent.putExtra("BOOKNAME_TAG", mBookname);
			intent.putExtra("CHAPTER_ID_TAG",
					mBookmark.getCatalogID());
			intent.putExtra("CHAPTER_NUM_TAG",
					mBookmark.getPosition());
			intent.putExtra("DOWNLOAD_FLAG", mIsDownload);
			intent.putExtra("BIG_LOGO_TAG", mBigLogo);
			// 页面ID
			intent.putExtra("PAGE_ID_TAG", mPageId);
			// 推荐块ID
			intent.putExtra("BLOCK_ID_TAG", mBlockId);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Chooses the landscape or portrait width dimension by the current orientation and subtracts
	 * IMAGE_WIDTH, so a portrait width of 320 with IMAGE_WIDTH 24 gives 296.
	 */
	private int getTextViewWidth() {
		int mMaxWidth = 0;
		// 通过configuration.orientation方法得到屏幕的方向
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMaxWidth = (int) mContext.getResources().getDimension(
					R.dimen.bookChapterList_screen_land_width);
		} else {
			mMaxWidth = (int) mContext.getResources().getDimension(
					R.dimen.bookChapterList_screen_port_width);
		}
		return mMaxWidth - IMAGE_WIDTH;
	}
	
	/**
	 * Same single-row build as the first adapter, with two differences: the download deduction is
	 * never halved, even in the chapter list, and each row gets its own click handler.
	 */
	private final class BookAbstractLatestBlockAdapter2 extends BaseAdapter {
		private LayoutInflater mInflater;

		private View returnView;

		private boolean mDownloadShow;
		private boolean mImageShow;
		private Context mContext;


		public BookAbstractLatestBlockAdapter2(Context context, boolean downloadShow,
				boolean showImage) {
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mDownloadShow = downloadShow;
			this.mImageShow = showImage;
		}

		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return returnView;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			int textViewMaxWidth = getTextViewWidth();
			LinearLayout innerView;
			if (mIsBookChapterList) {
				innerView = (LinearLayout) mInflater.inflate(
						R.layout.list_one_icon_text2, null);
			} else {
				innerView = (LinearLayout) mInflater.inflate(
						R.layout.list_one_icon_text, null);
			}

			mTitleTextView = (TextView) innerView.findViewById(R.id.text);
			if (mBookmark != null) {
				mTitleTextView.setText(mBookmark.getCatalogName());
			}
			mImageView = (ImageView) innerView.findViewById(R.id.icon);
			mDownloadButton = (Button) innerView.findViewById(R.id.buttondownload);
			mDownloadButton.setFocusable(false);
			mDownloadButton.setOnClickListener(downloadOnClickListener);
			if (mDownloadShow) {
				if (mImageShow) {
					mImageView
							.setImageResource(R.drawable.cmcc_reader_icon_new);
					mTitleTextView.setMaxWidth(textViewMaxWidth
							- DOWNLOAD_BUTTON_WIDTH);
				} else {
					mDownloadButton.setVisibility(View.GONE);
					mImageView.setVisibility(View.GONE);
					// Both the button and the icon are hidden, yet the button width is still
					// subtracted: 24 + 296 - 75 = 245 on a 320 screen.
					mTitleTextView.setMaxWidth(IMAGE_WIDTH + textViewMaxWidth - DOWNLOAD_BUTTON_WIDTH);					
				}
			} else {
				mDownloadButton.setVisibility(View.GONE);
				if (mImageShow) {
					mImageView
							.setImageResource(R.drawable.cmcc_reader_icon_new);
					mTitleTextView.setMaxWidth(textViewMaxWidth);
				} else {
					mImageView.setVisibility(View.GONE);
					mTitleTextView.setMaxWidth(IMAGE_WIDTH + textViewMaxWidth);
				}
			}

			innerView.setBackgroundResource(R.drawable.list_item_bg);
			returnView = innerView;
			// Rows from this adapter carry their own click handler because mOnItemClickListener is
			// set only on the list in initLatestReadView.
			returnView.setOnClickListener(new View.OnClickListener() {
				
					public void onClick(View v) {
						Intent intent;
						// Content of type "5" is turned away here with a toast before any intent
						// is built.
						if(mContentType != null && mContentType.equals("5")){
							Toast.makeText(mContext, mContext.getString(R.string.listenebook_error), Toast.LENGTH_SHORT)
							.show();
							return;
						}
						
						if (mContentType != null && mContentType.equals("2")) {
							intent = new Intent(mContext, ComicReader.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						}
						else if(mContentType != null && mContentType.equals("5")){
							intent = new Intent(mContext, ListeningBookActivity.class);
						}
						else {
							intent = new Intent(mContext, BookReader.class);
						}
						intent.putExtra("CONTENT_ID_TAG", mContentID);
						intent.putExtra("BOOKNAME_TAG", mBookname);
						intent.putExtra("CHAPTER_ID_TAG",
								mBookmark.getCatalogID());
						intent.putExtra("CHAPTER_NUM_TAG",
								mBookmark.getPosition());
						intent.putExtra("DOWNLOAD_FLAG", mIsDownload);
						intent.putExtra("BIG_LOGO_TAG", mBigLogo);
						// Unlike the list's item click, this path also passes the content image
						// that setValueForDownload stored, or null before that call.
						intent.putExtra("CONTENTIMAGE", mContentImage);
						// 页面ID
						intent.putExtra("PAGE_ID_TAG", mPageId);
						// 推荐块ID
						intent.putExtra("BLOCK_ID_TAG", mBlockId);
						mContext.startActivity(intent);
					}
				});
			return innerView;
		}
	}
}
