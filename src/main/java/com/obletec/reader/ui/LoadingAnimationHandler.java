/*
 * Handles messages for the book-loading animation layout. When the layout is paused, it stops the
 * animation and tears down the layout.
 */
package com.obletec.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class LoadingAnimationHandler extends
        Handler {
    final BookLoadingAnimationLayout layout;
    LoadingAnimationHandler(BookLoadingAnimationLayout bookloadinganimationlayout) {
    	layout = bookloadinganimationlayout;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Does nothing if the layout's handler field is null.
        if (layout.handler != null) {
            if (layout.paused) {
                // Drops every queued message with what 0, then hides the frame animation and the
                // layout and releases its background.
                layout.handler.removeMessages(0);
                if (layout.frameAnimation != null) {
                	layout.frameAnimation.setVisible(false, false);
                }
                layout.setVisibility(View.GONE);
                layout.releaseBackground();
            } else {
                boolean flag = layout.paused;
            }
        }
    }
}
