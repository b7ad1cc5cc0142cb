package com.obletec.bplusc.data;

import com.obletec.bplusc.database.ShelfBookmarkManager;

/**
 * The books on the cloud shelf (ShelfBookmarkManager) under the name these callers use.
 */
public class ShelfBookManager extends ShelfBookmarkManager {

    private static ShelfBookManager instance;

    public static synchronized ShelfBookManager getInstance() {
        if (instance == null) {
            instance = new ShelfBookManager();
        }
        return instance;
    }
}
