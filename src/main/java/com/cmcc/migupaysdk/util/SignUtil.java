/*
 * Signs and checks parameter maps with MD5, encrypts single pay values with AES, and writes and
 * reads the small XML documents these requests use. verify and getSignverify share one path:
 * paraFilter removes empty values and the sign and digestAlg entries, createLinkString joins what
 * is left in sorted key order and appends the certificate, and md5 turns that text into 32
 * lowercase hex characters. getPaySaltKey's 32-character result is long enough for
 * getPayEncMessage, which uses its first 16 characters as the key. Each XML builder writes through
 * an XmlSerializer into a StringWriter and returns the text, and parseXml turns a flat reply back
 * into a name-to-text map.
 */
package com.cmcc.migupaysdk.util;

import android.util.Base64;
import android.util.Xml;

import com.cmcc.migupaysdk.bean.ChargeRequestParams;
import com.cmcc.migupaysdk.bean.PayResultXMLParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SignUtil {

    public static boolean verify(Map<String, String> params, String certificate) {
        // 过滤空值、sign、digestAlg
        Map<String, String> sParaNew = paraFilter(params);
        // 获取待签名字符串
        String preSignStr = createLinkString(sParaNew, certificate);
        // 获得signstr
        String sign = params.get("sign");
        // 判断签名是否正确
        if (sign == null || sign.isEmpty()) {
            // A missing or empty sign fails at once, before anything is hashed.
            return false;
        } else {
            Charset utf8 = Charset.forName("UTF-8");
            // The comparison is exact on bytes and md5 emits lowercase hex, so a sign sent in
            // uppercase hex never matches; the sign is read under the exact key sign, while
            // paraFilter drops it in any letter case.
            return MessageDigest.isEqual(sign.getBytes(utf8), md5(preSignStr).getBytes(utf8));
        }
    }

    public static String getSignverify(Map<String, String> params, String certificate) {
        // 过滤空值、sign、digestAlg
        Map<String, String> sParaNew = paraFilter(params);
        // 获取待签名字符串
        String preSignStr = createLinkString(sParaNew, certificate);
        // Gives the same digest verify compares against, so its result can be placed in the sign
        // entry of the same map.
        return md5(preSignStr);
    }

    public static String createLinkString(Map<String, String> params, String certificate) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting makes the result independent of the map's iteration order, so the same entries
        // always give the same text.
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                // The certificate follows the last value with no separator. Example: {b=2, a=1}
                // with certificate K gives a=1&b=2K; an empty map gives an empty string with no
                // certificate at all.
                prestr = prestr + key + "=" + value + certificate;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    public static String getHttpFormatParams(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Same sorted join as createLinkString without the certificate: {b=2, a=1} gives a=1&b=2.
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                prestr = prestr + key + "=" + value;
            } else {
                prestr = prestr + key + "=" + value + "&";
            }
        }
        return prestr;
    }

    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            // Reads in 1024-byte chunks until read returns -1; the finally closes inputStream even
            // when a read throws.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        // toString() decodes the bytes with the platform's default charset, not an explicit one.
        String result = outStream.toString();
        outStream.close();
        return result;
    }

    /** The signature of a pay message: the MD5 of its text. */
    public static String getSignVerify(String message) {
        // Differs from getSignverify only in letter case: this hashes the text as given, with no
        // filtering, sorting or certificate.
        return md5(message);
    }

    /** The key of one pay request, made from the pay key, the request's code and its type. */
    public static String getPaySaltKey(String payKey, String transactionCode, String type) {
        // The parts are joined with no separator, so (ab, c, t) and (a, bc, t) give the same key;
        // a null part enters as the text null.
        return md5(payKey + transactionCode + type);
    }

    /** Encrypts a value of a pay request with the request's key (AES, Base64 text). */
    public static String getPayEncMessage(String message, String paySaltKey) {
        if (message == null) {
            // A null message returns null without touching the key.
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Only the first 16 characters of the key are used, giving 16 UTF-8 bytes for hex
            // text, a 128-bit AES key; a key shorter than 16 characters or a null key fails inside
            // the try.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(paySaltKey.substring(0, 16).getBytes("UTF-8"), "AES"));
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
            return Base64.encodeToString(cipher.doFinal(message.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a short key, reaches the caller as IllegalStateException
            // with the cause attached.
            throw new IllegalStateException("cannot encrypt the pay message", e);
        }
    }

    public static String md5(String s) {
        byte[] bytes = null;
        try {
            // A null s throws NullPointerException here; it is not caught.
            bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Pads to two digits per byte so the result is always 32 characters: byte 0x0A becomes
            // 0a rather than a, and byte -1 becomes ff.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    private static Map<String, String> paraFilter(Map<String, String> sArray) {

        Map<String, String> result = new HashMap<String, String>();

        // A null or empty map gives a new empty map, which createLinkString turns into an empty
        // string.
        if (sArray == null || sArray.size() <= 0) {
            return result;
        }

        for (String key : sArray.keySet()) {
            String value = sArray.get(key);
            // Keys sign and digestAlg are matched in any case, so SIGN is dropped too; empty
            // values are dropped, so an entry a with empty text never enters the signed string.
            if (value == null || value.equals("") || key.equalsIgnoreCase("sign")
                    || key.equalsIgnoreCase("digestAlg")) {
                continue;
            }
            // The result is a new HashMap, so the caller's map is not changed; its order does not
            // matter because createLinkString sorts.
            result.put(key, value);
        }

        return result;
    }

    public static String getUserMiGuXml(String phone) throws IOException {
        // 1、Use Xml.newSerializer to create xml serializer
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // 2、setOutput
            serializer.setOutput(writer);
            // 3、startDocument
            serializer.startDocument("UTF-8", true);// "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            serializer.startTag(null, "request");
            serializer.startTag(null, "IDValue");
            serializer.text(phone);
            serializer.endTag(null, "IDValue");
            serializer.endTag(null, "request");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String xmlString = writer.toString();
        writer.flush();
        writer.close();
        return xmlString;
    }

    public static String getRequestChargeXml(ChargeRequestParams crp, String sign) throws IOException {
        // 1、Use Xml.newSerializer to create xml serializer
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // 2、setOutput
            serializer.setOutput(writer);
            // 3、startDocument
            serializer.startDocument("UTF-8", true);// "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            serializer.startTag(null, "request");

            serializer.startTag(null, "passid");
            serializer.text(crp.getPassid());
            serializer.endTag(null, "passid");

            serializer.startTag(null, "type");
            serializer.text(crp.getType());
            serializer.endTag(null, "type");

            // email and phoneNo are left out entirely when null; the other elements are always
            // written, in this fixed order with sign last.
            if (crp.getEmail() != null) {
                serializer.startTag(null, "email");
                serializer.text(crp.getEmail());
                serializer.endTag(null, "email");
            }

            if (crp.getPhoneNo() != null) {
                serializer.startTag(null, "phoneNo");
                serializer.text(crp.getPhoneNo());
                serializer.endTag(null, "phoneNo");
            }

            serializer.startTag(null, "companyID");
            serializer.text(crp.getCompanyID());
            serializer.endTag(null, "companyID");

            serializer.startTag(null, "transactionId");
            serializer.text(crp.getTransactionId());
            serializer.endTag(null, "transactionId");

            serializer.startTag(null, "digestAlg");
            serializer.text(crp.getDigestAlg());
            serializer.endTag(null, "digestAlg");

            serializer.startTag(null, "sign");
            serializer.text(sign);
            serializer.endTag(null, "sign");

            serializer.endTag(null, "request");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String xmlString = writer.toString();
        writer.flush();
        writer.close();
        return xmlString;
    }

    public static String getPayResultXml(PayResultXMLParams pra) throws IOException {
        // 1、Use Xml.newSerializer to create xml serializer
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // 2、setOutput
            serializer.setOutput(writer);
            // 3、startDocument
            serializer.startDocument("UTF-8", true);// "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            serializer.startTag(null, "result");

            serializer.startTag(null, "transactionId");
            // Every value goes through orEmpty, so each of the six elements is written even when
            // its value is null, as an empty element.
            serializer.text(orEmpty(pra.getTransactionID()));
            serializer.endTag(null, "transactionId");

            serializer.startTag(null, "orderId");
            serializer.text(orEmpty(pra.getOrderId()));
            serializer.endTag(null, "orderId");

            serializer.startTag(null, "orderResult");
            serializer.text(orEmpty(pra.getOrderResult()));
            serializer.endTag(null, "orderResult");

            serializer.startTag(null, "payType");
            serializer.text(orEmpty(pra.getPayType()));
            serializer.endTag(null, "payType");

            serializer.startTag(null, "otherTpye");
            serializer.text(orEmpty(pra.getOtherType()));
            serializer.endTag(null, "otherTpye");

            serializer.startTag(null, "totalPrice");
            serializer.text(orEmpty(pra.getTotalPrice()));
            serializer.endTag(null, "totalPrice");

            serializer.endTag(null, "result");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String xmlString = writer.toString();
        writer.flush();
        writer.close();
        String ret = xmlString;
        return ret;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static Map<String, String> parseXml(String xmlString) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlString));
        Map<String, String> result = new HashMap<String, String>();
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                String tagName = xmlPullParser.getName();
                // The request or response wrapper is stepped into rather than read, so its
                // children land in the same flat map.
                if (tagName.equalsIgnoreCase("response") || tagName.equalsIgnoreCase("request")) {
                    // continue skips the next() at the loop's bottom, which would otherwise pass
                    // over the wrapper's first child tag.
                    eventType = xmlPullParser.next();
                    continue;
                } else {
                    // nextText needs an element holding only text and throws
                    // XmlPullParserException if it has child elements, so any nesting other than
                    // the wrapper fails; it leaves the parser on the END_TAG, so getName below
                    // returns the same name.
                    String content = xmlPullParser.nextText();
                    String key = xmlPullParser.getName();
                    // A repeated element name keeps only its last value; attributes are ignored.
                    result.put(key, content);
                }
            }
            eventType = xmlPullParser.next();
        }
        System.out.println(result.size());
        return result;
    }

    public static String resetPayType( String phone, String pwd, String type) throws IOException {
        // 1、Use Xml.newSerializer to create xml serializer
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // 2、setOutput
            serializer.setOutput(writer);
            // 3、startDocument
            serializer.startDocument("UTF-8", true);// "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
            // Builds request with IDValue, password and type, in that order.
            serializer.startTag(null, "request");
            serializer.startTag(null, "IDValue");
            serializer.text(phone);
            serializer.endTag(null, "IDValue");
            serializer.startTag(null, "password");
            serializer.text(pwd);
            serializer.endTag(null, "password");
            serializer.startTag(null, "type");
            serializer.text(type);
            serializer.endTag(null, "type");
            serializer.endTag(null, "request");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String xmlString = writer.toString();
        writer.flush();
        writer.close();
        return xmlString;
    }
}
