/*
 * Completion hook that the store's tasks call after their listener notifications.
 */
package com.mitemex.comicplayer.store;

public interface LoadCallback {
	void onComplete();
}
