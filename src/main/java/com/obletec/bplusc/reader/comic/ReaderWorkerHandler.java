/*
 * Plain Handler bound to the given looper; it adds no message handling of its own.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Looper;

final class ReaderWorkerHandler extends Handler {
	ReaderWorkerHandler(Looper looper) {
		super(looper);
	}
}
