package com.dalmevio.beaver.host;

import stubs.server.ApiServer;

/** Starts the server replacements from stubs/ on this machine, once per test JVM. */
public final class Servers {
	private Servers() {
	}

	public static ApiServer start() {
		ApiServer api = ApiServer.start(Integer.getInteger("http.proxyPort", ApiServer.DEFAULT_PORT));
		ChatServer.start(api);
		return api;
	}
}
