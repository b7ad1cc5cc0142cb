package com.mitemex.comicplayer.view.hit.delegate;

import com.mitemex.comicplayer.store.ComicListener;
import com.mitemex.comicplayer.store.ComicLoader;
import com.mitemex.comicplayer.utils.Lifecycle;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

/**
 * Contract for a view that shows items of type T supplied by a ComicLoader. The view type given to
 * registerDelegate selects which DelegateAdapter binds a page.
 */
public interface ComicViewDelegate<T> {
	void setCurrentPage(int pageIndex);

	<T, VH extends DelegateViewHolder> void registerDelegate(int viewType, int layoutResId, DelegateAdapter<T, VH> delegate);

	void setPageEnabled(int pageIndex, boolean enabled);

	void setLoader(ComicLoader<T> loader);

	void addListener(ComicListener listener);

	void setLifecycle(Lifecycle lifecycle);

	void setPageCallback(ComicPageCallback pageCallback);

	void setVolumeListener(ComicVolumeListener listener);

	void loadItem(T item);

	void scrollToPage(int index);

	void hideView();

	void showView();
}
