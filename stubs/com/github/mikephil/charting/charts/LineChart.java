// Stand-in for MPAndroidChart's LineChart: a plain view that draws each data set as a straight
// polyline in its colour, with the x axis formatter's labels under the points, and reports the
// entry nearest a touch to its OnChartValueSelectedListener. Zoom, scroll and description are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A tap reaches the OnChartValueSelectedListener without changing the highlight, so a highlight
 * line is drawn only after the caller passes a Highlight to highlightValue; MPAndroidChart
 * highlights the tapped entry itself before it calls the listener.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private float minX;
    private float maxX;
    private float maxY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The text is dropped, and a chart with no data draws nothing, where MPAndroidChart shows its
     * no-data text.
     */
    public void setNoDataTextDescription(String text) {
    }

    public void setDescription(String description) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * The flag is ignored: an entry is picked only when the finger lifts, while MPAndroidChart
     * with this enabled also picks entries as the finger drags.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    private RectF area() {
        float margin = 16 * density;
        return new RectF(margin, margin, getWidth() - margin, getHeight() - 24 * density);
    }

    private float px(RectF area, float x) {
        return area.left + (maxX > minX ? (x - minX) / (maxX - minX) : 0.5f) * area.width();
    }

    private float py(RectF area, float y) {
        return area.bottom - (maxY > 0 ? y / maxY : 0) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        RectF area = area();
        LineDataSet longest = null;
        for (LineDataSet set : data.getDataSets()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                if (path.isEmpty()) {
                    path.moveTo(px(area, e.getX()), py(area, e.getY()));
                } else {
                    path.lineTo(px(area, e.getX()), py(area, e.getY()));
                }
            }
            canvas.drawPath(path, paint);
            if (set.isDrawCircles()) {
                paint.setStyle(Paint.Style.FILL);
                for (Entry e : set.getEntries()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(px(area, e.getX()), py(area, e.getY()), set.getCircleRadius() * density, paint);
                    paint.setColor(set.getCircleColorHole());
                    canvas.drawCircle(px(area, e.getX()), py(area, e.getY()), set.getCircleHoleRadius() * density, paint);
                }
            }
            if (longest == null || set.getEntries().size() > longest.getEntries().size()) {
                longest = set;
            }
        }
        if (highlight != null && highlight.getDataSetIndex() < data.getDataSets().size()) {
            paint.setStrokeWidth(density);
            paint.setColor(data.getDataSets().get(highlight.getDataSetIndex()).getHighLightColor());
            canvas.drawLine(px(area, highlight.getX()), area.top, px(area, highlight.getX()), area.bottom, paint);
        }
        if (xAxis.isDrawAxisLine()) {
            paint.setStrokeWidth(density);
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
        if (longest == null || !xAxis.isDrawLabels() || xAxis.getValueFormatter() == null) {
            return;
        }
        // Every label is drawn where they fit; otherwise every step-th one.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (Entry e : longest.getEntries()) {
            widest = Math.max(widest, paint.measureText(xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis)));
        }
        int count = longest.getEntries().size();
        int step = Math.max(1, (int) Math.ceil(count * (widest + 4 * density) / area.width()));
        for (int i = 0; i < count; i += step) {
            Entry e = longest.getEntries().get(i);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX(), xAxis),
                    px(area, e.getX()), area.bottom + 16 * density, paint);
        }
    }

    // Picks the entry nearest the touch across, then nearest it up or down.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return true;
        }
        RectF area = area();
        Entry best = null;
        int bestSet = -1;
        float bestDx = 0;
        float bestDy = 0;
        for (int i = 0; data != null && i < data.getDataSets().size(); i++) {
            for (Entry e : data.getDataSets().get(i).getEntries()) {
                float dx = Math.abs(px(area, e.getX()) - event.getX());
                float dy = Math.abs(py(area, e.getY()) - event.getY());
                if (best == null || dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
        }
        return true;
    }
}
