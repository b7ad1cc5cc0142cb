package com.obletec.bplusc.controls;

/**
 * The app's image loader (com.obletec.network.image.ImageLoader), as these screens reach it.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static com.obletec.network.image.ImageLoader getInstance() {
        return com.obletec.network.image.ImageLoader.getInstance();
    }
}
