/*
 * A HostnameVerifier that returns the platform default verifier's answer for every hostname and
 * session. The default verifier is captured once, when the class loads.
 */
package com.teltaza.base.data.loader;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DelegatingHostnameVerifier implements HostnameVerifier {
    // 系统默认的主机名校验，在类加载时取得
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
