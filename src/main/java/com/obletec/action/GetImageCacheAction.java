/*
 * Hands out the shared image loader's Volley ImageCache as the result's data object and leaves the
 * result string empty, so callers read the cache through data, not through result.
 */
package com.obletec.action;

import android.content.Context;

import com.android.volley.toolbox.ImageCache;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.network.image.ImageLoader;

import java.util.HashMap;

/**
 * 返回图片下载缓存.
 */
public final class GetImageCacheAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        ImageCache cache = ImageLoader.getInstance().getCache();
        
        return new ActionResult.ActionResultBuilder().code(0).message("get image cache")
                .data(cache).result("").build();
    }
}
