/*
 * Supplies chapter data and images for the controller's type T input.
 */
package com.mitemex.comicplayer.store;

import android.graphics.drawable.Drawable;

import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.data.ChapterData;

public interface ComicLoader<T> {
	
	/**
	 * Result is the input for ComicDataStore.createChapter.
	 */
	ChapterData loadInfo(T input) throws Exception;
	
	
	Drawable loadDrawable(ImagePage image) throws Exception;
	
	void preload(ComicPage page) throws Exception;
	
	boolean isCached(ImagePage page) throws Exception;
}
