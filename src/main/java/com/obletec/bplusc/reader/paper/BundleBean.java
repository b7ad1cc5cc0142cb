/*
 * Serializable holder for bundle, share and picture URLs plus the ids and sr strings; toString
 * labels them mBundleUrl, mShareUrl, mPicUrl, mSR and mIds.
 */
package com.obletec.bplusc.reader.paper;

import java.io.Serializable;

public final class BundleBean implements Serializable {
    protected String  bundleUrl;
    protected String  shareUrl;
    protected String  picUrl;
    protected String  ids;
    protected String  sr;

    @Override
    public final String toString() {
        return "BundleBean [mBundleUrl=" + bundleUrl + ", mShareUrl=" + shareUrl + ", mPicUrl=" + picUrl + ", mSR="
                + sr + ", mIds=" + ids + "]";
    }

}
