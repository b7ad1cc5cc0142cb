/*
 * Builds a TLS socket factory whose trust is limited to two CA certificates bundled as app assets.
 * The constructor loads both certificates and stores them in an in-memory PKCS12 keystore. From
 * that keystore it derives a single X509TrustManager and initialises a TLS context with it.
 * Callers read the two public fields afterwards.
 */
package com.obletec.network.ssl;

import com.obletec.utils.AppConfig;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL信任关系设置类
 */
public final class SslTrustSetup{
	
	
	/**
	 * Both fields stay null if any setup step throws, because the catch at the end swallows the
	 * error, so callers need a null check.
	 */
	public X509TrustManager trustManager;
    public SSLSocketFactory socketFactory;
	
    public SslTrustSetup(){
    	super();
        try {
        	//CLIENT_SD_CA.crt是证书的文件名，放置在assets目录下
        	InputStream cert = AppConfig.getContext().getAssets().open("CLIENT_SD_CA.crt");
        	final Certificate trustCA;
        	// The finally block closes the asset stream whether or not parsing succeeds.
        	try {
        		final CertificateFactory nCertificateFactory = CertificateFactory.getInstance("X.509");
        		trustCA = nCertificateFactory.generateCertificate(cert);
        	} finally {
        		cert.close();
        	}
        	
        	//CLIENT_BJ_CA.crt是证书的文件名，放置在assets目录下
        	InputStream certBj = AppConfig.getContext().getAssets().open("CLIENT_BJ_CA.crt");
        	final Certificate trustBJCA;
        	try {
        		final CertificateFactory nCertificateFactoryBJ = CertificateFactory.getInstance("X.509");
        		trustBJCA = nCertificateFactoryBJ.generateCertificate(certBj);
        	} finally {
        		certBj.close();
        	}


        	// Uses the BC (Bouncy Castle) provider, and getInstance throws if that provider is not
        	// registered.
        	final KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
        	// Loading with null creates an empty keystore; setCertificateEntry throws
        	// KeyStoreException on a keystore that was never loaded.
        	keyStore.load(null, null);
        	//把证书放进keystore
        	keyStore.setCertificateEntry("trust2", trustBJCA);
        	// The aliases must differ, because reusing one would replace the first certificate
        	// with the second.
        	keyStore.setCertificateEntry("trust1",trustCA);
        	
        		
        	 // Create a TrustManager that trusts the CAs in our KeyStore.
        	final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

        	final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        	// Initialised from this keystore alone, so the resulting manager does not trust the
        	// platform's default CAs.
        	tmf.init(keyStore);
        	
        	final TrustManager[] specialManagers = tmf.getTrustManagers();
        	// Guards the cast below by requiring exactly one manager, and one that is an
        	// X509TrustManager.
        	if (specialManagers.length != 1 || !(specialManagers[0] instanceof X509TrustManager)) {
        	throw new IllegalStateException("Unexpected default trust managers:"
        	+ Arrays.toString(specialManagers));
        	}
        	this.trustManager = (X509TrustManager) specialManagers[0];
        	
        	// Create an SSLContext that uses our TrustManager
        	final SSLContext sslContext = SSLContext.getInstance("TLS");
        	// Null key managers mean no client certificate is presented; only server trust is
        	// customised.
        	sslContext.init(null, new TrustManager[] { this.trustManager }, new SecureRandom());
        	this.socketFactory = sslContext.getSocketFactory(); 
		} catch (Exception e) {
			// Any failure leaves trustManager and socketFactory unassigned.
			StringBuilder errorLog = new StringBuilder();
            errorLog.append("setCertificates error ").append(e.getMessage());
		}
    	
    }
}
