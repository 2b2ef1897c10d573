/*
 * Shows GoalTimePopup on a bare activity, drives both pickers to 0 as a user scroll would,
 * confirms, and reads the what code the popup sends to its handler; with zero allowed the sent
 * value is 0, otherwise 600.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goal of 0 h 0 m is pushed up to 10 minutes unless the caller allows zero.
 */
@RunWith(RobolectricTestRunner.class)
public class GoalTimePopupTest {
    /**
     * Collects every message's what across both calls, so pickZero reads only the last one.
     */
    List<Integer> sent = new ArrayList<>();

    int pickZero(boolean allowZero) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoalTimePopup popup = new GoalTimePopup(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        }, 5400);
        popup.setAllowZero(allowZero);
        popup.show();
        // setValueInternal with notify true fires the change listener, which NumberPicker.setValue
        // alone does not.
        for (int id : new int[]{com.dalvedor.focustimerpro.R.id.minutes, com.dalvedor.focustimerpro.R.id.hour}) {
            // as a user's scroll does: set the value and notify the listener
            ReflectionHelpers.callInstanceMethod(NumberPicker.class, popup.findViewById(id), "setValueInternal",
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, true));
        }
        popup.findViewById(com.dalvedor.focustimerpro.R.id.confirm_button).performClick();
        // The handler runs on the main looper, so it must be idled before the message reaches
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void zeroGoalIsRaisedUnlessAllowed() {
        assertEquals(600, pickZero(false));
        assertEquals(0, pickZero(true));
    }
}
