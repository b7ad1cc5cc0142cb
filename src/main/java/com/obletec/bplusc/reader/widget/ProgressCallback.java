/*
 * Receives progress updates with a state code, plus touch start and end events.
 */
package com.obletec.bplusc.reader.widget;

public interface ProgressCallback {
    
    public void onProgressUpdate(int progress, int state);
    
    public void onTouchStart();
    
    public void onTouchEnd();
    
}
