/*
 * Single pager page: a black layout holding a zoomable image that shows the page's downloaded
 * bitmap or, failing that, a bundled default image. Taps on the image are forwarded to the player
 * to show or hide the caption panel. The handler and the adapter call loadImage, and isLoaded
 * tells the handler whether a real page image is already shown.
 */
package com.cyrolin.p2f.news;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.cyrolin.p2f.news.widget.NewsCallback;
import com.cyrolin.p2f.news.widget.ZoomImageView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public final class NewsPageView extends RelativeLayout implements NewsCallback {

    private Context context;
    private ZoomImageView image;
    private NewsPlayer player;
    /**
     * True only while a bitmap decoded from page bytes is shown; the default image sets it back to
     * false.
     */
    private boolean loaded = false;

    public NewsPageView(Context context, NewsPlayer player) {
        super(context);

        this.context = context;
        this.player   = player;

        setBackgroundColor(0xff000000);

        image = new ZoomImageView(context);
        image.setCallback(this);

        RelativeLayout.LayoutParams afp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT);

        afp.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(image, afp);
    }

    /**
     * Does nothing at scale 1. Otherwise it calls zoomTo with the centre of the player's view
     * size, so the handler runs it on the page left behind.
     */
    public final void resetZoom() {
        if (image.getScale() != 1.0f)
            image.zoomTo(player.viewWidth / 2, player.viewHeight / 2);
    }

    /**
     * Null or empty bytes, or bytes the player cannot decode, fall through to the default image
     * with zoom disabled. Zoom is enabled only for real page bitmaps.
     */
    public final void loadImage(byte[] bmpData) {
        Point screenSize = player.getScreenSize();
        Bitmap bitmap = null;

        if (bmpData != null) {
            bitmap = player.decodeBitmap(bmpData);

            if (bitmap != null) {
                loaded = true;
            }
        }

        if (bitmap != null) {
            image.setZoomEnabled(loaded);
            image.setImageBitmap(bitmap);
        }
        else {
            // If the asset cannot be opened, bitmap stays null and the image view is given null.
            loaded = false;

            AssetManager mngr = context.getAssets();

            InputStream in = null;
            try {
                in = mngr.open("default_image.png");
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(in);
            } catch (IOException e) {
                 e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            image.setZoomEnabled(loaded);
            image.setImageBitmap(bitmap);
        }
    }

    public final boolean isLoaded() {
        return loaded;
    }

    @Override
    public final void onTap() {
        if (player != null)
            player.toggleControls();
    }
}
