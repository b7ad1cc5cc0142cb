/*
 * Success listener for multipart posts. MultipartRequest delivers the raw NetworkResponse, and
 * this reports its HTTP status code to the PostCallback, or -1 when it is null.
 */
package com.obletec.monitor.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obletec.bi.util.DeviceInfo;

final class FileResponseListener
  implements Response.Listener
{
  private final DeviceInfo.PostCallback callback;

  FileResponseListener(final DeviceInfo.PostCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void onResponse(Object response)
  {
    NetworkResponse resp = (NetworkResponse)response;
    if (resp != null)
      callback.onPostResult(resp.statusCode);
    else
      callback.onPostResult(-1);
  }
}
