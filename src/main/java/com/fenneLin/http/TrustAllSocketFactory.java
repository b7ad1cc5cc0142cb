package com.fenneLin.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory
{
    
    /**
     * The field initializer runs before the constructor body; its NoSuchAlgorithmException is
     * covered by the constructor's throws clause.
     */
    SSLContext __sslContext = SSLContext.getInstance("TLS");
    
    public TrustAllSocketFactory(KeyStore keystore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException
    {
        super(keystore);
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keystore);
        // Sockets come from this context, whose trust decisions go to the trust managers built
        // from the keystore passed to the constructor.
        TrustManager[] tms = tmf.getTrustManagers();
        this.__sslContext.init(null, tms, null);
    }
    
    @Override
    public Socket createSocket() throws IOException
    {
        return this.__sslContext.getSocketFactory().createSocket();
    }
    
    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException
    {
        return this.__sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
    }
}
