/*
 * Passes DRM key request progress from BookFileParser to the parser's PageListener, if one is set,
 * as an onPageSelected value.
 */
package com.obletec.bplusc.bookparse;

import com.obletec.meb.callback.ProgressListener;

final class ProgressForwarder implements ProgressListener {
    final BookFileParser parser;

    ProgressForwarder(BookFileParser parser) {
        this.parser = parser;
    }

    @Override
    public final void onProgress(int progress) {
        if (parser.callback != null) {
            parser.callback.onPageSelected(progress);
        }
    }
}
