package com.obletec.common.reader;

import android.text.TextUtils;

import com.obletec.common.model.reader.ContentProductInfo;

/**
 * Questions the readers ask about a content's product (price) information.
 */
public final class ReaderProductHelper {

    private ReaderProductHelper() {
    }

    /** Whether the product has a VIP price (vipFee). */
    public static boolean hasVipPrice(ContentProductInfo productInfo) {
        return productInfo != null && !TextUtils.isEmpty(productInfo.vipFee);
    }
}
