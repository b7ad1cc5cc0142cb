/*
 * Renders a folder thumbnail as a grid of up to four cover images, two per row, taken from the
 * folder's first items. bindFolder clears the old children and derives cell size from the shared
 * cover size minus a margin chosen by screen-width bracket. It then builds one ImageView per item,
 * tagged with its cell. onLayout reads each child's cell and places it at a screen-width-dependent
 * offset plus its column and row times the cell size and a 12-pixel gap. Cells read cellWidth and
 * cellHeight when they are built, so the sizes must be computed first.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.BookshelfBookItem;
import com.obletec.bplusc.bookshelf.BookshelfItem;
import com.obletec.bplusc.bookshelf.BookshelfLayoutHelper;
import com.obletec.bplusc.bookshelf.cover.BookCoverLoader;
import com.obletec.bplusc.controls.AsyncImageLoader;
import com.renvilia.reader.ui.R;

public class FolderImageHolder extends FrameLayout {
	public final String tag = "FolderImageHolder";

	private int availableWidth = 0; // the width of the holder for cell layout
	private int availableHeight = 0; // the height of the holder for cell layout

	private int cellWidth = 0; // the available cell width, excluded gap, of
								// holder
	private int cellHeight = 0; // the available cell height, excluded gap, of
								// holder
	private int verticalGap = 0; // the vertical gap between cells
	private int horizontalGap = 0; // the horizontal gap between cells

	private Context context;

	public FolderImageHolder(Context context) {
		super(context);
	}

	public FolderImageHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderImageHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void bindFolder(Context context, FolderInfo folder) {
		this.removeAllViews();

		this.context = context;

		availableWidth = BookshelfLayoutHelper.getInstance().getCoverWidth();
		availableHeight = BookshelfLayoutHelper.getInstance().getCoverHeight();
		// 根据不同分辨率适配 folderimageview
		DisplayMetrics dm = getResources().getDisplayMetrics(); // 得到分辨率
		// For a 720-pixel-wide screen with a cover size of 200 × 280: cellWidth (200 - 45) / 2 =
		// 77 and cellHeight (280 - 56) / 2 = 112.
		if (dm.widthPixels <= 320) {
			this.cellWidth = (availableWidth - 13 * 2) / 2;
			this.cellHeight = (availableHeight - 16 * 2) / 2;
		} else if (320 < dm.widthPixels && dm.widthPixels <= 480) {
			this.cellWidth = (availableWidth - 13 * 3) / 2;
			this.cellHeight = (availableHeight - 16 * 3) / 2;
		} else if (480 < dm.widthPixels && dm.widthPixels <= 720) {
			this.cellWidth = (availableWidth - 15 * 3) / 2;
			this.cellHeight = (availableHeight - 14 * 4) / 2;
		} else if (720 < dm.widthPixels && dm.widthPixels <= 1080) {
			this.cellWidth = (availableWidth - 16 * 3) / 2;
			this.cellHeight = (availableHeight - 20 * 3) / 2;
		} else {
			this.cellWidth = (availableWidth - 13 * 4) / 2;
			this.cellHeight = (availableHeight - 16 * 4) / 2;
		}
		// The gaps are the same 12 pixels on every screen, unlike the bracketed margins above.
		horizontalGap = 12;
		verticalGap = 12;

		int size = folder.items.size();
		for (int i = 0; i < size; i++) {
			// Items past the fourth are not shown, so the grid never exceeds two rows.
			if (i >= 4)
				break;
			FolderImageCell folderImageCell = new FolderImageCell(this.context,
					i, folder.items.get(i));
			folderImageCell.imageView
					.setBackgroundResource(R.drawable.folder_image_bg);
			this.addView(folderImageCell.imageView);
		}

		// requestLayout makes onLayout run again and place the new children.
		this.requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int firstLeftPadding = 0;
		int firstTopPadding = 0;

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// 根据不同分辨率适配 folderimageview
			DisplayMetrics dm = getResources().getDisplayMetrics(); // 得到分辨率
			if (dm.widthPixels <= 320) {
				firstLeftPadding = 4 + 4;
				firstTopPadding = 1 + 9;
			} else if (320 < dm.widthPixels && dm.widthPixels <= 480) {
				firstLeftPadding = 7 + 7;
				firstTopPadding = 10 + 11;
			} else if (480 < dm.widthPixels && dm.widthPixels <= 720) {
				firstLeftPadding = 8 + 8;
				firstTopPadding = 11 + 12;
			} else if (720 < dm.widthPixels && dm.widthPixels <= 1080) {
				firstLeftPadding = 9 + 8;
				firstTopPadding = 12 + 12;
			} else {
				firstLeftPadding = 10 + 10;
				firstTopPadding = 16 + 16;
			}

			View v = this.getChildAt(i);
			// The cell tag is set by FolderImageCell on each view that bindFolder adds, which is
			// how layout recovers the row and column.
			FolderImageCell cell = (FolderImageCell) v
					.getTag(com.obletec.web.R.id.tag_first);
			if (v.getVisibility() != View.GONE) {
				v.measure(v.getMeasuredWidth(), v.getMeasuredHeight());

				// On a 720-pixel screen (offset 16, 23) with 77 × 112 cells, index 3 (column 1,
				// row 1) spans left 105, top 147, right 182, bottom 259.
				v.layout(
						firstLeftPadding + cell.column
								* (cellWidth + horizontalGap),
						firstTopPadding + cell.row
								* (cellHeight + verticalGap),
						firstLeftPadding + cell.column
								* (cellWidth + horizontalGap)
								+ cellWidth,
						firstTopPadding + cell.row
								* (cellHeight + verticalGap)
								+ cellHeight);
			}
		}
	}

	/**
	 * Maps item index to a grid slot: index % 2 gives the column and index / 2 gives the row. So 0
	 * is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. Each item must be a
	 * BookshelfBookItem for the cast to succeed.
	 */
	private final class FolderImageCell {
		ImageView imageView;

		int column = -1; // (0 ~ 1)
		int row = -1; // (0 ~ 1)

		BookshelfBookItem bookItem;

		public FolderImageCell(Context context, int index, BookshelfItem item) {
			bookItem = (BookshelfBookItem) item;

			column = index % 2;
			row = index / 2;

			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					cellWidth, cellHeight);
			imageView.setLayoutParams(params);

			// 如果封面URL中包含/.Images/，将/.Images/的“.”去掉
			if (bookItem.bookInfo.coverUrl != null
					&& bookItem.bookInfo.coverUrl.contains("/.Images/")) {
				// The rewrite is written back into the item's book info, so the changed URL stays
				// on the shared item.
				bookItem.bookInfo.coverUrl = bookItem.bookInfo.coverUrl
						.replace("/.Images/", "/Images/");
			}

			// When loadImage returns false, the default cover for the book's cover type is shown
			// instead.
			if (!AsyncImageLoader.getInstance().loadImage(
					bookItem.bookInfo.coverUrl, imageView, cellWidth,
					cellHeight)) {
				imageView
						.setImageDrawable(BookCoverLoader
								.getDefaultCover(
										bookItem.bookInfo.coverType,
										""));
			}
			// Stored under tag_first so onLayout can find this cell's row and column from the
			// view.
			imageView.setTag(com.obletec.web.R.id.tag_first, this);
		}
	}
}
