/*
 * Volley error listener for JSON posts. It logs the error only when Logger is enabled and notifies
 * nothing else.
 */
package com.obletec.monitor.http;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obletec.bi.util.Logger;

final class JsonErrorListener
  implements Response.ErrorListener
{
  @Override
  public final void onErrorResponse(VolleyError error)
  {
    if (Logger.isEnabled())
      Logger.error("HttpUtils", "response error:" + error.toString());
  }
}
