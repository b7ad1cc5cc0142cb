package com.obletec.reader;

import android.os.Handler;
import android.os.Looper;

/** A handler of the reader on the main thread; the reader posts its delayed work to it. */
final class DelayHandler extends Handler {
    final BookReader reader;

    DelayHandler(BookReader reader) {
        super(Looper.getMainLooper());
        this.reader = reader;
    }
}
