package com.fenneLin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenneLin.adconfig.AdSdk;

import org.apache.http.client.methods.HttpRequestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * An ad request as the ad SDK sends it: the address made absolute and its spaces escaped, the
 * device's facts in the headers, and the check code that the ad server verifies (the MD5 of the
 * request time and the SDK's version).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void anAdRequestCarriesTheDeviceAndItsTimeCheck() throws Exception {
        AdSdk.init(RuntimeEnvironment.getApplication());

        HttpRequest request = new HttpRequest(7, "127.0.0.1:1/ad/get?slot=reader banner", null);
        HttpRequestBase sent = request.getRequestMethod();

        assertEquals("GET", sent.getMethod());
        assertEquals("http://127.0.0.1:1/ad/get?slot=reader%20banner", sent.getURI().toString());
        assertEquals(AdSdk.version, sent.getFirstHeader("info-version").getValue());
        assertEquals(android.os.Build.MODEL, sent.getFirstHeader("info-model").getValue());
        assertNotNull(sent.getFirstHeader("screen-width"));
        String time = sent.getFirstHeader("info-time").getValue();
        assertEquals(md5(time + AdSdk.version), sent.getFirstHeader("info-vcode").getValue());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
