/*
 * Final chapter entry; next-page navigation stops here, skipping the tail marker.
 */
package com.mitemex.comicplayer.page;

/**
 * 尾页数据
 */
public final class EndPage extends ComicPage {

    @Override
    public final String toString() {
        return "EndPage{} " + super.toString();
    }
}
