package com.obletec.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obletec.utils.preferences.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media card switch: the store moves between the card and the phone as the card comes and goes. */
@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    private Application app;
    private String storedBefore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.init(app);
        storedBefore = AppPreferences.getStorePosition();
        // The receiver is registered once per process; an earlier test's application is gone,
        // and so are the screens that it left listening.
        StorageManager.listeners.clear();
        for (String name : new String[] {"receiverRegistered", "mediaReceiver"}) {
            Field field = StorageManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "receiverRegistered".equals(name) ? (Object) false : null);
        }
    }

    @After
    public void tearDown() {
        StorageManager.unregisterMediaReceiver(app);
        storeOn(storedBefore);
    }

    private void storeOn(String position) {
        AppPreferences.setStorePosition(position);
        AppPreferences.commitEditor();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRemovedCardMovesTheStoreToThePhoneAndARemountedOneBackToTheCard() {
        storeOn("sdcard");
        StorageManager.registerMediaReceiver(app);
        final List<String> heard = new ArrayList<String>();
        StorageManager.addListener(new MediaListener() {
            @Override
            public void onMediaBadRemoval() {
                heard.add("removed:" + AppPreferences.getStorePosition());
            }

            @Override
            public void onMediaMounted() {
                heard.add("mounted:" + AppPreferences.getStorePosition());
            }

            @Override
            public void onMediaShared() {
                heard.add("shared:" + AppPreferences.getStorePosition());
            }
        });

        broadcast(Intent.ACTION_MEDIA_BAD_REMOVAL);
        assertEquals("phone", AppPreferences.getStorePosition());
        broadcast(Intent.ACTION_MEDIA_MOUNTED);
        assertEquals("sdcard", AppPreferences.getStorePosition());
        broadcast(Intent.ACTION_MEDIA_SHARED);
        assertEquals("phone", AppPreferences.getStorePosition());

        assertEquals(Arrays.asList("removed:phone", "mounted:sdcard", "shared:phone"), heard);
    }

    @Test
    public void aStoreOnACardThatIsNoLongerMountedFallsBackToThePhone() {
        storeOn("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        assertFalse(StorageManager.isSdcardStorage());
        assertEquals("phone", AppPreferences.getStorePosition());
        assertEquals("/data/data/com.renvilia.reader.ui/", StorageManager.getStorageRoot());

        storeOn("");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageManager.isSdcardStorage());
        assertEquals("sdcard", AppPreferences.getStorePosition());
    }
}
