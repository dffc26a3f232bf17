package com.braretia.android;

import server.StandInServer;

/**
 * The one stand-in server of a test run, on the loopback address that the "tracker.server" setting
 * names (set for the tests in the pom), so the app's requests reach it.
 */
public final class TestServer {
	private static StandInServer server;

	private static int port() {
		return Integer.parseInt(System.getProperty("tracker.server").replaceAll("^http://127\\.0\\.0\\.1:(\\d+)/.*$", "$1"));
	}

	public static synchronized StandInServer get() throws Exception {
		if (server == null) {
			server = new StandInServer();
			server.start(port());
		}
		return server;
	}

	/** Stops the server, so that requests fail as on a lost network. */
	public static synchronized void stop() throws Exception {
		get().stop();
	}

	/** Serves again on the same address after stop(). */
	public static synchronized void restart() throws Exception {
		get().start(port());
	}
}
