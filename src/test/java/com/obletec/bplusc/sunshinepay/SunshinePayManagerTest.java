package com.obletec.bplusc.sunshinepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.obletec.utils.preferences.AppPreferences;
import com.zendarel.sdk.api.PayResult;
import com.obletec.utils.preferences.LoginPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying for chapters by phone bill (the "sunshine" pay SDK): the order goes to the SDK's charging
 * policy query; the SDK's payload cannot be loaded here, so the order ends unpaid. An order without
 * a phone number fails at once (-111).
 */
@RunWith(RobolectricTestRunner.class)
public class SunshinePayManagerTest {

    private final List<String> results = new ArrayList<String>();
    private SunshinePayManager manager;

    @Before
    public void setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        LoginPreferences.init(RuntimeEnvironment.getApplication());
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new SunshinePayManager(reader, new SunshinePayManager.PayResultCallback() {
            @Override
            public void onResult(String actionId, Object data, Bundle extras) {
                results.add(actionId);
            }
        }, null);
    }

    /** The text of the app's last toast (ToastUtil shows it in a view of its own). */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text))
                .getText().toString();
    }

    private static Bundle order(String phone) {
        Bundle extras = new Bundle();
        extras.putString("orderId", "O-7");
        extras.putString("payAmount", "20");
        extras.putString("phoneNumber", phone);
        extras.putString("orderType", "2");
        extras.putString("chargeMode", "2");
        extras.putString("contentId", "B1001");
        extras.putString("chapter", "C12");
        extras.putStringArray("chapterList", new String[] {"C12", "C13"});
        return extras;
    }

    @Test
    public void aChapterOrderEndsUnpaidWhenThePaySdkIsMissing() {
        manager.enqueuePay(order("13800000000"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[-111]", results.toString());
        // the SDK's answer to the policy query, as the reader shows it
        assertEquals("请确认是否初始化(" + PayResult.StatusCode.ERROR_VALIDATION + ")", toast());
    }

    @Test
    public void anOrderWithoutAPhoneNumberFailsAtOnce() {
        manager.enqueuePay(order(null));
        assertEquals("[-111]", results.toString());
        assertNull("no policy was asked", ShadowToast.getLatestToast());
    }
}
