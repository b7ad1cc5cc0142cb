package com.obletec.config;

public final class ServerConfig {

	public static String currentUrl = null;

}
