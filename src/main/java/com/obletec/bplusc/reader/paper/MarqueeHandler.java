/*
 * Applies a MarqueeText's scrollOffset to the view once it has grown past lastScrollOffset, and
 * drops pending what=1 messages when paused or past the text end.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class MarqueeHandler extends Handler {

    final MarqueeText marquee;

    MarqueeHandler(MarqueeText marquee) {
        this.marquee = marquee;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (marquee.scrollOffset > marquee.lastScrollOffset) {
            marquee.scrollTo(marquee.scrollOffset, 0);
            marquee.lastScrollOffset = marquee.scrollOffset;
        }
        if (marquee.paused) {
            removeMessages(1);
        } else if (marquee.scrollOffset > marquee.textWidth) {
            marquee.scrollTo(marquee.textWidth, 0);
            marquee.scrollOffset = marquee.textWidth;
            marquee.handler.removeMessages(1);
        }
    }
}
