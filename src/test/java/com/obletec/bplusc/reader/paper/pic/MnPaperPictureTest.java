package com.obletec.bplusc.reader.paper.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import host.Waits;

/** A paper's picture opened from a downloaded paper: shown offline from the paper's own image group. */
@RunWith(RobolectricTestRunner.class)
public class MnPaperPictureTest {

    @After
    public void forgetTheNetwork() {
        Waits.forgetNetwork();
    }

    @Test
    public void aDownloadedPapersPictureIsShownOffline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MnPaperPicture.class)
                .putExtra("MN_PAPER_FROM_LOCAL_MEB", true)
                .putExtra("IMAGE_GROUP", "<html><body><div class=\"read_img\"><img src=\"file:///sdcard/paper/harbour.jpg\""
                        + " alt=\"The harbour at dawn\" width=\"400\" height=\"300\"/></div></body></html>");
        ActivityController<MnPaperPicture> controller = Robolectric.buildActivity(MnPaperPicture.class, open).setup();
        MnPaperPicture page = controller.get();

        assertFalse(page.isFinishing());
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(page.pictureWebView).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", shown.baseUrl);
        assertTrue(shown.data, shown.data.contains("file:///sdcard/paper/harbour.jpg"));
        controller.pause().stop().destroy();
    }

    /** A picture opened with no address says so and closes, and tells of nothing else. */
    @Test
    public void aPictureWithNoAddressSaysSoAndCloses() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MnPaperPicture.class);
        ActivityController<MnPaperPicture> controller = Robolectric.buildActivity(MnPaperPicture.class, open).setup();

        assertTrue(controller.get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.obletec.web.R.string.mn_paper_picture_urlNull),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView()
                        .findViewById(com.obletec.utils.R.id.toast_text)).getText().toString());
        controller.pause().stop().destroy();
    }
}
