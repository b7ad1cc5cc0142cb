/*
 * Pay detail bean for batch reading; an instance can be attached to PayInfo's payBean, and PayInfo
 * then requires an orderType.
 */
package com.zendarel.sdk.api;

public class ReadingBatchBean implements IPayBean {
    private static final long serialVersionUID = 7778433625508839332L;
    private String quantity;
    private String[] charpers;

    public String[] getCharpers() {
        return this.charpers;
    }

    /**
     * The given array is stored as the same reference, so changes the caller later makes to it
     * show through the getter.
     */
    public void setCharpers(String[] strArr) {
        this.charpers = strArr;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public void setQuantity(String str) {
        this.quantity = str;
    }
}
