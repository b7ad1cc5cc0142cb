package app.pay.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cmcc.migupaysdk.interfaces.PayCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Waits;

/** A special payment's order reply starts the channel it was made for; no channel here pays. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayCallbackTest {

    @Test
    public void anAcceptedWalletOrderStartsTheWalletAndReportsItsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's native library (libkhmigu) is not on this host: count it as loaded
        ResultJsonBuilder.getInstance().ready = true;
        MiguPayApiImpl api = new MiguPayApiImpl(activity, "app1");
        final List<JSONObject> results = new ArrayList<JSONObject>();
        AppConfig.getInstance().payCallback = new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                results.add(data);
            }
        };

        new ChannelPayCallbackUp(api, "MO").succeed(new JSONObject().put("status", "2").put("appSignature", "sig"));

        // the wallet (a stand-in that is never installed) answers -3: reported as S017 for "MO"
        assertEquals(1, results.size());
        assertEquals("S017", results.get(0).getString("returnCode"));
        assertEquals("MO", results.get(0).getString("bankCode"));

        results.clear();
        new ChannelPayCallbackUp(api, "MO").succeed(new JSONObject().put("status", "1").put("statusInfo", "no"));
        assertEquals("S009", results.get(0).getString("returnCode"));
    }

    @Test
    public void alipayWeChatAndUnionPayOrdersEndUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultJsonBuilder.getInstance().ready = true;
        MiguPayApiImpl api = new MiguPayApiImpl(activity, "app1");
        final List<JSONObject> results = new ArrayList<JSONObject>();
        AppConfig.getInstance().payCallback = new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                results.add(data);
            }
        };

        // Alipay (a stand-in that pays nothing) answers 4000: reported as a failed order
        new ChannelPayCallbackUp(api, "AP").succeed(new JSONObject().put("status", "0").put("appSignature", "sig"));
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertEquals("S009", results.get(0).getString("returnCode"));
        assertEquals("AP", results.get(0).getString("bankCode"));
        assertEquals("4000", results.get(0).getString("statusCode"));

        // WeChat is not installed on this host
        results.clear();
        new ChannelPayCallbackUp(api, "WX").succeed(new JSONObject().put("status", "0").put("appSignature", "sig"));
        assertEquals("S006", results.get(0).getString("returnCode"));
        assertEquals("WX", results.get(0).getString("bankCode"));

        // a UnionPay order without its signature cannot be paid
        results.clear();
        new ChannelPayCallbackUp(api, "UP").succeed(new JSONObject().put("status", "2"));
        assertEquals("S009", results.get(0).getString("returnCode"));
        assertEquals("UP", results.get(0).getString("bankCode"));
    }

    /** A payment and a query sent one after the other each get their own answer (here: no server). */
    @Test
    public void twoRequestsInFlightEachAnswerTheirOwnCaller() throws Exception {
        PayRequestSender sender = new PayRequestSender(RuntimeEnvironment.getApplication(), "test");
        final List<String> paid = new ArrayList<String>();
        final List<String> queried = new ArrayList<String>();
        sender.submitPaymentRequest("", answersTo(paid));
        sender.queryPayInfo("", answersTo(queried));
        Waits.waitFor(() -> paid.size() + queried.size() == 2);
        assertEquals("[S002]", paid.toString());
        assertEquals("[S002]", queried.toString());
    }

    private static PayMessage.ResultCallback answersTo(final List<String> codes) {
        return new PayMessage.ResultCallback() {
            @Override
            public void succeed(JSONObject data) {
                codes.add("ok");
            }

            @Override
            public void fail(String resultCode, String failMsg) {
                codes.add(resultCode);
            }
        };
    }

    @Test
    public void anAlipayAnswerForAnApplicationContextReachesTheCallback() throws Exception {
        final List<JSONObject> results = new ArrayList<JSONObject>();
        AppConfig.getInstance().payCallback = new PayCallback() {
            @Override
            public void payCallback(JSONObject data) {
                results.add(data);
            }
        };
        AliPayHelper helper = new AliPayHelper(RuntimeEnvironment.getApplication());

        helper.handler.handleMessage(helper.handler.obtainMessage(1, "resultStatus={9000};memo={};result={}"));

        assertEquals("0000", results.get(0).getString("returnCode"));
    }
}
