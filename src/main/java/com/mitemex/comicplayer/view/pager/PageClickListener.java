/*
 * Click handler bound to one ImagePage; a click asks the owner's presenter to remove that page,
 * and PagerComicView binds it only to pages whose order is -1.
 */
package com.mitemex.comicplayer.view.pager;

import android.view.View;

import com.mitemex.comicplayer.page.ImagePage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PageClickListener implements View.OnClickListener {
	final PagerComicView owner;
	final ImagePage item;

	PageClickListener(PagerComicView owner, ImagePage item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		owner.comicPresenter.onItemRemoved(item);

	}
}
