package com.obletec.network.download.listener;

import android.os.Bundle;

/**
 * Receives download results.
 */
public interface DownloadListener2 {

    /**
     * deliverResult
     * 
     * @param code
     * @param bundle
     */
    void deliverResult(String code, Bundle bundle);

}
