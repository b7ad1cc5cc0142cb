package com.obletec.bplusc.reader.stealbook.location;

/**
 * Hears the end of one locating run of a LocationHelper.
 */
public interface LocationCallback {

    /**
     * @param resultCode LocationHelper.RESULT_OK when a position was found, else RESULT_FAILED
     * @param latitude   the position's latitude (0 when none was found)
     * @param longitude  the position's longitude (0 when none was found)
     */
    void onLocated(int resultCode, double latitude, double longitude);
}
