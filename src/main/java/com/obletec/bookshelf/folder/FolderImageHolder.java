/*
 * Draws a folder's cover as a 2x2 grid of up to four book covers. bindFolder clears the old views,
 * derives each cover's size from the shelf cell dimensions and the display width, then builds a
 * FolderCell per book. Each FolderCell loads its cover image and tags its ImageView with itself.
 * onLayout reads that tag back to place each image by its row and column, so every child must be
 * added through bindFolder.
 */
package com.obletec.bookshelf.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.util.DefaultCoverFactory;
import com.obletec.bookshelf.layout.ShelfDimens;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.network.image.ImageLoader;

public class FolderImageHolder extends FrameLayout {
    public final String TAG = "FolderImageHolder";
    /**
     * Set only in bindFolder; the constructors leave it null.
     */
    private Context context;
    /**
     * screenWidth and screenHeight take the shelf cell height and width from ShelfDimens, not the
     * display size.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Size of one cover inside the folder, computed in bindFolder and read by both FolderCell and
     * onLayout.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;
    private int horizontalGap = 0;
    private int verticalGap = 0;

    public FolderImageHolder(Context context) {
        super(context);
    }

    public FolderImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderImageHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void bindFolder(Context context, BookFolder book) {
        removeAllViews();

        this.context = context;

        screenWidth = ShelfDimens.getInstance().getCellHeight();
        screenHeight = ShelfDimens.getInstance().getCellWidth();
        // 按屏幕宽度计算封面尺寸
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Each bucket subtracts a larger margin for wider displays and halves the rest to fit two
        // covers per row. At 1080 pixels wide with screenWidth 300, cellWidth is (300 - 48) / 2 =
        // 126, with integer division dropping any fraction.
        if (dm.widthPixels <= 320) {
            cellWidth = (screenWidth - 26) / 2;
            cellHeight = (screenHeight - 32) / 2;
        } else if (320 < dm.widthPixels
                && dm.widthPixels <= 480) {
            cellWidth = (screenWidth - 39) / 2;
            cellHeight = (screenHeight - 48) / 2;
        } else if (dm.widthPixels > 480
                && dm.widthPixels <= 720) {
            cellWidth = (screenWidth - 45) / 2;
            cellHeight = (screenHeight - 56) / 2;
        } else if (dm.widthPixels > 720
                && dm.widthPixels <= 1080) {
            cellWidth = (screenWidth - 48) / 2;
            cellHeight = (screenHeight - 60) / 2;
        } else {
            cellWidth = (screenWidth - 52) / 2;
            cellHeight = (screenHeight - 64) / 2;
        }

        // Fixed pixel gaps between the two columns and the two rows, not scaled by density.
        horizontalGap = 12;
        verticalGap = 12;

        int size = book.books.size();
        // The cell sizes must be set before this loop, since each FolderCell reads cellWidth and
        // cellHeight. Only the first four books are shown, and an empty folder adds no children.
        for (int i = 0; i < size && i < 4; i++) {
            FolderCell cell = new FolderCell(this.context, i, book.books.get(i));
            cell.image.setBackgroundResource(R.drawable.folder_image_bg);
            addView(cell.image);
        }

        // The new children need a fresh layout pass so that onLayout positions them.
        this.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            //按屏幕宽度选择封面的边距
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int paddingLeft = 0;
            int paddingTop = 0;
            if (dm.widthPixels <= 320) {
                paddingLeft = 8;
                paddingTop = 10;
            } else if (320 < dm.widthPixels
                    && dm.widthPixels <= 480) {
                paddingLeft = 14;
                paddingTop = 21;
            } else if (dm.widthPixels > 480
                    && dm.widthPixels <= 720) {
                paddingLeft = 16;
                paddingTop = 23;
            } else if (dm.widthPixels > 720
                    && dm.widthPixels <= 1080) {
                paddingLeft = 17;
                paddingTop = 24;
            } else {
                paddingLeft = 20;
                paddingTop = 32;
            }
            View childAt = this.getChildAt(i);

            // Every child must carry its FolderCell under tag_first; a view added any other way
            // would leave folderCell null here.
            FolderCell folderCell = (FolderCell) childAt.getTag(R.id.tag_first);
            // At 1080 wide, paddingLeft is 17. The fourth book (column 1, row 1) with cellWidth
            // 126 gets left = 17 + 1 * (126 + 12) = 155 and right = 155 + 126 = 281.
            if (childAt.getVisibility() != View.GONE) {
                childAt.measure(childAt.getMeasuredWidth(), childAt.getMeasuredHeight());
                //设置文件夹内封面图片的布局
                //需要添加padding
                childAt.layout(
                        paddingLeft + folderCell.column * (cellWidth + horizontalGap),
                        paddingTop + folderCell.row * (cellHeight + verticalGap),
                        paddingLeft + folderCell.column * (cellWidth + horizontalGap)
                                + cellWidth,
                        paddingTop + folderCell.row * (cellHeight + verticalGap)
                                + cellHeight);
            }
        }
    }

    /**
     * Holds one cover's grid position and ImageView. As an inner class it reads the holder's
     * current cellWidth and cellHeight.
     */
    private final class FolderCell {
        // 图书所在的列和行

        int column = -1;
        int row = -1;

        ImageView image;

        BookItem book;

        /**
         * 构造函数,依赖于绑定的数据集
         *
         * @param c 上下文
         */
        public FolderCell(Context c, int bookIndex, BookShelfItem data) {
            // Folder entries are expected to be BookItem; any other BookShelfItem throws
            // ClassCastException here.
            book = (BookItem) data;

            // Indexes 0 to 3 run left to right, then top to bottom; index 3 gives column 1, row 1.
            column = bookIndex % 2;
            row = bookIndex / 2;

            image = new ImageView(c);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams layoutparam = new LayoutParams(cellWidth, cellHeight);
            image.setLayoutParams(layoutparam);

            //取得文件存储路径，下载封面图片，显示
            if (book.book.coverPath != null
                    && book.book.coverPath.contains("/.Images/")) {
                // This rewrites coverPath on the book object itself, so later readers see the
                // changed path.
                book.book.coverPath = book.book.coverPath.replace("/.Images/",
                        "/Images/");
            }

            // The image is requested at the cover cell size.
            boolean isSuccess = ImageLoader.getInstance().loadImage(book.book.coverPath, image, cellWidth, cellHeight);

            // The default cover is drawn from the book name.
            if (false == isSuccess) {//获取缩略图失败后，显示默认背景图
                image.setImageDrawable(DefaultCoverFactory.createDefaultCover(book.book.bookName, ""));
            }

            // This tag is the link onLayout uses to find the cell's row and column.
            image.setTag(R.id.tag_first, this);
        }
    }
}
