package com.obletec.bplusc.websearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import com.obletec.utils.AppConfig;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Typing in the search box: the clear button and the search button follow the text. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // the tips requests go to this machine, where nothing answers
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + port);
        AppConfig.applyEnvironmentConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void aTypedWordShowsTheClearButtonAndAnEmptiedBoxHidesIt() {
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        CharSequence hint = activity.searchEditText.getHint();

        activity.searchEditText.setText("dragon");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dragon", activity.searchKeyword);
        assertEquals(View.VISIBLE, activity.cancelButton.getVisibility());
        assertEquals("", activity.searchEditText.getHint().toString());

        activity.searchEditText.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.searchKeyword);
        assertEquals(View.GONE, activity.cancelButton.getVisibility());
        assertEquals(String.valueOf(hint), String.valueOf(activity.searchEditText.getHint()));
    }
}
