/*
 * Operations a comic display offers its host: wiring a ComicController as data source, registering
 * DelegateAdapters per view type, setting page, volume and tap listeners, showing or detaching the
 * comic, jumping to a page, and toggling visibility. In PagerComicView, release and attachAdapter
 * step to the previous and next page or chapter.
 */
package com.mitemex.comicplayer.view.hit.delegate;

import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.store.ComicController;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;
import com.mitemex.comicplayer.view.pager.listener.PageTapListener;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateAdapter;
import com.mitemex.comicplayer.view.scroll.delegate.DelegateViewHolder;

public interface ComicViewControl {

	void release();

	<T, VH extends DelegateViewHolder> void registerDelegate(int viewType, DelegateAdapter<T, VH> delegate);

	void setDataSource(ComicController dataSource);

	void scrollToComic(ComicPage comicPage);

	void setPageCallback(ComicPageCallback pageCallback);

	void setVolumeListener(ComicVolumeListener volumeListener);

	void setPageTransformListener(PageTapListener pageTransformListener);

	void attachAdapter();

	void showComic();

	void detachComic();

	void hideView();

	void showView();
}
