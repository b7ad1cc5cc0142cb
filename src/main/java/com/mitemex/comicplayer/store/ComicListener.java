/*
 * Callbacks the store's tasks and controller send to observers. AddChapterTask sends onReady after
 * each chapter insert or removal and onChanged once at the end. ComicLoadTask sends
 * onChapterChanged. ComicListenerAdapter gives empty bodies so subclasses override only what they
 * need.
 */
package com.mitemex.comicplayer.store;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.utils.ComicException;

public interface ComicListener {

	void onChanged();
	
	void onReady();
	
	void onImageChanged(ImagePage page);
	
	void onImageHidden(ImagePage page);
	
	void onImageShown(ImagePage page);
	
	void onChapterChanged(Chapter chapter);
	
	void onMarkerChanged(VolumeMarker marker);
	

	void onMarkerProgress(VolumeMarker marker, ComicException error);
	
	void onFinished();
	
	void onProgress(Object task, ComicException error);
	

	
	class ComicListenerAdapter implements ComicListener{

		@Override
		public void onChanged() {
			
		}

		@Override
		public void onImageChanged(ImagePage page) {
			
		}

		@Override
		public void onImageHidden(ImagePage page) {
			
		}

		@Override
		public void onImageShown(ImagePage page) {
			
		}
		
		@Override
		public void onChapterChanged(Chapter chapter) {
			
		}
		
		@Override
		public void onMarkerChanged(VolumeMarker marker) {
			
		}

		@Override
		public void onMarkerProgress(VolumeMarker marker, ComicException error) {
			
		}

		@Override
		public void onFinished() {
			
		}

		@Override
		public void onProgress(Object task, ComicException error) {
			
		}

		/**
		 * Final here, so adapter subclasses cannot react to onReady.
		 */
		@Override
		public final void onReady() {
			
		}
		
	}
}
