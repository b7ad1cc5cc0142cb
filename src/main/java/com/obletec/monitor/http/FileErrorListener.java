/*
 * Volley error listener for multipart file posts. It only logs the error message, so the post
 * callback is not told of such failures here.
 */
package com.obletec.monitor.http;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obletec.bi.util.Logger;

final class FileErrorListener
  implements Response.ErrorListener
{
  @Override
  public final void onErrorResponse(VolleyError error)
  {
	  Logger.error("TAG", (new StringBuilder()).append("postSyncFile error :").append(error.getMessage()).toString());
  }
}
