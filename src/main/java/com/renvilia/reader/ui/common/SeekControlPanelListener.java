/*
 * Callbacks SeekControlPanel sends for chapter button clicks and finished page seeks.
 */
package com.renvilia.reader.ui.common;

public interface SeekControlPanelListener {
    public void gotoNextChapter();
	public void gotoPrevChapter();
	public void seekToPage(int currentPage, int previousPage);
}
