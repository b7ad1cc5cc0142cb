package com.obletec.bplusc.controls;

import android.widget.ImageView;

import com.obletec.network.image.ImageLoader;

/**
 * Loads the shelf's covers into their image views off the UI thread, through the app's image
 * loader: a local cover file at once, a cover URL after its download.
 */
public final class AsyncImageLoader {

    private static AsyncImageLoader instance;

    private AsyncImageLoader() {
    }

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    /**
     * Shows the cover at this URL, downloading it first when it is not on the device.
     *
     * @return true when the cover is shown now, false when it is on its way or missing
     */
    public boolean load(String url, ImageView imageView, int width, int height) {
        if (url == null || url.length() == 0) {
            return false;
        }
        return ImageLoader.getInstance().loadImage(url, imageView, width, height);
    }

    public boolean loadUrlImage(String url, ImageView imageView, int width, int height) {
        return load(url, imageView, width, height);
    }

    /** Shows a cover from the device or the network, scaled to the given size. */
    public boolean loadImage(String path, ImageView imageView, int width, int height) {
        return load(path, imageView, width, height);
    }

    /**
     * @param scaled false shows the cover at the size of the image view itself
     */
    public boolean loadImage(String path, ImageView imageView, int width, int height, boolean scaled) {
        return scaled ? load(path, imageView, width, height) : load(path, imageView, 0, 0);
    }
}
