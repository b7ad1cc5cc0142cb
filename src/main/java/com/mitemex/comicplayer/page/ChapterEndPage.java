package com.mitemex.comicplayer.page;

/**
 * 卷尾页
 */
public final class ChapterEndPage extends ComicPage {
}
