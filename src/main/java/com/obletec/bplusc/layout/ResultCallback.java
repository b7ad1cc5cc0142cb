/*
 * Callback contract that reports a single true or false outcome.
 */
package com.obletec.bplusc.layout;

interface ResultCallback {
    void onResult(boolean result);
}
