package com.obletec.bplusc.unifypay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.pay.internal.ResultJsonBuilder;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.obletec.utils.AppConfig;
import com.obletec.utils.preferences.LoginPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import host.Waits;

/**
 * A web page's unified payment: the page's order goes to the pay SDK as its union-pay request
 * (the app's product and company, the page's price and transaction); with no pay server to
 * authenticate it, the SDK answers the page unpaid, naming the same order.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifyPayManagerTest {

    @Before
    public void pointTheServersHere() {
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        // the pay SDK's native library is the stand-in KeyHandlerNative: it counts as loaded (as on the host)
        ResultJsonBuilder.getInstance().ready = true;
        ResultJsonBuilder.getInstance().soLoaded = true;
        // the pay SDK's requests go to this machine, where nothing listens
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:1");
        AppConfig.applyEnvironmentConfig();
    }

    @After
    public void restore() {
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aPagesOrderIsAnsweredUnpaidWhenThePayServerCannotBeReached() throws Exception {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("transactionCode", "T20261215001");
        order.put("token", "page-token");
        order.put("idValue", "13800000000");
        order.put("TotalPrice", "500");
        order.put("productInfo", "Monthly pack");
        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();

        // the page that pays (an activity, as the web pages are)
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UnifyPayManager.startPay(page, order, new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                answer.set(data);
            }
        });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        JSONObject data = answer.get();
        assertNotNull("the page hears the result", data);
        assertEquals("unpaid: the network failure", "S002", data.getString("returnCode"));
        assertEquals("T20261215001", data.getString("transactionCode"));
        assertEquals("500", data.getString("totalPrice"));
        assertEquals("03", data.getString("originId"));
    }
}
