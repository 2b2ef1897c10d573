package com.dalvedor.focustimerpro.view;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests.
 */
public class TestSupport {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first shown view with this id on the page in view, for pages that repeat a layout
     * (pagers keep the other pages).
     */
    public static View findVisible(View root, int id) {
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        if (root.getId() == id && root.isShown() && at[0] >= 0 && at[0] < root.getRootView().getWidth()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findVisible(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
