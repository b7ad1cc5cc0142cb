/*
 * Carries the volume id, order, extras and payload for a page load inside a ComicException built
 * with the fixed arguments 2 and 10000. Each setter returns this so the calls can be chained, as
 * VolPageItem does when it builds its request.
 */
package com.obletec.bplusc.reader.comic.WebpComic.request;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mitemex.comicplayer.utils.ComicException;

public final class PageRequest extends ComicException {
    private String volId;
    private int order;
    private Bundle extras;
    private Object payload;

    /**
     * The message goes straight to ComicException; VolPageItem passes an empty string.
     */
    public PageRequest(@Nullable String message) {
        super(2, 10000, message);
    }

    public final PageRequest setVolId(String volId) {
        this.volId = volId;
        return this;
    }

    public final PageRequest setOrder(int order) {
        this.order = order;
        return this;
    }

    public final PageRequest setExtras(Bundle bundle) {
        this.extras = bundle;
        return this;
    }

    public final PageRequest setPayload(Object obj) {
        this.payload = obj;
        return this;
    }

    public final String getVolId() {
        return this.volId;
    }

    public final int getOrder() {
        return this.order;
    }

    public final Object getPayload() {
        return this.payload;
    }
}
