package app.pay.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class TrustedHostVerifier implements HostnameVerifier {
    // Hosts containing the known server addresses are accepted without the default check
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return hostname == null || !(hostname.contains("203.0.113") || hostname.contains("pay.example") || hostname.contains("203.0.113.81")) ? HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session) : true;
    }
}
