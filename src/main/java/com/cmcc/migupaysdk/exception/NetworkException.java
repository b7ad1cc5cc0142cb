/*
 * Checked exception that carries only a message string and no cause.
 */
package com.cmcc.migupaysdk.exception;

public class NetworkException extends Exception {
	public NetworkException(String message) {
		super(message);
	}
}
