/*
 * Holds a lookup table from each DownloadAction ordinal to a case number from 1 to 15, built once
 * when the class loads. The table is sized from the enum at runtime, so any constant not assigned
 * below keeps the default value 0.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.utils.DownloadTypes.DownloadAction;

final class DownloadTypeSwitchMap {
    /**
     * Indexed by ordinal(): for example, DOWNLOAD_START reads 1 and DOWNLOAD_PLUGIN reads 13. The
     * numbers are the literal values assigned below and do not depend on the order in which the
     * enum declares its constants.
     */
    static final int[] $SwitchMap$com$obletec$utils$download$DownloadAction = new int[DownloadAction.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the DownloadAction loaded at
        // runtime raises NoSuchFieldError for that slot only. That slot stays 0, and class
        // initialization still completes.
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_DELETE.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_ALL_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_UPDATE.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_IMAGE_HTTP.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PART_CONTENT.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PART_LISTENBOOK.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_START_FASCICLE.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_START_SERIAL.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PLUGIN_PAUSE.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PLUGIN_DELETE.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PLUGIN.ordinal()] = 13;
        } catch (NoSuchFieldError e13) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_START_NEWSPAPER.ordinal()] = 14;
        } catch (NoSuchFieldError e14) {
        }
        try {
            $SwitchMap$com$obletec$utils$download$DownloadAction[DownloadAction.DOWNLOAD_PLUGIN_ALL_PAUSE.ordinal()] = 15;
        } catch (NoSuchFieldError e15) {
        }
    }
}
