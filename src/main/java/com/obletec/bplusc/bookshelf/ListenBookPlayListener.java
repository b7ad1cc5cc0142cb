/*
 * Implements the listening-book player controls for the bookshelf screen by turning player
 * callbacks into starting and stopping the shelf's listening animation. setDuration stores the
 * mode in activity.playMode, and play, setCurrentItem and isPlaying branch on that value. Mode 1
 * drives the shelf view from the player engine's state, while other modes either stop the
 * animation or start the title-bar animation. The seek, pause, repeat, item and SeekBar callbacks
 * have empty bodies.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.SeekBar;

import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.listeningbook.PlayerEngine;
import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.PlayerControls;

/**
 * 听书服务监听
 * 
 */
final class ListenBookPlayListener implements PlayerControls {

	final LocalMainActivity activity;

	ListenBookPlayListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}

	@Override
	public void play() {
		// In mode 1 the activity records the index of the currently open listening screen, falling
		// back to 0 when none is open. Both branches then stop the animation.
		if (activity.playMode == 1) {
			if(ListeningBookActivity.getCurrent() != null){
				activity.playIndex = ListeningBookActivity.getCurrent().index;
			}else{
				activity.playIndex = 0;
			}

			if (activity.bookShelfView != null) {
				activity.bookShelfView.stopListeningAnimation();
			}
		} else {
			// 设置为停止播放的状态
			if (activity.bookShelfView != null) {
				activity.bookShelfView.stopListeningAnimation();
			}
		}
	}

	@Override
	public void setItem(BookInfo currentBook) {
	}

	@Override
	public void setItemAt(int indexFromCurrent, BookInfo currentBook) {
	}

	@Override
	public void setCurrentItem(BookInfo currentBook) {
		if (activity.playMode == 1) {

			// Playback starts through the activity before the animation is chosen. For a free
			// book, the animation starts only if an engine exists and is playing, and is stopped
			// when there is no engine. A paid book starts it unconditionally.
			activity.play(currentBook);
			if(currentBook.isFree()){
				
				if (null != LocalMainActivity.getPlayerEngine()) {
					if (LocalMainActivity.getPlayerEngine().isPlaying()
							&& activity.bookShelfView != null) {
						activity.bookShelfView.startListeningAnimation();
					}
				}
				else if (activity.bookShelfView != null) {
					activity.bookShelfView.stopListeningAnimation();
				}
			}else{
				if (activity.bookShelfView != null) {
					activity.bookShelfView.startListeningAnimation();
				}
			}
		}
	}

	@Override
	public void release() {

		if (activity.bookShelfView != null) {
			int playMode = activity.playMode;
			activity.bookShelfView.stopListeningAnimation();
		}

	}

	@Override
	public boolean isPlaying() {
		if (activity.playMode == 1) {
			PlayerEngine player = LocalMainActivity.getPlayerEngine();
			if (null != player) {
				if (player.isPlaying() && activity.bookShelfView != null) {
					activity.bookShelfView.startListeningAnimation();
				}
			}
			else if (activity.bookShelfView != null) {
				activity.bookShelfView.startListeningAnimation();
			}

		} else {
			activity.setTitleBarListeningStartAnimation();
		}
		// Returns true on every path. The value does not depend on the engine; the calls above
		// matter only for their animation side effects.
		return true;
	}

	@Override
	public void pause() {
	}

	@Override
	public void seekTo(int millis) {
	}

	@Override
	public void setDuration(int mode) {
		activity.playMode = mode;
	}

	@Override
	public void setRepeatMode(int repeatMode) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

}
