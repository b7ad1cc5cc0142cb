package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.layout.ShelfDimens;

/**
 * Sizes of the shelf's book items, taken from ShelfDimens: an item is as wide as a book on the
 * shelf (ShelfDimens' cell height) and as tall as its cell width; the cover (or folder picture)
 * sits inside the item's one-pixel frame, and the first item of a row starts at the left margin.
 * The item layouts reach the one instance as SingletonHolder.INSTANCE, layout.screen and
 * sizeHolder.sizes.
 */
public final class BookshelfLayoutHelper {

    public static final class SingletonHolder {
        public static final BookshelfLayoutHelper INSTANCE = new BookshelfLayoutHelper();

        private SingletonHolder() {
        }
    }

    /** The instance under the field names the item layouts read. */
    public static final class Holder {
        public final BookshelfLayoutHelper screen;
        public final BookshelfLayoutHelper sizes;

        Holder(BookshelfLayoutHelper helper) {
            screen = helper;
            sizes = helper;
        }
    }

    public static final Holder layout = new Holder(SingletonHolder.INSTANCE);

    public static final Holder sizeHolder = layout;

    private final ShelfDimens dimens;

    private BookshelfLayoutHelper() {
        dimens = ShelfDimens.getInstance();
    }

    public static BookshelfLayoutHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getItemWidth() {
        return dimens.getCellHeight();
    }

    public int getItemHeight() {
        return dimens.getCellWidth();
    }

    public int getCoverWidth() {
        return dimens.getInnerWidth();
    }

    public int getCoverHeight() {
        return dimens.getInnerHeight();
    }

    public int getFolderWidth() {
        return getCoverWidth();
    }

    public int getFolderHeight() {
        return getCoverHeight();
    }

    /** The cover's width inside the item frame. */
    public int getWidth() {
        return getCoverWidth();
    }

    public int getHeight() {
        return getCoverHeight();
    }

    /** The frame above the cover. */
    public int getTopMargin() {
        return dimens.getStroke();
    }

    public int getHorizontalMargin() {
        return dimens.getLeftMargin();
    }
}
