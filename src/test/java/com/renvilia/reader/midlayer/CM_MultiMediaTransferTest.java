package com.renvilia.reader.midlayer;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** A picture stream is saved under the name its header gives; a stream cut off in its header saves nothing. */
@RunWith(RobolectricTestRunner.class)
public class CM_MultiMediaTransferTest {

    @Test
    public void aStreamCutOffInItsHeaderIsNoPictureTheSecondTimeEither() throws Exception {
        byte[] cut = "Content-URL: http://127.0.0.1/a.png\n".getBytes("UTF-8");
        CM_MultiMediaTransfer transfer = new CM_MultiMediaTransfer();

        assertNull(transfer.transferToPicture(new ByteArrayInputStream(cut)));
        assertNull(transfer.transferToPicture(new ByteArrayInputStream(cut)));
    }
}
