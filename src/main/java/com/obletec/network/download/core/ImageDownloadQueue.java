/*
 * Downloads images on one background handler thread and caches each as a file under the storage
 * images directory. enqueue stores the presenter, and enqueueWithPresenter packs the request and
 * presenter into a message Bundle with the listener as msg.obj. handleMessage then runs on the
 * queue thread and either reports an already cached file or sends the presenter through
 * sendRequest. The response reaches saveContent through QueueResultListener, which writes the body
 * to a temp file, renames it into the cache and sets imageSavePath. Except for an invalid URL,
 * results go to the listener through notifyCallback as a code ("0" or "-1") plus a copy of the
 * shared requestBundle, which is then cleared.
 */
package com.obletec.network.download.core;

import android.os.Bundle;
import android.os.Message;

import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.CommonHeaderPresenter;
import com.obletec.network.presenter.nativerequest.ImageDownloadContent;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.presenter.nativerequest.PartDownloadContent;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 下载图片的线程
 */
public final class ImageDownloadQueue extends AbstractHttpQueue {
    /**
     * Singleton design pattern
     */
    public static ImageDownloadQueue instance = null;

    /**
     *某一个图片的存储路径
     */
    private String imageSavePath;

    private final String queueTag = "HttpImageDownQueue";

    public ImageDownloadQueue(){
        // Starts the "IMAGE_QUEUE" handler thread with this object as its callback, so every
        // posted message is handled by handleMessage on that thread.
        super("IMAGE_QUEUE");
        // requestBundle is created here because the base class leaves it null; it is shared by
        // every message and cleared after each callback.
        this.requestBundle = new Bundle();
    }

    /**
     *
     * @return
     */
    public static ImageDownloadQueue getInstance(){
        // The first call creates the queue and starts its thread; later calls return the same
        // object.
        if (instance == null) {
            instance = new ImageDownloadQueue();
        }
        return instance;
    }


    @Override
    public final boolean handleMessage(Message msg) {
        boolean success = false;
        // msg.obj and the keys "reqImage" and "downloadPresenter" must match what
        // enqueueWithPresenter puts into the message.
        DownloadListener2 listen = (DownloadListener2)msg.obj;
        Bundle bundle = msg.getData();
        NativeRequest nativeRequest = (NativeRequest) bundle.getSerializable("reqImage");
        CommonHeaderPresenter presenter = (CommonHeaderPresenter) bundle.getSerializable("downloadPresenter");
        // req_id is written before any check, so it is delivered with cache hits, successes and
        // failures alike.
        super.requestBundle.putLong("req_id", nativeRequest.getmReq_Id());
        try {

            String  urlStr = nativeRequest.getRequestURL();
            // An invalid URL returns false without calling the listener or clearing requestBundle.
            if(!NetworkConfig.isValidUrl(urlStr)){
                return false;
            }
            if(nativeRequest instanceof ImageDownloadContent){
                Map<String ,String> params = ((downloadContent) nativeRequest).getReqHeader();
                // The request's headers are merged into the presenter so that sendRequest below
                // sends them.
                if(presenter != null){
                    presenter.addHeaders(params);
                }
                String extension = getExtensionFromUrl(urlStr);
                // A URL ending in "photo.png" yields ".png" (4 chars, kept), while one ending in
                // "v1.2/thumb?id=7" yields ".2/thumb?id=7", longer than 5, so the cache name is
                // built without an extension.
                if(extension != null && extension.length() >5){
                    extension = null;
                }
                imageSavePath = StorageManager.getImagesDir() +
                    NetworkConfig.cacheFileName(urlStr, extension);
                new StringBuilder("ImageSavePath is:").append(imageSavePath).append("   url:")
                .append(urlStr);
                //判断是否存在图片
                if(new File(imageSavePath).exists()){
                    // Cache hit: success is reported with the cached path and no network request
                    // is made.
                    resultCode = "0";
                    super.requestBundle.putString("image_uri",urlStr);
                    super.requestBundle.putString("image_path",imageSavePath);
                    return notifyCallback(resultCode, super.requestBundle, listen);
                }else{
                    super.requestBundle.putString("image_uri",urlStr);
                }
            }

            // sendRequest applies timeoutMillis as the retry policy and hands the presenter to
            // RequestManager with QueueResultListener, whose response path calls saveContent.
            success = this.sendRequest(presenter);
            // a failed download reports "-1", not the code the queue's last request left
            resultCode = "-1";

            if (success) {
                resultCode = "0";
                super.requestBundle.putString("image_uri",nativeRequest.getRequestURL());
                // imageSavePath is the field that saveContent sets when it renames the download;
                // it is null if both of its renames failed.
                super.requestBundle.putString("image_path",imageSavePath);
                try{
                // Only PartDownloadContent carries a flag, delivered under "Flag".
                if (nativeRequest instanceof PartDownloadContent) {
                    PartDownloadContent partDownloadContent = (PartDownloadContent) nativeRequest;
                    super.requestBundle.putString("Flag",partDownloadContent.get_flag());
                }    } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } catch (ConnectException e) {
            // Connection, socket and null-pointer failures only report "-1";
            // ClientProtocolException and other IOExceptions also log a tracking event.
            resultCode = "-1";
            e.printStackTrace();
            new StringBuilder("download iamge exception  :").append(e.toString());
        } catch (ClientProtocolException e) {
            resultCode = "-1";
            e.printStackTrace();
            int errorCode =  7017;
            // The error string is ReturnCodes.code03 followed by rangeStart3 plus 7017, and
            // NetworkConfig.ensureInit runs before logging.
            String errorStr = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + errorCode);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.ensureInit();
            trackLog.logErrorWithThrowable(new TrackEvent("Service",
                    errorStr), null, e);
            new StringBuilder("download iamge exception  :").append(e.toString());
        } catch (SocketException e) {
            resultCode = "-1";
            e.printStackTrace();
            new StringBuilder("download iamge exception  :").append(e.toString());
        } catch (IOException e) {
            resultCode = "-1";
            e.printStackTrace();

            // Any other IOException is logged with code 7005 in the same form.
            int errorCode =  7005;
            String errorStr = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + errorCode);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.ensureInit();
            trackLog.logErrorWithThrowable(new TrackEvent("Service",
                    errorStr), null, e);
            new StringBuilder("download iamge exception  :").append(e.toString());
        } catch(NullPointerException e){
            // Raised, for example, by sendRequest when the bundle held no presenter, since it
            // calls setRetryPolicy on it.
            resultCode = "-1";
            e.printStackTrace();
            new StringBuilder("download iamge exception  :").append(e.toString());
        }
        // Reached after a completed request or any caught exception; cache hits and invalid URLs
        // returned earlier.
        return notifyCallback(resultCode, super.requestBundle, listen);
    }


    /**
     * To add the ImageDownloadPresenter to the queue.
     * @param nativeRequest
     */
    @Override
    public final boolean enqueueWithPresenter(NativeRequest nativeRequest, DownloadListener2 listen){
        // Stays false when the request is null, is not a downloadContent, or the handler thread
        // was never started.
        boolean success = false;
        if (nativeRequest != null) {
            new StringBuilder("add to image queue : url :").append(nativeRequest.getRequestURL());
        }

        Message msg = Message.obtain();
        msg.obj = listen;
        Bundle bundle = new Bundle();
        bundle.putSerializable("reqImage", nativeRequest);
        // presenter is the field set by enqueue, so a direct call sends whatever presenter the
        // last enqueue stored.
        bundle.putSerializable("downloadPresenter", presenter);
        msg.setData(bundle);
        if (nativeRequest != null && nativeRequest instanceof downloadContent && primaryHandler != null) {
            // send this message to background for processing
            success = primaryHandler.sendMessage(msg);
        }
        return success;
    }


    @Override
    public final boolean saveContent(String url, Map<String, String> respHeaders,
            InputStream bis) throws IOException, NullPointerException{
        String contentType = respHeaders.get("Content-Type");
        String lenStr = respHeaders.get("Content-Length");
        String subType = getSubtypeFromMime(contentType);

        // The MIME subtype is kept only when it is "html"; any other is replaced by the URL
        // extension, so "image/jpeg" for a URL ending in "a.jpg" gives ".jpg".
        if (subType != null && !"html".equals(subType)) {
            subType = getExtensionFromUrl(url);
        }
        if (subType != null) {
            if (subType.equals("plain")) {
                subType = ".xml";
            }
        }
        // A missing or unparsable Content-Type falls back to the URL extension.
        if (subType == null) {
            subType = getExtensionFromUrl(url);
        }
        // The same 5-character limit as handleMessage, so for non-HTML responses the file name
        // matches the one handleMessage checks for a cache hit.
        if(subType != null && subType.length() >5){
            subType = null;
        }

        // make sure the image directory exists
        File saveDir = new File(StorageManager.getImagesDir());
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // The temp file is created in the images directory itself, so the later rename moves it
        // within that directory.
        File tempFile = File.createTempFile("_image", null, saveDir);
        FileOutputStream out = new FileOutputStream(tempFile, false);
        // If reading or writing throws, the partial temp file is deleted and the exception
        // propagates to the caller.
        boolean written = false;
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            written = true;
        } finally {
            out.close();
            if (!written) {
                tempFile.delete();
            }
        }
        bis.close();



        try {
            // A missing or empty Content-Length accepts the file; otherwise sizes must match, e.g.
            // header "20480" with a 20480-byte file is renamed, while a 20000-byte file is deleted
            // and imageSavePath is left unchanged. A non-numeric header throws
            // NumberFormatException, caught below.
            if (StringUtils2.isEmpty(lenStr)
                    || tempFile.length() == Long.parseLong(lenStr)) {//判断长度是SD相等
                boolean fileExist = tempFile.renameTo(new File(StorageManager.getImagesDir()
                        + NetworkConfig.cacheFileName(url, subType)));
                // Set to the target name whether or not the rename succeeded; the fallback below
                // overwrites it.
                imageSavePath = StorageManager.getImagesDir()
                        + NetworkConfig.cacheFileName(url, subType);
                // retry without an extension
                if(!fileExist){
                    // Retries with the extensionless cache name; if that also fails imageSavePath
                    // becomes null.
                    fileExist = tempFile.renameTo(new File(StorageManager.getImagesDir()
                        + NetworkConfig.cacheFileName(url, null)));
                    imageSavePath = StorageManager.getImagesDir()
                    + NetworkConfig.cacheFileName(url, null);
                    if(!fileExist){
                        new StringBuilder("rename fail ! mImageSavePath : ").append(imageSavePath);
                        imageSavePath = null;
                    }
                }
            } else {
                tempFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true on every path that does not throw, including a length mismatch or failed
        // renames.
        return true;
    }

    private boolean notifyCallback(String resCode, Bundle bundle, DownloadListener2 listen) {
        boolean  callbackSuccess = false;
        // The copy is taken before requestBundle is cleared below, so the listener keeps its data.
        Bundle deliverBundle = (Bundle) bundle.clone();
        // Returns true only when a listener exists; without one the result is dropped but the
        // shared bundle is still cleared.
        if (listen != null) {
            callbackSuccess = true;
            //do callback
            listen.deliverResult(resCode,deliverBundle);
        }
        if(super.requestBundle != null){
            super.requestBundle.clear();
        }
        // return result
        return callbackSuccess;
    }

    /**
     * Extract the subtype from the MIME type
     *
     * @param mimeType
     * @return
     */
    private static String getSubtypeFromMime(String mimeType) {
        String subType = null;
        if (mimeType != null) {
            try {
                if (mimeType.contains(";")) {
                    // "image/png; charset=binary" gives "png" and "image/gif" gives "gif"; a value
                    // with no "/" throws ArrayIndexOutOfBoundsException, caught below, and null is
                    // returned.
                    subType = mimeType.split(";")[0].split("/")[1];
                } else {
                    subType = mimeType.split("/")[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subType;
    }

    /**
     * get the subType from url
     *
     * @param str
     * @return subType if its empty return null
     */
    private static String getExtensionFromUrl(String str) {
        String subStr = null;
        if (str != null && !"".equals(str)) {
            // Returns the text from the last dot on, dot included, so a URL ending in "a.png"
            // gives ".png".
            subStr = str.substring(str.lastIndexOf("."));
            if(subStr != null){
                if(subStr.contains("downloadChargeTemplate")){//处理计费响应
                    // Any extension containing "downloadChargeTemplate" is saved as ".gzip".
                    subStr =".gzip";
                }
            }
        }
        return subStr;
    }
}
