/*
 * Holds one chapter's title, subtitle, three byte offsets, a level, an index and links to the
 * previous and next chapter, so chapters can be chained both ways with setPrevious and setNext.
 * The offsets are public fields that callers set directly, except that one constructor fills
 * chapterOffset.
 */
package com.obletec.reader.parser;

public final class Chapter implements Cloneable {
	public String title;
	public String subtitle;

	public long chapterOffset;
	public long startOffset;
	public long endOffset;
	
	private int level;

	private int index;
	
	private Chapter next;

	private Chapter previous;
	

	public Chapter(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public Chapter(String title, long chapterOffset) {
		this.title = title;
		this.chapterOffset = chapterOffset;
	}
	
	@Override
	public final String toString() {
		return "title = " + this.title + ", chapterOffset = " + this.chapterOffset;
	}
	
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	/**
	 * Shallow copy via Object.clone, so the copy shares the original's neighbour links. The class
	 * implements Cloneable, so the catch branch that would return null is not reached.
	 */
	public final Chapter copy() {
		Chapter chapter = null;
		try {
			chapter = (Chapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return chapter;
	}
	
	public final void setPrevious(Chapter chapter) {
		this.previous = chapter;
	}
	
	public final void setNext(Chapter chapter) {
		this.next = chapter;
	}

	public final Chapter getPrevious() {
		return this.previous;
	}
	
	public final Chapter getNext() {
		return this.next;
	}
	
	/** The chapter's number in its book's list, from 1. */
	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	public final void setLevel(int level) {
		this.level = level;
	}
	
	public final int getLevel() {
		return level;
	}
	
}
