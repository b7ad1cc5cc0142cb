/*
 * Request whose body is a JSON object holding action sdkconfig, the cid, the appid and the SDK
 * version. The JSON is encoded by com.igexin.b.b.c.b and set through b(String-taking overload).
 * Response bytes are passed to core.a.g's a(byte[]), and b() reports 0.
 */
package com.igexin.push.core.d;

import com.igexin.push.core.g;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class e extends com.igexin.push.f.a.b {
	public e(String url) {
		super(url);
		a();
	}

	public void a() {
		JSONObject json = new JSONObject();
		try {
			json.put("action", "sdkconfig");
			json.put("cid", g.v);
			json.put("appid", g.d);
			json.put("sdk_version", "4.1.8.0");

			b(com.igexin.b.b.c.b(NBSJSONObjectInstrumentation.toString(json).getBytes()));

		} catch (Exception exception) {

		}
	}

	@Override
	public void a(byte[] date) {
		com.igexin.push.core.a.g.a().a(date);
	}

	@Override
	public int b() {
		return 0;
	}
}
