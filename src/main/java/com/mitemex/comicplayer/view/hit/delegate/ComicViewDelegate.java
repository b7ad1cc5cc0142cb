package com.mitemex.comicplayer.view.hit.delegate;

import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.store.ComicLoader;
import com.mitemex.comicplayer.utils.Lifecycle;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

/**
 * Contract for a view that shows items of type T supplied by a ComicLoader. The view type given to
 * bindAdapter selects which DelegateAdapter binds a page.
 */
public interface ComicViewDelegate<T> {
	void setCurrentPage(int pageIndex);

	<T, VH extends DelegateViewHolder> void bindAdapter(int mode, int viewType, DelegateAdapter<T, VH> delegate);

	void setMode(int mode, boolean showEffect);

	void setDataSet(ComicLoader<T> loader);

	void setDataProvider(ComicListener listener);

	void setTouchController(Lifecycle lifecycle);

	void setPageListener(ComicPageCallback pageCallback);

	void setModeListener(ComicVolumeListener listener);

	void addItem(T item);

	void scrollToPage(int index);

	void hideView();

	void showView();
}
