/*
 * Feeds paragraphs to the layout view while it fills a page backwards. After each paragraph it
 * moves the provider's shared readOffset to that paragraph's start, and it gives epub images a
 * local path.
 */
package com.obletec.reader.localbook;

import com.obletec.reader.content.ContentElement;
import com.obletec.reader.epub.EpubChapterParser;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.html.page.ImageElement;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParagraphEntry;

final class PreviousPageObserver implements HtmlViewerObserver {

    final PageDataProvider provider;

    PreviousPageObserver(final PageDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void processStatus(final int statusFlag) {
    }

    @Override
    public final ParagraphEntry needMoreData(final boolean flag) {
        ContentElement paragraph = null;
        // Once the chapter list is ready, reading stops when readOffset is no longer past the
        // chapter's startOffset, so a backward page stops at the chapter start; before that, any
        // offset is read.
        if (!provider.parserReady || provider.readOffset > provider.currentChapter.startOffset) {
            paragraph = provider.bookParser.readLine(provider.readOffset, flag);
            if (paragraph != null) {
                provider.readOffset = paragraph.getStartInData();
            }
        }
        return paragraph;
    }

    @Override
    public final void handlePageEntry(final PageView page) {
    }

    @Override
    public final void processImage(final ImageElement image, final String orignUrl) {
        if (provider.bookParser instanceof EpubChapterParser) {
            if (image != null && orignUrl != null) {
                image.setLocalPath(((EpubChapterParser) provider.bookParser).saveImage(orignUrl));
            }
        }
    }
}
