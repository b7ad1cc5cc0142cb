package com.mitemex.comicplayer.view.pager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mitemex.comicplayer.R;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.store.ComicController;
import com.mitemex.comicplayer.store.ComicDataStore;
import com.mitemex.comicplayer.view.hit.PageHitTester;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateManager;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

/**
 * The pages of the comic store as pager items. Each page view comes from the delegate registered
 * for its page type, is tagged with its page (and its holder under R.id.view_holder) so the pager
 * can rebind it, asks the controller to load its image while it is in the pager, and reports taps
 * by region (left, right, centre third) and long presses.
 */
public final class PagerComicViewAdapter extends PagerAdapter {

    /** Taps on a page, by region, and long presses. */
    public interface OnPageTapListener {
        void onLeftTap();

        void onRightTap();

        void onCenterTap();

        void onLongPress();
    }

    private final View pager;
    private ComicController controller;
    private ComicDataStore store;
    private final DelegateManager delegates;
    private OnPageTapListener tapListener;
    private final PageHitTester hitTester = new PageHitTester();

    public PagerComicViewAdapter(View pager, ComicController controller, ComicDataStore store,
            DelegateManager delegates) {
        this.pager = pager;
        this.controller = controller;
        this.store = store;
        this.delegates = delegates;
    }

    public final void setOnPageTapListener(OnPageTapListener listener) {
        this.tapListener = listener;
    }

    /** Drops the store and controller; the adapter shows no page afterwards. */
    public final void release() {
        store = null;
        controller = null;
        tapListener = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return store == null ? 0 : store.getItemCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages may move when chapters are added before them, so every item is placed again. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ComicPage page = store.getItem(position);
        int viewType = delegates.getItemViewType(page, position);
        DelegateViewHolder holder = delegates.createViewHolder(container, viewType);
        delegates.bindViewHolder(page, position, holder);
        View view = holder.itemView;
        view.setTag(page);
        view.setTag(R.id.view_holder, holder);
        bindTaps(view);
        container.addView(view);
        if (controller != null) {
            controller.showItem(page);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Object page = view.getTag();
        DelegateViewHolder holder = (DelegateViewHolder) view.getTag(R.id.view_holder);
        if (holder != null) {
            delegates.onViewRecycled(position, holder);
        }
        if (controller != null && page instanceof ComicPage) {
            controller.hideItem((ComicPage) page);
        }
        container.removeView(view);
    }

    private void bindTaps(View view) {
        final GestureDetector detector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (tapListener != null) {
                            hitTester.setSize(pager.getWidth(), pager.getHeight());
                            switch (hitTester.hitTest(e.getX(), e.getY(), PageHitTester.AXIS_HORIZONTAL)) {
                                case 1:
                                    tapListener.onLeftTap();
                                    break;
                                case 2:
                                    tapListener.onRightTap();
                                    break;
                                default:
                                    tapListener.onCenterTap();
                                    break;
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (tapListener != null) {
                            tapListener.onLongPress();
                        }
                    }
                });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
