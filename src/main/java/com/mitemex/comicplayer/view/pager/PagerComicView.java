/*
 * A ViewPager that shows a comic one page at a time from a ComicController's ComicDataStore and
 * moves between chapters when the user swipes past the first or last page. setDataSource must run
 * before showComic, which builds the adapter once and jumps to the store's current page. The inner
 * ComicDataListener reacts to store events by refreshing the adapter, rebinding single image
 * pages, or restoring the position after a chapter change. release and attachAdapter step one page
 * back or forward, or at either end ask the presenter to load the neighbouring chapter, showing
 * the page callback's loading state until the store reports back.
 */
package com.mitemex.comicplayer.view.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;

import com.mitemex.comicplayer.R;
import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.store.ComicController;
import com.mitemex.comicplayer.store.ComicDataStore;
import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.utils.ComicException;
import com.mitemex.comicplayer.utils.Logger;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;
import com.mitemex.comicplayer.view.hit.delegate.ComicPageCallback;
import com.mitemex.comicplayer.view.hit.delegate.ComicViewControl;
import com.mitemex.comicplayer.view.pager.adapter.PagerComicViewAdapter;
import com.mitemex.comicplayer.view.pager.listener.PageTapListener;
import com.mitemex.comicplayer.view.pager.loading.LoadingPageCallback;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateManager;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

import java.lang.reflect.Field;

/**
 * 翻页模式显示view
 */
public class PagerComicView extends ViewPager implements ComicViewControl {
	static final String TAG = PagerComicView.class.getSimpleName();

	/**
	 * Set to a still-loading page when it is selected, and to the current page after a chapter
	 * change.
	 */
	ComicPage currentVolume;
	ComicController comicPresenter;
	private PagerComicViewAdapter adapter;
	private DelegateManager scrollHelper;
	ComicDataStore comicSource;
	private ComicListener dataListener;

	ComicVolumeListener volumeListener;
	private ComicPageCallback pageCallback;

	private Context context;

	/**
	 * Set when release or attachAdapter starts a chapter load at an end of the pager; cleared when
	 * the store reports onChanged or onMarkerProgress.
	 */
	private volatile boolean navigating = false;
	private final Object lock = new Object();

	PageTapListener pageTransformListener;

	/**
	 * Overscroll glows taken from ViewPager's private fields; only the Compat pair or the platform
	 * pair is filled, depending on which type the fields hold.
	 */
	EdgeEffectCompat leftEdgeCompat;
	EdgeEffectCompat rightEdgeCompat;
	EdgeEffect leftEdge;
	EdgeEffect rightEdge;

	public PagerComicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Keeps two pages on each side of the current one built, so neighbouring images are ready
		// before a swipe.
		setOffscreenPageLimit(2);
		// The default loading indicator, replaceable through setPageCallback.
		pageCallback = new LoadingPageCallback(this.context);

		scrollHelper = new DelegateManager(this.context);
		// If the lookup fails, the exception is only printed and all four edge fields stay null,
		// so swiping past an end never triggers chapter navigation.
		try {
			//反射获取ViewPager的边缘效果，用于判断滑到首尾时切换章节
			Field leftEdgeField = getClass().getSuperclass().getDeclaredField("mLeftEdge");
			Field rightEdgeField = getClass().getSuperclass().getDeclaredField("mRightEdge");
			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);
				Object leftEdgeObj = leftEdgeField.get(this);
				Object rightEdgeObj = rightEdgeField.get(this);
				if (leftEdgeObj instanceof EdgeEffectCompat) {
					leftEdgeCompat = (EdgeEffectCompat) leftEdgeObj;
					// The right field is cast on the strength of the left field's type check, so
					// both fields must hold the same type.
					rightEdgeCompat = (EdgeEffectCompat) rightEdgeObj;
				} else if (leftEdgeObj instanceof EdgeEffect) {
					leftEdge = (EdgeEffect) leftEdgeObj;
					rightEdge = (EdgeEffect) rightEdgeObj;
				}
				Logger.logError(TAG, "leftEdgeField和rightEdgeField不为空");
			} else {
				Logger.logError(TAG, "leftEdgeField和rightEdgeField为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PagerComicView(Context context) {
		this(context, null);
	}

	@Override
	public final void setDataSource(ComicController dataSource) {
		// Detaches the shared listener from the previous presenter before switching, so an old
		// store no longer drives this view; dataSource must not be null, since getStore is called
		// on it.
		if (comicPresenter != null) {
			comicPresenter.removeListener(dataListener);
		}
		// One ComicDataListener is created and reused for every later data source.
		if (dataListener == null) {
			dataListener = new ComicDataListener();
		}
		this.comicPresenter = dataSource;
		comicSource = dataSource.getStore();
		comicPresenter.addListener(dataListener);
	}

	private void bindListeners() {
		addOnPageChangeListener(new PageChangeListener(this));
		adapter.setOnPageTapListener(new AdapterCallbackBridge(this));
	}

	/**
	 * Steps back one page with animation; on the first page it instead asks the presenter to load
	 * the head of that page's chapter, or, when the head is the first marker, asks the volume
	 * listener for the previous volume. PageChangeListener calls it after an overscroll at the
	 * start edge.
	 */
	@Override
	public final void release() {
		int currentItem = getCurrentItem();
		synchronized (lock) {
			// Example: at item 0 with a head that is not the first marker, the loading callback
			// starts and loadItem runs; at item 3 the pager animates to item 2.
			if (currentItem == 0) {
				Chapter chapter = comicSource.getChapterAt(currentItem);
				if (chapter == null) {
					// With no chapter at this index there is nothing to load, so navigating stays
					// unset.
					return;
				}
				navigating = true;
				if (!chapter.getHead().isFirstMarker()) {
					notifyPageHidden();
					comicPresenter.loadItem(chapter.getHead());
				} else if (volumeListener != null) {
					volumeListener.onPreviousVolumeRequested();
				}
			} else {
				final int dest = currentItem - 1;
				goToPage(dest);
			}
		}
	}

	/**
	 * The end-side mirror of release: steps forward one page, or on the last item loads the
	 * chapter's tail, or, when the tail is the last marker and the chapter has no end page, asks
	 * for the next volume. Example: with 10 items, item 9 takes the chapter branch and item 4
	 * moves to 5.
	 */
	@Override
	public final void attachAdapter() {
		int currentItem = getCurrentItem();
		synchronized (lock) {
			if (currentItem == comicSource.getItemCount() - 1) {
				Chapter chapter = comicSource.getChapterAt(currentItem);
				if (chapter == null) {
					return;
				}
				navigating = true;
				if (!chapter.getTail().isLastMarker()) {
					notifyPageHidden();
					comicPresenter.loadItem(chapter.getTail());
				} else if (volumeListener != null) {
					if (chapter.getEndPage() == null) {
						volumeListener.onNextVolumeRequested();
					}
				}
			} else {
				final int dest = currentItem + 1;
				goToPage(dest);
			}
		}
	}


	/**
	 * Jumps without animation; a page the store does not contain, giving an index below 0, is
	 * ignored.
	 */
	@Override
	public final void scrollToComic(ComicPage comicPage) {
		int i = comicSource.indexOf(comicPage);
		if (i >= 0) {
			setCurrentPage(i);
		}
	}

	/**
	 * Errors from ViewPager are printed and the adapter is refreshed instead of letting them
	 * propagate; setCurrentPage and goToPage follow the same pattern.
	 */
	@Override
	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		try {
			super.setPageTransformer(reverseDrawingOrder, transformer);
		} catch (Exception e) {
			e.printStackTrace();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置当前viewpager位置
	 *
	 * @param pageIndex 当前位置
	 */

	public final void setCurrentPage(int pageIndex) {
		// Used for jumps with no animation, unlike goToPage, which scrolls smoothly.
		try {
			this.setCurrentItem(pageIndex, false);
		} catch (Exception e) {
			e.printStackTrace();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void goToPage(int dest) {
		try {
			this.setCurrentItem(dest);
		} catch (Exception e) {
			e.printStackTrace();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public final void setPageCallback(ComicPageCallback pageCallback) {
		this.pageCallback = pageCallback;
	}

	/**
	 * Touch-intercept errors from ViewPager are printed and treated as not intercepting.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public final void setVolumeListener(ComicVolumeListener volumeListener) {
		this.volumeListener = volumeListener;
	}

	@Override
	public final <T, VH extends DelegateViewHolder> void registerDelegate(int viewType, DelegateAdapter<T, VH> delegate) {
		scrollHelper.registerDelegate(viewType, delegate);
	}

	/**
	 * Needs setDataSource first and does nothing when the store has no current page. The adapter
	 * is built only once, with the page-change and tap listeners bound before it is attached.
	 */
	@Override
	public final void showComic() {
		ComicPage current = comicSource.getCurrent();
		if (current != null) {
			int initIndex = comicSource.indexOf(current);

			if (adapter == null) {
				adapter = new PagerComicViewAdapter(this, comicPresenter, comicSource, scrollHelper);
				bindListeners();
				setAdapter(adapter);
			}
			goToPage(initIndex);

			if (volumeListener != null) {
				if (current.isLoaded()) {
					comicSource.getChapterOf(current);
					volumeListener.shouldSkipVolume(current);
				}
			}
		}
	}

	/**
	 * Afterwards comicSource and comicPresenter are null, so setDataSource must run again before
	 * showComic, scrollToComic, release or attachAdapter.
	 */
	@Override
	public final void detachComic() {
		if (dataListener != null) {
			comicPresenter.removeListener(dataListener);
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		setAdapter(null);
		comicSource = null;
		comicPresenter = null;
	}

	@Override
	public final void hideView() {
		setVisibility(INVISIBLE);
	}

	@Override
	public final void showView() {
		setVisibility(VISIBLE);
	}

	/**
	 * Starts the page callback's loading state before a chapter load; onChanged and
	 * onMarkerProgress in ComicDataListener end it.
	 */
	private void notifyPageHidden() {
		if (pageCallback != null) {
			pageCallback.onPageBegin();
		}
	}

	@Override
	public final void setPageTransformListener(PageTapListener pageTransformListener) {
		this.pageTransformListener = pageTransformListener;
	}

	/**
	 * Receives store events from the presenter and keeps the pager in step; onChanged and onReady
	 * dereference adapter, so showComic or onFinished must have built one.
	 */
	final class ComicDataListener implements ComicListener {
		@Override
		public final void onChanged() {
			adapter.notifyDataSetChanged();
			if (pageCallback != null) {
				pageCallback.onPageEnd();
			}
			navigating = false;
		}

		@Override
		public final void onProgress(Object loaded, ComicException lastError) {
		}

		@Override
		public final void onReady() {
			adapter.notifyDataSetChanged();
		}

		@Override
		public final void onMarkerProgress(VolumeMarker volumeMarker, ComicException lastError) {
			if (pageCallback != null) {
				pageCallback.onPageEnd();
			}
			if (navigating) {
				navigating = false;
			}
		}

		@Override
		public final void onFinished() {
			// Builds a fresh adapter and binds its listeners without attaching it;
			// onChapterChanged attaches it with setAdapter.
			adapter = new PagerComicViewAdapter(PagerComicView.this, comicPresenter, comicSource, scrollHelper);
			bindListeners();
		}

		@Override
		public final void onImageChanged(ImagePage item) {
			refreshPageItem(item);
		}

		@Override
		public final void onImageShown(ImagePage item) {
			refreshPageItem(item);
		}

		@Override
		public final void onImageHidden(ImagePage item) {
			refreshPageItem(item);
		}

		@Override
		public final void onMarkerChanged(VolumeMarker volumeMarker) {
		}

		/**
		 * @param item 重新刷新单个itemView
		 */
		private void refreshPageItem(final ImagePage item) {
			// Item views are looked up by their ImagePage tag, and a page with no built view is
			// skipped.
			View itemView = findViewWithTag(item);
			if (itemView != null) {
				// The holder is kept on the item view under R.id.view_holder.
				DelegateViewHolder viewHolder = (DelegateViewHolder) itemView.getTag(R.id.view_holder);
				if (viewHolder != null) {
					scrollHelper.bindViewHolder(item, comicSource.indexOf(item), viewHolder);
					// Pages with order -1 get a click listener that removes them; the others get
					// null, so a reused holder keeps no stale listener.
					if (item.getPageOrder() == -1) {
						viewHolder.bindClickListener(new PageClickListener(PagerComicView.this, item));
					} else {
						viewHolder.bindClickListener(null);
					}
				}
			}
		}

		@Override
		public final void onChapterChanged(Chapter chapter) {
			// Skips the event once detachComic has cleared the store.
			if (comicSource != null) {
				ComicPage current = comicSource.getCurrent();
				// Reattaching the adapter resets the pager, so the position is restored below.
				setAdapter(adapter);

				int index;
				if (current != null) {
					index = comicSource.indexOf(current);
				} else {
					current = comicSource.getItem(0);
					index = 0;
				}

				// A current page missing from the store gives -1, which is clamped to the first
				// page.
				if (index < 0) {
					index = 0;
				}
				currentVolume = current;

				setCurrentPage(index);
				// ViewPager reports onPageSelected only when the item changes, so at index 0 the
				// volume listener is called here directly; other indexes reach it through
				// PageChangeListener.
				if (index == 0 && volumeListener != null && current != null) {
					volumeListener.onVolumeLoaded(comicSource.getChapterOf(current), current);
				}
				if (volumeListener != null && current != null) {
					if (current.isLoaded()) {
						volumeListener.shouldSkipVolume(current);
					}
				}
				comicPresenter.onItemShown(current);
			}
		}

	}

}
