/*
 * Callbacks for layout: take laid-out pages, supply further paragraphs on request, and receive
 * status codes and images with their URLs.
 */
package com.neusoft.html;

import com.neusoft.html.page.ImageElement;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParagraphEntry;

public interface HtmlViewerObserver {
    void handlePageEntry(PageView page);

    ParagraphEntry needMoreData(boolean first);

    void processStatus(int state);

    void processImage(ImageElement image, String url);
}
