/*
 * Runs a whole focus session against the real screens. After a face-down turn on a page,
 * MainActivity starts ResultActivity for that page's theme, and face up stores the run as one
 * record and shows its totals. A second face-down turn adds to that same record, and confirming
 * returns a result that MainActivity shows after resuming. Sensor events go straight into the
 * SensorControl instance from getInstance. settle waits for its thread's message before running
 * the main looper.
 */
package com.dalvedor.focustimerpro.view.main;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.control.SensorControl;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A focus run from the main screen: face down starts it, face up shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusRunTest {

    @After
    public void stopSensor() {
        // Stops the sensor thread the screens started so it does not run on into the next test.
        SensorControl.getInstance(null, RuntimeEnvironment.getApplication()).stopSensorThread();
    }

    static void sensor(int type, float... values) {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(values).build();
        SensorControl.getInstance(null, RuntimeEnvironment.getApplication()).onSensorChanged(event);
    }

    /**
     * Waits for the sensor thread's message and runs it on the main looper.
     */
    static void settle() throws InterruptedException {
        // A fixed 600 ms rather than polling, then one main-looper pass runs whatever was posted.
        Thread.sleep(600);
        TestSupport.idle();
    }

    @Test
    public void faceDownFocusesFaceUpStoresTheRunAndMainRefreshes() throws Exception {
        SessionUtils.putBoolean(RuntimeEnvironment.getApplication(), "TUTORIAL_CHECKED", true);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // a page two away from the one shown at launch
        main.mViewPager.setCurrentItem(3, false);
        TestSupport.idle();
        // The theme at index 2 is the one page 3 shows, as the THEME_ID check confirms.
        long themeId = main.mThemes.get(2).getId();

        // With proximity covered and the phone face down, the run starts and main launches the
        // result screen for a result.
        sensor(Sensor.TYPE_PROXIMITY, 0f);
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        settle();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(themeId, intent.getLongExtra("THEME_ID", 0));

        mainController.pause();
        ActivityController<ResultActivity> resultController = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        ResultActivity result = resultController.get();
        // The run is in progress once the result screen is up.
        assertTrue(SensorControl.isFocusing());
        // a fresh install's FOCUSING_DIM is Off
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, result.getWindow().getAttributes().screenBrightness, 0f);
        // Backdating the start by 5 s makes the stored run at least 5 s long without waiting.
        result.startTime -= 5000;
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        settle();

        assertEquals(View.VISIBLE, result.findViewById(R.id.result_recoding_time).getVisibility());
        List<Records> records = new DatabaseUtils(result).selectRecordsByDay(result.mDay.getId());
        assertEquals(1, records.size());
        assertTrue(records.get(0).getTime() >= 5);
        // There is only one record today, so today's total equals its seconds.
        assertEquals("Today : " + records.get(0).getTime() + "s",
                ((TextView) result.findViewById(R.id.result_today_time)).getText().toString());
        assertEquals("Turn face down to resume (3/3)",
                ((TextView) result.findViewById(R.id.possible_restart_focusing)).getText().toString());

        // press and hold shows the detail
        View detail = result.findViewById(R.id.result_detail);
        // Down shows the detail container, and the matching up ends the hold.
        detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_detail_container).getVisibility());
        detail.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // resuming within the rest countdown adds into the same record, dimmed once FOCUSING_DIM is On
        SessionUtils.putInt(result, "FOCUSING_DIM", 0);
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        settle();
        // Dimming sets the window brightness to 0.01.
        assertEquals(0.01f, result.getWindow().getAttributes().screenBrightness, 0f);
        // Another 4 s backdate, so the same single record now holds at least 5 + 4 = 9 s.
        result.startTime -= 4000;
        sensor(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        settle();
        records = new DatabaseUtils(result).selectRecordsByDay(result.mDay.getId());
        assertEquals(1, records.size());
        assertTrue(records.get(0).getTime() >= 9);

        // Confirming finishes the screen. Main gets the result by hand and, after resuming, shows
        // the record's time in the getTimeToF2L0 format.
        result.findViewById(R.id.confirm_button).performClick();
        assertTrue(result.isFinishing());
        resultController.destroy();
        shadowOf(main).receiveResult(intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        mainController.resume();
        TestSupport.idle();
        assertEquals(DateUtils.getTimeToF2L0(main, records.get(0).getTime()).toString(),
                ((TextView) TestSupport.findVisible(main.getWindow().getDecorView(), R.id.recodingTime)).getText().toString());
    }
}
