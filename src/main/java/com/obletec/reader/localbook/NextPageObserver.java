/*
 * Feeds paragraphs to the layout view while it fills a page forwards. After each paragraph it
 * moves the provider's shared readOffset past that paragraph, and it gives epub images a local
 * path.
 */
package com.obletec.reader.localbook;

import com.obletec.reader.content.ContentElement;
import com.obletec.reader.epub.EpubChapterParser;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.html.page.ImageElement;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParagraphEntry;

final class NextPageObserver implements HtmlViewerObserver {

    final PageDataProvider provider;

    NextPageObserver(final PageDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public final ParagraphEntry needMoreData(final boolean flag) {
        ContentElement paragraph = null;
        // Before the chapter list is ready, any offset is read. After that, reading stops once
        // readOffset reaches endOffset + startOffset, so a page stops at the chapter end, and the
        // null return tells the layout there is no more data.
        if (!provider.parserReady
                || provider.readOffset < (provider.currentChapter.endOffset
                + provider.currentChapter.startOffset)) {
            paragraph = provider.bookParser.readLine(provider.readOffset, flag);
            if (paragraph != null) {
                provider.readOffset = paragraph.getEndInData();
            }
        }
        return paragraph;
    }

    @Override
    public final void processStatus(final int statusFlag) {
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
