/*
 * Single-method contract whose refresh() holds the logic for when to reload.
 */
package com.obletec.utils.net;

public interface Refreshable {

	/**
	 * 什么时候需要刷新，这部分逻辑写在该方法内
	 */
	public void refresh();
}
