/*
 * Success listener for JSON posts. It casts the delivered reply to JSONObject and logs it when
 * Logger is enabled; the reply goes nowhere else.
 */
package com.obletec.monitor.http;

import com.android.volley.Response;
import com.obletec.bi.util.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
final class JsonResponseListener
  implements Response.Listener
{
  @Override
  public final void onResponse(Object response)
  {
    JSONObject resp = (JSONObject)response;
    if (Logger.isEnabled())
      Logger.debug("HttpUtils", "response:" + (resp instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject)resp) : resp.toString()));
  }
}
