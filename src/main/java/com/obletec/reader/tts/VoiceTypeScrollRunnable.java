/*
 * When run, smoothly scrolls the selector's scroll view horizontally to widthX and logs both
 * widthX and nowX; nowX is used only in the log.
 */
package com.obletec.reader.tts;

/**
 * 滚动音色列表到指定位置
 */
final class VoiceTypeScrollRunnable implements Runnable {
    final TTSRolesSelector selector;
    final int widthX;
    final int nowX;

    VoiceTypeScrollRunnable(TTSRolesSelector selector, int widthX, int nowX) {
        this.selector = selector;
        this.widthX = widthX;
        this.nowX = nowX;
    }

    @Override
    public final void run() {
        this.selector.scrollView.smoothScrollTo(this.widthX, 0);
        com.neusoft.track.util.Logger.info("", "zxc mVoiceTypeScroll widthX = " + this.widthX + " nowX = " + this.nowX);
    }
}
