/*
 * Carries only a volume id inside a ComicException built with the arguments 2 and 10001, one above
 * PageRequest; the setter returns this for chaining.
 */
package com.obletec.bplusc.reader.comic.WebpComic.request;

import android.support.annotation.Nullable;

import com.mitemex.comicplayer.utils.ComicException;

public final class VolIdRequest extends ComicException {
    private String volId;

    public VolIdRequest(@Nullable String message) {
        super(2, 10001, message);
    }

    public final VolIdRequest setVolId(String volId) {
        this.volId = volId;
        return this;
    }

    public final String getVolId() {
        return this.volId;
    }
}
