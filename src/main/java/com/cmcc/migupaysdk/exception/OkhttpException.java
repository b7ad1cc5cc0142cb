/*
 * Message-only checked exception, caught around OkHttpUtil request calls in the pay confirm
 * classes.
 */
package com.cmcc.migupaysdk.exception;

public class OkhttpException extends Exception {
	public OkhttpException(String message) {
		super(message);
	}
}
