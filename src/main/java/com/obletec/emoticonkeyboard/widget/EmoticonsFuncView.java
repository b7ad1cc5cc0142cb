package com.obletec.emoticonkeyboard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.obletec.emoticonkeyboard.adpater.PageSetAdapter;
import com.obletec.emoticonkeyboard.data.PageSetEntity;

/** The pager of the emoticon pages; tells its listener which page of which set shows. */
public class EmoticonsFuncView extends ViewPager {

    /** Hears the set change and the page within the set move. */
    public interface OnEmoticonsPageViewListener {
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        void playTo(int position, PageSetEntity pageSetEntity);

        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }

    int mCurrentPagePosition;
    private PageSetAdapter pageSetAdapter;
    private OnEmoticonsPageViewListener listener;

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        pageSetAdapter = adapter;
        addOnPageChangeListener(new EmoticonsPageChangeListener(this));
        if (adapter != null && adapter.getCount() > 0) {
            PageSetEntity first = adapter.getPageSetEntity(0);
            if (listener != null) {
                listener.emoticonSetChanged(first);
                listener.playTo(0, first);
            }
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.listener = listener;
    }

    /** Called with the newly selected page, before mCurrentPagePosition takes it. */
    public void checkPageChange(int position) {
        if (pageSetAdapter == null || listener == null) {
            return;
        }
        PageSetEntity newSet = pageSetAdapter.getPageSetEntity(position);
        PageSetEntity oldSet = pageSetAdapter.getPageSetEntity(mCurrentPagePosition);
        int newIndex = pageSetAdapter.getPageIndexInSet(position);
        if (newSet != oldSet) {
            listener.emoticonSetChanged(newSet);
            listener.playTo(newIndex, newSet);
        } else {
            listener.playBy(pageSetAdapter.getPageIndexInSet(mCurrentPagePosition), newIndex, newSet);
        }
    }
}
