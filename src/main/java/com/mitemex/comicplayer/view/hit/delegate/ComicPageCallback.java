/*
 * A pair of hooks fired when a page load starts and when it ends.
 */
package com.mitemex.comicplayer.view.hit.delegate;

public interface ComicPageCallback {

	void onPageBegin();
	void onPageEnd();

}
