/*
 * Stand-in for the comic live player engine (com.dalnobex.comicliveplayer.ComicLivePlayer), a
 * renderer of the maker's comic format that runs on the J2ME bridge; no registry serves it and it
 * is not rebuilt here. It holds what its wrapper asks of it (started, paused, the group shown, the
 * buffer size, sound and vibration) and shows one plain frame: it parses no comic format, so a
 * comic counts as one group of one step. Stepping past that frame ends play (playerEnd).
 */
package com.dalnobex.comicliveplayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ComicLivePlayer {

	private static final int GROUP_COUNT = 1;

	public int curGroup;

	private final int height;
	private final int width;
	private final javax.microedition.c.a_2 midlet;
	private final boolean header;
	private ComicLivePlayerListener listener;
	private boolean started;
	private boolean paused;
	private int bufferSize;
	private boolean soundEnable = true;
	private int soundVolume;
	private boolean vibrateEnable;
	private final Paint paint = new Paint();

	public ComicLivePlayer(int height, int width, javax.microedition.c.a_2 midlet,
			ComicLivePlayerListener listener, boolean header) {
		this.height = height;
		this.width = width;
		this.midlet = midlet;
		this.listener = listener;
		this.header = header;
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(Color.DKGRAY);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.max(12, width / 20));
		canvas.drawText(started ? "comic " + (curGroup + 1) + "/" + GROUP_COUNT : "comic",
				width >> 1, height >> 1, paint);
	}

	/** Nothing is buffered: the stand-in reads no blocks. */
	public byte[] fetchData(int block) {
		return null;
	}

	public int getBufferCount() {
		return 0;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getGroupCount() {
		return GROUP_COUNT;
	}

	public boolean getHeader() {
		return header;
	}

	public boolean hasHotRect() {
		return false;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isThreadAlive() {
		return false;
	}

	/** Shows the group, kept within the comic; returns the group shown. */
	public int jumpGroup(int group) {
		curGroup = Math.max(0, Math.min(GROUP_COUNT - 1, group));
		return curGroup;
	}

	/** 1 previous step, 2 next step, 3 previous group, 4 next group. */
	public void navigate(int code) {
		if (!started) {
			return;
		}
		if (code == 2 || code == 4) {
			if (curGroup + 1 < GROUP_COUNT) {
				curGroup++;
			} else if (listener != null) {
				listener.playerEnd();
			}
		} else if ((code == 1 || code == 3) && curGroup > 0) {
			curGroup--;
		}
	}

	public void pause() {
		paused = true;
	}

	/** No sound is played, so a media player's events change nothing. */
	public void playerUpdate(javax.microedition.b.a_2 player, String event) {
	}

	public void restart() {
		restart(curGroup);
	}

	public void restart(int group) {
		start();
		jumpGroup(group);
	}

	/** The engine's own loop: the one plain frame needs none. */
	public void run() {
	}

	public void selectHotRect() {
	}

	public void setBufferSize(int size) {
		bufferSize = size;
	}

	public void setPlayerListener(ComicLivePlayerListener listener) {
		this.listener = listener;
	}

	public void setSoundEnable(boolean enable) {
		soundEnable = enable;
	}

	public void setSoundVolume(int volume) {
		soundVolume = volume;
	}

	public void setVibrateEnable(boolean enable) {
		vibrateEnable = enable;
	}

	/** Shows the first group; the plain frame needs no data, so it is ready at once. */
	public void start() {
		started = true;
		paused = false;
		curGroup = 0;
		if (listener != null) {
			listener.requestedData();
		}
	}

	public void stop() {
		started = false;
	}
}
