/*
 * Serializable carrier of a string code, a string message and an untyped result object, all as
 * public fields.
 */
package com.obletec.web.model;

import java.io.Serializable;

public class JSBridgeResultMessage implements Serializable{
	private static final long serialVersionUID = -7182026066461954852L;
	public String code;
	public String message;
	public Object result;
}
