/*
 * Supplies a volume made of one placeholder page, labelled subscribe_dummy_image_url, that the
 * page factories recognise: paged mode draws it in the limit state and scroll mode hides its
 * number and reload area. Its three marker methods derive volume numbers from orderNum, which
 * setOrderNum sets, and they switch to start-of-work values when the inherited first flag is set.
 * Every marker it returns gets fresh objects, and this item also reports kind 1 and its product
 * info.
 */
package com.obletec.bplusc.reader.comic.WebpComic.vol;

import com.obletec.common.model.reader.ContentProductInfo;
import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.utils.ComicException;

import java.util.ArrayList;
import java.util.List;

public final class SubscribeVolItem extends ComicVolItem {
    private ComicException request;
    private boolean lastVol = false;
    private ContentProductInfo productInfo = null;
    /**
     * -1 means there is no order number, which is what hasOrderNum tests. Until setOrderNum is
     * called, the markers count from -1, so the next volume is 0 and the previous one is -2.
     */
    private int orderNum = -1;
    private String volId;
    private String name;

    /**
     * The id and name go to the superclass and are also kept in this class's own fields, which
     * every method here reads.
     */
    public SubscribeVolItem(String volId, String name, ContentProductInfo productInfo) {
        super(volId, name);
        this.volId = volId;
        this.name = name;
        this.productInfo = productInfo;
    }

    @Override
    public final void setLastVol(boolean lastVol) {
        this.lastVol = lastVol;
    }

    @Override
    public final ComicException getRequest() {
        return this.request;
    }

    @Override
    public final boolean hasOrderNum() {
        return this.orderNum != -1;
    }

    @Override
    public final List<ImagePage> getImagePages() {
        // A new list and a new page are built on each call. The page is fixed at 1000x1000, so on
        // a 1080x1920 screen ImageViewFactory sizes its placeholder to 1080x1080.
        List<ImagePage> arrayList = new ArrayList<>();
        ImagePage imagePage = new ImagePage();
        imagePage.setWidth(1000);
        imagePage.setHeight(1000);
        imagePage.setPageNumber(0);
        // The page id is the volume id followed by _0, so volume "v7" gives "v7_0". The volume id
        // also fills the image path and the URL.
        imagePage.setPageId(this.volId + "_" + 0);
        imagePage.setImagePath(this.volId);
        imagePage.setLabel("subscribe_dummy_image_url");
        imagePage.markLoadStamp();
        imagePage.setImageUrl(this.volId);
        imagePage.setTitle(this.name);
        // The selected flag carries lastVol onto the page.
        imagePage.setSelected(this.lastVol);
        arrayList.add(imagePage);
        return arrayList;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final VolumeMarker getNextVolMarker() {
        VolumeMarker volumeMarker = new VolumeMarker();
        volumeMarker.setVolId(this.volId);
        // The next volume is offered unless this is the last one, and its number is orderNum + 1,
        // so an orderNum of 5 gives 6.
        volumeMarker.setNextAvailable(!this.lastVol);
        new StringBuilder("subscribe getNextVol order num ").append(this.orderNum + 1);
        volumeMarker.setVolumeNumber(this.orderNum + 1);
        volumeMarker.setMarkerTag("subscribe_nextchapter");
        volumeMarker.setChannelId(720);
        volumeMarker.setBusinessType(102);
        return volumeMarker;
    }

    @Override
    public final VolumeMarker getPrevVolMarker() {
        VolumeMarker volumeMarker;
        // first is inherited. For the first volume, the previous marker gets Integer.MIN_VALUE as
        // its number and a null tag instead of orderNum - 1.
        if (this.first) {
            volumeMarker = new VolumeMarker();
            volumeMarker.setVolumeNumber(Integer.MIN_VALUE);
            volumeMarker.setVolId(this.volId);
            volumeMarker.setMarkerTag(null);
            volumeMarker.setChannelId(720);
            volumeMarker.setBusinessType(102);
        } else {
            volumeMarker = new VolumeMarker();
            volumeMarker.setVolumeNumber(this.orderNum - 1);
            new StringBuilder("subscribe getPrevVol order num ").append(this.orderNum - 1);
            volumeMarker.setVolId(this.volId);
            volumeMarker.setMarkerTag("subscribe_prev_chapter");
            volumeMarker.setNextAvailable(!this.lastVol);
            volumeMarker.setChannelId(720);
            volumeMarker.setBusinessType(102);
        }
        return volumeMarker;
    }

    @Override
    public final VolumeMarker getThisVolMarker() {
        VolumeMarker volumeMarker;
        // The first volume's marker is fixed to number 1 and name "1" whatever orderNum is. Later
        // volumes use orderNum and carry the next-available flag.
        if (this.first) {
            volumeMarker = new VolumeMarker();
            volumeMarker.setMarkerId(this.name);
            volumeMarker.setVolId(this.volId);
            volumeMarker.setMarkerTag(this.name);
            volumeMarker.setVolumeName("1");
            volumeMarker.setVolumeNumber(1);
        } else {
            volumeMarker = new VolumeMarker();
            volumeMarker.setMarkerId(this.name);
            volumeMarker.setVolId(this.volId);
            volumeMarker.setMarkerTag(this.name);
            new StringBuilder("subscribe getThisVol order num ").append(this.orderNum);
            volumeMarker.setVolumeNumber(this.orderNum);
            volumeMarker.setNextAvailable(!this.lastVol);
        }
        return volumeMarker;
    }

    @Override
    public final boolean isSubscribe() {
        return true;
    }

    /**
     * Kind 1 sets this item apart from VolIdItem and VolPageItem, which both return 0.
     */
    @Override
    public final int getKind() {
        return 1;
    }

    @Override
    public final Object getData() {
        return null;
    }

    @Override
    public final Object getProductInfo() {
        return this.productInfo;
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    public final void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
