package com.obletec.bplusc.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download sizes are shown in megabytes with at most two decimals. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUiHelperTest {

    @Test
    public void aFewHundredBytesShowAsNearlyNoMegabytes() {
        assertEquals("0.0M/1M", DownloadUiHelper.formatSizeProgress(500, 1048576));
    }
}
