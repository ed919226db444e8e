/*
 * Turns accelerometer and magnetometer readings into a compass azimuth in degrees and passes each
 * new value to a registered listener. Callers set the listener, then call start(), which looks up
 * both sensors and registers this object for each one the device has; stop() unregisters it. Each
 * event replaces the stored vector of its own type. Every event of either type then triggers a
 * fresh azimuth computed from both stored vectors.
 */
package com.solrodor.xueche.emp.d;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener{
    private SensorManager sensorManager;
    private Sensor accelerometer; // 加速度传感器
    private Sensor magnetometer; // 磁力传感器

    /**
     * These are the latest readings, all zero until the first event of each type arrives. They are
     * kept between events so that each computation pairs the newest vector of both kinds.
     */
    private float[] accelValues = new float[3];
    private float[] magnetValues = new float[3];

    private Context context;
    private OrientationListener orientationListener;

    public OrientationSensor(Context context) {
        this.context = context;
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获取加速度传感器
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);// 获取磁力传感器
        }

        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values.clone();  // A copy: the framework reuses the event's array
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values.clone();
        }

        // The listener is called on every event, so it has to be set before start() registers for
        // updates.
        orientationListener.onOrientationChanged(computeAzimuth());
    }

    private float computeAzimuth() {
        float R[] = new float[9];
        // The inclination matrix is not needed, so null is passed for it.
        SensorManager.getRotationMatrix(R, null, accelValues, magnetValues);
        float orientation[] = new float[3];
        SensorManager.getOrientation(R, orientation);
        // orientation contains azimuth, pitch and roll
        orientation[0] = (float)Math.toDegrees(orientation[0]);
        // getOrientation gives the azimuth in radians from -π to π. After conversion to degrees,
        // negative values are shifted into the range 0 to 360, so -90° becomes 270°.
        if (orientation[0] < 0) orientation[0]+=360.0f;
        return orientation[0];
    }

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    public interface OrientationListener {
        void onOrientationChanged(float azimuth);//传感器的值改变的时候返回方位角
    }
}
