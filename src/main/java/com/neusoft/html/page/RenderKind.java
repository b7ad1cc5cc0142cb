/*
 * Enumerates three render kinds; the enum carries no fields or behavior.
 */
package com.neusoft.html.page;

public enum RenderKind {
	CHARACTER_CONTAINER,
	LINE_CONTAINER_MIN,
	UNDERLINE
	
}
