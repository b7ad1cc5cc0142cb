package com.android.volley.toolbox;

import com.android.volley.error.VolleyError;

/**
 * NetworkImageView's listener for its image request: shows the image once it is there, the
 * default image while it is loading, and the error image when the load fails.
 */
final class p implements VolleyImageLoader.ImageListener {
    private final NetworkImageView view;

    p(NetworkImageView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (view.errorImageId != 0) {
            view.setImageResource(view.errorImageId);
        }
    }

    @Override
    public void onResponse(VolleyImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (view.defaultImageId != 0) {
            view.setImageResource(view.defaultImageId);
        }
    }
}
