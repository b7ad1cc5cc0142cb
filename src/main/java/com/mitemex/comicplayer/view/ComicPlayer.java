/*
 * Hosts two reading views from an inflated layout, one tagged "pager" and one "scroll", and shows
 * at most one at a time according to an integer mode: 1 picks the scroll view, 2 and 3 the pager
 * view, and any other value picks none. A single ComicController built here feeds whichever view
 * is active, and its store is kept for page lookups by index. Tap callbacks from both views come
 * back to this class and go either to the Lifecycle touch controller or to the active view, with
 * left and right swapped in mode 2. A short mask animation can cover a mode change.
 */
package com.mitemex.comicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mitemex.comicplayer.R;
import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.store.ComicController;
import com.mitemex.comicplayer.store.ComicDataStore;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.store.ComicLoader;
import com.mitemex.comicplayer.loader.ComicDataSource;
import com.mitemex.comicplayer.utils.Lifecycle;
import com.mitemex.comicplayer.view.hit.PageHitTester;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;
import com.mitemex.comicplayer.view.hit.delegate.ComicViewControl;
import com.mitemex.comicplayer.view.hit.delegate.ComicViewDelegate;
import com.mitemex.comicplayer.view.pager.listener.PageTapListener;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

public class ComicPlayer<T> extends FrameLayout implements ComicViewDelegate<T>, PageTapListener {
    private ComicViewControl scrollView;
    private ComicViewControl pagerView;
    /**
     * Either pagerView, scrollView or null; only setMode changes it, and it stays null until the
     * first call with mode 1, 2 or 3.
     */
    private ComicViewControl activeView;

    private ComicController pageLoader;
    private ComicVolumeListener modeListener;

    private Animation maskAnimation;
    /**
     * Package-private so MaskAnimationListener can show and hide it around the animation.
     */
    TextView maskText;
    private ComicDataStore comicHolder;

    private ComicListener dataProvider;

    private PageHitTester sizeTracker;

    /**
     * Starts at 0, which selects no view, so a first setMode(0, ...) does nothing.
     */
    private int mode = 0;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    boolean attached;

    /**
     * Gets each tap before the active view does; the tap methods call it without a null check, so
     * setTouchController must run before the first tap arrives.
     */
    private Lifecycle touchController;

    public ComicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ComicPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Inflates into this layout, so the layout must provide views tagged "pager" and "scroll" that
     * implement ComicViewControl, or the casts and listener calls below fail.
     */
    private void initView(Context context) {
        sizeTracker = new PageHitTester();
        ComicController pLoader = new ComicDataSource<>();
        if (pageLoader != null) {
            pageLoader.removeListener(dataProvider);
        }
        pageLoader = pLoader;
        pageLoader.addListener(dataProvider);
        // This cached store is what scrollToPage reads chapters from.
        comicHolder = pageLoader.getStore();
        if (activeView != null) {
            activeView.setDataSource(pLoader);
        }
        inflate(context, R.layout.view_comic_player, this);
        pagerView = (ComicViewControl) findViewWithTag("pager");
        scrollView = (ComicViewControl) findViewWithTag("scroll");
        // Both views report taps back to this class through PageTapListener.
        pagerView.setPageTransformListener(this);
        scrollView.setPageTransformListener(this);
        maskText = (TextView) findViewById(R.id.mask_tv);
        maskAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        // The listener toggles maskText visibility for the length of the animation.
        maskAnimation.setAnimationListener(new MaskAnimationListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (pageLoader != null)
            pageLoader.start();
    }

    @Override
    public final void setMode(final int mode, final boolean showEffect) {
        // Nothing happens, not even the mask animation, when the mode is unchanged.
        if (this.mode != mode) {
            if (showEffect) {
                maskText.startAnimation(maskAnimation);
            }
            // modes 2 and 3 share the pager view, so switching between them keeps it
            if ((this.mode != 2 && this.mode != 3)
                    || (mode != 2 && mode != 3)) {
                // The old view lets go of the comic before it is hidden, and the new one gets the
                // controller and volume listener before it is shown and told to show the comic.
                // Example: going from 1 to 2 detaches and hides the scroll view, then wires and
                // shows the pager; going from 2 to 0 leaves activeView null.
                if (activeView != null) {
                    activeView.detachComic();
                    activeView.hideView();
                }
                if (2 == mode || 3 == mode) {
                    activeView = pagerView;
                } else if (1 == mode) {
                    activeView = scrollView;
                } else {
                    activeView = null;
                }
                if (activeView != null) {
                    activeView.setDataSource(pageLoader);
                    activeView.setVolumeListener(modeListener);
                    activeView.showView();
                    activeView.showComic();
                }
                this.mode = mode;
            } else {
                // Only the field changes, but that still matters because onLeftTap and onRightTap
                // swap direction between modes 2 and 3.
                this.mode = mode;
            }
        }
    }

    @Override
    public final <T, VH extends DelegateViewHolder> void bindAdapter(int mode, int outer, DelegateAdapter<T, VH> adapter) {
        // Mode 1 registers on the scroll view, 2 and 3 on the shared pager view, and any other
        // mode registers nothing.
        switch (mode) {
            case 1:
                scrollView.registerDelegate(outer, adapter);
                break;
            case 2:
            case 3:
                pagerView.registerDelegate(outer, adapter);
                break;
        }
    }

    @Override
    public final void setDataSet(ComicLoader<T> dataSource) {
        pageLoader.setLoader(dataSource);
    }

    @Override
    public final void addItem(T item) {
        pageLoader.loadItem(item);
    }

    @Override
    public final void setModeListener(ComicVolumeListener modeListener) {
        // Kept so setMode can hand it to each newly activated view.
        this.modeListener = modeListener;
        if (activeView != null) {
            activeView.setVolumeListener(modeListener);
        }
    }

    @Override
    public final void setPageListener(ComicPageCallback pageListener) {
        // Not stored: only the view active at call time gets the callback, so a call made while no
        // view is active, or a later switch of view, leaves the new view without it.
        if (activeView != null) {
            activeView.setPageCallback(pageListener);
        }
    }

    @Override
    public final void setCurrentPage(int index) {
        if (pageLoader != null) {
            pageLoader.setPosition(index);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the hit tester's size in step with this layout's width and height.
        sizeTracker.setSize(w, h);
    }

    @Override
    public final void onCenterTap() {
        // A tap while the controller is ready only recycles it; otherwise the controller is reset.
        if (touchController.isReady()) {
            touchController.recycle();
        } else {
            touchController.reset();
        }
    }

    @Override
    public final void onRightTap() {
        // When the controller is ready the tap is used up by recycling it and the view is not
        // moved.
        if (touchController.isReady()) {
            touchController.recycle();
            return;
        }
        // Mode 2 maps a right tap to attachAdapter and a left tap to release; modes 1 and 3 use
        // the opposite mapping.
        if (mode == 2) {
            activeView.attachAdapter();
        } else {
            activeView.release();
        }
    }

    @Override
    public final void onLeftTap() {
        if (touchController.isReady()) {
            touchController.recycle();
            return;
        }
        if (mode == 2) {
            activeView.release();
        } else {
            activeView.attachAdapter();
        }
    }

    @Override
    public final void onUserInteraction() {
        // Unlike the tap handlers this never resets the controller; it only recycles one that is
        // ready.
        if (touchController.isReady()) {
            touchController.recycle();
        }
    }

    @Override
    public final void hideView() {
        // With no active view (mode outside 1 to 3) this does nothing.
        if (activeView != null)
            activeView.release();
    }

    @Override
    public final void showView() {
        if (activeView != null)
            activeView.attachAdapter();
    }

    @Override
    public final void scrollToPage(int index) {
        // The index is looked up in the store's current chapter; a missing store, chapter or
        // active view makes the call a silent no-op.
        if (comicHolder != null) {
            Chapter chapter = comicHolder.getCurrentChapter();
            if (chapter != null) {
                ComicPage page = chapter.getPage(index);
                if (activeView != null)
                    activeView.scrollToComic(page);
            }
        }
    }

    @Override
    public final void setTouchController(Lifecycle lifecycle) {
        touchController = lifecycle;
    }

    @Override
    public final void setDataProvider(ComicListener listener) {
        dataProvider = listener;
        // Adds the listener to the existing controller; initView registered whatever value this
        // field had at construction time.
        if (pageLoader != null)
            pageLoader.addListener(dataProvider);
    }
}
