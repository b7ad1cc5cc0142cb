/*
 * Contract for the object that drives loading and showing of comic pages and owns the listeners
 * and ComicLoader.
 */
package com.mitemex.comicplayer.store;

import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.VolumeMarker;

public interface ComicController<T> {
	
	
	void removeListener(ComicListener listener);
	
	void addListener(ComicListener listener);
	
	void start();
	
	boolean loadVolume(VolumeMarker marker);
	
	void onItemLoaded(ComicPage page);
	
	void onItemRemoved(ComicPage page);
	
	void onItemShown(ComicPage page);
	
	void setLoader(ComicLoader loader);
	
	void onItemChanged(ComicPage page);
	
	void hideItem(ComicPage page);
	
	/**
	 * T is the input type that the ComicLoader's loadInfo accepts.
	 */
	void loadItem(T t);
	
	void showItem(ComicPage page);
	
	void setPosition(int position);
	
	ComicDataStore getStore();
}
