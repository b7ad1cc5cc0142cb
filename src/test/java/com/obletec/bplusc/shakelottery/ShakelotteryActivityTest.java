package com.obletec.bplusc.shakelottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The shake draw: a shake of the phone plays the draw's sound (assets/voice.zip) and starts the
 * draw, during which back does not leave; three seconds later the result page opens and the shake
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakelotteryActivityTest {

    @Test
    public void aShakeDrawsAndOpensTheResultPage() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Intent intent = new Intent(app, ShakelotteryActivity.class);
        intent.putExtra("rURL", "http://127.0.0.1:9/lottery/result");
        ActivityController<ShakelotteryActivity> controller =
                Robolectric.buildActivity(ShakelotteryActivity.class, intent).setup();
        ShakelotteryActivity activity = controller.get();

        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f})
                .setTimestamp(1).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);

        assertTrue(activity.mediaPlayer.isPlaying());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultDialog.class.getName(), result.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/lottery/result", result.getStringExtra("URL"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(activity.mediaPlayer);
    }
}
