package com.neusoft.html.view.annotion;

import java.util.List;

/**
 * Turns a range of a page's laid-out nodes into drawables (highlights, underlines) that the page
 * draws with its content.
 */
public interface AnnotationProvider {

    List buildAnnotations(List nodes);
}
