/*
 * Reacts to page and volume events from the comic player on behalf of the reader. When a chapter's
 * extra is a ContentProductInfo, a loaded volume hands off to the reader's charge flow. Otherwise
 * a chapter change updates the title, format, read-right check and read timer, and then page and
 * chapter progress are refreshed. Reaching the first page shows a tip. Requests past the last page
 * are throttled through pageTurning, which a delayed ResetTurnFlagTask clears after 300 ms.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.widget.Toast;

import com.obletec.bplusc.reader.ChapterGridView;
import com.obletec.bplusc.appcore.ReadTimeTracker;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.web.R;
import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.view.hit.ComicVolumeListener;

final class ComicPageListener extends ComicVolumeListener.ComicVolumeListenerAdapter {
    
    /**
     * Set while a last-page request is being throttled and cleared on the UI handler 300 ms later,
     * so repeated requests inside that window are ignored.
     */
    boolean pageTurning = false;
    
    final ComicReaderWebp reader;
    
    ComicPageListener( ComicReaderWebp reader )
    {
        this.reader = reader;
    }
    
    
    @Override
    public boolean shouldSkipVolume(ComicPage page) {

        new StringBuilder("onLimitPageReach page.getVolId():").append(page.getTitle());
        new StringBuilder("onLimitPageReach page.isLimitRead():").append(page.isLoaded());
        new StringBuilder("onLimitPageReach isStartChargeInPageSelect:")
                .append(reader.startChargeInPageSelect);
        return true;
        
    }
    
    
    @Override
    public void onVolumeLoaded( Chapter chapter, ComicPage page)
    {
        new StringBuilder("onPageSelect page.getVolId():").append(page.getTitle());

        new StringBuilder("onPageSelect page.getVolId():").append(page.isLoaded());
        
        // Nothing is updated when the chapter, the page or its title is missing.
        if (chapter == null || page == null || page.getTitle() == null)
        {
        	return;
        }
        
        ComicReaderWebp.sPageUnselected =  !page.isSelected();
        
        reader.limitPageChecked = false;

        Object chapterExtra = chapter.getExtra();
        // These chapters take the charge path. A volume the reader already has is opened directly;
        // otherwise charging starts only once, because chargeStarted blocks later loads from
        // starting it again.
        if (chapterExtra != null && chapterExtra instanceof ContentProductInfo)
        {
        	String volId = page.getTitle();
        	
            if (volId != null && reader.hasVolume(volId)) 
            {
                reader.initPageByVolId(volId);
                return;
            } 
            
            if (reader.chargeStarted) 
            {
                return;
            }
            
            reader.chargeStarted = true;
            reader.startCharge(chapter, page);
            return;
            
        }
        
        // A change is assumed when no previous page is stored; otherwise the titles decide, so an
        // equal title means the same chapter.
        boolean isChapterChanged = !(reader.chapterSource != null && reader.chapterSource
                .getTitle().equals(page.getTitle()));
    
        // Stored right after the comparison, so the next load compares against this page.
        reader.chapterSource = page;
    
        if (isChapterChanged) 
        {
            reader.comicBook = chapter;
            reader.chapterId = reader.comicBook.getCover().getChapterId();
            
            String num = chapter.getCover().getVolumeName();
            
            if (num != null) 
            {
            	reader.chapterName = num;
                ComicReaderWebp.updateChapterTitle(reader);
            }
            
            Object tag = chapter.getTag();
            if (tag instanceof ContentInfo2) 
            {
                ContentInfo2 chapterInfo = (ContentInfo2)tag;
                if (chapterInfo != null) 
                {
                	reader.contentFormat = chapterInfo.getOrderName();
                }
            }
          
            if (reader.shouldVerifyReadRight(page.isLoaded(), ComicReaderWebp.sPageUnselected)) 
            {
            	reader.verifyReadRight();
            }
             
            reader.refreshChapterState();
            ReadTimeTracker.start();
        }

        // Reset on every load and set again only when this load itself starts charging for a
        // loaded page.
        reader.startChargeInPageSelect = false;

        if (!reader.chargeSkipped && page.isLoaded()) 
        {
            reader.startCharge(chapter, page);
            reader.startChargeInPageSelect = true;
        }

        reader.updatePageProgress();

        // The index is searched again only after a chapter change; otherwise the cached index is
        // reused. The progress maximum is the last index, so 12 chapters give 11.
        int curChapterIdx = isChapterChanged ? reader.findCurrentChapterIndex() : reader.currentChapterIndex;
        int chapterCount = reader.getChapterCount();
        
        reader.updateChapterProgress(chapterCount - 1, curChapterIdx);
        
        reader.chapterCount = chapterCount;

        ChapterGridView chapterGrid = reader.chapterGridView;

    }

    
    @Override
    public void onPreviousVolumeRequested() 
    {
    	Toast.makeText(reader, R.string.comic_reach_first_page_tip, Toast.LENGTH_SHORT).show();
    }
    
    
    @Override
    public void onNextVolumeRequested()
    {
        // Ignored while an earlier request is still inside its 300 ms window or while the reader
        // blocks next requests.
        if (pageTurning ||  reader.nextRequestBlocked )
        {
            return;
        }
        
        pageTurning = true;
        reader.uiHandler.postDelayed(new ResetTurnFlagTask(this), 300);
        
        // The last-page tip appears only outside mode 1 and in portrait.
        if (reader.readMode != 1 && !reader.isLandscape) {
        	Toast.makeText(reader, R.string.comic_reach_last_page_tip, Toast.LENGTH_SHORT).show();
        }
        
        reader.updateChapterProgress(reader.getChapterCount() - 1, reader.currentChapterIndex);
    }
    

}
