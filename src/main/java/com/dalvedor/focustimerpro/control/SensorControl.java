/*
 * Turns accelerometer and proximity readings into face-up, face-down, turning and close flags, and
 * runs a polling loop on its own thread that reads those flags to enter or leave focus mode.
 * onSensorChanged writes the flags on the sensor callback thread while SensorThread.run reads
 * them, which is why they are volatile. Entering focus needs the phone face down and either the
 * proximity sensor covered with the notification setting on, or the accelerometer held steady for
 * MAX_FACE_DOWN_COUNT polls. Turning face up again ends it, and each change is sent to mHandler as
 * a FOCUSING or UNFOCUSING message.
 */
package com.dalvedor.focustimerpro.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.StateUtils;

public class SensorControl implements SensorEventListener {
    /**
     * Constants
     */
    final static int MAX_FACE_DOWN_COUNT = 7;
    /**
     * Largest per-axis change between successive polls that still counts as holding still; a Z
     * move from -9.80 to -9.75 (0.05) extends the streak, while -9.80 to -9.60 (0.20) resets it.
     */
    final static float MAX_DELTA_VALUE = 0.15f;

    /**
     * Static Fields
     */
    private static SensorControl instance;
    /**
     * Static, so every SensorControl shares one focus state and isFocusing() works without an
     * instance; volatile because the polling thread and other threads read and write it.
     */
    static volatile boolean isFocusing = false;

    /**
     * Fields
     */
    Handler mHandler;
    Context mContext;
    public void setMHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    SensorThread sensorThread;

    /**
     * Boolean Values
     */
    boolean isRunning;
    public static boolean isFocusing() { return isFocusing;}
    public static void setFocusing(boolean focusing) {isFocusing = focusing;}
    public boolean isRunning() {
        return isRunning;
    }
    public void setRunning(boolean running) {
        isRunning = running;
    }

    /**
     * Values for Calculation
     */
    int faceDownCount;
    /**
     * The cur* fields hold the latest accelerometer sample and the prev* fields hold the sample
     * from the previous face-down poll; increaseFaceDownCount compares the two.
     */
    float prevX, prevY, prevZ, curX, curY,curZ;

    /**
     * States for Sensor
     */
    volatile boolean isClose;
    volatile boolean isFaceDown;
    volatile boolean isFaceUp;
    volatile boolean isTurning;

    /**
     * Constructer
     */
    public SensorControl(Handler mHandler, Context mContext) {
        this.mHandler = mHandler;

        isClose = false;
        isFaceDown = false;
        // Starts face up, so the polling loop sleeps 25 ms per pass until the first accelerometer
        // event arrives.
        isFaceUp = true;
        isTurning = false;
        isFocusing = false;

        isRunning = true;

        faceDownCount = 0;

        this.mContext = mContext;

        // Marker value: no previous sample yet
        this.prevZ = -9.999999E06f;
        this.prevX = -9.999999E06f;
        this.prevY = -9.999999E06f;
    }

    /**
     * Instance Getter
     */
    public static SensorControl getInstance(Handler mHandler, Context mContext) {
        // Later calls keep the first Context and only swap in a non-null Handler, so a new
        // receiver can take over the focus messages.
        synchronized (SensorControl.class) {
            if (instance == null) {
                instance = new SensorControl(mHandler, mContext);
            } else if (mHandler != null){
                instance.setMHandler(mHandler);
            }
        }
        return instance;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                handleAccelerometer(event);
                break;

            case Sensor.TYPE_PROXIMITY:
                handlerProximity(event);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerListener(SensorManager sensorManager) {
        // Accelerometer for Face down/up check
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        // Proximity Sensor for Close check
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);

    }

    public void unregisterListener(SensorManager sensorManager) {
        // Accelerometer for Face down/up check
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));

        // Proximity Sensor for Close check
        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY));
    }

    /**
     * For Accelerometer
     * @param event
     */
    private void handleAccelerometer(SensorEvent event) {
        curX = event.values[SensorManager.DATA_X];
        curY = event.values[SensorManager.DATA_Y];
        curZ = event.values[SensorManager.DATA_Z];
        // Copying the first sample gives a zero first delta instead of a huge one that would reset
        // faceDownCount.
        if (prevX < -99999) {
            prevX = curX;
            prevY = curY;
            prevZ = curZ;
        }

        // Z is in m/s²: 9.8 falls in (1, 11) and is face up, -9.8 falls in (-12, -8.5) and is face
        // down, and anything else, such as 0 with the phone on its edge, is turning.
        int zState = getZstate(event.values[SensorManager.DATA_Z]);
        // All three flags are cleared first so that exactly one is set after each event.
        isTurning = false;
        isFaceDown = false;
        isFaceUp = false;

        if(zState == CodeDefinition.FACEUP) {
            isFaceUp = true;
        }else if(zState == CodeDefinition.FACEDOWN) {
            isFaceDown = true;
        }else if(zState == CodeDefinition.TURNING){
            isTurning = true;
        }
    }

    /**
     * For Proximity
     * @param event
     */
    private void handlerProximity(SensorEvent event) {
        // A reading under 5.0 counts as the sensor being covered; anything else clears the flag.
        if (event.values[0] < 5.0f) {
            isClose = true;
        }else {
            isClose = false;
        }
    }

    /**
     * has Notifaction check
     * @return true, false
     */
    public boolean hasNotification(){
        // Reads the setting stored under CodeDefinition.NOTIFICATION with 1 as the default, so the
        // proximity route stays on unless a 0 is stored.
        return SessionUtils.getInt(mContext, CodeDefinition.NOTIFICATION, 1) != 0;
    }

    /**
     * Start Focus Mode UI
     */
    public void startFocusing() {
        isFocusing = true;
        // Reset on both transitions so the next face-down period counts from zero.
        faceDownCount = 0;

        Message message = new Message();
        message.what = CodeDefinition.FOCUSING;
        mHandler.sendMessage(message);
    }

    /**
     * Finish Focas Mode UI
     */
    public void endFocusing() {
        isFocusing = false;
        faceDownCount = 0;

        Message message = new Message();
        message.what = CodeDefinition.UNFOCUSING;
        mHandler.sendMessage(message);
    }

    /**
     * Count Face Down Count
     */
    public void increaseFaceDownCount() {
        // All three axis deltas must stay under MAX_DELTA_VALUE to extend the streak; any larger
        // one restarts it at 0.
        float X = Math.abs(prevX - curX);
        float Y = Math.abs(prevY - curY);
        float Z = Math.abs(prevZ - curZ);

        if (X < MAX_DELTA_VALUE && Y < MAX_DELTA_VALUE && Z < MAX_DELTA_VALUE) {
            faceDownCount++;
        }else {
            faceDownCount = 0;
        }
        // Saved after the comparison, so each poll is compared with the previous poll and not with
        // the start of the streak.
        prevX = curX;
        prevY = curY;
        prevZ = curZ;
    }

    /**
     * Start SensorThread
     */
    public void startSensorThread() {
        // Returns early while a loop is live; stopSensorThread nulls the reference, so a later
        // call builds a fresh loop.
        if (isRunning && sensorThread != null) return;
        isRunning = true;

        if (sensorThread != null) {
            sensorThread.stop();
        }

        sensorThread = new SensorThread();
        // start() only sets the loop flag; the loop itself runs on the Thread created on the next
        // line.
        sensorThread.start();

        new Thread(sensorThread).start();
    }
    
    /**
     * Stop SensorThread
     */
    public void stopSensorThread() {
        isRunning = false;
        if (sensorThread == null) return;
        sensorThread.stop();
        sensorThread = null;
    }

    /**
     * get State Number about Z value
     * @param z : value z
     * @return up, down, turning
     */
    private int getZstate(float z) {
        //up
        if (z > 1 && z < 11) return CodeDefinition.FACEUP;
        //down
        if (z > -12 && z < -8.5) return CodeDefinition.FACEDOWN;

        // Turnning
        return CodeDefinition.TURNING;
    }

    /**
     * Class | Thread for focusing
     */
    class SensorThread implements Runnable {
        /**
         * A separate flag from the outer isRunning; stop() clears it, and the loop exits at its
         * next check.
         */
        volatile boolean isRunning;
        public void stop() { isRunning = false; }
        public void start() {isRunning = true; }

        @Override
        public void run() {
            Log.e("Sensor Thread", "isStart");
            while (isRunning) {
                boolean hasNotification = hasNotification();

                // Start Focusing Check
                boolean isFocusMode = StateUtils.getInstance().isPossibleFocusing();
                // Focus starts only when the phone is not already focusing, StateUtils allows it
                // and the phone is face down, and only once either the cover check or the
                // steadiness count has passed.
                if(!isFocusing && isFocusMode && isFaceDown &&
                        ((hasNotification && isClose) || faceDownCount >= MAX_FACE_DOWN_COUNT)) {
                    startFocusing();
                }
                //End Focusing Check
                else if ( isFaceUp && isFocusing && isFocusMode) {
                    // Leaving focus needs the phone face up again while StateUtils still allows
                    // focusing.
                    endFocusing();
                }

                try {
                    // Checked again after the focus logic, so a stop() during this pass exits
                    // without sleeping.
                    if (isRunning) {
                        if (isFaceUp) {
                            // Faced up
                            Thread.sleep(25);
                        }else if (isFaceDown) {
                            // The streak only advances while not focusing, so faceDownCount stays
                            // at 0 during focus.
                            Thread.sleep(100);
                            if (!isFocusing)
                                increaseFaceDownCount();
                        }else if(isTurning){
                            Thread.sleep(20);
                        }
                    } else break;
                }catch (Exception e ){
                    // An interrupted sleep is printed and the loop goes on; only the flag ends it.
                    e.printStackTrace();
                }

            }
            Log.e("Sensor Thread", "isOver");
        }
    }

}
