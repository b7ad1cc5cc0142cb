package com.obletec.utils;

import android.content.Context;

/** Asset copy (FileUtils.copyAsset) under the name some callers use. */
public final class AssetUtils {

    private AssetUtils() {
    }

    public static void copyAssetFile(Context context, String assetName, String destinationPath) {
        FileUtils.copyAsset(context, assetName, destinationPath);
    }
}
