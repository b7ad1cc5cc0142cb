/*
 * Contract for an object that collects chapters through addChapter and returns them as a list.
 */
package com.obletec.reader.parser;

import java.util.List;

public interface ChapterSource {
	
	public void addChapter(Chapter chapter);
	
	public List<Chapter> getChapters();
}
