/*
 * Handler given to the image download. When a message arrives with arg2 equal to 0, it loads the
 * image again through loadImageInternal; any other message is ignored.
 */
package com.obletec.network.image;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.obletec.network.R;

final class LoadHandler extends Handler {
	LoadHandler(ImageLoader imageLoader, ImageView imageView, String url, int reqWidth, int reqHeight) {
		this.imageLoader = imageLoader;
		this.imageView = imageView;
		this.url = url;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	final ImageLoader imageLoader;
	
	final ImageView imageView;

	final String url;

	final int reqWidth;

	final int reqHeight;

	@Override
	public final void handleMessage(Message message) {
		if (message.arg2 == 0) {
    		// The view is re-tagged only if it still carries this URL, so a view now tagged with
    		// another URL will not receive this image.
    		boolean tagged = (imageView.getTag(R.id.tag_second) != null) ? imageView.getTag(R.id.tag_second).toString().equals(url) : false;
    		imageLoader.loadImageInternal(url, imageView, reqWidth, reqHeight, tagged);
        }
	}
}
