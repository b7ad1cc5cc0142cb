/*
 * Handles the reader toolbar and progress seek bar callbacks for a BookReader. Every seek or
 * format click first records the action in lastReaderAction. It then jumps within or to a chapter,
 * toggles day and night mode, or opens the next or previous chapter. Chapter and theme clicks are
 * logged through PerformanceTracker, and chapter navigation also hides the bottom menu when it is
 * showing.
 */
package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.ui.ProgressSeekCallback;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.preferences.AppPreferences;

import java.util.HashMap;
import java.util.Map;

final class ReaderClickListener implements ProgressSeekCallback{
	final BookReader reader;

    ReaderClickListener(BookReader bookReader) {
        reader = bookReader;
    }

	@Override
	public final void onSeekTo(String chapterId, int offset, int percent) {
		reader.lastReaderAction = ReaderAction.SEEKBAR;
        // A seek inside the chapter already open moves by percent. Any other id, including null,
        // or a seek when no chapter is open, goes to the chapter-level helper with the id.
        if(reader.currentChapter != null && chapterId != null && chapterId.equals(reader.currentChapter.getChapterID())){
        	BookReader.access$26000(reader, percent);
        }else{
        	BookReader.access$26800(reader, chapterId);
        }
	}

    @Override
    public final void onPageSelected(int index) {
    }

    @Override
    public final void onFormatButtonClick(ReaderAction type) {
        reader.lastReaderAction = type;
        // The action's ordinal is mapped through SwitchMapHolder.toolBarSwitchMap. Only the mapped
        // values 9, 26, 27, 3 and 2 act here; any other value leaves only lastReaderAction
        // changed.
        switch (SwitchMapHolder.toolBarSwitchMap[type.ordinal()]) {
        case 9:	
            // Theme toggling is ignored while the page view is missing or loading. The new mode is
            // the opposite of the saved night flag: day switches to mode 1 with the event label
            // Night, and night switches to mode 2 with Day.
            if (reader.pageView != null && !reader.pageView.isLoading()) {
                boolean nightState = AppPreferences.isNightTheme();
                Map<String,String> map = new HashMap<String,String>();
                if (!nightState) {
                    map.put("dayNight_click", "Night");
                    reader.pageView.setDayNightMode(1);
                } else {
                    map.put("dayNight_click", "Day");
                    reader.pageView.setDayNightMode(2);
                }
                PerformanceTracker
                    .trackEventWithParamsAndValue(reader,
                                                  "bookReaderPage_clickDayNight",
                                                  map, 0);
            }
            break;
        case 26:
        case 27:
            BookReader.access$21400(reader, type);
            break;
        case 3:
            {
                Map<String,String> map = new HashMap<String,String>();
                map.put("clickContents", "nextChapter");
                PerformanceTracker
                    .trackEventWithParamsAndValue(reader,
                                                  "bookReaderPage_clickContents",
                                                  map, 0);
            
                // When the engine reports the last chapter, the reader's end handler runs instead
                // of opening a next chapter. With no engine, openNextChapter is still tried.
                if (reader.readerEngine != null && reader.readerEngine.isLastChapter()) {
                    reader.onLastChapterReached();
                } else {
                    reader.openNextChapter();
                }

                if (reader.bottomMenu != null && !reader.bottomMenu.isHidden()) {
                    reader.bottomMenu.hide();
                }
                break;
            }
        case 2:
            {
                Map<String,String> map = new HashMap<String,String>();
                map.put("clickContents", "preChapter");
                PerformanceTracker
                    .trackEventWithParamsAndValue(reader,
                                                  "bookReaderPage_clickContents",
                                                  map, 0);
            
                // openPreviousChapter is called with jumpOffset and jumpPage at 0 and
                // jumpDirection at 1, so values left from an earlier jump do not carry over.
                reader.jumpOffset = 0;
                reader.jumpPage = 0;
                reader.jumpDirection = 1;
                reader.openPreviousChapter();

                if (reader.bottomMenu != null && !reader.bottomMenu.isHidden()) {
                    reader.bottomMenu.hide();
                }
            
                break;
            }
        }
    }

    @Override
    public final void onFormatDismiss() {
        if (reader.bottomMenu != null) {
            reader.bottomMenu.hide();
        }
    }
}
