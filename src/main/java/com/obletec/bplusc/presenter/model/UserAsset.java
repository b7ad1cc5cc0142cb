/*
 * Maps one UserAsset XML element into an integer asset id and a balance kept as text.
 */
package com.obletec.bplusc.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "UserAsset")
public class UserAsset {

    /**
     * Because the field is an int, a missing element leaves it at 0 rather than null.
     */
    @Element(required = false)
    private int assetId;

    @Element(required = false)
    private String balance;

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
