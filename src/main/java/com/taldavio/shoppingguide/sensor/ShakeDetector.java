/*
 * Turns accelerometer events into shake callbacks. Each reading whose magnitude differs from
 * gravity by at least the threshold counts as a jolt; jolts close enough together accumulate, and
 * the third one fires onShake and pauses detection. start resets and registers the listener, and
 * stop unregisters it. After a shake the owner must call reset or resume before further shakes are
 * reported.
 */
package com.taldavio.shoppingguide.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇检测：加速度计连续几次明显晃动算一次摇动。摇动后暂停检测，直到 reset() 或 resume()。
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    /** 去掉重力后的加速度超过它（m/s²）算一次晃动 */
    private static final float SHAKE_THRESHOLD = 12f;
    /** 两次晃动间隔超过它（ms）就重新计数 */
    private static final long SHAKE_WINDOW_MS = 500;
    /** 连续晃动这么多次算一次摇动 */
    private static final int SHAKE_COUNT = 3;

    private final SensorManager sensorManager;
    private ShakeListener shakeListener;
    /**
     * Counts jolts in the current burst and is cleared when a gap exceeds the window or a shake
     * fires.
     */
    private int shakeCount;
    private long lastShakeTime;
    private boolean paused;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener listener) {
        shakeListener = listener;
    }

    /** 重新开始检测并注册加速度计；没有加速度计的设备上不会检测到摇动 */
    public void start() {
        reset();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /** 清零计数并恢复检测 */
    public void reset() {
        shakeCount = 0;
        lastShakeTime = 0;
        paused = false;
    }

    /** 恢复检测 */
    public void resume() {
        paused = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (paused || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // At rest this is about 0. A reading of 25 m/s² gives about 15.2 and counts, while a near
        // free-fall reading of 0 gives -9.8 and stays below the threshold.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (Math.abs(acceleration) < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // After reset, lastShakeTime is 0, so the first jolt starts a fresh count.
        if (now - lastShakeTime > SHAKE_WINDOW_MS) {
            shakeCount = 0;
        }
        lastShakeTime = now;
        shakeCount++;
        // For example, jolts at 0, 300 and 700 ms fire on the third. With jolts at 0 and 600 ms,
        // the count restarts at the second.
        if (shakeCount >= SHAKE_COUNT) {
            shakeCount = 0;
            // Paused before calling the listener, so readings after this one are ignored until
            // reset or resume.
            paused = true;
            if (shakeListener != null) {
                shakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
