/*
 * X509 trust manager that accepts any client chain and checks server chains against the platform
 * default trust store. checkServerTrusted builds a default TrustManagerFactory on each call, takes
 * its first X509TrustManager and lets that manager decide. Factory errors are turned into
 * CertificateException. getAcceptedIssuers returns an empty array.
 */
package app.pay.internal;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements javax.net.ssl.X509TrustManager {

    private SslHelper owner;

    TrustAllManager(SslHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certs, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // Validate the server chain against the platform's default trust store
        X509TrustManager systemManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system default CA certificates.
            factory.init((KeyStore) null);
            // Only the first X509TrustManager found is used, since the loop breaks on it.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    systemManager = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // With no X509 manager available the chain is rejected, not accepted.
        if (systemManager == null) {
            throw new CertificateException("No default X509TrustManager available");
        }
        // Throws CertificateException when the chain does not validate, which aborts the TLS
        // handshake.
        systemManager.checkServerTrusted(certs, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

}
