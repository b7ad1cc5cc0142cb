package com.obletec.bplusc.view.bottomNavigationBar;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.VolleyImageLoader;

/**
 * Shows the bar's background picture once it has loaded, over the background colour, and hides
 * the split line above the tabs (the picture draws its own edge). A failed load leaves the colour.
 */
final class BgImageLoadListener implements VolleyImageLoader.ImageLoadSuccessListener {

    private final BottomNavigationBar bar;

    BgImageLoadListener(BottomNavigationBar bar) {
        this.bar = bar;
    }

    @Override
    public void onLoadSuccess(ImageView imageView, Bitmap bitmap, boolean isImmediate, String url) {
        if (bitmap == null || bar.bgImage == null) {
            return;
        }
        bar.bgImage.setImageBitmap(bitmap);
        bar.bgImage.setVisibility(View.VISIBLE);
        if (bar.spitLine != null) {
            bar.spitLine.setVisibility(View.GONE);
        }
    }
}
