/*
 * Downloads images and .apk files over HTTP into local storage, routing each request through a
 * proxy or host chosen from the current network type. Download parses a URL and checks for a
 * usable local copy. If there is none, it builds an HttpGet and appends it, with the file name and
 * the requesting activity, to the shared CM_ImageDownloadParamQueue, then starts a single static
 * worker thread. run drains that queue: it executes each request with the shared http_client,
 * writes the body to disk through getContent and saveImage, and posts a handled message for each
 * item. http_response and http_host are instance fields shared across these steps, so execute,
 * getContent and saveImage must run in that order without another request in between.
 */
package com.renvilia.reader.midlayer;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.renvilia.reader.data.ReaderPreferences;
import com.renvilia.reader.ui.BookstoreActivity;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.common.BakDownloadImageUtil;
import com.renvilia.reader.ui.testInnerService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Implements Runnable so that the same instance serves as the body of the static DownloadThread.
 */
public class CM_ImageDownloadClient implements Runnable, CM_MessageDef {
    private static final String Tag = "CM_ImageDownloadClient";

    private static final boolean DEBUG = false;

    /**
     * Shared by all instances. start creates a thread only while this is null, and stop resets it
     * to null.
     */
    private static Thread DownloadThread = null;

    /**
     * Set by sendDownloadRequest and by getImageSize. getContent and saveImage read the body and
     * Content-Length from whichever response was stored last.
     */
    private HttpResponse http_response;

    /**
     * Target passed to execute. When null, the host in the request URI decides where the request
     * goes.
     */
    private HttpHost http_host;

    /**
     * Assigned only in Instance, and only when the network-access-changed flag is set. initBasic
     * clears it during construction, before Instance stores the new object.
     */
    private static CM_ImageDownloadClient self_;

    private DefaultHttpClient http_client;

    public static boolean connected = false;

    private CM_ConstDef.CM_ProxyType mProxyType;

    private String mHost;

    private int mPort;

    /**
     * Base64 of mAuthName, sent as Proxy-Authorization only for PROXY_NEU.
     */
    private String mAuth;

    private String mAuthName;

    /**
     * Stays true until the first Download call seeds mImageQueue with the files already in the
     * target directory.
     */
    private boolean mNeedImport = true;

    /**
     * Capacity of mImageQueue. Adding a name beyond it evicts the oldest entry and deletes that
     * file.
     */
    private static final int MAX_IAMGE_COUNT = 500;

    /**
     * FIFO of cached file names, oldest at the head, maintained only through addImage.
     */
    private Queue<String> mImageQueue;

    /**
     * Held for the whole of the first Download overload. The isPageCache overload does not take
     * it.
     */
    private Lock mMutexLock;

    /**
     * Last request given to sendDownloadRequest. It is never cleared, so an abort targets the most
     * recent request even after it has finished.
     */
    private HttpGet mActiveGet = null;

    private Handler mHandler = null;

    
    public Queue<String> getmImageQueue() {
        return mImageQueue;
    }

    public CM_ImageDownloadClient() {

        initBasic();
        init();
    }

    /**
     * Resets HTTP state, creates the lock and queue, starts the abort looper, and picks proxy
     * host, port and credentials from the network type. Unknown types fall back to the mobile WAP
     * settings.
     */
    private boolean initBasic() {
        http_client = null;
        http_response = null;
        http_host = null;

        mProxyType = CM_Utility.getProxyType();
        mMutexLock = new ReentrantLock();
        mImageQueue = new LinkedList<String>();

        // initBasic is called only from the constructor, and mHandler starts as null, so each new
        // client starts its own HandlerThread.
        if (mHandler == null) {
            HandlerThread t = new HandlerThread("AbortRequestListener");
            t.start();
            Looper l = t.getLooper();
            mHandler = new AbortRequestHandler(l);
        }

        switch (mProxyType) {
        case PROXY_NEU:
            initNetWorkForNeu();
            break;
        case PROXY_MOBILE_WAP:
            initNetWorkForMobileWap();
            break;
        case PROXY_WIFI:
            initNetWorkForWIFI();
            break;
        case PROXY_NET:
            initNetWorkForCMNET();
            break;
        case PROXY_NONE:
            initNetWorkForNone();
            break;
        default:
            initNetWorkForMobileWap();
        }
        // Instance assigns the new object to self_ after the constructor returns.
        self_ = null;

        return true;
    }

    /**
     * Creates the HTTP client with 30-second socket and connect timeouts (30 * 1000 ms). For NEU,
     * mobile WAP, none and unknown types, the fixed host from initBasic becomes http_host. For
     * WIFI and NET it stays null until a request sets it from the URL's host.
     */
    private boolean init() {

        HttpParams http_params = new BasicHttpParams();

        HttpConnectionParams.setSoTimeout(http_params, 30 * 1000);

        HttpConnectionParams.setConnectionTimeout(http_params, 30 * 1000);

        http_client = new DefaultHttpClient(http_params);

        switch (mProxyType) {
        case PROXY_NEU:
            setHost(mHost, mPort);
            break;
        case PROXY_MOBILE_WAP:
            setHost(mHost, mPort);
            break;
        case PROXY_WIFI:
            break;
        case PROXY_NET:
            break;
        case PROXY_NONE:
            setHost(mHost, mPort);
            break;
        default:
            setHost(mHost, mPort);
            break;

        }

        return true;
    }

    private void initNetWorkForNeu() {
        mAuthName = "PROXY_USER:PROXY_PASSWORD";
        // Encodes the user:password pair for the Basic Proxy-Authorization header.
        mAuth = CM_Base64.encode(mAuthName.getBytes(), 0, mAuthName.length());
        mHost = "proxy.corp.example";
        mPort = 8080;
    }

    private void initNetWorkForMobileWap() {
        mAuthName = null;
        mAuth = null;
        mHost = CM_Utility.httpAPNHOST;
        mPort = CM_Utility.httpAPNPort;
    }

    /**
     * WIFI and CMNET leave host null and port -1. Each request later calls setHost(String) with
     * the URL's own host.
     */
    private void initNetWorkForWIFI() {
        mAuthName = null;
        mAuth = null;
        mHost = null;
        mPort = -1;
    }

    private void initNetWorkForCMNET() {
        mAuthName = null;
        mAuth = null;
        mHost = null;
        mPort = -1;
    }

    private void initNetWorkForNone() {
        mAuthName = null;
        mAuth = null;
        mHost = "203.0.113.83";
        mPort = 28080;
    }

    /**
     * Does nothing when Instance has not published a client.
     */
    public static void destroy() {
        if (self_ != null)
            self_.destroySelf();
    }

    private boolean destroySelf() {
        connected = false;
        stop();
        self_ = null;

        return true;
    }

    /**
     * Builds a new client only when the network-access-changed flag is set, and clears the flag.
     * Otherwise it returns the existing client, which is null if the flag was never set.
     */
    public static CM_ImageDownloadClient Instance() {
        if (CM_Utility.NETWORK_ACCESS_CHANGED_IMAGEDOWNLOADCLIENT) {
            CM_Utility.NETWORK_ACCESS_CHANGED_IMAGEDOWNLOADCLIENT = false;
            self_ = new CM_ImageDownloadClient();
        }
        return self_;
    }

    /**
     * Only one worker runs at a time. A Download made while DownloadThread is non-null leaves its
     * request in the queue, and the running loop picks it up.
     */
    private void start() {
        if (DownloadThread == null) {
            DownloadThread = new Thread(this, "ImageThread_Test");
            DownloadThread.start();
        }
    }

    /**
     * Interrupts a live worker and clears the reference, so the next start creates a fresh thread.
     */
    private void stop() {
        if ((DownloadThread != null) && (DownloadThread.isAlive())) {
            DownloadThread.interrupt();
        }

        DownloadThread = null;
    }

    /**
     * Loops until the param queue is empty. The body is saved only when the request succeeds, but
     * the handled message and the wake-lock release happen for every item, successful or not.
     */
    public void run() {
        try {
            NLog.e("trace_1", "imagedownload run method ");
            while (! CM_ImageDownloadParamQueue.Instance().isEmpty()) {
                CM_ImageDownloadParam p = CM_ImageDownloadParamQueue.Instance().getParam();

                if (sendDownloadRequest(p.get)) {
                    getContent(p.filename);
                }

                CM_Utility.sendMessage(30,
                        CM_ConstDef.CM_FeedBack.CM_IAMGEDOWNLOAD_HANDLED.ordinal(), p.activity, null);
                CM_Utility.Instance().releaseWakeLock();
            }
            // Runs on the worker itself. Clearing DownloadThread here lets a later Download start
            // a new thread.
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same GET that Download would and returns the response's Content-Length. Any
     * failure, including a missing header, is caught and yields 0. It also replaces http_response
     * and, for WIFI and NET, http_host.
     */
    public long getImageSize(String method, String host) {

        HttpGet g = new HttpGet(getEncodeURL(method));

        switch (mProxyType) {
        case PROXY_NEU:
            g.addHeader("Proxy-Authorization", " Basic " + mAuth);
            g.addHeader("Host", host);
            break;
        case PROXY_MOBILE_WAP:
            g.addHeader("Host", host);
            break;
        case PROXY_WIFI:
            setHost(host);
            break;
        case PROXY_NET:
            setHost(host);
            break;
        case PROXY_NONE:
            break;
        default:
            g.addHeader("Host", host);

        }

        // An open-ended range starting at byte 0 asks for the whole resource.
        g.addHeader("Range", "bytes=0-");

        long size = 0;
        try {
            if (http_host == null) {
                http_response = http_client.execute(g);
            } else {
                http_response = http_client.execute(http_host, g);
            }

            size = Long.parseLong(http_response.getFirstHeader("Content-Length").getValue());

        } catch (Exception e) {
            NLog.e("CM_ImageDownloadClient", "sendGetRequest failed");
            e.printStackTrace();        
        }

        return size;

    }

    public boolean Download(String url, CM_ActivityList activity) {
        mMutexLock.lock();

        int start, end;
        String host, method;
        String filename;
        String filetype;

        if (url == null) {
            mMutexLock.unlock();
            return false;
        }

        start = url.indexOf("://") + "://".length();
        end = url.indexOf("/", start);
        host = url.substring(start, end);
        method = url.substring(end);

        filename = CM_Utility.getImageName(url);
        // "a.jpg" gives ".jpg". A name with no dot gives lastIndexOf -1, clamped to 0, so filetype
        // is the whole name.
        filetype = filename.substring(Math.max(0, filename.lastIndexOf(".")));

        String path;
        if (filetype.toLowerCase().equals(".apk")) {
            NLog.e("pathlog", "for apk");
            path = "/sdcard/";
        } else {
            NLog.e("pathlog", "for img");
            path = CM_Utility.getImagePath();
        }
        NLog.e(Tag, "path : " + path);

        File imageparent = new File(path);
        if (!imageparent.exists()) {
            imageparent.mkdirs();
        }

        // On the first call, every file already in the directory is registered as not-existed.
        // With more than 500 files, the oldest entries are evicted and deleted under the image
        // path.
        if (this.mNeedImport) {

            String[] filenames = imageparent.list();
            for (int i = 0; i < filenames.length; i++) {
                addImage(filenames[i], false);
            }

            this.mNeedImport = false;
        }

        File image = new File(path + filename);

        boolean bakImageFlag=false;
        // An existing .apk is always deleted and fetched again.
        if (image.exists()) {
            if (filetype.toLowerCase().equals(".apk")) {
                NLog.e(Tag, "delete the apk file");
                image.delete();

            } else {
                // Non-backup images are probed for their server size. The local copy is deleted
                // only when the sizes differ, login mode is off and airplane mode is off. Offline,
                // a stale copy is kept. A failed probe returns 0, which counts as a mismatch.
                if (!BakDownloadImageUtil.checkBakImageFile(filename)) {
                    long imageSize = this.getImageSize(method, host);
                    NLog.e("trace_1", "imageSize ====--------------" + imageSize + 
                            "   exists image size ==" + image.length() + "   filename==== " + image.getName());
                    if ((imageSize != image.length()) && (!ReaderPreferences.getLoginMode())
                            && (!isAirplaneMode(activity))) {
                        NLog.e("trace_1", "delete imageFile");
                        image.delete();
                    }                
                }else{
                    bakImageFlag = true;
                }

            }

            // If the file or its backup is present and the handled message is accepted, the method
            // returns without queuing. If sendMessage returns false, it falls through and queues a
            // download even though the file exists.
            if (image.exists() || bakImageFlag) {
                if (CM_Utility.sendMessage(30,
                CM_ConstDef.CM_FeedBack.CM_IAMGEDOWNLOAD_HANDLED.ordinal(), activity, null)) {
                    mMutexLock.unlock();
                    return true; 
                }
            }

        }

        HttpGet g = new HttpGet(getEncodeURL(method));

        // NEU adds proxy credentials and Host. WAP and the default case add only Host, because
        // http_host already points at the proxy. WIFI and NET send directly to the URL's host.
        // NONE adds nothing.
        switch (mProxyType) {
        case PROXY_NEU:
            g.addHeader("Proxy-Authorization", " Basic " + mAuth);
            g.addHeader("Host", host);
            break;
        case PROXY_MOBILE_WAP:
            g.addHeader("Host", host);
            break;
        case PROXY_WIFI:
            setHost(host);
            break;
        case PROXY_NET:
            setHost(host);
            break;
        case PROXY_NONE:
            break;
        default:
            g.addHeader("Host", host);
        }

        g.addHeader("Range", "bytes=0-");
        // The result is appendParam's return value. The lock is held until after start.
        boolean ret = CM_ImageDownloadParamQueue.Instance().appendParam(new CM_ImageDownloadParam(g, filename, activity));

        if (filetype.toLowerCase().equals(".apk")) {
            // run releases a wake lock after every item, whether or not the item was an .apk.
            CM_Utility.Instance().acquireWakeLock();
        }

        start();

        mMutexLock.unlock();
        return ret;
    }

    // Re-encodes only the last path segment of the request path.
    private String getEncodeURL(String url) {
        String resultString = "";
        try {
            String decoderString, tmp;
            int index;
            // Example: "/img/a%20b.jpg" decodes to "/img/a b.jpg", the last "/" is at index 4, and
            // the result is "/img/" + "a+b.jpg", since URLEncoder turns spaces into "+". A path
            // with no "/" or an encoding error returns "".
            decoderString = URLDecoder.decode(url, "utf-8");
            index = decoderString.lastIndexOf("/");
            if (index != -1) {
                tmp = decoderString.substring(index + 1);
                resultString = decoderString.substring(0, index + 1)
                        + URLEncoder.encode(tmp, "utf-8");
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return resultString;
    }

    /**
     * Follows the same flow as the first overload, but without the lock, the backup check or the
     * size probe. An existing image is kept only if it is larger than 1024 bytes and the handled
     * message is accepted. Otherwise it is deleted and fetched again.
     */
    public boolean Download(String url, CM_ActivityList activity, boolean isPageCache) {

        int start, end;
        String host, method;
        String filename;
        String filetype;

        if (url == null)
            return false;

        start = url.indexOf("://") + "://".length();
        end = url.indexOf("/", start);
        host = url.substring(start, end);
        method = url.substring(end);
        NLog.e("trace", method);
        filename = CM_Utility.getImageName(url);
        filetype = filename.substring(Math.max(0, filename.lastIndexOf(".")));

        String path;
        if (filetype.toLowerCase().equals(".apk")) {
            NLog.e("pathlog", "for apk");
            path = "/sdcard/";
        } else {
            NLog.e("pathlog", "for img");
            path = CM_Utility.getImagePath();
        }
        NLog.e(Tag, "path : " + path);

        File imageparent = new File(path);
        if (!imageparent.exists()) {
            imageparent.mkdirs();
        }

        if (mNeedImport) {

            String[] filenames = imageparent.list();
            for (int i = 0; i < filenames.length; i++) {
                addImage(filenames[i], false);
            }

            mNeedImport = false;
        }

        File image = new File(path + filename);

        if (image.exists()) {
            if (filetype.toLowerCase().equals(".apk")) {
                NLog.e(Tag, "delete the apk file");
                image.delete();

            } else {
                if ((image.exists())&&(image.length() > 1024) && (CM_Utility.sendMessage(30,
                        CM_ConstDef.CM_FeedBack.CM_IAMGEDOWNLOAD_HANDLED.ordinal(), activity, null))) {
                    return true;
                } else {
                    image.delete();
                }

            }

        }

        HttpGet g = new HttpGet(getEncodeURL(method));

        switch (mProxyType) {
        case PROXY_NEU:
            g.addHeader("Proxy-Authorization", " Basic " + mAuth);
            g.addHeader("Host", host);
            break;
        case PROXY_MOBILE_WAP:
            g.addHeader("Host", host);
            break;
        case PROXY_WIFI:
            setHost(host);
            break;
        case PROXY_NET:
            setHost(host);
            break;
        case PROXY_NONE:
            break;
        default:
            g.addHeader("Host", host);

        }

        g.addHeader("Range", "bytes=0-");
        boolean ret = CM_ImageDownloadParamQueue.Instance().appendParam(
                new CM_ImageDownloadParam(g, filename, activity));

        if (filetype.toLowerCase().equals(".apk")) {
            CM_Utility.Instance().acquireWakeLock();
        }
        start();
        return ret;
    }
    /**
     * Reads the airplane-mode setting through the ContentResolver of the requesting screen's
     * singleton. Unknown values use testInnerService. Returns true only when the setting reads 1.
     * A missing setting gives false.
     */
    private boolean isAirplaneMode(CM_ActivityList activity) {
        boolean temp = false;
        ContentResolver cResolver ;
        switch (activity) {
        case SERVICE_TEST:
            cResolver = testInnerService.Instance().getContentResolver();
            NLog.e("trace_1", "testInnerService activity");
            break;
        case DOWNLOADINGNEWTEST:
            cResolver = BookstoreActivity.Instance().getContentResolver();
            NLog.e("trace_1", "DonwloadNewTest activity");
            break;
        case LOADING:
            cResolver = Loading.Instance().getContentResolver();
            NLog.e("trace_1", "LOADING   activity");
            break;
        default:
            cResolver = testInnerService.Instance().getContentResolver();
            NLog.e("trace_1", "testInnerService activity");
        }
        try {
            NLog.e("trace_1", "airplane_mode_on value === " + Settings.System.getInt(cResolver, Settings.System.AIRPLANE_MODE_ON)); 
            if ((Settings.System.getInt(cResolver, Settings.System.AIRPLANE_MODE_ON) == 1)) {         
                   temp = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return temp;
    }
    /**
     * Records the request before executing it so that AbortRequest can cancel it. Any exception,
     * including one raised by an abort, returns false, and run then skips saving.
     */
    private boolean sendDownloadRequest(HttpGet g) {
        mActiveGet = g;
        try {
            if (http_host == null) {
                http_response = http_client.execute(g);
            } else {
                http_response = http_client.execute(http_host, g);
            }
        } catch (Exception e) {
            NLog.e("CM_ImageDownloadClient", "sendGetRequest failed");
            return false;          
        }
        return true;
    }

    private boolean setHost(String host, int port) {
        http_host = new HttpHost(host, port);
        return true;
    }

    /**
     * Splits on the last ':'. "example.com:8080" gives name "example.com" and port 8080. With no
     * colon, HttpHost uses its default port. A non-numeric suffix throws NumberFormatException.
     */
    private boolean setHost(String host) {
        http_host = null;
        String hostName;
        int port;

        int index = host.lastIndexOf(":");

        if (index != -1) {
            hostName = host.substring(0, index);
            port = Integer.valueOf(host.substring(index + 1));
            http_host = new HttpHost(hostName, port);
        } else {
            http_host = new HttpHost(host);
        }

        return true;
    }

    /**
     * Opens the body stream, then checks free space in the image directory. The threshold is 5 MB
     * (5,242,880 bytes) for phone storage and 20 MB otherwise.
     */
    private boolean getContent(String filename) {

        InputStream in = null;

        try {
            in = http_response.getEntity().getContent();
        } catch (Exception e) {
            NLog.e("CM_ImageDownloadClient", "getContent error is :" + e.toString());
            return false;
        }

        File file = new File(CM_Utility.getImagePath());

        if ((file.exists()) && (file.isDirectory())) {
            // With low space and at most 20 files, the first hit sets the flag, posts a space-full
            // message and still saves. Later hits return false without saving until the flag is
            // reset.
            if (CM_Utility.getFreeSpace() < (CM_Utility.isPhoneStorage() ? 5*1024*1024:20*1024*1024)
            	   && file.listFiles().length <= 20) {
                if (CM_Utility.Instance() != null) {
                    if (CM_Utility.Instance().ismNotEnoughFreeSpace()) {
                        return false;
                    } else {
                        CM_Utility.Instance().setmNotEnoughFreeSpace(true);
                        CM_Utility.sendMessage(0, 
                                CM_ConstDef.CM_FeedBack.CM_IAMGEDOWNLOAD_HANDLED.ordinal(),
                                CM_ActivityList.IMAGEDOWNLOAD_SPACEFULL, null);

                    }

                }

            } else if (CM_Utility.getFreeSpace() < (CM_Utility.isPhoneStorage() ? 5*1024*1024:20*1024*1024)
            		&& file.listFiles().length > 20) {
                // With low space and more than 20 files, the image directory is cleared, and the
                // flag is reset only when clearing succeeds.
                if (CM_Utility.clearImageFile(CM_Utility.getImagePath())) {
                    CM_Utility.Instance().setmNotEnoughFreeSpace(false);
                }
            }

        }
        boolean ret = saveImage(in, filename);

        return ret;
    }

    /**
     * The response must carry Content-Length, and filename must contain a dot, or this method
     * throws. The file goes to /sdcard/ for .apk and to the image path otherwise.
     */
    private boolean saveImage(InputStream input, String filename) {
        String responseImageSize = this.http_response.getFirstHeader("Content-Length").getValue();
        NLog.e("trace_3", "CM_ImageDownloadClient saveImage responseImageSize == " + responseImageSize);
        if (input == null) {
            NLog.d(Tag, "InputStream is null");
            return false;
        }

        BufferedInputStream in = new BufferedInputStream(input, 1024 * 8);
        byte[] buf = new byte[1024 * 8];
        int n;

        String path;
        if (filename.substring(filename.lastIndexOf(".")).toLowerCase().equals(".apk")) {
            NLog.e("pathlog", "for apk");
            path = "/sdcard/";
        } else {
            NLog.e("pathlog", "for img");
            path = CM_Utility.getImagePath();
        }
        NLog.e(Tag, "path : " + path);
        NLog.e(Tag, "filename : " + filename);

        FileOutputStream out;
        File newFile = new File(path + filename);
        try {
            // Opened in append mode, so bytes already in the file remain. Example: an existing
            // 100-byte file plus a 100-byte body ends at 200 bytes, fails the length check below
            // and is deleted.
            out = new FileOutputStream(newFile, true);

            try {
                while ((n = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, n);
                }
                NLog.d(Tag, "write file success");
            } catch (Exception e) {
                // A failed write deletes the partial file before closing it and reports false.
                if (newFile != null) {
                    newFile.delete();
                }
                out.close();
                NLog.e(Tag, "write file error : \n" + e.toString());
                return false;
            }
            out.close();

        } catch (Exception e) {
            NLog.e(Tag, "create FileOutputStream error : \n" + e.toString());
            return false;
        }
        
        // An incomplete file is discarded, but the call still reports success.
        if (newFile.length() != Long.parseLong(responseImageSize)) {
            newFile.delete();
        }else{
            NLog.e("trace_3", "The size of the saved file is " + newFile.length());
        }

        return true;
    }

    /**
     * With existed true, the name moves to the tail as the newest entry. Otherwise it is appended,
     * first evicting and deleting the head once 500 entries are reached. With existed false, the
     * same name can appear twice.
     */
    private boolean addImage(String filename, boolean existed) {
        if (mImageQueue == null) {
            return false;
        }


        if (existed) {
            mImageQueue.remove(filename);
            return mImageQueue.add(filename);
        }

        if (mImageQueue.size() >= MAX_IAMGE_COUNT) {
            String tempfilename = mImageQueue.remove();
            deleteImage(tempfilename);
            return mImageQueue.add(filename);
        } else {
            return mImageQueue.add(filename);
        }
    }

    /**
     * Returns false when the file is absent. Names are always resolved under the image path, never
     * /sdcard/.
     */
    private boolean deleteImage(String filename) {
        File file = new File(CM_Utility.getImagePath() + filename);
        if (file.exists()) {
            return file.delete();


        }

        return false;
    }

    /**
     * Posts an empty message. The handler thread performs the abort, and this method returns only
     * whether the message was queued.
     */
    public boolean AbortRequest() {
        Message m = mHandler.obtainMessage();
        return mHandler.sendMessage(m);
    }

    // Aborts the request in progress on a separate looper thread.
    class AbortRequestHandler extends Handler {
        AbortRequestHandler(Looper l) {
            super(l);
        }
        /**
         * Any message triggers an abort. mActiveGet is read from this thread without taking
         * mMutexLock.
         */
        public void handleMessage(Message msg) {
            if (mActiveGet != null) {
                mActiveGet.abort();
            }
        }
    }
}
