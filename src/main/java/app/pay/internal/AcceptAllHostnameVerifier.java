/*
 * Hostname check that passes every call to the platform's default HttpsURLConnection verifier, so
 * a host passes only when that verifier accepts it.
 */
package app.pay.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

    private SslHelper owner;

    AcceptAllHostnameVerifier(SslHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

}
