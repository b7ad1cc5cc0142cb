/*
 * Lookup table that maps each ReaderAction ordinal to a small dense case number from 1 to 11, so
 * that a switch can branch on reader actions as plain ints. Actions that are not listed keep the
 * default 0, which matches no case.
 */
package com.obletec.bplusc.reader;

import com.obletec.config.action.ReaderAction;

final class ReaderActionSwitchMap
{
    /**
     * The table is sized by the enum's constant count at run time, so every ordinal is a valid
     * index. For example, the slot at DOWNLOAD's ordinal holds 2 and SHAREBUTTON's holds 4.
     */
    static final int[] switchMap = new int[ReaderAction.values().length];
    
    static {
        // Each assignment sits in its own try block. If a constant is missing from the enum at run
        // time, NoSuchFieldError skips only that entry, the rest of the table is still filled, and
        // the class still loads.
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.ABSTRACTPAGE.ordinal()] = 1;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.DOWNLOAD.ordinal()] = 2;
        }
        catch (final NoSuchFieldError noSuchFieldError2) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.BOOKMARKBUTTON.ordinal()] = 3;
        }
        catch (final NoSuchFieldError noSuchFieldError3) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.SHAREBUTTON.ordinal()] = 4;
        }
        catch (final NoSuchFieldError noSuchFieldError4) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.MOREBUTTON.ordinal()] = 5;
        }
        catch (final NoSuchFieldError noSuchFieldError5) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.ADDTOBOOKSHELF.ordinal()] = 6;
        }
        catch (final NoSuchFieldError noSuchFieldError6) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.COMMENT.ordinal()] = 7;
        }
        catch (final NoSuchFieldError noSuchFieldError7) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.RESERVEUPGRADE.ordinal()] = 8;
        }
        catch (final NoSuchFieldError noSuchFieldError8) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.COMMENTBUTTON.ordinal()] = 9;
        }
        catch (final NoSuchFieldError noSuchFieldError9) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.INTERACTIONLAYOUT.ordinal()] = 10;
        }
        catch (final NoSuchFieldError noSuchFieldError10) {}
        try {
            ReaderActionSwitchMap.switchMap[ReaderAction.LEAVEREADERPAGE.ordinal()] = 11;
        }
        catch (final NoSuchFieldError noSuchFieldError11) {}
    }
}
