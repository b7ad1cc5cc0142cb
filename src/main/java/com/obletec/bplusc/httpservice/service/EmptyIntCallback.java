/*
 * Implements PageListener with an onPageSelected that ignores the position; the service it is
 * given is stored but not used.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.meb.callback.PageListener;

final class EmptyIntCallback implements PageListener {
    final DownloadContentService service;

    EmptyIntCallback(DownloadContentService service) {
        this.service = service;
    }

    @Override
    public final void onPageSelected(int position) {
    }
}
