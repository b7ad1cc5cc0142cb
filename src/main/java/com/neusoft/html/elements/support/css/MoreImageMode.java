/*
 * Three named mode constants; the enum carries no data or behavior.
 */
package com.neusoft.html.elements.support.css;

public enum MoreImageMode {

    MOREIMG,
    MOREIMG_SPACE, NORMAL
}
