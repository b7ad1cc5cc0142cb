/*
 * Relays object and string notifications unchanged to the wrapped ProgressReporter. When the
 * wrapped reporter is null, nothing happens, so ChapterLoader can hand over an optional callback
 * without a null check of its own.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;

/** 空值安全的回调转发 */
final class NullSafeCallback2 implements ProgressReporter {
    final ChapterLoader owner;
    final ProgressReporter delegate;

    NullSafeCallback2(ChapterLoader owner, ProgressReporter delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        if (delegate != null) {
            delegate.notifyObject(data, operationId);
        }
    }

    @Override
    public final void notifyString(String operationId, String message) {
        if (delegate != null) {
            delegate.notifyString(operationId, message);
        }
    }
}
