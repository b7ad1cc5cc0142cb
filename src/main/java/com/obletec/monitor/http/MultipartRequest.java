/*
 * Volley POST request whose body is a multipart entity that callers fill in before queueing it.
 * The content type and body both come from that one entity. The parsed result is the raw
 * NetworkResponse, which is handed to the listener unchanged.
 */
package com.obletec.monitor.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obletec.bi.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public final class MultipartRequest<T> extends Request<T>
{
  private final Response.Listener listener;

  /**
   * Package-visible so FilePostHelper can add its parts directly; it must be complete before the
   * queue calls getBody.
   */
  MultipartEntity multipartEntity = new MultipartEntity();
  /**
   * Empty unless a caller fills it in; returned as-is as the request headers.
   */
  Map<String, String> headers = new HashMap();

  public MultipartRequest(final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener)
  {
    super(1, url, errorListener);
    this.listener = listener;
  }

  @Override
  public final String getBodyContentType()
  {
    // Includes the boundary that separates the parts, so it matches getBody only because both read
    // the same entity.
    return multipartEntity.getContentType().getValue();
  }

  @Override
  public final Map<String, String> getHeaders() throws AuthFailureError
  {
    return headers;
  }

  @Override
  public final byte[] getBody()
  {
    // Serializes the whole entity, files included, into memory on each call.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
        multipartEntity.writeTo(bos);
    } catch (IOException e) {
    	// If writing fails, the request fails rather than sending the bytes written so far.
    	Logger.error("", "IOException writing to ByteArrayOutputStream");
    	throw new RuntimeException(e);
    }
    return bos.toByteArray();
  }

  @Override
  protected final Response parseNetworkResponse(final NetworkResponse response)
  {
    // The NetworkResponse itself is the result, so listeners receive the status code and raw bytes
    // rather than parsed text.
    return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
  }

  @Override
  protected final void deliverResponse(final T response)
  {
    if (listener != null)
      listener.onResponse(response);
  }
}
