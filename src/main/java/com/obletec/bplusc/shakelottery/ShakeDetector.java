package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the phone is shaken: the accelerometer's force beyond gravity passes a threshold,
 * at most once in a second. start() and stop() follow the screen's life.
 */
public final class ShakeDetector implements SensorEventListener {

    /** Told of a shake. */
    public interface OnShakeListener {
        void onShake();
    }

    /** Told of a shake (the lottery screen's name for OnShakeListener). */
    public interface CallBack {
        void onShake();
    }

    static final float SHAKE_THRESHOLD = 15f;
    static final long SHAKE_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener shakeListener;
    private CallBack callBack;
    private long lastShake;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        shakeListener = listener;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void start() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length < 3) {
            return;
        }
        onAcceleration(event.values[0], event.values[1], event.values[2], System.currentTimeMillis());
    }

    /** Reports a shake when the force beyond gravity passes the threshold. */
    void onAcceleration(float x, float y, float z, long now) {
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (force < SHAKE_THRESHOLD || now - lastShake < SHAKE_INTERVAL_MS) {
            return;
        }
        lastShake = now;
        if (shakeListener != null) {
            shakeListener.onShake();
        }
        if (callBack != null) {
            callBack.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
