/*
 * Turns a flat list of shelf items into grid rows of three: getCount reports rows, and getView
 * binds each row's cells from the items starting at position*3. Cells showing books of bookType 3
 * are tracked in layoutsByBookId so refreshBookItem can rebind one cell in place. In steal mode
 * one cell is shaken once; ShakeAnimationListener then shows a ToastPopup, and ToastHandler calls
 * dismissPopup three seconds later unless suppressPopup is set.
 */
package com.obletec.bookshelf.layout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.model.BookItem;
import com.obletec.bookshelf.model.BookShelfItem;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 书架适配器，主要用于封装书架样式数据和具体view展现
 */
public final class BookGridAdapter extends BaseAdapter {

    /** 共享实体宽 */
    public static int sharedSize;

    /** 共享实体高 */
    public static int sharedHeight;

    private boolean editMode;

    private Context context; // 上下文

    /**
     * Row and cell index for the one-time shake hint; this class never assigns them, so both stay
     * 0.
     */
    private int shakePosition; // 晃动第几项bookshelfMixedItem

    private int shakeIndex; // 晃动第几项书籍

    private BookShelfCallback listener;

    private List<BookShelfItem> items;

    private final int columnCount = 3; // 固定列数为3

    /**
     * Maps a bookId to the cell now showing it, for bookType 3 books only; getView keeps it in
     * step with view recycling.
     */
    private Map<String, BookItemLayout> layoutsByBookId;

    BookItemLayout shakingLayout; // 当前应被扫描晃动提示的BookItemLayout

    /**
     * Cleared before the shake starts, so the hint runs at most once per adapter even when its row
     * is redrawn.
     */
    private boolean shakePending = true; // 晃动前为ture

    /**
     * When true, ShakeAnimationListener shows no popup and ToastHandler dismisses none.
     */
    boolean suppressPopup = false; // 为true时禁止弹出提示窗口

    ToastPopup popup; // 扫描晃动完毕后提示框实例

    Handler hideHandler = new ToastHandler(this);

    public BookGridAdapter(Context context, List<BookShelfItem> items, BookShelfCallback listener) {
        this.context = context;
        // Copies the caller's list, so setItems clearing this one never changes the caller's list;
        // the items themselves are shared.
        this.items = new ArrayList<BookShelfItem>();
        this.items.addAll(items);
        AppPreferences.init(this.context);
        this.listener = listener;
        layoutsByBookId = new HashMap<String, BookItemLayout>();
    }

    /**
     * Does not notify observers, so the list shows the new items only after notifyDataSetChanged.
     * Outside edit mode every item is kept. In edit mode only two kinds are kept: type 0 books not
     * of bookType 6, and type 1 items. Type 0 items are cast to BookItem.
     */
    public void setItems(List<BookShelfItem> items, boolean editMode) {
        this.editMode = editMode;
        this.items.clear();
        if (this.editMode) {
            for (BookShelfItem item : items) {
                if (item.type == 2) { // 编辑模式下跳过type为2的项
                    continue;
                } else if (item.type == 0) { // 书籍，排除bookType为6的
                    BookItem bookItem = (BookItem) item;
                    if (bookItem.bookType != 6) {
                        this.items.add(bookItem);
                    }
                } else if (item.type == 1) {
                    this.items.add(item);
                }
            }
        } else {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        // Rounds items/3 up: 7 items give 2 full rows plus a remainder of 1, so 3 rows; 0 items
        // give 0 rows.
        int rowCount = items.size() / columnCount;
        int lastRowBookItemCount = items.size() % columnCount; // 0,1,2
        if (lastRowBookItemCount != 0) {
            rowCount++;
        }
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first BookItem whose book.bookId equals fullBookId, or null; fullBookId must not
     * be null since equals is called on it.
     */
    public BookItem findBookById(String fullBookId) {
        for (BookShelfItem bookShelfItem : items) {
            if (bookShelfItem instanceof BookItem) {
                BookItem bookItem = (BookItem) bookShelfItem;
                if (fullBookId.equals(bookItem.book.bookId)) {
                    return bookItem;
                }
            }
        }
        return null;
    }

    public BookItem findBookByKey(String bookKey) {
        for (BookShelfItem bookShelfItem : items) {
            if (bookShelfItem instanceof BookItem) {
                BookItem bookItem = (BookItem) bookShelfItem;
                if (bookKey.equals(bookItem.book.bookKey)) {
                    return bookItem;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            BookListItemLayout bookListItemLayout = new BookListItemLayout(context, listener);
            convertView = bookListItemLayout;
            viewHolder.rowLayout = bookListItemLayout;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The recycled row still lists its previous books; removing their ids stops
            // refreshBookItem from rebinding a cell that is about to show another book.
            for (BookItemLayout itemLayout : viewHolder.rowLayout.bookItemLayouts) {
                String key = itemLayout.getBookId();
                if (key != null) {
                    layoutsByBookId.remove(key);
                }
            }
        }

        BookItemLayout bookItemLayout;
        BookListItemLayout rowLayout;

        // Row 2 with 7 items: start is 6, index 6 is bound, and index 7 takes the else branch,
        // hiding cells 1 and 2.
        int start = position * columnCount;
        for (int i = 0; i < columnCount; i++) {
            int index = start + i;
            if (index < items.size()) {
                BookShelfItem item = items.get(index);

                rowLayout = viewHolder.rowLayout;
                BookShelfItem curItem = items.get(index);
                BookItemLayout itemLayout = rowLayout.bookItemLayouts.get(i);

                itemLayout.bindItem(curItem, editMode);

                // Visibility is reset on every bind because a recycled cell may have been hidden
                // for an earlier row.
                if (curItem.type == 3 && editMode) {
                    itemLayout.setVisibility(View.GONE);
                } else {
                    itemLayout.setVisibility(View.VISIBLE);
                }

                if (item instanceof BookItem) {
                    BookItem bookItem = (BookItem) item;
                    if (bookItem.bookType == 3) {
                        layoutsByBookId.put(bookItem.book.bookId, itemLayout);
                    }
                }
            } else {
                // 隐藏该行剩余的空位
                rowLayout = viewHolder.rowLayout;
                for (int j = i; j < columnCount; j++) {
                    bookItemLayout = rowLayout.bookItemLayouts.get(j);
                    bookItemLayout.setVisibility(View.GONE);
                }
                break;
            }
        }

        // 书架第一次进来时做书籍晃动提示
        if (AppPreferences.isSteal() && (position == shakePosition) && shakePending) {
            // Steal mode only, and only when row shakePosition is drawn while the hint is pending;
            // the cell at shakeIndex is animated, and its listener shows the popup when the
            // animation ends.
            shakePending = false;
            shakingLayout = viewHolder.rowLayout.bookItemLayouts.get(shakeIndex);
            Animation shakeAnimaiton = AnimationUtils.loadAnimation(context, R.anim.stealbook_book_shake);
            shakingLayout.startAnimation(shakeAnimaiton);
            shakeAnimaiton.setAnimationListener(new ShakeAnimationListener(this));
        }
        return convertView;
    }

    /**
     * 刷新指定书籍对应的布局
     */
    public void refreshBookItem(BookItem bookItem) {
        // Rebinds only the cell registered for this bookId; a book off screen or not of bookType 3
        // has no entry and is ignored.
        BookItemLayout bookLayout = layoutsByBookId.get(bookItem.book.bookId);
        if (bookLayout != null) {
            bookLayout.bindBook(bookItem);
        }
    }

    static final class ViewHolder {
        BookListItemLayout rowLayout;
    }

    /**
     * 消除toast窗口
     */
    public synchronized void dismissPopup() {
        // Acts only on a showing popup and then drops the reference, so a repeated call does
        // nothing.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Static fields, so the values are shared by all adapters and always set together.
     */
    public static void setSharedSize(int sharedSize1, int sharedHeight1) {
        sharedSize = sharedSize1;
        sharedHeight = sharedHeight1;
    }

    /**
     * 扫描的popuwindow
     */
    public final class ToastPopup extends PopupWindow {

        private String[] toast_text;

        public ToastPopup() {
            super(context);

            toast_text = new String[] { context.getResources().getString(R.string.stealbook_toast_text_1),
                    context.getResources().getString(R.string.stealbook_toast_text_2),
                    context.getResources().getString(R.string.stealbook_toast_text_3),
                    context.getResources().getString(R.string.stealbook_toast_text_4),
                    context.getResources().getString(R.string.stealbook_toast_text_5), };

            // The window background is an empty bitmap; the visible toast background is drawn by
            // the TextView.
            setBackgroundDrawable(new BitmapDrawable(context.getResources()));

            TextView view = new TextView(context);
            view.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.stealbook_toast)); // 背景
            view.setTextColor(ResourceHelper.getResourceColor(R.color.stealbook_toast_color));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.stealbook_toast_text_size));
            // The padding that follows uses one dimension for left, right and bottom and another
            // for top.
            view.setLineSpacing(0, 1.25f); // 1.25倍行高
            // Padding
            view.setPadding((int) context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_right_left_bottom),
                    (int) context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_top),
                    (int) context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_right_left_bottom),
                    (int) context.getResources().getDimension(R.dimen.stealbook_toast_text_margin_right_left_bottom));

            // nextInt(5) yields 0 to 4, so it always indexes one of the five messages.
            int index = new Random().nextInt(5);
            try {
                view.setText(toast_text[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setContentView(view);
        }
    }
}
