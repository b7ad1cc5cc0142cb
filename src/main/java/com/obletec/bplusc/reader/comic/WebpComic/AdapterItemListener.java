package com.obletec.bplusc.reader.comic.WebpComic;

import com.mitemex.comicplayer.view.pager.adapter.PagerComicViewAdapter;

/**
 * Passes the taps of the reader's page adapter on to the reader's comic player, which turns them
 * into page turns and menu toggles; a long press goes on as a user interaction.
 */
final class AdapterItemListener implements PagerComicViewAdapter.OnPageTapListener {

    final ComicReaderWebp reader;

    AdapterItemListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void onLeftTap() {
        if (reader.comicPlayer != null) {
            reader.comicPlayer.onLeftTap();
        }
    }

    @Override
    public void onRightTap() {
        if (reader.comicPlayer != null) {
            reader.comicPlayer.onRightTap();
        }
    }

    @Override
    public void onCenterTap() {
        if (reader.comicPlayer != null) {
            reader.comicPlayer.onCenterTap();
        }
    }

    @Override
    public void onLongPress() {
        if (reader.comicPlayer != null) {
            reader.comicPlayer.onUserInteraction();
        }
    }
}
