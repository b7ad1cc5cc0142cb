package com.obletec.utils.image.loader;

import android.widget.ImageView;

import com.obletec.utils.net.ImageLoader;

/** The image loader builder (ImageLoader.Builder) under the name some callers use. */
public final class ImageLoaderBuilder {

    private final ImageLoader.Builder builder = new ImageLoader.Builder();

    public ImageLoaderBuilder setUrl(String url) {
        builder.setUrl(url);
        return this;
    }

    public ImageLoaderBuilder setImageView(ImageView imageView) {
        builder.setImageView(imageView);
        return this;
    }

    public ImageLoaderBuilder setDefaultImageRes(int resId) {
        builder.setDefaultImageRes(resId);
        return this;
    }

    public ImageLoaderBuilder setErrorImageRes(int resId) {
        builder.setErrorImageRes(resId);
        return this;
    }

    public ImageLoader build() {
        return builder.build();
    }
}
