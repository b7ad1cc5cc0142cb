/*
 * Builds a multipart POST from string parameters and files, then queues it on the shared request
 * queue. The HTTP status later reaches the PostCallback through FileResponseListener.
 */
package com.obletec.monitor.http;

import com.obletec.bi.util.DeviceInfo;
import com.obletec.bi.util.Logger;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public final class FilePostHelper
{
  /**
   * Returns true once the request is queued, not when it is delivered. Returns false if building
   * or queueing threw, for example on a null map or before RequestManager.init.
   */
  public static boolean postFile(final String requestUrl, final Map<String, String> params, final Map<String, File> files, final DeviceInfo.PostCallback callback)
  {
    boolean result = false;
    try {
      result = doPostFile(requestUrl, params, files, callback);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  private static boolean doPostFile(final String requestUrl, final Map<String, String> params, final Map<String, File> files, final DeviceInfo.PostCallback callback)
    throws Exception
  {
    Logger.debug("PostFile", "url:" + requestUrl);
    MultipartRequest multipartRequest = new MultipartRequest(requestUrl, new FileResponseListener(callback), new FileErrorListener());

    MultipartEntity multipartEntity = multipartRequest.multipartEntity;

    Iterator iterator = params.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      // A string part that fails is skipped, and the remaining entries are still added.
      try {
        // Values are encoded as UTF-8.
        StringBody sb_print = new StringBody((String)entry.getValue(), Charset.forName("UTF-8"));
        multipartEntity.addPart((String)entry.getKey(), sb_print);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    iterator = files.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      // File bodies have no per-entry guard, so one failure aborts the whole post and postFile
      // returns false.
      FileBody fd = new FileBody((File)entry.getValue());
      multipartEntity.addPart((String)entry.getKey(), fd);
    }
    multipartRequest.setRetryPolicy(RequestManager.defaultRetryPolicy);
    RequestManager.getInstance().addRequest(multipartRequest);
    return true;
  }
}
