/*
 * Sends one diagnostic record to a log server over HTTPS on a background thread. run() collects
 * memory figures and builds the record through ResultJsonBuilder. It then opens a POST connection
 * whose TLS trust store holds only the certificate read from the bundled asset, and host names are
 * checked by TrustedHostVerifier. Any exception is logged and swallowed, the caller gets no
 * result, and the connection is disconnected whatever happens; buildServerBusyResult starts it on
 * a new Thread.
 */
package app.pay.internal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

@NBSInstrumented
final class BpLogUploader implements Runnable {
    /**
     * Needed both for the system memory figures and for reading the certificate from the app's
     * assets.
     */
    private Context context;
    private int resultCode;
    private Bundle bundle;

    BpLogUploader(Context context, int resultCode, Bundle bundle) {
        this.context = context;
        this.resultCode = resultCode;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        HttpsURLConnection httpsURLConnection = null;
        JSONObject memoryInfo = ResultJsonBuilder.buildMemoryInfo(this.context);
        String uploadLog = ResultJsonBuilder.buildUploadLog(this.resultCode, this.bundle, memoryInfo);
        Context context = this.context;
        if (!TextUtils.isEmpty(uploadLog)) {
            // Serves as the log label for the certificate subject and as the key store alias.
            String str = "ca";
            try {
                // The host comes from HostConfig; because of the cast, a URL whose connection is
                // not HTTPS throws ClassCastException, which the generic catch logs.
                httpsURLConnection = (HttpsURLConnection) NBSInstrumentation
                        .openConnection(new URL(HostConfig.getHostLogBpAdd()).openConnection());
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // If the asset is missing this throws IOException, so nothing is sent.
                InputStream inputStream = context.getAssets().open("bpserver.crt");
                Certificate generateCertificate;
                try {
                    generateCertificate = certificateFactory.generateCertificate(inputStream);
                    LogUtil.info(str + "=" + ((X509Certificate) generateCertificate).getSubjectDN());
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                // Trust only the bundled server certificate
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty key store; setCertificateEntry fails with
                // KeyStoreException on a store that was never loaded.
                keyStore.load(null, null);
                keyStore.setCertificateEntry(str, generateCertificate);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers send no client certificate, and null randomness uses the
                // default source.
                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setHostnameVerifier(new TrustedHostVerifier());
                // Allows up to 5000 ms to connect and 5000 ms per read, so a stalled server holds
                // this thread for seconds rather than indefinitely.
                httpsURLConnection.setConnectTimeout(5000);
                httpsURLConnection.setReadTimeout(5000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDefaultUseCaches(false);
                // Opening the output stream connects and runs the TLS handshake, so a certificate
                // that the bundled one does not validate surfaces here as an IOException.
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                outputStream.write(uploadLog.getBytes());
                outputStream.flush();
                outputStream.close();
                if (httpsURLConnection.getResponseCode() == 200) {
                    LogUtil.info("Http response code is 200, UpLoadBpLog success!");
                } else {
                    LogUtil.warn("UpLoadBpLog failed, Http response code is " + httpsURLConnection.getResponseCode() + " not 200 !");
                }
            } catch (IOException e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } catch (Exception e) {
                LogUtil.error(e.getLocalizedMessage(), e);
            } finally {
                if (httpsURLConnection != null) {
                    // Runs on success and after every caught failure, releasing the connection.
                    httpsURLConnection.disconnect();
                }
            }
        }
    }
}
