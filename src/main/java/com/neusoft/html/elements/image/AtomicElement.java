package com.neusoft.html.elements.image;

/**
 * An element that takes one position of the content and no text, such as a line break, a rule or
 * a video; a position inside the page maps to its start.
 */
public interface AtomicElement {
}
