/*
 * Feeds one chapter's text, line by line, to the HTML page viewer through its observer callbacks.
 * Each request for more data reads the next line from the shared PageDataProvider's parser and
 * advances that provider's readOffset, so the offset is mutable state shared with the loader.
 * LocalBookHandler's parserReady flag decides whether the chapter's end offset is enforced. Images
 * met during layout get a local file path when the parser is an EPUB parser.
 */
package com.obletec.reader.localbook;

import com.obletec.reader.epub.EpubChapterParser;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.content.ContentElement;
import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.html.page.ImageElement;
import com.neusoft.html.page.PageView;
import com.neusoft.html.page.ParagraphEntry;

/** 章节解析观察者 */
final class ChapterObserver implements HtmlViewerObserver {

	final PageDataProvider loader;
	final Chapter pageRange;

	ChapterObserver(final PageDataProvider loader, final Chapter pageRange){
		this.loader = loader;
		this.pageRange = pageRange;
	}

	@Override
	public final void processStatus(final int status){}

	/** 解析内容 */
	@Override
	public final ParagraphEntry needMoreData(boolean needBefore){
		// The chapter end stops reading only once parsing has finished; while parserReady is
		// false, lines past endOffset are still served.
		if (loader.parserReady && loader.readOffset >= pageRange.endOffset) {
			return null;
		}

		ContentElement line = loader.bookParser.readLine(loader.readOffset, needBefore);
		if (line != null) {
			// Moving to the line's end makes the next call continue where this line stopped; a
			// null line leaves the offset unchanged.
			loader.readOffset = line.getEndInData();
		}
		return line;
	}

	@Override
	public final void handlePageEntry(final PageView view){
	}

	@Override
	public final void processImage(final ImageElement image, final String path){
		// Only the EPUB parser can save images; with any other parser the image keeps whatever
		// path it already had.
		if (loader.bookParser instanceof EpubChapterParser && image != null && path != null) {
			image.setLocalPath(((EpubChapterParser) loader.bookParser).saveImage(path));
		}
	}
}
