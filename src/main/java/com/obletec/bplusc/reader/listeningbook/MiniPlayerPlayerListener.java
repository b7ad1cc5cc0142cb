/*
 * Reporter attached to a mini player. Only reportAction has a body: it writes the incoming message
 * into the player's two title views. Every other callback is empty and ignores its call.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListenBookReporter;

/** 获取播放器状态 */
final class MiniPlayerPlayerListener implements ListenBookReporter {
    final MiniPlayerView player;

    MiniPlayerPlayerListener(MiniPlayerView playerview) {
        player = playerview;
    }

    @Override
    public final void reportDuration(String s, String s1, String s2, long l) {
    }

    @Override
    public final void reportAction(String msgStream) {
        // Titles change only while the player state is 1.
        if (player.playerState == 1) {
            if (player.titleText != null && player.chapterName != null && player.bookName != null) {
                // The title is the chapter name, then the message in brackets, then the book name.
                // For example, chapter "Ch 2", message "buffering" and book "Tale" give "Ch
                // 2[buffering] - Tale".
                player.titleText.setText((new StringBuilder()).append(player.chapterName).append("[").append(msgStream).append("] - ").append(player.bookName).toString());
            }
            // The secondary title gets the same text. Each view is skipped when it is null, or
            // when the chapter name or book name is null.
            if (player.titleTextSecondary != null && player.chapterName != null && player.bookName != null) {
                player.titleTextSecondary.setText((new StringBuilder()).append(player.chapterName).append("[").append(msgStream).append("] - ").append(player.bookName).toString());
            }
        }
    }

    @Override
    public final void reportItemField(BookInfo bookinfo, String s) {
    }

    @Override
    public final void reportEventFor(String s, BookInfo bookinfo) {
    }

    @Override
    public final void reportPlayback(BookInfo bookinfo, int i, String s, String s1) {
    }

    @Override
    public final void reportItemAction(BookInfo bookinfo, String s) {
    }

    @Override
    public final void reportEvent(String s) {
    }

    @Override
    public final void reportFlag(BookInfo bookinfo, boolean flag) {
    }

    @Override
    public final void reportItem(BookInfo bookinfo) {
    }

    @Override
    public final void reportPage(String pageName) {
    }

    @Override
    public final void reportWithSource(Object source, String s, BookInfo bookinfo) {
    }
}
