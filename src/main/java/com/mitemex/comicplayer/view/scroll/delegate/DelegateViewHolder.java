package com.mitemex.comicplayer.view.scroll.delegate;

import android.view.View;

import com.mitemex.comicplayer.view.pager.view.listener.PagerStateListener;

/**
 * Holds an item view together with its position and pager state listener.
 */

public class DelegateViewHolder {

    /**
     * Position changes only through setPosition; nothing here updates it when the item moves.
     */
    private int position;
    public View itemView;
    private PagerStateListener pagerListener;

    /**
     * Unchecked cast: the caller's expected type must match the view with that id, or a
     * ClassCastException is thrown at the assignment. Returns null when no view has the id.
     */
    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    /**
     * Hook for subclasses to attach a click listener; does nothing by default
     */
    public void bindClickListener(View.OnClickListener onClickListener){

    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final PagerStateListener getPagerListener() {
        return pagerListener;
    }

    public final void setPagerListener(PagerStateListener pagerListener) {
        this.pagerListener = pagerListener;
    }
}
