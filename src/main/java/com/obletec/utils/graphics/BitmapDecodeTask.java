/*
 * Decodes one animation frame's byte array into a drawable and joins the timing of the frame
 * display. The frame's loadedFlag is a handshake with ImageDisplayTask: whichever side finishes
 * second, decoding or the previous frame's display, starts showFrame. This side does it by posting
 * a BitmapPostTask to the loader's UI handler.
 */
package com.obletec.utils.graphics;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obletec.utils.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BitmapDecodeTask implements Runnable {

    final int position;

    final ImageView view;

    final AnimationPlayer.AnimationListener callback;

    final AnimationPlayer loader;

    BitmapDecodeTask(AnimationPlayer loader, int position, ImageView view, 
            AnimationPlayer.AnimationListener callback) {
        this.loader = loader;
        this.position = position;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (loader.frames) {
            // If getFrame returns null, nothing is decoded or shown.
            AnimationPlayer.Frame nextEntry = loader.getFrame(position);
            if (nextEntry != null) {
                nextEntry.drawable = new BitmapDrawable(AppConfig.getContext().getResources(), 
                        NBSBitmapFactoryInstrumentation.decodeByteArray(nextEntry.data, 0, nextEntry.data.length));
                // A set flag means the display side already reached this frame, so showing is
                // posted now; otherwise setting the flag lets ImageDisplayTask show the frame
                // itself.
                if (nextEntry.loadedFlag) {
                    loader.uiHandler.post(new BitmapPostTask(this));
                } else {
                    nextEntry.loadedFlag = true;
                }
            }
        }
    }
}
