/*
 * Holds an authentication response and, when parseResponse is called, hands it to
 * Authenticate4Rsp's static parseData; each new parser also replaces the static instance field.
 */
package com.obletec.bplusc.login;

import com.obletec.bplusc.presenter.login.model.Authenticate4Rsp;

public final class AuthenticateParser {
	private final String tag = "AuthenticateXmlParser";

	private Authenticate4Rsp response;

	public static AuthenticateParser instance;
	
	public AuthenticateParser(Authenticate4Rsp response) {
		instance = this;
		this.response = response;
	}

	public final void parseResponse() {
		Authenticate4Rsp.parseData(response);
	}
	
}
