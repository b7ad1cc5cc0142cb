/*
 * Fetches a byte range for a ComicResData and pushes the bytes to a ComicDataObserver. Type 0
 * reads the range over a URL connection with a Range header. Any other type reads from a classpath
 * resource. ComicPlayerView.mGetDataSuccess goes false while a network read runs and true again
 * however it ends, so it marks completion rather than success.
 */
package com.renvilia.reader.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ComicContentManager {
    // 从网络或资源中获取数据
    public static int getContent(ComicDataObserver observer, ComicResData res) {
        if (res.type == 0) {
            try {
                ComicPlayerView.mGetDataSuccess = false;
                URLConnection conn = getConnection(res.url);
                conn.setReadTimeout(24 * 1000);// 24
                conn.setConnectTimeout(48 * 1000);// 48
                int start = res.offset;
                int end = res.length + start;
                // With offset 100 and length 50 the header is "bytes=100-150".
                conn.setRequestProperty("Range", "bytes="
                        + start + "-" + end);
                InputStream is = conn.getInputStream();

                byte[] data = new byte[res.length];
                int recved = 0, num2Read = 0, readNum = 0;
                do {
                    try {
                        // Each read asks for at most the bytes still missing, so the buffer is
                        // never overrun.
                        num2Read = Math.min(data.length, res.length - recved);
                        readNum = is.read(data, recved, num2Read);
                    } catch (Exception e) {
                        NLog.e("comiclive_test", "in while Exception");
                        e.printStackTrace();
                        ComicPlayerView.mGetDataSuccess = true;
                        observer.dataReceived(0, res, null);
                        is.close();
                        // This is the only -1 return; the observer has already been told of the
                        // failure with null data.
                        return -1;
                    }
                    recved += readNum;
                } while (recved < res.length);
                ComicPlayerView.mGetDataSuccess = true;
                observer.dataReceived(0, res, data);
            } catch (Exception e) {
                NLog.e("comiclive_test", "out while Exception");
                ComicPlayerView.mGetDataSuccess = true;
                observer.dataReceived(0, res, null);
                e.printStackTrace();
            }
        }
        // 如果是取资源
        else {
            InputStream is = null;
            try {
                is = "".getClass().getResourceAsStream(res.url);
                DataInputStream dis = new DataInputStream(is);
                dis.skip(res.offset);
                // Only lengths from 0 to 49999 are read; outside that range the observer is never
                // called.
                if (res.length >= 0 && res.length < 50000) {
                    byte[] data = new byte[res.length];
                    // readFully throws if the resource ends early; that exception is caught below
                    // and no data is delivered.
                    dis.readFully(data);
                    observer.dataReceived(0, res, data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    // 解密（当前未实现，直接返回0）
    public static int decrypt(ComicDataObserver observer, byte[] data, String key) {
    	return 0;
    }

    // 获取连接
    public static URLConnection getConnection(String url) throws IOException,
            SecurityException {
        if (url == null)
            throw new IOException("\u5730\u5740\u4e3a\u7a7a");
        try {
            URL u = new URL(url);
            try {
                return u.openConnection();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // Reached when the URL is malformed or opening fails, after the stack trace is printed;
        // callers must cope with null.
        return null;
    }
}
