/*
 * Checks hostnames by handing every call to the HttpsURLConnection default verifier captured when
 * this class is first initialised.
 */
package com.braretia.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {
	/**
	 * Captured once, so installing an instance of this class as the new default does not make it
	 * call itself.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER =
		HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
