/*
 * Renders one tile of a bookshelf grid, which can be a book, a folder, a book store entry or a
 * user guide entry, by turning overlay views on and off over a cover image. onFinishInflate looks
 * up and sizes the child views and must run before bindItem or bindBook, because both use those
 * views. bindItem chooses the views by the item's type code and edit mode. For books,
 * updateDownloadProgress converts the stored size fields into the progress and caption of the
 * cover view. Clicks and long clicks are passed to the BookShelfCallback set through setListener.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.common.CommonUtils2;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Acts as its own click and long-click listener, so every tap goes through onClick and onLongClick
 * below. Which item it reports is whichever was bound last.
 */
@NBSInstrumented
public class BookItemLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = BookItemLayout.class.getSimpleName();
	private TextView bookName;
	/**
	 * Shows the cover image and also draws the download progress and caption given to
	 * setProgressState.
	 */
	private LocalDownloadProgressView bookIcon;
	private ImageView downloadIcon;
	private ImageView shadowImage;
	private ImageView foregroundImage;
	private ImageView clickForeground;
	private FolderImageHolder folderImage;
	private ImageView superscriptImage;
	/**
	 * It is a TextView and not an image so that in edit mode a folder tile can print its count of
	 * checked books on the badge.
	 */
	private TextView selectImage;
	
	private ImageView listeningImage;
	
	/**
	 * Holds the text with a shield icon for a book with a stealEndDate, shown only while its
	 * remaining day count is above zero.
	 */
	private FrameLayout stealRemainDayLayout;
	private TextView stealRemainDayText;

	private boolean editMode;

	/**
	 * Must be set through setListener before the first click or long click on a bound item,
	 * because both handlers call it without a null check.
	 */
	private BookShelfCallback listener;
	
	public BookItemLayout(Context context) {
		super(context);
	}
	
	public BookItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookItemLayout(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
	}
	
	/**
	 * bindItem covers the first indentPrefix.length() characters with the download icon ImageSpan,
	 * so these characters only reserve room in front of the title.
	 */
	private final String indentPrefix =  "\\u3000\\";

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		//角标
		superscriptImage = (ImageView) findViewById(R.id.book_item_superscript);
		selectImage = (TextView) findViewById(R.id.selectImage);
		
		listeningImage = (ImageView) findViewById(R.id.listeningImage);
		
		bookIcon = (LocalDownloadProgressView) findViewById(R.id.book_icon);
		shadowImage = (ImageView) findViewById(R.id.book_shadow);
		RelativeLayout.LayoutParams shadowImageParams = (RelativeLayout.LayoutParams) shadowImage.getLayoutParams();
		shadowImageParams.width = ShelfDimens.InstanceHolder.instance.getInnerWidth();
		shadowImage.setLayoutParams(shadowImageParams);
		
		foregroundImage = (ImageView) findViewById(R.id.book_foreground);
		RelativeLayout.LayoutParams foregroundImageParams = (RelativeLayout.LayoutParams) foregroundImage.getLayoutParams();
		foregroundImageParams.width = ShelfDimens.InstanceHolder.instance.getInnerWidth();
		foregroundImageParams.height = ShelfDimens.InstanceHolder.instance.getInnerHeight();
		foregroundImage.setLayoutParams(foregroundImageParams);
		
		clickForeground = (ImageView) findViewById(R.id.item_click_foreground);
		RelativeLayout.LayoutParams clickForegroundLayout = (RelativeLayout.LayoutParams) clickForeground.getLayoutParams();
		clickForegroundLayout.width = ShelfDimens.InstanceHolder.instance.getInnerWidth();
		clickForegroundLayout.height = ShelfDimens.InstanceHolder.instance.getInnerHeight();
		clickForegroundLayout.topMargin = ShelfDimens.InstanceHolder.instance.getStroke();
		clickForeground.setLayoutParams(clickForegroundLayout);
		
		bookName = (TextView) findViewById(R.id.book_name);
		bookName.setGravity(Gravity.TOP|Gravity.LEFT);
		downloadIcon = (ImageView) findViewById(R.id.download);
		
		folderImage = (FolderImageHolder) findViewById(R.id.folder);
		RelativeLayout.LayoutParams folderImageParams = (RelativeLayout.LayoutParams) folderImage.getLayoutParams();
		folderImageParams.width = ShelfDimens.InstanceHolder.instance.getInnerWidth();
		folderImageParams.height = ShelfDimens.InstanceHolder.instance.getInnerHeight();
		folderImageParams.topMargin = ShelfDimens.InstanceHolder.instance.getStroke();
		folderImage.setLayoutParams(folderImageParams);
		
		stealRemainDayLayout = (FrameLayout) findViewById(R.id.steal_remain_day_layout);
		stealRemainDayText = (TextView) findViewById(R.id.steal_remain_day_text);

		RelativeLayout.LayoutParams stealRemainDayLayoutParams = (RelativeLayout.LayoutParams) stealRemainDayLayout.getLayoutParams();
		stealRemainDayLayoutParams.width = ShelfDimens.InstanceHolder.instance.getInnerWidth();
		stealRemainDayLayout.setLayoutParams(stealRemainDayLayoutParams);
		
		// The shield is scaled by screen width in pixels: at most 320 gives half size, 321 to 719
		// gives two thirds, exactly 720 gives intrinsic size, 721 to 1080 gives one and a half,
		// and anything wider gives double.
		Drawable shieldImage = getContext().getResources().getDrawable(R.drawable.steal_remain_day_image);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, on a 1080-pixel-wide screen an intrinsic 40x40 shield gets bounds of 60x60
		// (40 * 3 / 2).
		if (dm.widthPixels <= 320) {
			shieldImage.setBounds(0, 0, shieldImage.getIntrinsicWidth() / 2, shieldImage.getIntrinsicHeight() / 2);
		} else if (dm.widthPixels < 720) {
			shieldImage.setBounds(0, 0, shieldImage.getIntrinsicWidth() * 2 / 3, shieldImage.getIntrinsicHeight() * 2 / 3);
		} else if (dm.widthPixels == 720) {
			shieldImage.setBounds(0, 0, shieldImage.getIntrinsicWidth(), shieldImage.getIntrinsicHeight());
		} else if (dm.widthPixels > 720 && dm.widthPixels <= 1080) {
			shieldImage.setBounds(0, 0, shieldImage.getIntrinsicWidth() * 3 / 2, shieldImage.getIntrinsicHeight() * 3 / 2);
		} else {
			shieldImage.setBounds(0, 0, shieldImage.getIntrinsicWidth() * 2, shieldImage.getIntrinsicHeight() * 2);
		}
		// setCompoundDrawables needs drawables whose bounds are already set, which is why
		// setBounds above has to come first. The padding separates the shield from the day text.
		int drawablePadding = (int) getResources().getDimension(R.dimen.steal_remain_day_text_marginLeft);
		stealRemainDayText.setCompoundDrawablePadding(drawablePadding);
		stealRemainDayText.setCompoundDrawables(shieldImage, null, null, null);
		
	    setOnClickListener(this);
		setOnLongClickListener(this);
	}
	
	
	/**
	 * Each case sets the visibility of the overlays it doesn't use. Because the same view can be
	 * bound again to another kind of item, views that a case leaves alone keep the state from the
	 * earlier binding. Type 0 is a book, 1 a folder, 3 the book store entry and 5 the user guide.
	 * Any other code changes nothing except the stored item and edit mode.
	 */
	public final void bindItem(BookShelfItem item, boolean editMode) {
		this.item = item;

		this.editMode = editMode;
		
		switch (item.type) {
		case 0: // book
 			// An OutOfMemoryError while decoding the cover is swallowed, and the rest of the book
 			// binding still runs.
 			try {
 				layoutBookIcon();
				BookItem bookItem = (BookItem) this.item;
				// Rewrites the model's own coverUrl, turning "/.Images/" into "/Images/", so later
				// bindings of the same item get the rewritten path.
				if (bookItem.book.coverUrl != null
						&& bookItem.book.coverUrl.contains("/.Images/")) {
					bookItem.book.coverUrl = bookItem.book.coverUrl.replace("/.Images/",
							"/Images/");
				}
				
				// set book cover
	 			if (!ImageLoader.getInstance().loadImage(bookItem.book.coverUrl, bookIcon, BookGridAdapter.sharedHeight, BookGridAdapter.sharedSize)) {
	 				// Only when ImageLoader reports it couldn't load the URL does the cover become
	 				// a generated default for the content type. If that is null, the view keeps
	 				// whatever it showed before.
	 				Drawable defaultDrawable = DefaultCoverFactory.createDefaultCover(bookItem.book.contentType, "");
	 				if (defaultDrawable != null) {
						bookIcon.setImageDrawable(defaultDrawable);
	 				}
	 			}
				bookIcon.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError e) {

			}
			
			BookItem bookItem = (BookItem) this.item;
			// The folder case writes a checked count into this same view, so the text is cleared
			// before it is used as a plain check mark.
			selectImage.setText("");
			if (editMode) {
				selectImage = (TextView) findViewById(R.id.selectImage);
				RelativeLayout.LayoutParams selectImageParams = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
				selectImageParams.width = getResources().getDimensionPixelSize(
						R.dimen.arranger_bookshelf_select_image_1_size);
				selectImageParams.height = getResources().getDimensionPixelSize(
						R.dimen.arranger_bookshelf_select_image_1_size);
				selectImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
				selectImageParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
				selectImage.setLayoutParams(selectImageParams);
				selectImage.setVisibility(View.VISIBLE);
				
				// An unchecked book keeps the foreground overlay visible, and a checked one hides
				// it. The overlay therefore marks books that are not selected.
				if (bookItem.isCheckFlag) {
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_selected));
					foregroundImage.setVisibility(View.GONE);
				} else {
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_unselected));
					foregroundImage.setVisibility(View.VISIBLE);
				}
				
				selectImage.setFocusable(false);
				selectImage.setClickable(false);
			} else {
				selectImage.setVisibility(View.GONE);
				foregroundImage.setVisibility(View.GONE);
			}
			
			// set book name
 			BookItem bookItem1 = (BookItem) this.item;
 			// book.name is the book's id; its title is bookName (what the name sort compares)
 			bookName.setText(bookItem1.book.bookName);
 			bookName.setVisibility(View.VISIBLE);
 			
			// update download state
			updateDownloadProgress();
			
			BookItem bookItem2 = (BookItem) this.item;
			// The first match wins, in this order: bookType 6, UGC charge type, update flag, a
			// steal period with days left, free charge type, probation flag, then present types 1
			// and 2. For example, a book with updateFlag "1" and chargeType "1" gets the update
			// badge, not the free one.
			if(bookItem2.bookType == 6){
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("10".equals(bookItem2.book.chargeType)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_ugc));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem2.book.updateFlag)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_update));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if (!StringUtils2.isEmpty(bookItem2.book.stealEndDate) && getStealRemainDay(
					bookItem2) > 0) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_steal));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem2.book.chargeType)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_free));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem2.book.probationFlag)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_probation));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("1".equals(bookItem2.book.presentType)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_present_book));
				superscriptImage.setVisibility(View.VISIBLE);
			} else if ("2".equals(bookItem2.book.presentType)) {
				superscriptImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_item_recommend));
				superscriptImage.setVisibility(View.VISIBLE);
			} else {
				superscriptImage.setVisibility(View.GONE);
			}
			
			// set format of book name 
			BookItem bookItem3 = (BookItem) this.item;
			// The download icon appears only for bookType 3 when the content type is 2, 5 or 6 or
			// statusIndex is 3, and updateText either is null or doesn't contain "pre_".
			if (bookItem3.bookType == 3
					&& ("2".equals(bookItem3.book.contentType) 
							|| "5".equals(bookItem3.book.contentType) || "6".equals(bookItem3.book.contentType)
							|| 3 == bookItem3.book.statusIndex)
					&& (bookItem3.book.updateText == null || !bookItem3.book.updateText.contains("pre_"))) {
				downloadIcon.setVisibility(View.VISIBLE);
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.bookshelf_download_backgroud);
	            drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.download_size_icon_width), (int)getResources().getDimension(R.dimen.download_size_icon_height));
	            
	            // Reads the title back from bookName, which was just set, then puts the prefix
	            // characters in front of it to host the icon.
	            String sourceString = bookName.getText().toString();
	        	SpannableString spannableString = new SpannableString(indentPrefix + sourceString);
	        	int length = indentPrefix.length();
	        	ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	            // With SPAN_INCLUSIVE_EXCLUSIVE the span covers the characters from 0 up to but
	            // not including length, so the drawable replaces just the prefix and the title
	            // text starts right after it.
	            spannableString.setSpan(span,0,length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	            bookName.setText(spannableString);
	            bookName.setGravity(Gravity.TOP|Gravity.LEFT);
			} else {
				// Hides the download icon so that one left over from an earlier binding doesn't
				// stay on this book.
				resetDownloadState();
			}
			
			hideFolderImage();
			
			String bookAudioType = ((BookItem) this.item).book.contentType;
			// Content type "5" gets the listening marker, but only outside edit mode, where the
			// select badge takes that corner.
			if ("5".equals(bookAudioType)
					&& !editMode) {
				listeningImage.setVisibility(View.VISIBLE);
			} else {
				listeningImage.setVisibility(View.GONE);
			}
			
			BookItem book = (BookItem) this.item;
			// getStealRemainDay returns -1 when the date can't be parsed, so a bad date hides the
			// label just as zero days left does.
			if (!StringUtils2.isEmpty(book.book.stealEndDate)) {
				int remainDay = getStealRemainDay(book);
				if (remainDay > 0) {
					stealRemainDayLayout.setVisibility(View.VISIBLE);
					stealRemainDayText.setText(String.format(getResources().getString(R.string.bookshelf_steal_free_text), remainDay));
				} else {
					stealRemainDayLayout.setVisibility(View.GONE);
				}
			} else {
				stealRemainDayLayout.setVisibility(View.GONE);
			}
			
			break;
		case 1: // folder
			// Folder tiles show the folder image instead of the cover and take the title from the
			// folder's bookDao.
			BookFolder folder = (BookFolder) this.item;
			
			folderImage.bindFolder(getContext(), folder);
			folderImage.setVisibility(View.VISIBLE);

			bookName.setText(folder.bookDao.getName());
			bookName.setVisibility(View.VISIBLE);

			resetDownloadState();

			// set check number
			BookFolder bookFolder = (BookFolder) this.item;
			// The badge and foreground are reset first, so a folder with zero checked books shows
			// no badge, even in edit mode.
			selectImage.setText("");
			selectImage.setVisibility(View.GONE);
			foregroundImage.setVisibility(View.GONE);
			if (editMode) {
				int checkNumber = bookFolder.getCheckedBooks().size();
				// The badge size depends on how many digits it holds: 1 to 9 use a square badge,
				// 10 to 99 a wider one, and 100 or more a wide badge with a fixed string resource
				// in place of the number.
				if (checkNumber > 0 && checkNumber < 10) {
					selectImage = (TextView) findViewById(R.id.selectImage);
					RelativeLayout.LayoutParams selectImageParams = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
					selectImageParams.width = getResources().getDimensionPixelSize(
							R.dimen.arranger_bookshelf_select_new_image_1_size);
					selectImageParams.height = getResources().getDimensionPixelSize(
							R.dimen.arranger_bookshelf_select_new_image_1_size);
					selectImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
					selectImageParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
					selectImage.setLayoutParams(selectImageParams);
					selectImage.setVisibility(View.VISIBLE);
					
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_1));
					selectImage.setText(String.valueOf(checkNumber));
				} else if (checkNumber >= 10 && checkNumber < 100) {
					selectImage = (TextView) findViewById(R.id.selectImage);
					RelativeLayout.LayoutParams selectImageParams = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
					selectImageParams.width = getResources().getDimensionPixelSize(
							R.dimen.arranger_bookshelf_select_new_image_2_width);
					selectImageParams.height = getResources().getDimensionPixelSize(
							R.dimen.arranger_bookshelf_select_new_image_2_height);
					selectImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
					selectImageParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
					selectImage.setLayoutParams(selectImageParams);
					selectImage.setVisibility(View.VISIBLE);
					
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_2));
					selectImage.setText(String.valueOf(checkNumber));
				} else if (checkNumber >= 100) {
					selectImage = (TextView) findViewById(R.id.selectImage);
					RelativeLayout.LayoutParams selectImageParams = (RelativeLayout.LayoutParams) selectImage.getLayoutParams();
					selectImageParams.width = getResources().getDimensionPixelSize(
							R.dimen.arranger_bookshelf_select_new_image_2_width);
					selectImageParams.height = getResources().getDimensionPixelSize(
							R.dimen.arranger_bookshelf_select_new_image_2_height);
					selectImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.book_layout);
					selectImageParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.book_layout);
					selectImage.setLayoutParams(selectImageParams);
					selectImage.setVisibility(View.VISIBLE);
					
					selectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.folder_item_selected_3));
					selectImage.setText(getResources().getString(R.string.arranger_folder_bookitem_max_size));
				}
				// The same horizontal padding applies in edit mode whatever the count, including
				// zero, where the badge stays hidden.
				selectImage.setPadding(getResources().getDimensionPixelSize(
						R.dimen.arranger_bookshelf_select_image_text_padding), 0,
						getResources().getDimensionPixelSize(
						R.dimen.arranger_bookshelf_select_image_text_padding), 0);
			}
			
			// hiding other image
			superscriptImage.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the cover's space in the RelativeLayout, so views
			// placed relative to it don't move.
			bookIcon.setVisibility(View.INVISIBLE);
			listeningImage.setVisibility(View.GONE);
			stealRemainDayLayout.setVisibility(View.GONE);
			break;
		case 3: // book store entry
			// In edit mode the store entry shows no cover at all, because it can't be selected or
			// arranged.
			if (editMode) {
				bookIcon.setVisibility(View.GONE);
			} else {
				layoutBookIcon();
				// Passes 100 and state 2 with an empty caption, the same way
				// updateDownloadProgress shows a finished book, so no progress overlay is drawn
				// over the store image.
				bookIcon.setProgressState(100, "", 2);
				bookIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.localbookshelf_item_bookstore));
				bookIcon.setVisibility(View.VISIBLE);
				// The tag_second tag carries a local URL string for this entry, replacing whatever
				// cover URL tag an earlier binding left.
				bookIcon.setTag(R.id.tag_second,getResources().getString(R.string.local_url_for_book_store));
			}

			// hiding other image
			hideFolderImage();

			// INVISIBLE keeps the title's space, so this tile stays the same height as the book
			// tiles.
			bookName.setVisibility(View.INVISIBLE);
			resetDownloadState();
			superscriptImage.setVisibility(View.GONE);
			selectImage.setVisibility(View.GONE);
			listeningImage.setVisibility(View.GONE);
			stealRemainDayLayout.setVisibility(View.GONE);
			foregroundImage.setVisibility(View.GONE);
			break;
			
		case 5: // user guide
			// Guide info is loaded before the edit-mode check because the description is shown as
			// the title in both modes.
			UserGuide.GuideInfo guideInfo = UserGuide.loadGuideInfo();
			
			if (!editMode) {
				layoutBookIcon();
				// set to default url
				bookIcon.setTag(R.id.tag_second,getResources().getString(R.string.local_url_for_user_guide));
				bookIcon.setProgressState(100, "", 2);
				bookIcon.setImageResource(R.drawable.localbookshelf_item_user_guide);
				
				bookIcon.setVisibility(View.VISIBLE);
				String coverUrl = guideInfo.imgUrl;
				// The built-in guide image stays as the placeholder, and a remote cover is loaded
				// over it only when imgUrl is non-empty.
				if (!coverUrl.equals("")) {
					ImageLoader.getInstance().loadImage(
							coverUrl,
							bookIcon,
							ShelfDimens.InstanceHolder.instance.getInnerWidth(),
							ShelfDimens.InstanceHolder.instance.getInnerHeight());
				}
			} else {
				bookIcon.setVisibility(View.GONE);
			}

			// hiding other image
			hideFolderImage();

			resetDownloadState();
			bookName.setText(guideInfo.desc);
			bookName.setVisibility(View.VISIBLE);
			resetDownloadState();
			superscriptImage.setVisibility(View.GONE);
			selectImage.setVisibility(View.GONE);
			listeningImage.setVisibility(View.GONE);
			stealRemainDayLayout.setVisibility(View.GONE);
			foregroundImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public final void setListener(BookShelfCallback listener) {
		this.listener = listener;
	}

	/**
	 * The last item given to bindItem or bindBook. The click handlers and getBookId read it.
	 */
	private BookShelfItem item;

	@Override
	public boolean onLongClick(View v) {
		if(null == item) {
			return true;
		}
		return listener.canSelect(item);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);

		// Stays at (0, 0) unless the clicked view is a BookItemLayout whose first child is a
		// RelativeLayout.
		int[] location = new int[2];
		if (v instanceof BookItemLayout) {
			BookItemLayout currentView = (BookItemLayout) v;
			View innerView = currentView.getChildAt(0);
			if (innerView instanceof RelativeLayout) {
				// 获取当前item的坐标
				innerView.getLocationOnScreen(location);
			}
		}

		if (null != item) {		
			// Only the y coordinate is shifted, by the cover's top padding, so the point reported
			// is the top of the cover rather than the top of the inner layout.
			int marginTop =(int) getContext().getResources().getDimension(R.dimen.book_icon_layout_padding_top);
			location[0] += 0;
			location[1] += marginTop;
			listener.fillLocation(item, location);
		}

		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Gives the cover ShelfDimens' inner size and a top margin of the stroke width, matching the
	 * folder and click foreground views sized in onFinishInflate.
	 */
	private void layoutBookIcon() {// 设置封面图片的宽度高度
		bookIcon = (LocalDownloadProgressView) findViewById(R.id.book_icon);
		RelativeLayout.LayoutParams bookIconParams = (RelativeLayout.LayoutParams) bookIcon.getLayoutParams();
		bookIconParams.width = ShelfDimens.InstanceHolder.instance.getInnerWidth();
		bookIconParams.height = ShelfDimens.InstanceHolder.instance.getInnerHeight();
		bookIconParams.topMargin = ShelfDimens.InstanceHolder.instance.getStroke();
		bookIcon.setLayoutParams(bookIconParams);
	}
	
	/**
	 * Left-top gravity is set again here because bindItem sets it again after adding the span and
	 * in each case that calls this method.
	 */
	private void resetDownloadState() {
		
        downloadIcon.setVisibility(View.GONE);
        bookName.setGravity(Gravity.TOP|Gravity.LEFT);
        
    }

	private void hideFolderImage() {
		folderImage.setVisibility(View.GONE);
	}

	/**
	 * Works out the numbers for the caption and progress and passes them to
	 * bookIcon.setProgressState. Any exception from parsing, the state lookup or the fields is
	 * caught and printed, and in that case the cover keeps its earlier progress.
	 */
	private void updateDownloadProgress() {
		BookItem bookItem = (BookItem) this.item;
		try {
			// path is read as the part already done, and fileStatus is read as the part the
			// caption puts first. The names of the locals below follow these two sources, not
			// their meaning.
			String currentSize = bookItem.book.path;
			String totalSize = String.valueOf(bookItem.book.fileStatus);

			boolean isSerialBook = false;
			// A serial book counts chapters, so its values are used as they are with the chapter
			// unit. Other books count bytes and are shown in megabytes.
			if (bookItem.type == 0 &&
					"SERIAL".equals(bookItem.book.categoryName)) {
				isSerialBook = true;
			}

			double currentSizeFloat = 0;
			double totalSizeFloat = 0;
			String unitDouble = "M/";
			String unitSingle = "M";

			if (isSerialBook) {
				// A missing value, "-1", the empty string or the text "null" in path all mean
				// nothing done, so they count as zero.
				if (currentSize == null || "-1".equals(currentSize) || "".equals(currentSize) || "null".equals(currentSize)) {
					currentSize = "0";
				}
				currentSizeFloat = Double.valueOf(currentSize);
				totalSizeFloat = Double.valueOf(totalSize);
				unitDouble = "章/";
				unitSingle = "章";
			} else {
				if (currentSize == null || "-1".equals(currentSize) || "".equals(currentSize) || "null".equals(currentSize)) {
					currentSize = "0.00";
				}
				// bytes to megabytes
				currentSizeFloat = Double.valueOf(currentSize) / 1048576.0;
				totalSizeFloat = Double.valueOf(totalSize) / 1048576.0;
			}

			// For example, fileStatus 2621440 gives 2.5 and path 5242880 gives 5.0, which become
			// the caption "2.50M/5.00M". That gives progress 2.5 / 5.0 = 0.5.
			double totalFileFloat = BookItemLayout.roundByScale(totalSizeFloat, 2);	// 小数点保留两位
			double loadFileFloat = BookItemLayout.roundByScale(currentSizeFloat, 2); // 小数点保留两位

			// A serial book keeps these truncated whole counts. For example, 12.0 chapters becomes
			// "12".
			totalSize = String.valueOf((int) totalFileFloat);
			currentSize = String.valueOf((int) loadFileFloat);

			if (!isSerialBook) {
				// Other books replace them with two-decimal strings, so 2.5 prints as "2.50".
				totalSize = formatSize(totalFileFloat);
				currentSize = formatSize(loadFileFloat);
			}

			String text = null;
			int state = -1;
			float progress = 1;

			// statusIndex is used as an ordinal of DownloadState. An index out of range throws,
			// and the catch below swallows it.
			DownloadState downloadState = DownloadState.values()[bookItem.book.statusIndex];

			if (bookItem.bookType == 3) {
				// This is fileStatus (the bytes done) in megabytes divided by path (the total) in
				// megabytes, as in the list mode. DOWNLOAD_FINISH forces it to 1, and the checks
				// after the switch can override it again.
				progress = loadFileFloat > 0 ? (float) (totalFileFloat / loadFileFloat) : 0;
				// Sets the state code: finish and starting give 2, fail and pause give 3,
				// processing and wait give 1. Any state the switch doesn't list leaves the caption
				// null and the state at -1.
				switch (downloadState) {
				case DOWNLOAD_FINISH:
					progress = 1;
					text = "";
					state = 2;
					break;
				case DOWNLOAD_FAIL:
					text = totalSize + unitDouble + currentSize + unitSingle;
					state = 3;
					break;
				case DOWNLOAD_PAUSE:
					text = totalSize + unitDouble + currentSize + unitSingle;
					state = 3;
					break;
				case DOWNLOAD_PROCESSING:
					text = totalSize + unitDouble + currentSize + unitSingle;
					state = 1;
					break;
				case DOWNLOAD_STARTING:
					text = totalSize + unitDouble + currentSize + unitSingle;
					state = 2;
					break;
				case DOWNLOAD_WAIT:
					text = totalSize + unitDouble + currentSize + unitSingle;
					state = 1;
					break;
				}
			}

			// Content types 2, 5 and 6 always count as complete, whatever bookType or download
			// state the book has. This overrides everything set above.
			if (("2".equals(bookItem.book.contentType) || 
					"5".equals(bookItem.book.contentType) ||
					"6".equals(bookItem.book.contentType))) {
				state = 2;
				progress = 1;
				text = "";
			} else if (!bookItem.book.isDownloaded && downloadState != DownloadState.DOWNLOAD_FINISH) {
				progress = 0;
			}

			bookIcon.setProgressState(progress, text, state);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Rounds half-up to the given number of decimal places
	private static double roundByScale(double value, int scale){ 
		// new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
		// below itself, rounds to 2.67 and not 2.68.
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue(); 
	}
	
	private DecimalFormat decimalFormat;
	/**
	 * Creates the formatter on first use and keeps it in this view. DecimalFormat uses the default
	 * locale's decimal separator and rounds half-even.
	 */
	private String formatSize(double size) {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat("0.00");
		}
		return decimalFormat.format(size);
	}
	
	/**
	 * Refreshes only the download progress of a book that is already laid out. The book's badges
	 * and title are left as they are, and it needs onFinishInflate to have run.
	 */
	public final void bindBook(BookItem book) {
		this.item = book;
		
		updateDownloadProgress();
	}
	
	/**
	 * Returns an id only for a BookItem with bookType 3. For every other item, including no item,
	 * it returns null.
	 */
	public final String getBookId() {
		if (item instanceof BookItem) {
			BookItem bookItem = (BookItem) item;
			if (bookItem.bookType == 3) {
				return bookItem.book.bookId;
			}
		}
		return null;
	}
	
	// 获取剩余天数
	private static int getStealRemainDay(BookItem book) {
		// Stays at -1 when daysBetween returns an empty result or anything throws, and callers
		// treat that as no days left.
		int remainDay = -1;
		try {
			// Compares today, formatted as yyyy-MM-dd, with stealEndDate. The date must be in a
			// form daysBetween can parse, or the result is -1.
			String remainDays = CommonUtils2.daysBetween(CommonUtils2
					.formatCurrentTime("yyyy-MM-dd"), book.book.stealEndDate);
			if (!StringUtils2.isEmpty(remainDays)) {
				remainDay = Integer.parseInt(remainDays);
			}
		} catch (Exception e) {
			new StringBuilder("[BookItemLayout] getStealBookRemainDay Exception = ").append(e.toString());
		}
		return remainDay;
	}
}
