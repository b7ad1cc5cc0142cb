/*
 * Lets an implementer send a request again, given a visibility flag.
 */
package com.obletec.utils;

public interface ResendListener {
	/**
	 * 重新发送请求
	 */
	void resendRequest(boolean isVisible);
}
