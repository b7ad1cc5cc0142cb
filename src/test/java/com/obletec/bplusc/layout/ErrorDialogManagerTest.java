package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.obletec.utils.AppConfig;
import com.obletec.web.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import host.Waits;

/** An error answer from the server, when the phone is offline: the user is told, and the waiting requests go on. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogManagerTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private final List<Boolean> resent = new ArrayList<Boolean>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // no network
        shadowOf((ConnectivityManager) AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        Waits.forgetNetwork();
        ErrorDialogManager.dismissDialogs(activity);
        ErrorDialogManager.clearDialogState();
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineTheUserIsToldAndTheWaitingRequestIsReleased() {
        new ErrorDialogManager(activity).handleErrorStatus("3001", resent::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.network_error_hint),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.obletec.utils.R.id.toast_text)).getText().toString());
        assertEquals("resent once, without showing it", 1, resent.size());
        assertFalse(resent.get(0));
    }

    @Test
    public void anExpiredSessionOfflineAsksInADialogThatAnotherScreenCanClose() {
        new ErrorDialogManager(activity).handleErrorStatus("7071", resent::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("a dialog is up", ErrorDialogManager.dismissDialogs(null));
        assertTrue(ErrorDialogManager.commonDialog.getDialog().isShowing());
        assertEquals(activity.getString(R.string.network_error_hint), ((TextView) ErrorDialogManager.commonDialog.getDialog()
                .findViewById(com.obletec.uilib.R.id.message)).getText().toString());
        assertTrue("the request waits for the answer", resent.isEmpty());
        ErrorDialogManager.dismissDialogs(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ErrorDialogManager.commonDialog.isAdded());
    }
}
