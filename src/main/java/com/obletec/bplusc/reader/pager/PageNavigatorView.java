package com.obletec.bplusc.reader.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.ReaderWidgetListener;

/**
 * The page bar under a paged chapter list: previous page, "current/total", next page. The
 * buttons report to the screen's ReaderWidgetListener (onPrevPage, onNextPage); the screen moves
 * the page and tells the bar through setCurrentPage and setPageButtonsEnabled.
 */
public class PageNavigatorView extends RelativeLayout {

    private ReaderWidgetListener listener;

    private Button prevButton;

    private Button nextButton;

    private TextView pageText;

    private int currentPage = 1;

    private int totalPages = 1;

    private int screenWidth;

    public PageNavigatorView(Context context, ReaderWidgetListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        init();
    }

    /** Builds the bar's views; a second call keeps the ones built. */
    public final void init() {
        if (pageText != null) {
            return;
        }
        setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        prevButton = new Button(getContext());
        prevButton.setText("\u2039");
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrevPage();
                }
            }
        });
        nextButton = new Button(getContext());
        nextButton.setText("\u203a");
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextPage();
                }
            }
        });
        pageText = new TextView(getContext());
        pageText.setGravity(Gravity.CENTER);
        pageText.setTextColor(Color.DKGRAY);
        row.addView(prevButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(pageText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(nextButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(row, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showPage();
    }

    public final void setScreenWidth(int width) {
        screenWidth = width;
        refreshLayout();
    }

    /** Fits the bar to the screen width last set (the width changes with the orientation). */
    public final void refreshLayout() {
        if (screenWidth > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = screenWidth;
                setLayoutParams(params);
            }
        }
        requestLayout();
    }

    public final void setTotalPages(int total) {
        totalPages = total < 1 ? 1 : total;
        showPage();
    }

    public final void setCurrentPage(int page) {
        currentPage = page;
        showPage();
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /** Enables the previous and next buttons (false on the first and the last page). */
    public final void setPageButtonsEnabled(boolean prevEnabled, boolean nextEnabled) {
        if (prevButton != null) {
            prevButton.setEnabled(prevEnabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(nextEnabled);
        }
    }

    private void showPage() {
        if (pageText != null) {
            pageText.setText(currentPage + "/" + totalPages);
        }
    }

    public final void release() {
        listener = null;
        removeAllViews();
        prevButton = null;
        nextButton = null;
        pageText = null;
    }
}
