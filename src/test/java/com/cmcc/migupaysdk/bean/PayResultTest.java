package com.cmcc.migupaysdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An Alipay result: its status is read, and it is trusted only when its RSA signature verifies. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void readsTheStatusButDoesNotTrustAResultWithAForgedSignature() {
        String result = "partner=\"2088\"&out_trade_no=\"42\"&success=\"true\"&sign_type=\"RSA\"&sign=\"Zm9yZ2Vk\"";
        PayResult payResult = new PayResult("resultStatus={9000};memo={ok};result={" + result + "}");

        assertEquals("9000", payResult.getResultStatus());
        assertEquals("1", payResult.getPayStatus(payResult.getResultStatus()));
        assertEquals("支付成功", payResult.getResultStatusMsg("9000"));
        assertFalse(payResult.getCheckSign());
    }

    @Test
    public void readsTheResultWhenTheStatusComesLast() {
        PayResult payResult = new PayResult("result={success=\"true\"};memo={ok};resultStatus={9000}");
        assertEquals("success=\"true\"", payResult.getResult());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={cancel}").getResultStatus());
    }
}
