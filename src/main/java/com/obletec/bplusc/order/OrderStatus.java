/*
 * Serializable value holder for an order-status reply, with the numeric status, F-code and product
 * id that OrderClient fills from JSON, plus an info string that OrderClient does not set.
 */
package com.obletec.bplusc.order;

import java.io.Serializable;

public final class OrderStatus implements Serializable {

    /**
     * When filled by OrderClient, this is always 0 or 2.
     */
    private int status;

    private String fcode;

    private String productId;

    private String info;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getFcode() {
        return fcode;
    }

    public final void setFcode(String fcode) {
        this.fcode = fcode;
    }

    public final String getProductId() {
        return productId;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final String getInfo() {
        return info;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

}
