/*
 * Builds three lookup tables that translate enum ordinals, or ShareToolBar item ids, into small
 * case numbers. Each table is sized from the current set of values, and any entry not listed stays
 * 0. Each assignment is wrapped in a NoSuchFieldError catch, so a missing constant leaves its slot
 * at 0 instead of failing class initialization. The tables are filled in static initializers, in
 * source order, when the class is first used.
 */
package com.obletec.reader;

import com.obletec.config.action.ReaderAction;
import com.obletec.reader.flip.PageDisplayMode;
import com.obletec.reader.ui.ShareToolBar;

/**
 * Holder class that lazily initializes switch maps.
 */
final class SwitchMapHolder {
    /**
     * Indexed by PageDirection ordinal: NEXT_PAGE maps to 1, PRE_PAGE to 2 and CUR_PAGE to 3; any
     * other direction reads 0.
     */
    static final int[] pageDirectionMap = new int[PageDisplayMode.PageDirection.values().length];

    static {
        // The enum ordinal, not the constant's name, picks the slot, so reordering PageDirection
        // changes which slot is set but not the case number.
        try { pageDirectionMap[PageDisplayMode.PageDirection.NEXT_PAGE.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { pageDirectionMap[PageDisplayMode.PageDirection.PRE_PAGE.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { pageDirectionMap[PageDisplayMode.PageDirection.CUR_PAGE.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
    }

    /**
     * Indexed by share item id minus one, so ids are treated as 1-based; the table size comes from
     * getItems().length.
     */
    static final int[] toolBarSwitchMap;
    static {
        // Each id must lie in 1..getItems().length, since only NoSuchFieldError is caught; an
        // out-of-range id would abort class initialization.
        toolBarSwitchMap = new int[ShareToolBar.ShareButtonIds.getItems().length];
        // Case numbers follow the order listed here, not the id order: for example, ITEM_3 (slot
        // 2) gets case 2, while ITEM_2 (slot 1) gets case 4.
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_1 - 1] = 1; } catch (NoSuchFieldError ignored) { }
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_3 - 1] = 2; } catch (NoSuchFieldError ignored) { }
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_5 - 1] = 3; } catch (NoSuchFieldError ignored) { }
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_2 - 1] = 4; } catch (NoSuchFieldError ignored) { }
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_7 - 1] = 5; } catch (NoSuchFieldError ignored) { }
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_4 - 1] = 6; } catch (NoSuchFieldError ignored) { }
        try { toolBarSwitchMap[ShareToolBar.ShareButtonIds.ITEM_6 - 1] = 7; } catch (NoSuchFieldError ignored) { }
    }

    /**
     * Indexed by ReaderAction ordinal, giving each of the 40 listed actions a case number from 1
     * to 40 in the order written; actions not listed map to 0.
     */
    static final int[] readerActionMap;
    static {
        // values() returns a fresh array, used here only for its length.
        ReaderAction[] values = ReaderAction.values();
        readerActionMap = new int[values.length];
        // Inserting, removing or reordering a line here renumbers the cases that follow, so any
        // switch relying on these numbers must change with it.
        try { readerActionMap[ReaderAction.SEEKBAR.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.PREBUTTON.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.NEXTBUTTON.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.RESETBUTTON.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.CONTENTSBUTTON.ordinal()] = 5; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.PROGRESSBUTTON.ordinal()] = 6; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FONTSIZE.ordinal()] = 7; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.TTSBUTTON.ordinal()] = 8; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.DAYMODEBUTTON.ordinal()] = 9; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.BRIGHTBUTTON.ordinal()] = 10; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.SHAREBUTTON.ordinal()] = 11; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.CHAPTERANDBOOKMARK.ordinal()] = 12; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.LEAVEREADERPAGE.ordinal()] = 13; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.COMMENTBUTTON.ordinal()] = 14; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.MOREBUTTON.ordinal()] = 15; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.ADDTOBOOKSHELF.ordinal()] = 16; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.INTERACTIONLAYOUT.ordinal()] = 17; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.RESERVEUPGRADE.ordinal()] = 18; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.SWITCH_NOTES.ordinal()] = 19; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.DETAILBUTTON.ordinal()] = 20; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.TICKETBUTTON.ordinal()] = 21; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.REWARD.ordinal()] = 22; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.DOWNLOAD.ordinal()] = 23; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.SCOREBUTTON.ordinal()] = 24; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.ADDBOOKMARK.ordinal()] = 25; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.DECREASEBUTTON.ordinal()] = 26; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.INCREASEBUTTON.ordinal()] = 27; } catch (NoSuchFieldError ignored) { }
        // Theme actions occupy cases 28 to 32, flip modes 33 to 37 and layout formats 38 to 40.
        try { readerActionMap[ReaderAction.THEMEWHITE.ordinal()] = 28; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.THEMEGREEN.ordinal()] = 29; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.THEMESHEEPSKIN.ordinal()] = 30; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.THEMEPINK.ordinal()] = 31; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.THEMEGRASSY.ordinal()] = 32; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FLIPSIMULATE.ordinal()] = 33; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FLIPTRANSLATE.ordinal()] = 34; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FLIPNONE.ordinal()] = 35; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FLIPSMOOTH.ordinal()] = 36; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FLIP_BROWSE.ordinal()] = 37; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FORMATSTANDARD.ordinal()] = 38; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FORMATCOMPACT.ordinal()] = 39; } catch (NoSuchFieldError ignored) { }
        try { readerActionMap[ReaderAction.FORMATLOOSE.ordinal()] = 40; } catch (NoSuchFieldError ignored) { }
    }
}
