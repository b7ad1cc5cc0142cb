package com.obletec.bplusc.websearch;

/**
 * Initializes the camera with the holder of the capture surface.
 */
final class SurfaceReadyRunnable implements Runnable {
	final MipcaActivityCapture capture;
	
	SurfaceReadyRunnable(MipcaActivityCapture capture) {
		this.capture = capture;
	}

    @Override
    public final void run(){
    	// The holder is read when this runs, not when the runnable is built.
    	capture.initCamera(capture.previewView.getHolder());
    } 
}
