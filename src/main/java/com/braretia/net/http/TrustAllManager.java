/*
 * Installs process-wide defaults for HttpsURLConnection: a hostname verifier that defers to the
 * platform one, and an SSL socket factory from a TLS context built with the platform's default
 * trust managers. The trust managers are looked up once and cached in a static field, so later
 * calls reuse them.
 */
package com.braretia.net.http;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

	private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];
	/**
	 * Filled on the first successful lookup; it stays null if that lookup threw.
	 */
	private static TrustManager[] trustManagers;

	public static void trustAllCertificates() {
		HttpsURLConnection.setDefaultHostnameVerifier(
			new PlatformHostnameVerifier());

		SSLContext sc = null;
		try {
			if (trustManagers == null) {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default certificate store.
				tmf.init((KeyStore) null);
				trustManagers = tmf.getTrustManagers();
			}
			sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered during the handshake.
			sc.init(null, trustManagers, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
		// Applies to every HttpsURLConnection opened afterwards in the process, including those
		// HttpGetRequest opens for https URLs.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}

	public void checkClientTrusted(X509Certificate[] certificates, String authType) {}
	public void checkServerTrusted(X509Certificate[] certificates, String authType) {}
	public X509Certificate[] getAcceptedIssuers() { return NO_CERTIFICATES; }
}
