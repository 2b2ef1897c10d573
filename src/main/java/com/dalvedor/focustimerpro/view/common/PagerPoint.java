/*
 * Static helpers that fill a LinearLayout with small padded image dots and mark one as selected,
 * so selector drawables show the current page.
 */
package com.dalvedor.focustimerpro.view.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.ContextUtils;

public class PagerPoint {

    public static View getPoint(Context context, int imageResourceId) {
        ImageView view = new ImageView(context);
        int padding = ContextUtils.pxFromDp(context, 3);

        view.setImageResource(imageResourceId);
        view.setPadding(padding, padding, padding, padding);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Clears the container first, so repeated calls rebuild the dots rather than add to them; a
     * count of zero leaves it empty.
     */
    public static void setOvalContainer(LinearLayout container, int count, Context context, int imageResourceId) {
        container.removeAllViews();

        for(int i=0;i<count;i++) {
            container.addView(PagerPoint.getPoint(context, imageResourceId));
        }
    }

    public static void setChartOvalContainer(LinearLayout container, int count, Context context) {
        setOvalContainer(container, count, context, R.drawable.micro_oval_selector);
        // The chart icon is inserted at index 0, so the container holds count+1 children and the
        // page dots start at index 1.
        container.addView(PagerPoint.getPoint(context, R.drawable.selector_left_chart_icon), 0);
    }

    public static void changeOvalState(LinearLayout container, int index) {
        try {
            if (container.getChildCount() > 0) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.getChildAt(i).setSelected(false);
                }

                // For an index outside the children, getChildAt returns null. The resulting
                // exception is caught and printed, and every child is left unselected.
                container.getChildAt(index).setSelected(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
