/*
 * Success callback for network image loads. It puts the bitmap into the view only while the view's
 * second tag still equals the loaded URL, so a view reused for another URL keeps its newer image.
 */
package com.obletec.network.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.VolleyImageLoader;
import com.obletec.network.R;

final class ImageLoadCallback implements VolleyImageLoader.ImageLoadSuccessListener {
	ImageLoadCallback(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	final ImageLoader imageLoader;

	@Override
	public final void onLoadSuccess(ImageView imageView, Bitmap bitmap, boolean isImmediate,
			String url) {
    	new StringBuilder("onImageLoadSuccess, isImmediate = ").append(isImmediate).append(", imageView = ").append(imageView);
    	
        // 测试手动设置imageview
        if ((null != url) && (null != imageView.getTag(R.id.tag_second))
            && url.equals(imageView.getTag(R.id.tag_second).toString()))
        {
            imageView.setImageBitmap(bitmap);
        }
	}
}
