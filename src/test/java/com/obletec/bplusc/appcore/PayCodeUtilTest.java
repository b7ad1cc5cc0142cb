package com.obletec.bplusc.appcore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pending payment's price, reported in fen. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeUtilTest {

    @Test
    public void aPriceInYuanIsReportedInWholeFen() {
        assertEquals("210", PayCodeUtil.yuanToFen("2.10"));
    }
}
