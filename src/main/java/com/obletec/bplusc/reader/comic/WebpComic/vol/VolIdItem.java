/*
 * Describes a volume known only by its id. It exposes a VolIdRequest carrying that id and
 * otherwise returns empty or neutral values: no image pages, blank markers, kind 0, no data, no
 * product info and zero flags. Each marker call returns a new VolumeMarker with no fields set
 * here, so callers cannot rely on ids or numbers from these markers.
 */
package com.obletec.bplusc.reader.comic.WebpComic.vol;

import com.obletec.bplusc.reader.comic.WebpComic.request.VolIdRequest;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.utils.ComicException;

import java.util.ArrayList;
import java.util.List;

public final class VolIdItem extends ComicVolItem {
    private String volId;
    private VolIdRequest request;
    private String url;
    private String name;

    /**
     * The arguments come in the order url, name, volId, unlike SubscribeVolItem, which takes the
     * id first. The request is created once, and its id is fixed at construction.
     */
    public VolIdItem(String url, String name, String volId) {
        this.volId = volId;
        this.url = url;
        this.name = name;
        this.request = new VolIdRequest("");
        this.request.setVolId(this.volId);
    }

    /**
     * The same request instance is returned on every call.
     */
    @Override
    public final ComicException getRequest() {
        return this.request;
    }

    @Override
    public final boolean hasOrderNum() {
        return false;
    }

    /**
     * A new empty list is returned on each call, so this item contributes no pages itself.
     */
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
