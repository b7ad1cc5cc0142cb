/*
 * Keeps the player and view passed to start and, once the frames have loaded, shows frame 0 with
 * no listener.
 */
package com.obletec.utils.graphics;

import android.widget.ImageView;

/**
 * 第一帧的回调类.
 * 
 */
final class StartFrameCallback implements AnimationPlayer.FrameCallback {
	final AnimationPlayer player;
	final ImageView view;
	final AnimationPlayer.AnimationListener listener;

	StartFrameCallback(AnimationPlayer player, ImageView view) {
		this.player = player;
		this.view = view;
		this.listener = null;
	}

	@Override
	public final void onLoaded() {
		player.showFrame(view, listener, 0);
	}
}
