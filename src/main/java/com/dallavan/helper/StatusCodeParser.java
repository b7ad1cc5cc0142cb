package com.dallavan.helper;

/**
 * Reads the status code that the sharing app sends back with its result broadcast: the code as
 * sent (trimmed), which is numeric for the ResultCodes values; anything else is handed on as text
 * for the log.
 */
public final class StatusCodeParser {

	private static StatusCodeParser instance;

	private StatusCodeParser() {
	}

	public static synchronized StatusCodeParser getInstance() {
		if (instance == null) {
			instance = new StatusCodeParser();
		}
		return instance;
	}

	public String parse(String code) {
		if (code == null) {
			return "no status_code in the result";
		}
		return code.trim();
	}
}
