/*
 * Fetches the bytes behind one address and, when a Handler was given, posts a copy of them to it
 * as a Message. run calls loadData, which picks the source from the address prefix: http addresses
 * go to downloadByGet, or to downloadByPost when a post body is present, while file: URIs and bare
 * paths go to readFile. Both network paths attach client, device and session-cookie headers,
 * buffer the whole response through SkipInputStream, and store any returned Set-Cookie. Failures
 * end with null data and no message, so the handler hears only about successes.
 */
package com.obletec.network.download2;

import android.os.Handler;
import android.os.Message;

import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;

@NBSInstrumented
public class DownloadTask implements Comparable, Runnable {
    private final String tag = DownloadTask.class.getSimpleName();
    private String url;
    private Handler handler;
    private String postBody;
    private final int bufferSize = 8192;// 缓冲区大小
    private final int timeoutMillis = 12000;// 超时时间
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Becomes Message.what for the handler: 400 from the url-only constructor and 605 from the
     * handler constructor. The url-only form leaves handler null, so its 400 is never actually
     * sent.
     */
    private int messageWhat;

    /**
     * Every task compares equal, so the executor's priority queue gives no task precedence over
     * another.
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }

    /**
     * 构造方法，通过下载url创建下载任务对象
     * @param url
     */
    public DownloadTask(String url) {
        this.messageWhat = 400;

        this.url = url;
        handler = null;
        postBody = null;
    }

    /**
     * 构造方法，通过下载url、处理回调的handler、和要提交的post表单内容创建下载任务对象
     * @param url
     * @param handler
     * @param postBody
     */
    public DownloadTask(String url, Handler handler, String postBody) {
        this.messageWhat = 605;

        this.url = url;
        this.handler = handler;
        // A null postBody selects GET; any non-null body, even an empty one, selects POST.
        this.postBody = postBody;
    }

    /**
     * 下载或者读取数据,完成后会调用Handler对象通知调用端
     * @param urlString 下载url
     * @return 读取到的数据
     */
    private byte[] loadData(String urlString) {
        byte[] data = null;
        if (urlString != null) {
            // 下载网络图
            if (urlString.trim().toLowerCase().startsWith("http")) {
                if (postBody == null) {
                    data = downloadByGet(urlString);
                } else {
                    data = downloadByPost(urlString);
                }
            }
            // 加载本地图
            else if (urlString.trim().toLowerCase().startsWith("file:")) {
                try {
                    File file = new File(new URI(urlString));
                    // A missing or unreadable file leaves data null.
                    if (file.exists() && file.canRead()) {
                        data = readFile(file);
                    }
                } catch (URISyntaxException e) {
                    new StringBuilder("Error in read from file - ").append(urlString).append(" : ").append(e);
                }
            } else {
                File file = new File(urlString);
                if (file.exists() && file.canRead()) {
                    data = readFile(file);
                }
            }

            // 处理完成后通知调用端
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = messageWhat;
                // No message goes out when data is null, so a failed load is silent for the
                // handler.
                if (data != null) {
                    // The clone gives the handler its own array, separate from the one loadData
                    // returns.
                    msg.obj = data.clone();

                    handler.sendMessage(msg);
                }
            }
        }
        // run discards this return value; the Message is the only way the result leaves the task.
        return data;
    }

    /**
     * 读本地图
     * @param file
     * @return
     */
    private static byte[] readFile(File file) {
        // Reads the whole file into memory in 1 KB chunks. Any exception during the read returns
        // null rather than a partial array, because toByteArray runs only after the loop finishes.
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            data = baos.toByteArray();
        } catch (Exception e) {
            new StringBuilder("Error in read from file - ").append(file).append(" : ").append(e);
        } finally {
            // Close failures are swallowed and do not change the result already read.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        return data;
    }

    /**
     * 以get方式从网络读取图片
     * @param urlString
     * @return
     */
    private byte[] downloadByGet(String urlString) {
        // Sets a 12000 ms limit on both the connect and the read. It sends the client, device and
        // cookie headers before connecting, then reads the body one byte at a time from an
        // 8192-byte buffer.
        byte[] data = null;
        HttpURLConnection urlConnection = null;
        ByteArrayOutputStream baos = null;
        SkipInputStream sis = null;

        try {
            urlConnection = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(urlString).openConnection());
            urlConnection.setConnectTimeout(timeoutMillis); // 超时时间
            urlConnection.setReadTimeout(timeoutMillis);
            urlConnection.addRequestProperty("User-Agent", AppConfig.buildUserAgent());
            urlConnection.addRequestProperty("client_version", AppConfig.getClientVersion());
            urlConnection.addRequestProperty("terminalUniqueId", com.obletec.utils.sms.DeviceInfo.getInstance().getDeviceId());
            urlConnection.addRequestProperty("Cookie", SessionCookieHelper.getInstance().getCookiesForRequest(urlString));
            urlConnection.addRequestProperty("x-sourceid", "204001");
            urlConnection.addRequestProperty("x-apptype", "3");
            urlConnection.addRequestProperty("x-imsi", com.obletec.utils.sms.DeviceInfo.getInstance().getImei());
            urlConnection.addRequestProperty("x-macaddress", com.obletec.utils.sms.DeviceInfo.getInstance().getMacAddress());
            //加入随机数字
            String randomNum = String.valueOf(RANDOM.nextInt(9000) + 1000);
            //ltk不为空的时候才添加
            if (!StringUtils2.isEmpty(LoginPreferences.getLtk(randomNum))) {
                // nextInt(9000) + 1000 yields a four-digit number from 1000 to 9999. That same
                // number is passed to getLtk and sent as x-random, so the cltk value and x-random
                // in one request always belong together.
                urlConnection.addRequestProperty("cltk", LoginPreferences.getLtk(randomNum));
                urlConnection.addRequestProperty("x-random", randomNum);
                urlConnection.addRequestProperty("x-user-id", AppPreferences.getUserId());
            }

            // getInputStream is what connects. For a status of 400 or above it throws IOException,
            // so error responses also yield null.
            sis = new SkipInputStream(new BufferedInputStream(urlConnection.getInputStream(), bufferSize));

            baos = new ByteArrayOutputStream();

            int current = 0;
            while ((current = sis.read()) != -1) {
                baos.write(current);
            }

            data = baos.toByteArray();
            // Cookies are saved only after the whole body has been read without error.
            // getHeaderField returns one value, the last one, when several Set-Cookie headers
            // arrive.
            SessionCookieHelper.getInstance().updateSetCookieToLocal(urlConnection.getHeaderField("Set-Cookie"),urlString);
        } catch (IOException e) {
            new StringBuilder("Error in downloadBitmap - ").append(urlString).append(" : ").append(e);
        } catch (Throwable e) {
            // Non-IO throwables are printed and also leave data null.
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including after a failure to connect.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (sis != null) {
                    sis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        return data;
    }

    /**
     * 以post方式从网络读取图片
     * @param urlString
     * @return
     */
    private byte[] downloadByPost(String urlString) {
        // Mirrors downloadByGet but sends postBody first. All request properties must be set
        // before getOutputStream, because that call opens the connection.
        byte[] data = null;
        HttpURLConnection connection = null;
        SkipInputStream sis = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream out = null;

        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url
                    .openConnection());
            // 设置请求方式
            connection.setRequestMethod("POST");

            // Post 请求不能使用缓存
            connection.setDoInput(true);// 文件下载
            connection.setDoOutput(true);// post方式提交
            connection.setUseCaches(false);

            connection.addRequestProperty("User-Agent", AppConfig.buildUserAgent());
            connection.addRequestProperty("client_version",
                    AppConfig.getClientVersion());
            connection.addRequestProperty("terminalUniqueId",
                    com.obletec.utils.sms.DeviceInfo.getInstance().getDeviceId());
            connection.addRequestProperty("cookie",SessionCookieHelper.getInstance().getCookiesForRequest(urlString));
            connection.addRequestProperty("x-sourceid", "204001");
            connection.addRequestProperty("x-apptype", "3");
            connection.addRequestProperty("x-imsi", com.obletec.utils.sms.DeviceInfo.getInstance().getImei());
            connection.addRequestProperty("x-macaddress", com.obletec.utils.sms.DeviceInfo.getInstance().getMacAddress());
            // 加入随机数字
            String randomNum = String.valueOf(RANDOM.nextInt(9000) + 1000);
            // ltk不为空的时候才添加
            if (!StringUtils2.isEmpty(LoginPreferences.getLtk(randomNum))) {
                connection.addRequestProperty("cltk",LoginPreferences.getLtk(randomNum));
                connection.addRequestProperty("x-random", randomNum);
                connection.addRequestProperty("x-user-id",
                        AppPreferences.getUserId());
            }

            connection.setConnectTimeout(timeoutMillis); // 超时时间
            connection.setReadTimeout(timeoutMillis);

            out = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, so postBody must hold only
            // characters in that range to arrive unchanged.
            out.writeBytes(postBody);// 数据
            out.flush();
            // Closing the output before getInputStream ends the request body so the server can
            // answer.
            out.close();
            sis = new SkipInputStream(new BufferedInputStream(connection.getInputStream(), bufferSize));
            baos = new ByteArrayOutputStream();

            int current = 0;
            while ((current = sis.read()) != -1) {
                baos.write(current);
            }

            data = baos.toByteArray();
            SessionCookieHelper.getInstance().updateSetCookieToLocal(connection.getHeaderField("Set-Cookie"), urlString);
        }  catch (IOException e) {
            new StringBuilder("Error in downloadBitmap - ").append(urlString).append(" : ").append(e);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (sis != null) {
                    sis.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }

        return data;
    }

    // 本地读取或者网络下载,结果通过Handler通知调用端
    @Override
    public void run() {
        // Catches exceptions that escape loadData, such as an invalid file URI, so a failing task
        // does not throw into the pool thread.
        try
        {
            loadData(url);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Skips the full count asked for unless the stream ends first.
     */
    public final class SkipInputStream extends FilterInputStream
    {

        public SkipInputStream(final InputStream in)
        {
            super(in);
        }

        @Override
        public final long skip(long n) throws IOException
        {
            long m = 0L;
            while (m < n)
            {
                // The wrapped stream may skip fewer bytes than requested, so the loop asks again
                // for the remainder.
                long _m = in.skip(n - m);
                // A zero skip is ambiguous, so one byte is read to tell whether the stream has
                // ended. For example, n = 10, a skip of 4, then 0 with a byte read, gives m = 5,
                // and the loop continues.
                if (_m == 0L)
                {
                    // skip 未前进时读一个字节判断是否已到流末尾
                    if (read() < 0)
                    {
                        break;
                    }
                    _m = 1L;
                }
                m += _m;
            }
            // Less than n only when the stream ended. A zero or negative n returns 0 without
            // touching the stream.
            return m;
        }

    }
}
