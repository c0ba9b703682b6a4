/*
 * Watches the device light sensor and reports brightness changes to a BrightnessCallback, but only
 * while the focus mode stored in preferences is AUTO. start registers the listener only when that
 * mode is set and the device has a light sensor; stop unregisters it and drops the callback. A
 * reading at or below the dark threshold reports dark, a reading at or above the bright threshold
 * reports bright, and a reading in between reports nothing. That gap keeps the reported state from
 * flipping back and forth near a single cut-off.
 */
package com.meldadex.code.scan;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.meldadex.code.scan.camera.BrightnessCallback;
import com.meldadex.code.scan.camera.FocusMode;

final class AmbientLightSensor implements SensorEventListener
{

    private final Context context;
    private Sensor lightSensor;
    private BrightnessCallback callback;
    private float darkThreshold;
    private float brightThreshold;

    /**
     * Default thresholds give a 45 to 100 lux band: 30 lux reports dark, 120 lux reports bright,
     * and 70 lux reports nothing.
     */
    AmbientLightSensor(Context context) 
    { 
      this.context = context; 
      darkThreshold = 45.0F;
      brightThreshold = 100.0F;
    }

    void start(BrightnessCallback callback)
    {
        this.callback = callback;

        // With any other focus mode the sensor is never registered, so stop later does nothing.
        if (FocusMode.readPref(PreferenceManager.getDefaultSharedPreferences(this.context)) ==  FocusMode.AUTO) {
            SensorManager localSensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
            this.lightSensor = localSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

            if (this.lightSensor != null){
                localSensorManager.registerListener((SensorEventListener) this, this.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            return;
        }

    }

    void stop()
    {
        // lightSensor is non-null only after a successful registration, so this guard skips
        // unregistering when start never registered.
        if (lightSensor != null) {
            ((SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener((SensorEventListener)this);
            callback = null;
            lightSensor = null;
            return;
        }
    }

    public void onAccuracyChanged(Sensor paramSensor, int paramInt)
    {
    }

    public void onSensorChanged(SensorEvent event)
    {
        // For a light sensor, values[0] is the ambient illuminance in lux.
        float lux = event.values[0];

        if (callback != null){
            if (lux <= darkThreshold){
                callback.onLightChanged(true, lux);
                return;
            }

            if (lux >= brightThreshold){
                callback.onLightChanged(false, lux);
            }
        }

    }

    /**
     * Takes effect on the next sensor event; no check keeps it below the bright threshold.
     */
    public void setDarkThreshold(float threshold)
    {
        darkThreshold = threshold;
    }

    public void setBrightThreshold(float threshold)
    {
        this.brightThreshold = threshold;
    }
}
