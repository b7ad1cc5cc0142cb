package com.obletec.utils.storage;

/**
 * Called by MediaReceiver after it has updated the stored position.
 */
public interface MediaListener {

    /**
     * sdcard removed
     * 
     */
    public void onMediaBadRemoval();

    /**
     * sdcard mounted
     * 
     */
    public void onMediaMounted();

    /**
     * sdcard share connect to computer
     * 
     */
    public void onMediaShared();
}
