/*
 * Runs on the main looper, posted by ComicDataStore.addChapter, and splices one chapter onto the
 * front or back of the store's chapter window. It links the new chapter to its neighbour, then
 * drops chapters from the opposite end while the count exceeds maxChapters and the current page is
 * not in that end chapter. Listeners get onReady after each insert or removal, then onChanged
 * once, and then the callback runs.
 */
package com.mitemex.comicplayer.store;

import android.util.Log;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.VolumeMarker;

import java.util.List;

final class AddChapterTask implements Runnable{
	final ComicDataStore store;
	final VolumeMarker marker;
	final Chapter chapter;
	final List listeners;
	final LoadCallback callback;
	
	AddChapterTask(ComicDataStore store, VolumeMarker marker, Chapter chapter, List listeners, LoadCallback callback){
		this.store = store;
		this.marker = marker;
		this.chapter = chapter;
		this.listeners = listeners;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Chapter first = store.getFirstChapter();
		Chapter last = store.getLastChapter();
		// The store must already hold a chapter, because first and last are dereferenced. With
		// first at index 5 and last at 7, a cover index of 4 prepends and 8 appends; any other
		// index changes no links but still notifies.
		int index = chapter.getCover().getOwnVolIndex();
		
		if(index == first.getCover().getOwnVolIndex() - 1){
			// prepend comic;
			store.chapters.append(chapter.getVolumeIndex(), chapter);
			for(ComicListener listener : (List<ComicListener>) listeners){
				listener.onReady();
			}
			first.setPrev(chapter);
			chapter.setNext(first);
			// Once new last is the chapter holding the current page, the loop ends, even if the
			// window is still over maxChapters.
			while(store.chapters.size() > store.maxChapters 
					&& (store.current != null ? store.current.getOwnVolIndex() : -1) != last.getVolumeIndex()){
				last.setPrev(null);
				store.chapters.remove(last.getVolumeIndex());
				for(ComicListener listener : (List<ComicListener>) listeners){
					listener.onReady();
				}
				// get new last
				last = store.getLastChapter();
				last.setNext(null);
				store.last = last.getLastPage();
			}
			store.first = chapter.getHead();
		}else if(index == last.getCover().getOwnVolIndex() + 1){
			// append comic;
			store.chapters.append(chapter.getVolumeIndex(), chapter);
			for(ComicListener listener : (List<ComicListener>) listeners){
				listener.onReady();
			}
			last.setNext(chapter);
			chapter.setPrev(last);
			while(store.chapters.size() > store.maxChapters 
					&& (store.current != null ? store.current.getOwnVolIndex() : -1) != first.getVolumeIndex()){
				first.setNext(null);
				store.chapters.remove(first.getVolumeIndex());
				for(ComicListener listener : (List<ComicListener>) listeners){
					listener.onReady();
				}
				// get new first
				first = store.getFirstChapter();
				first.setPrev(null);
				store.first = first.getHead();
			}
			store.last = chapter.getLastPage();
		}
		
		Log.d("ComicDataStore", "_addComicData: " + store.chapters.size());
		
		store.dataObservable.notifyChanged();
		marker.setPageOrder(2);
		
		for(ComicListener listener : (List<ComicListener>) listeners){
			listener.onChanged();
		}
		
		if(callback != null){
			callback.onComplete();
		}
	}
}
