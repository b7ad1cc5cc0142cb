package com.obletec.reader.ui.chapterlist;

import com.obletec.utils.model.ResponseInfo;

public interface ChapterListController {
	public void setLoading(boolean isLoading);
	
	public boolean isLoading();
	
	public ResponseInfo getCurrentChapter();
	
	public boolean hasPrevious();
	
	public boolean hasNext();
	
	public void refresh();
	
	public ResponseInfo getLastChapter();
	
	public void clearCache();

	/** Stops the fetch under way; its answer is dropped. */
	public void stopLoading();
}
