/*
 * Callback hook with a single no-argument completion method, onComplete.
 */
package com.obletec.bookshelf.folder;

public interface Callback2 {
	public void onComplete();
}
