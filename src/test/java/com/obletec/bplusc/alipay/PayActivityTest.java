package com.obletec.bplusc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web page's Alipay order that lacks one of its six fields closes the pay page before any request. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void anIncompleteOrderClosesThePageWithoutAskingForASignature() {
        Intent order = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("subject", "Monthly pack").putExtra("total_fee", "5.00").putExtra("body", "30 days")
                .putExtra("result_url", "http://127.0.0.1:1/paid?o=42").putExtra("orderid", "42");
        PayActivity page = Robolectric.buildActivity(PayActivity.class, order).setup().get();

        assertTrue(page.isFinishing());
        assertEquals("no sign request", 0, page.state);
        assertNull("nothing goes back to the page", shadowOf(page).getResultIntent());
    }
}
