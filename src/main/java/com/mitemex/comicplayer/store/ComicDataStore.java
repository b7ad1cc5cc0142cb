/*
 * Holds the chapters currently loaded, keyed by volume index, and maps between flat positions and
 * pages across them. Positions are counted chapter by chapter in ascending key order.
 * ComicLoadTask replaces the set with one chapter, and AddChapterTask extends it at either end.
 * Both tasks run on the main looper and then notify dataObservable. createChapter turns loaded
 * ChapterData into a Chapter ready for these tasks.
 */
package com.mitemex.comicplayer.store;

import android.database.DataSetObservable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.page.data.ChapterData;

import java.util.ArrayList;
import java.util.List;

public final class ComicDataStore 
{
	//----------------------------------------------------------------------------------------
	// 章节，按卷序号存放
	
	final SparseArray<Chapter> chapters = new SparseArray<>();
	
	
	//----------------------------------------------------------------------------------------
	
	ComicPage first;	// 第一页面
	ComicPage last;		// 最后一页面
	ComicPage current;  // 当前页面
	/**
	 * Reset to 0 by ComicLoadTask whenever the current page cannot be carried over into the shown
	 * chapter.
	 */
	int generation;
	/**
	 * Window limit that AddChapterTask trims the chapter count back toward.
	 */
	int maxChapters = 8;
	
	
	
	//----------------------------------------------------------------------------------------
	
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Notified by both tasks after they change the chapters.
	 */
	DataSetObservable dataObservable = new DataSetObservable();
	
	
	public final Chapter getChapterById(int volIndex){
		return chapters.get(volIndex);
	}
	
	public final Chapter getChapterOf(ComicPage page){
		return page == null ? null : getChapterById(page.getOwnVolIndex());
	}
	
	/**
	 * SparseArray keeps keys sorted ascending, so index 0 is the lowest volume index and the last
	 * index is the highest; both return null when empty.
	 */
	final Chapter getFirstChapter(){
		return chapters.size() > 0 ? chapters.get(chapters.keyAt(0)) : null;
	}
	
	final Chapter getLastChapter(){
		return chapters.size() > 0 ? chapters.get(chapters.keyAt(chapters.size() - 1)) : null;
	}
	public final int getItemCount() {
		final int len = chapters.size();
		int count = 0;
		for(int i = 0; i < len; i ++){
			Chapter chapter = chapters.get(chapters.keyAt(i));
			count += chapter.getPageCount();
		}
		return count;
	}
	
	/**
	 * Sums page counts of earlier chapters and adds the page's index in its own chapter. With
	 * chapter 3 of 10 pages and chapter 4 of 5 pages, page 2 of chapter 4 gives 12. Returns -1 if
	 * that chapter is absent or lacks the page.
	 */
	public final int indexOf(ComicPage page) {
		int volIndex = page.getOwnVolIndex();
		int count = 0;
		int len = chapters.size();
		for(int i = 0; i < len; i ++){
			int volIndex2 = chapters.keyAt(i);
			Chapter chapter = chapters.get(volIndex2);
			int itemCount = chapter.getPageCount();
			if(volIndex == volIndex2){
				return chapter.containsPage(page) ? (count + chapter.indexOfPage(page)) : -1;
			}
			count += itemCount;
		}
		return -1;
	}


	/**
	 * Inverse of indexOf: position 12 in that example falls in chapter 4's range 10 to 14 and
	 * yields its page 2; out-of-range positions give null.
	 */
	public final ComicPage getItem(int position) {
		int count = 0;
		int len  = chapters.size();
		for(int i = 0; i < len; i ++){
			Chapter chapter = chapters.get(chapters.keyAt(i));
			int itemCount = chapter.getPageCount();
			if(position >= count && position < count + itemCount){
				return chapter.getPage(position - count);
			}
			count += itemCount;
		}
		return null;
	}
	
	public final Chapter getChapterAt(int position){
		int count = 0;
		int len = chapters.size();
		for(int i = 0; i < len; i ++){
			Chapter chapter = chapters.get(chapters.keyAt(i));
			int itemCount = chapter.getPageCount();
			if(position >= count && position < count + itemCount){
				return chapter;
			}
			count += itemCount;
		}
		return null;
	}
	
	/**
	 * Uses the chapter's getPreviousPage; getPreviousItem below uses getNextPage.
	 */
	public final ComicPage getNextItem(ComicPage page){
		int volIndex = page.getOwnVolIndex();
		Chapter chapter = chapters.get(volIndex);
		return chapter != null ? chapter.getPreviousPage(page) : null; 
	}
	
	public final ComicPage getPreviousItem(ComicPage page){
		int volIndex = page.getOwnVolIndex();
		Chapter chapter = chapters.get(volIndex);
		return chapter != null ? chapter.getNextPage(page) : null; 
	}
	
	/**
	 * Walks with getPreviousPage, moving to chapter.getPrev when the volume index changes. It
	 * stops at the first image page that is not downloaded and has page order 0, at null, or when
	 * count reaches range. Count starts at 1 and grows per image passed, so range 3 passes at most
	 * two images.
	 */
	public final ImagePage getNextImage(ComicPage page, int range){
		Chapter chapter = getChapterOf(page); 
		ImagePage ret = null;
		if(chapter != null){
			ComicPage comic = chapter.getPreviousPage(page);
			int count = 1;
			while(chapter != null && comic != null && count < range
					&& (!(comic instanceof ImagePage) || ((ImagePage)comic).isDownloaded() || comic.getPageOrder() != 0)){
				ComicPage cp = chapter.getPreviousPage(comic);
				if(cp != null && cp.getOwnVolIndex() != comic.getOwnVolIndex()){
					chapter = chapter.getPrev();
				}
				
				if(cp != null && cp instanceof ImagePage){
					count ++;
				}
				comic = cp;
			}
			ret = (ImagePage) comic;
		}
		return ret;
	}
	
	/**
	 * Mirror of getNextImage, walking with getNextPage and moving to chapter.getNext.
	 */
	public final ImagePage getPreviousImage(ComicPage page, int range){
		Chapter chapter = getChapterOf(page); 
		ImagePage ret = null;
		if(chapter != null){
			ComicPage comic = chapter.getNextPage(page);
			int count = 1;
			while(chapter != null && comic != null 
					&& count < range 
					&& (!(comic instanceof ImagePage) || ((ImagePage)comic).isDownloaded() || comic.getPageOrder() != 0)){
				ComicPage cp = chapter.getNextPage(comic);
				if(cp != null && cp.getOwnVolIndex() != comic.getOwnVolIndex()){
					chapter = chapter.getNext();
				}
				
				if(cp != null && cp instanceof ImagePage){
					count ++;
				}
				comic = cp;
			}
			ret = (ImagePage) comic;
		}
		return ret;
	}
	
	
	public final ComicPage getCurrent(){
		return current;
	}
	
	public final Chapter getCurrentChapter(){
		return current != null ? getChapterOf(current) : null;
	}
	
	public final void setCurrent(ComicPage page){
		current = page;
	}
	
	public final boolean containsItem(ComicPage page){
		int volIndex = page.getOwnVolIndex();
		Chapter chapter = chapters.get(volIndex);
		return chapter != null ? chapter.containsPage(page) : false;
	}
	
	/**
	 * Identity check against the boundary pages the load tasks set.
	 */
	public final boolean isFirst(ComicPage page){
		return page == first;
	}
	
	public final boolean isLast(ComicPage page){
		return page == last;
	}
	
	public final void setGeneration(int generation){
		this.generation = generation;
	}
	
	public final int getGeneration(){
		return generation;
	}
	
	//----------------------------------------------------------------------------------------
	
	public final void showChapter(Object key, Chapter chapter, List<ComicListener> listeners, LoadCallback callback) {
		// Posting defers the change, so the chapters are unchanged when this returns.
		handler.post(new ComicLoadTask(this, chapter, listeners, key, callback));
	}
	
	public final void addChapter(VolumeMarker marker, Chapter chapter, List<ComicListener> listeners, LoadCallback callback) {
		handler.post(new AddChapterTask(this, marker, chapter, listeners, callback));
	}
	
	
	/**
	 * Returns null for null data. Images get page indices from 0 and page numbers from 1, so three
	 * images give numbers 1 to 3, the head volume page 0 and the tail volume page 4.
	 */
	public static Chapter createChapter(ChapterData chapterData){
		
		Chapter ret = null;
		if(chapterData != null){
			ret = new Chapter();
			ret.setTag(chapterData.getTag());
			ret.setExtra(chapterData.getExtra());
			String chapterName = chapterData.getChapterName();
			VolumeMarker cover = chapterData.getCoverMarker();
			cover.setOwnVolIndex(cover.getVolumeNumber());
			cover.setVolumeName(chapterName);
			ret.setCover(cover);
			int volIndex = cover.getVolumeNumber();
			
			VolumeMarker head = chapterData.getHeadMarker();
			head.setOwnVolIndex(volIndex);
			head.setVolumePage(0);
			ret.setHead(head);
			
			List<ComicPage> pages = new ArrayList<ComicPage>();
			int number = 1;
			int index = 0;
			List<ImagePage> images = chapterData.getImages();
			for(ImagePage comic : images){
				// Float division: an 800 by 1200 image gives about 0.667.
				comic.setScale(comic.getWidth() / ((float)comic.getHeight()));
				comic.setOwnVolIndex(volIndex);
				pages.add(comic);
				comic.setPageIndex(index);
				comic.setPageNumber(number);
				index ++;
				comic.setChapterName(chapterName);
				number += 1;
			}
			ret.setIndex(chapterData.getIndex());
			ret.setPages(pages);
			// skipCount must be below the image count, or the list lookup throws.
			ret.setCurrentPage(pages.get(chapterData.getSkipCount()));
			
			VolumeMarker end = chapterData.getTailMarker();
			end.setOwnVolIndex(volIndex);
			end.setVolumePage(number);
			ret.setTail(end);
			boolean expanded = chapterData.isExpanded();
			ret.setSkipCount(chapterData.getSkipCount());
			ret.setExpanded(expanded);
			ret.deactivate();
			ret.clearDirty();
		}
		
		return ret;
	}
}
