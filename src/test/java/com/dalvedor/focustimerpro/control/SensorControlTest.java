/*
 * Drives SensorControl with hand-built accelerometer and proximity events and checks the message
 * codes it posts to a main-thread handler. Code 1 is posted when a still, face-down phone starts a
 * focus run, and code 2 when turning face up ends it. Each test starts the sensor thread with
 * focusing allowed and NOTIFICATION at 0. The teardown stops the thread and disallows focusing, so
 * the shared StateUtils flag does not carry into the next test. Events go straight into
 * onSensorChanged, and waitFor runs the main looper so that posted messages reach the list before
 * the assertions.
 */
package com.dalvedor.focustimerpro.control;

import android.app.Application;
import android.hardware.Sensor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.utils.StateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face-down and face-up rules that start and end a focus run.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorControlTest {
    /**
     * Written only by the handler below, which runs on the main looper; the list fills only while
     * waitFor idles that looper.
     */
    List<Integer> messages = new ArrayList<>();
    SensorControl control;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        control = new SensorControl(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        }, app);
        SessionUtils.putInt(app, "NOTIFICATION", 0);
        StateUtils.getInstance().setPossibleFocusing(true);
        control.startSensorThread();
    }

    @After
    public void tearDown() {
        control.stopSensorThread();
        StateUtils.getInstance().setPossibleFocusing(false);
    }

    void event(int type, float... values) {
        control.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build());
    }

    void waitFor(int size, long millis) throws InterruptedException {
        // Stops as soon as the list holds size entries or the deadline passes. A timeout does not
        // fail here, so the assertions after each call decide the outcome.
        for (long end = System.currentTimeMillis() + millis; messages.size() < size && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void stillFaceDownStartsAfterSevenPollsAndFaceUpEnds() throws Exception {
        // After 400 ms face down nothing has started yet; the second wait, up to 1.5 s more, must
        // see code 1.
        event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        waitFor(1, 400);
        assertTrue(messages.isEmpty());
        waitFor(1, 1500);
        assertEquals(1, (int) messages.get(0));

        // A small positive z, short of face up, leaves the run going: there is still one message
        // after 300 ms.
        event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 0.5f);
        waitFor(2, 300);
        assertEquals(1, messages.size());
        event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        waitFor(2, 500);
        assertEquals(2, (int) messages.get(1));
        assertTrue(!SensorControl.isFocusing());
    }

    @Test
    public void movingResetsTheCountAndNothingStartsWhereFocusingIsNotAllowed() throws Exception {
        for (int i = 0; i < 12; i++) {
            // x alternates between 0 and 1 every 100 ms while z stays face down; the test expects
            // no start after 1.2 s of this.
            event(Sensor.TYPE_ACCELEROMETER, i % 2 == 0 ? 0f : 1f, 0f, -9.8f);
            Thread.sleep(100);
        }
        waitFor(1, 100);
        assertTrue(messages.isEmpty());

        // With focusing disallowed, NOTIFICATION at 1 and the proximity sensor covered, nothing
        // starts. Once focusing is allowed again, code 1 arrives with no further event.
        StateUtils.getInstance().setPossibleFocusing(false);
        SessionUtils.putInt(RuntimeEnvironment.getApplication(), "NOTIFICATION", 1);
        event(Sensor.TYPE_PROXIMITY, 0f);
        waitFor(1, 300);
        assertTrue(messages.isEmpty());
        StateUtils.getInstance().setPossibleFocusing(true);
        waitFor(1, 300);
        assertEquals(1, (int) messages.get(0));
    }
}
