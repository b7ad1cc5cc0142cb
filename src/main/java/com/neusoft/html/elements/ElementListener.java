/*
 * Receives the image elements and background images that ElementFactory forwards through its fire
 * methods.
 */
package com.neusoft.html.elements;

import com.neusoft.html.elements.image.ImageElement;
import com.neusoft.html.elements.support.css.BackgroundImage;

public interface ElementListener {

	public abstract void onElement(ImageElement element);

	public abstract void onBackgroundImage(BackgroundImage backgroundImage);

}
