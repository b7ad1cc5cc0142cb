/*
 * Binds a SettingsLinkSpan built for the given context to the shared LocalLoginUtil, which it
 * keeps.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

final class BookshelfLoadTask extends LocalLoginUtil.SettingsLinkSpan {
	final LocalLoginUtil bookshelf;
	BookshelfLoadTask( LocalLoginUtil bookshelf,  Context context) {
		super( context);
		this.bookshelf = bookshelf;
	}
}
