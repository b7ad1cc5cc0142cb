/*
 * Runs on the main looper, posted by ComicDataStore.showChapter. It replaces every loaded chapter
 * with one chapter and moves the current page into it. A current page from the same volume maps to
 * the same kind of page: end page, chapter end page, or image page by page number. Otherwise
 * generation is reset to 0.
 */
package com.mitemex.comicplayer.store;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ChapterEndPage;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.EndPage;
import com.mitemex.comicplayer.page.ImagePage;

import java.util.List;

final class ComicLoadTask implements Runnable{
	final ComicDataStore store;
	final Chapter chapter;
	final List listeners;
	final Object key;
	final LoadCallback callback;
	
	ComicLoadTask(ComicDataStore store, Chapter chapter, List listeners, Object key, LoadCallback callback){
		this.store = store;
		this.chapter = chapter;
		this.listeners = listeners;
		this.key = key;
		this.callback = callback;
	}

	@Override
	public final void run() {
		store.chapters.clear();
		store.chapters.append(chapter.getVolumeIndex(), chapter);
		
		store.first = chapter.getFirstPage();
		store.last = chapter.getLastPage();
		
		ComicPage current = store.current;
		store.current = null;
		
		// Any page from another volume, or no current page, cannot be carried over.
		if(current == null || current.getOwnVolIndex() != chapter.getVolumeIndex()){			
			store.setGeneration(0);
		}else if(current instanceof EndPage){
			EndPage endPage = chapter.getEndPage();
			if(endPage != null){
				store.current = endPage;
			}
		}else if(current instanceof ChapterEndPage){
			ChapterEndPage marker = chapter.getVolumePage();
			if(marker != null){
				store.current = marker;
			}else{
				store.current = chapter.getLastImagePage();
				store.setGeneration(0);
			}
		}else if(current instanceof ImagePage){
			ImagePage image = (ImagePage) current;
			store.current = chapter.getImagePage(image.getPageNumber());
		}else{
			store.current = chapter.getCurrentPage();
			store.setGeneration(0);	
		}
		
		// Covers lookups that found nothing, such as an image number missing from the new chapter.
		if(store.current == null){
			store.current = chapter.getCurrentPage();
		}
		
		store.dataObservable.notifyChanged();
		
		for(ComicListener listener : (List<ComicListener>) listeners){
			listener.onChapterChanged(chapter);
		}
		if(callback != null){
			callback.onComplete();
		}
	}
}
