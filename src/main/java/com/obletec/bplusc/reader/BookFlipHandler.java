/*
 * Handler that completes hiding a BookFlipAnimationLayout. When the layout is marked hidden, it
 * removes pending what-0 messages, stops the loading animation and hides the view. For a
 * ComicReader host it then calls refreshComicReaders, and it frees the bitmap last.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.comic.ComicReader;

final class BookFlipHandler extends Handler
{
	final BookFlipAnimationLayout layout;

	BookFlipHandler(final BookFlipAnimationLayout bookflipanimationlayout)
	{
		layout = bookflipanimationlayout;
	}

	@Override
	public final void handleMessage(final Message message)
	{
		super.handleMessage(message);
		// Messages do nothing once the layout's handler field has been cleared.
		if(layout.handler != null){
		if(layout.hidden){
			layout.handler.removeMessages(0);
			if(layout.loadingAnimation != null)
				layout.loadingAnimation.setVisible(false, false);
			layout.setVisibility(View.GONE);
			if(layout.activity instanceof ComicReader){
				BookFlipAnimationLayout.refreshComicReaders(layout);
			}
			layout.releaseBitmap();
		}else{
			if(layout.hidden);
		}
		}
	}
}
