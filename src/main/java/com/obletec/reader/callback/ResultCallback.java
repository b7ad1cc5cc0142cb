/*
 * Single-method callback that receives one boolean outcome through onResult.
 */
package com.obletec.reader.callback;

public interface ResultCallback {
    void onResult(boolean result);
}
