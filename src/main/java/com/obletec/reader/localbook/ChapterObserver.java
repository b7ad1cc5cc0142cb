package com.obletec.reader.localbook;

import com.obletec.reader.epub.EpubChapterParser;
import com.obletec.reader.parser.Chapter;
import com.obletec.reader.content.ContentElement;
import com.neusoft.html.HtmlViewerObserver;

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
	public final com.neusoft.c.a.n needMoreData(boolean needBefore){
		if (loader.parserReady && loader.readOffset >= (pageRange.startOffset + pageRange.length)) {
			return null;
		}

		ContentElement line = loader.bookParser.readLine(loader.readOffset, needBefore);
		if (line != null) {
			loader.readOffset = line.getEndInData();
		}
		return line;
	}

	@Override
	public final void handlePageEntry(final com.neusoft.c.a.g view){
	}

	@Override
	public final void processImage(final com.neusoft.c.a.f image, final String path){
		if (loader.bookParser instanceof EpubChapterParser && image != null && path != null) {
			image.setLocalPath(((EpubChapterParser) loader.bookParser).saveImage(path));
		}
	}
}
