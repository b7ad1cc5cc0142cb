package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Looper;

/**
 * The reader's handler on the main looper; timer tasks post their UI work through it.
 */
final class MainThreadHandler extends Handler {
    MainThreadHandler(Looper looper) {
        super(looper);
    }
}
