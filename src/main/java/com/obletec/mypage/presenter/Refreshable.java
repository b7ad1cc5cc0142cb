/*
 * Contract for a component that reloads its content on request.
 */
package com.obletec.mypage.presenter;

public interface Refreshable {
	public void refresh();
}
