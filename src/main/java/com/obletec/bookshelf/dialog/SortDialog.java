/*
 * Bottom-sheet dialog listing four bookshelf sort orders. onCreate fills sortLabels, inflates
 * book_shelf_sort_book_dialog at full screen width and wires the list to SortItemClickListener,
 * which reads listener from here. selectSavedSort posts SelectSavedSortTask, which writes
 * savedSortType and checks the saved row.
 */
package com.obletec.bookshelf.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obletec.bookshelf.R;
import com.obletec.bookshelf.layout.BookshelfItemSortTypeLinearLayout;

import java.util.ArrayList;

public final class SortDialog extends BaseDialog {
    private AdapterView.OnItemClickListener itemClickListener = new SortItemClickListener(this);
    /**
     * Written by SelectSavedSortTask; holds the saved sort as a numeric string.
     */
    String savedSortType;
    private SortAdapter adapter = null;
    private ArrayList<String> sortLabels;
    /**
     * Null until onCreate, which is the condition selectSavedSort checks.
     */
    ListView sortListView;
    /**
     * May be null; SortItemClickListener checks it before calling.
     */
    SortChangedListener listener;

    public interface SortChangedListener {
        void onSortSelected(int i);
    }

    /**
     * Builds a fresh row for every getView call without reusing convertView; getItem and getItemId
     * return placeholders, so only positions matter.
     */
    private final class SortAdapter extends BaseAdapter {
        /**
         * Only delegates to the private no-arg constructor.
         */
        SortAdapter(byte b) {
            this();
        }

        private SortAdapter() {
        }

        @Override
        public final int getCount() {
            return SortDialog.this.sortLabels.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            BookshelfItemSortTypeLinearLayout itemView = new BookshelfItemSortTypeLinearLayout(SortDialog.this.getContext());
            itemView.setMenuName(SortDialog.this.sortLabels.get(position));
            return itemView;
        }
    }

    public SortDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List positions follow this order: 0 recently read, 1 book name, 2 folder first, 3 local
        // import first.
        this.sortLabels = new ArrayList();
        this.sortLabels.add(getContext().getResources().getString(R.string.book_sort_by_recently_read));
        this.sortLabels.add(getContext().getResources().getString(R.string.book_sort_by_book_name));
        this.sortLabels.add(getContext().getResources().getString(R.string.book_sort_by_folder_first));
        this.sortLabels.add(getContext().getResources().getString(R.string.book_sort_by_local_import_first));
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // -2 is WRAP_CONTENT height, with the width set to the full display width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels, -2);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.book_shelf_sort_book_dialog, null);
        root.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        setContentView(root, lp);
        this.sortListView = (ListView) root.findViewById(R.id.sort_type_list);
        this.sortListView.setOnItemClickListener(this.itemClickListener);
        // Called before setAdapter, but the task is posted, so it runs later from the list's
        // message queue, after setAdapter below.
        selectSavedSort();
        this.adapter = new SortAdapter((byte) 0);
        this.sortListView.setAdapter(this.adapter);
        Window w = getWindow();
        w.setDimAmount(0.3f);
        // The sheet sits at the bottom of the screen.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.mystyle);
        setCanceledOnTouchOutside(true);
    }

    public final void setOnSortChangedListener(SortChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Before onCreate, sortListView is null and this does nothing.
     */
    public final void selectSavedSort() {
        if (this.sortListView != null) {
            this.sortListView.post(new SelectSavedSortTask(this));
        }
    }
}
