package com.obletec.bplusc.data.model;

import java.io.Serializable;

/**
 * One order of a download: what was bought (the book and, for a serial, the fascicle or chapter),
 * the product and its price, as the subscribe answer tells it. The download task that carries it
 * fetches the bought part.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String contentId;
    public String fascicleId;
    public String chapterId;
    public String productId;
    public String price;
    public String orderTime;

    @Override
    public String toString() {
        return "OrderInfo{contentId=" + contentId + ", fascicleId=" + fascicleId + ", chapterId=" + chapterId + "}";
    }
}
