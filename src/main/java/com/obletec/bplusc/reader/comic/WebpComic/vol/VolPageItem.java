/*
 * Describes a volume through a PageRequest that holds its id, order, extras and payload. Like
 * VolIdItem, it has no image pages of its own, reports kind 0 and zero flags, returns null data
 * and product info, and gives out a new blank VolumeMarker from each marker method. getRequest is
 * the only method here that exposes the constructor's values.
 */
package com.obletec.bplusc.reader.comic.WebpComic.vol;

import android.os.Bundle;

import com.obletec.bplusc.reader.comic.WebpComic.request.PageRequest;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.utils.ComicException;

import java.util.ArrayList;
import java.util.List;

public final class VolPageItem extends ComicVolItem {
    private String volId;
    private Bundle extras;
    private int order;
    private Object payload;
    private PageRequest request;
    private String url;
    private String name;

    /**
     * The request is built once here from the same arguments, in a single chained call. The Bundle
     * and the payload are held by reference in both the fields and the request, not copied.
     */
    public VolPageItem(String url, String name, String volId, int order, Bundle extras, Object payload) {
        this.volId = volId;
        this.order = order;
        this.extras = extras;
        this.payload = payload;
        this.url = url;
        this.name = name;
        this.request = new PageRequest("");
        this.request.setVolId(this.volId).setOrder(this.order).setExtras(this.extras).setPayload(this.payload);
    }

    /**
     * The same request instance is returned on every call.
     */
    @Override
    public final ComicException getRequest() {
        return this.request;
    }

    /**
     * This returns false even though an order is stored; that order reaches callers only through
     * the request.
     */
    @Override
    public final boolean hasOrderNum() {
        return false;
    }

    @Override
    public final List<ImagePage> getImagePages() {
        return new ArrayList<>();
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final VolumeMarker getNextVolMarker() {
        return new VolumeMarker();
    }

    @Override
    public final VolumeMarker getPrevVolMarker() {
        return new VolumeMarker();
    }

    @Override
    public final VolumeMarker getThisVolMarker() {
        return new VolumeMarker();
    }

    @Override
    public final boolean isSubscribe() {
        return false;
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final Object getData() {
        return null;
    }

    @Override
    public final Object getProductInfo() {
        return null;
    }

    @Override
    public final int getFlags() {
        return 0;
    }
}
