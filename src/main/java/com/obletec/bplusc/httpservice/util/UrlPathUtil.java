package com.obletec.bplusc.httpservice.util;

import com.obletec.network.image.ImagePaths;

/**
 * Where a downloaded image of an address is kept on the device.
 */
public final class UrlPathUtil {

    private UrlPathUtil() {
    }

    /** The local file of the address, or the given fallback when it has not been downloaded. */
    public static String toLocalPath(String url, String fallback) {
        String path = ImagePaths.getLocalPath(url);
        return path != null ? path : fallback;
    }
}
