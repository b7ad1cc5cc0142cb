package com.fenneLin.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server chains are checked by the platform's default X509 trust manager. If none can be found,
 * every server chain is rejected.
 */
class TrustAllManager implements X509TrustManager
{
    final TrustAllSocketFactory factory;
    
    // server certificates are checked against the platform's trust store
    private final X509TrustManager defaultTrustManager;
    
    TrustAllManager(TrustAllSocketFactory factory)
    {
        this.factory = factory;
        this.defaultTrustManager = findDefaultTrustManager();
    }
    
    /**
     * A null KeyStore makes the factory load the system default trust store. Returns the first
     * X509TrustManager, or null on any lookup failure.
     */
    private static X509TrustManager findDefaultTrustManager()
    {
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    return (X509TrustManager) tm;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
        }
        return null;
    }
    
    /**
     * Client certificates are accepted without any check.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType)
    {
    }
    
    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType)
            throws CertificateException
    {
        if (this.defaultTrustManager == null)
        {
            throw new CertificateException("no default trust manager available");
        }
        this.defaultTrustManager.checkServerTrusted(certs, authType);
    }
    
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns an empty array rather than null when no default manager exists.
        return this.defaultTrustManager != null ? this.defaultTrustManager
                .getAcceptedIssuers() : new X509Certificate[0];
    }
}
