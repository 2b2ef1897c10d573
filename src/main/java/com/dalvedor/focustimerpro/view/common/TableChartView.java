/*
 * Draws a day's timed records as a grid of hour rows: each row spans tableWidth pixels for sixty
 * minutes, and row 0 is the hour standardTime. drawTimeView has to run before anything appears and
 * before any touch. It turns each record into colored RectDraw segments relative to the chart
 * origin, fills in missing themes from the database, and finds the earliest start and latest end
 * for the red boundary markers. onDraw paints the segments offset by startLeft and startTop, then
 * the tip and the marker bitmaps. onTouchEvent passes touches to findRecords, which maps the point
 * back to a minute of the day and renders a tip bitmap for the first covering record into
 * touchRect.
 */
package com.dalvedor.focustimerpro.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.database.DatabaseUtils;
import com.dalvedor.focustimerpro.domain.Day;
import com.dalvedor.focustimerpro.domain.Records;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.DateUtils;
import com.dalvedor.focustimerpro.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TableChartView extends View {
    /**
     * Chart origin in view pixels; RectDraw coordinates are relative to (startLeft, startTop).
     */
    float startLeft;
    float startTop;
    /**
     * Equals startLeft + tableWidth, since 32dp + (width - 48dp) = width - 16dp, so rows end
     * exactly here.
     */
    float endRight;

    /**
     * Size in pixels of the inflated tip view and of the bitmap rendered from it.
     */
    float touchRectWidth;
    float touchRectHeight;

    /**
     * Pixel height of one hour row (16dp); segments fill y+3 to y+height, leaving a 3px gap above
     * each row.
     */
    float height;


    /**
     * Filled only by drawTimeView and read by onDraw; nothing here clears it.
     */
    List<RectDraw> rectDraws = new ArrayList<>();
    /**
     * True only while the last handled touch hit a record; touchRect keeps the old tip, but onDraw
     * skips it while this is false.
     */
    boolean isTouched = false;
    RecordTip touchRect;
    /**
     * Hour of day shown in row 0; earlier hours wrap to the bottom, so with 6, hour 5 is row 23.
     */
    int standardTime;
    List<Records> dayRecords;
    float tableWidth;

    /**
     * Stays null until drawTimeView processes a record; each marker is drawn only once its time is
     * set.
     */
    DateTime dayStartDateTime = null;
    /**
     * Field initializers run after the View superclass constructor, so getResources() is usable
     * here, and they run for every constructor.
     */
    Bitmap triStart = BitmapFactory.decodeResource(getResources(), R.drawable.start_line_head);
    /**
     * Start marker's x and row top relative to the chart origin, saved by drawTimeView for placing
     * triStart in onDraw.
     */
    float startDayStartLine;
    float startDayStartTop;
    Bitmap triEnd = BitmapFactory.decodeResource(getResources(), R.drawable.finish_line_foot);
    DateTime dayEndDateTime = null;
    float endDayStartLine;
    float endDayStartTop;

    /**
     * Used only for the marker bitmaps; drawTimeView builds its own local paints per segment.
     */
    Paint paint = new Paint();

    DatabaseUtils databaseUtils;

    /**
     * Stores the records, the row-0 hour and the database access, then derives every size from
     * ContextUtils.getWidth of the context and dp values, not from the view's measured size.
     */
    public TableChartView(Context context, List<Records> dayRecords, int standardTime, DatabaseUtils databaseUtils) {
        super(context);

        this.dayRecords = dayRecords;
        this.standardTime = standardTime;
        this.databaseUtils = databaseUtils;

        tableWidth = ContextUtils.getWidth(this.getContext()) - ContextUtils.pxFromDp(this.getContext(), 48);

        startTop = ContextUtils.pxFromDp(this.getContext(), 46);
        startLeft = ContextUtils.pxFromDp(this.getContext(), 32);
        endRight = ContextUtils.getWidth(this.getContext()) - ContextUtils.pxFromDp(this.getContext(), 16);
        height = ContextUtils.pxFromDp(this.getContext(), 16);

        touchRectWidth = ContextUtils.pxFromDp(this.getContext(), 70);
        touchRectHeight = ContextUtils.pxFromDp(this.getContext(), 42);

    }

    /**
     * Touches left of startLeft skip the lookup and leave the tip state unchanged. Other touches
     * replace isTouched with the lookup result, so a touch that misses every record hides the tip.
     * Both paths return View's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if ( event.getX() >= startLeft )
        {
            // findRecords takes view coordinates and subtracts startTop itself.
            isTouched = findRecords(event.getX(), event.getY());
            // Redraw so the new or hidden tip shows at once.
            invalidate();

            return super.onTouchEvent(event);
        }
        else {
            return super.onTouchEvent(event);
        }
    }

    // Builds one row segment per hour covered by each record, plus the day's start and end markers.
    public void drawTimeView() {
        for (Records i : this.dayRecords) {
            DateTime start = new DateTime(i.getStartDatetime());
            DateTime end = new DateTime(i.getEndDatetime());

            // A record starting before standardTime and ending at or after it would run past the
            // last row, so its end is cut to standardTime with minutes set to 0. For example, with
            // 6, 05:30–06:20 becomes 05:30–06:00.
            if ( start.getHourOfDay() < this.standardTime && end.getHourOfDay() >= this.standardTime )
            {
                int hour;

                if (this.standardTime == 0) {
                    hour = 24;
                }
                else
                    hour = this.standardTime;

                end = end.withHourOfDay(hour).withMinuteOfHour(0);

            }

            // Earliest start and latest end across all records, compared by millis; the end used
            // is the cut one.
            if ( this.dayStartDateTime == null || this.dayStartDateTime.getMillis() > start.getMillis())
                this.dayStartDateTime = start;

            if ( this.dayEndDateTime == null || this.dayEndDateTime.getMillis() < end.getMillis())
                this.dayEndDateTime = end;


            // Loads the theme through the day row and caches it on the record; findRecords calls
            // getTheme() with no such fallback, so it relies on this step having run.
            if ( i.getTheme() == null ) {
                Day day = this.databaseUtils.selectDay(i.getDayId());
                i.setTheme(this.databaseUtils.selectTheme(day.getThemeId()));
            }

            int colorId = i.getTheme().getColorCode();
            Paint paint = new Paint();
            // The theme's color code is an index into SettingUtils.colorResource.
            paint.setColor(ContextCompat.getColor(this.getContext(), SettingUtils.colorResource[colorId]));

            // A record within one hour gives a single segment.
            if (start.getHourOfDay() == end.getHourOfDay()) {
                // Each pixel stands for 3600 / tableWidth seconds, so 12:30:00 (1800 s into the
                // hour) lands at half the width.
                float startX = (tableWidth / 3600f) * (start.getMinuteOfHour() * 60 + start.getSecondOfMinute());
                float endX = (tableWidth / 3600f) * (end.getMinuteOfHour() * 60 + end.getSecondOfMinute());
                // Row index times height; with standardTime 6, hour 8 is row 2 and hour 5 is 24 -
                // 6 + 5 = 23.
                float y = ((start.getHourOfDay() >= standardTime ? start.getHourOfDay() - standardTime : 24 - standardTime + start.getHourOfDay()) * height);

                // The +3 on the top leaves a gap between stacked rows.
                this.rectDraws.add(new RectDraw(startX, y + 3, endX, y + height, paint));
            } else {
                {
                    // First segment of a multi-hour record runs from its start to the right edge
                    // of the start row.
                    float startX = (tableWidth / 3600f) * (start.getMinuteOfHour() * 60 + start.getSecondOfMinute());
                    float endX = tableWidth;
                    float y = ((start.getHourOfDay() >= standardTime ? start.getHourOfDay() - standardTime : 24 - standardTime + start.getHourOfDay()) * height);

                    this.rectDraws.add(new RectDraw(startX, y + 3, endX, y + height, paint));
                }
                // Hours strictly between the start and end hour are drawn as full-width rows; an
                // end past midnight counts from 24, and j % 24 keeps the row formula within one day.
                for (int j = (start.getHourOfDay() + 1); j < end.getHourOfDay() + (end.getHourOfDay() < start.getHourOfDay() ? 24 : 0); j++) {
                    float startX = 0;
                    float endX = tableWidth;
                    // Example with standardTime 6 and 22:15–01:10: the start is on row 16, j takes
                    // 23 and 24 (24 % 24 = 0) for rows 17 and 18, and the end segment is on row
                    // 19.
                    float y = (((j % 24) >= standardTime ? (j % 24) - standardTime : 24 - standardTime + (j % 24)) * height);
                    this.rectDraws.add(new RectDraw(startX, y + 3, endX, y + height, paint));
                }
                {
                    float startX = 0;
                    // Last segment runs from the row's left edge to the end time.
                    float endX = (tableWidth / 3600f) * (end.getMinuteOfHour() * 60 + end.getSecondOfMinute());
                    float y = ((end.getHourOfDay() >= standardTime ? end.getHourOfDay() - standardTime : 24 - standardTime + end.getHourOfDay()) * height);

                    this.rectDraws.add(new RectDraw(startX, y + 3, endX, y + height, paint));
                }
            }
        }

        // The start marker is a 3px-wide red bar from the row top to height+3, so it reaches 3px
        // past both edges of the segment.
        if (this.dayStartDateTime != null) {

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this.getContext(), R.color.tableChartRed));

            float startDateTimeX = (tableWidth / 3600f) * (dayStartDateTime.getMinuteOfHour() * 60 + dayStartDateTime.getSecondOfMinute());
            float startDateTimeY = (dayStartDateTime.getHourOfDay() >= standardTime ? (dayStartDateTime.getHourOfDay() - standardTime)*height : (24 - standardTime + dayStartDateTime.getHourOfDay())*height);

            this.rectDraws.add(new RectDraw(startDateTimeX, startDateTimeY , startDateTimeX + 3, startDateTimeY + height + 3, paint));

            // Kept so onDraw can place triStart against this bar.
            this.startDayStartLine = startDateTimeX;
            this.startDayStartTop = startDateTimeY;
        }

        if (this.dayEndDateTime != null) {

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this.getContext(), R.color.tableChartRed));

            float endDateTimeX = (tableWidth / 3600f) * (dayEndDateTime.getMinuteOfHour() * 60 + dayEndDateTime.getSecondOfMinute());
            float endDateTimeY = (dayEndDateTime.getHourOfDay() >= standardTime ? (dayEndDateTime.getHourOfDay() - standardTime)*height : (24 - standardTime + dayEndDateTime.getHourOfDay())*height);

            // The end marker uses the same bar shape at the latest end time.
            this.rectDraws.add(new RectDraw(endDateTimeX, endDateTimeY , endDateTimeX + 3, endDateTimeY + height + 3, paint));

            // Kept so onDraw can place triEnd just below this bar.
            this.endDayStartLine = endDateTimeX;
            this.endDayStartTop = endDateTimeY;
        }
    }


    /**
     * Paint order is segments, then tip, then marker heads, so later items cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (RectDraw i : this.rectDraws) {
            canvas.drawRect(startLeft + i.getLeft(), startTop + i.getTop(), startLeft + i.getRight(), startTop + i.getBottom(), i.getPaint());
        }

        if (this.isTouched && this.touchRect != null) {
            // Tip positions already include startLeft and startTop, because findRecords computes
            // them from view coordinates, so no offset is added here.
            canvas.drawBitmap(this.touchRect.getBitmap(), this.touchRect.getLeft(), this.touchRect.getTop(),this.touchRect.getPaint());
            canvas.drawBitmap(this.touchRect.getTri(), this.touchRect.getTriLeft(), this.touchRect.getTriTop(), this.touchRect.getPaint());
        }

        if (dayStartDateTime != null) {
            // Places the start head 4.5px left of the bar and 6px above its top.
            canvas.drawBitmap(triStart, startLeft + this.startDayStartLine - 4.5f, startTop + this.startDayStartTop - 6f, this.paint);
        }
        if (dayEndDateTime != null) {
            // Places the end head under the bar, whose bottom is at row top + height + 3.
            canvas.drawBitmap(triEnd, startLeft + this.endDayStartLine - 6, startTop + this.endDayStartTop + height + 3, this.paint);
        }


    }

    // Maps the touch point to a minute of the day and, if a record covers it, prepares a tip for it.
    public boolean findRecords(float x, float y) {
        // Example: with tableWidth 600 and x 450px right of startLeft, 450 / 600 * 60 = 45, so
        // minute 45.
        int touchMinute = (int)Math.floor((x - startLeft)/this.tableWidth*60);
        // Rows past midnight give hours above 23, matching the +24 applied to records below; with
        // standardTime 6, row 19 gives 25.
        int touchHour = (int)Math.floor((y - startTop)/this.height) + this.standardTime;

        // Touched row's top in view coordinates, used to place the tip and the triangle above it.
        float rowTop = (touchHour - this.standardTime)*this.height +  startTop;

        int touchTime = (touchHour*60) + touchMinute;


        for (Records i : this.dayRecords ) {
            DateTime start = new DateTime(i.getStartDatetime());
            DateTime end = new DateTime(i.getEndDatetime());

            int startHour = start.getHourOfDay();
            int startMinute = start.getMinuteOfHour();
            int endHour = end.getHourOfDay();
            int endMinute = end.getMinuteOfHour();


            // Shifts hours before standardTime by a day, so times run on one scale from the row-0
            // hour; 01:00 becomes 25 * 60 = 1500.
            if (start.getHourOfDay() < this.standardTime) {
                startHour += 24;
            }
            if (end.getHourOfDay() < this.standardTime) {
                endHour += 24;
            }

            int startTime = (startHour*60) + startMinute;
            int endTime = (endHour*60) + endMinute;

            // Both ends are inclusive and seconds are ignored. The loop returns at the first
            // match, so overlapping records show the one listed first.
            if ( startTime <= touchTime && touchTime <= endTime ) {
                float tipLeft = x - this.touchRectWidth/2;
                // Centers the tip on the touch but lets it overhang the chart by at most 20px on
                // either side.
                if ( tipLeft <= (this.startLeft - 20) ) {
                    tipLeft = this.startLeft - 20;
                }
                if ( tipLeft + this.touchRectWidth > (this.endRight + 20)) {
                    tipLeft = this.endRight + 20 - this.touchRectWidth;
                }

                // The tip sits one tip height plus half a row above the touched row, never above
                // the view's top.
                float tipTop = rowTop - (this.touchRectHeight + (height/2));
                if ( tipTop <= 0 ) {
                    tipTop = 0.0f;
                }

                int colorId = i.getTheme().getColorCode();

                // The tip view is inflated without a parent, so it gets explicit bounds of the tip
                // size before ContextUtils.getViewBitmap turns it into a bitmap.
                View view = LayoutInflater.from(this.getContext()).inflate(R.layout.element_record_tip, null, false);
                view.layout(0, 0, (int)this.touchRectWidth, (int)this.touchRectHeight);
                View frameBackground = view.findViewById(R.id.boxLayout);
                frameBackground.setBackgroundResource(SettingUtils.colorTableResource[colorId]);
                TextView themeName = (TextView) view.findViewById(R.id.themeName);
                TextView timeRange = (TextView) view.findViewById(R.id.timeRange);
                TextView recordTime = (TextView) view.findViewById(R.id.recordTime);

                themeName.setText(i.getTheme().getName());
                // Shows the real start and end clock times; the cut from drawTimeView is not
                // applied here.
                timeRange.setText(start.toString("HH:mm") + " ~ " + end.toString("HH:mm"));
                recordTime.setText("("+ DateUtils.getTimeToF1E_(this.getContext(), i.getTime()) + ")");

                // The triangle uses the same color index as the tip background, and is decoded
                // again on every hit.
                Bitmap tri = BitmapFactory.decodeResource(this.getResources(), SettingUtils.colorTriResource[colorId]);
                // The triangle's top is half a row plus 3px above the row, below the tip, with its
                // left edge at the touch x.
                float triTop = rowTop - (height/2) - 3;
                this.touchRect = new RecordTip(tipLeft, tipTop, ContextUtils.getViewBitmap(view), tri, x, triTop);

                return true;
            }

        }

        // No record covers the touched minute; touchRect keeps its old tip, but the caller's false
        // stops it from being drawn.
        return false;
    }

    /**
     * Holds a tip ready to draw: the rendered tip bitmap at (left, top) and the triangle bitmap at
     * (triLeft, triTop), all in view coordinates, plus a default Paint made in the constructor.
     */
    class RecordTip {
        public Paint paint;
        public float left;
        public float top;

        float triLeft;
        float triTop;

        Bitmap bitmap;
        Bitmap tri;

        public RecordTip(float left, float top, Bitmap bitmap, Bitmap tri, float triLeft, float triTop) {
            this.left = left;
            this.top = top;
            this.bitmap = bitmap;
            this.tri = tri;
            this.triLeft = triLeft;
            this.triTop = triTop;

            paint = new Paint();
        }

        @Override
        public String toString() {
            return "TableChartView.RecordTip(left=" + getLeft() + ", top=" + getTop() + ", triLeft=" + getTriLeft() + ", triTop=" + getTriTop() + ", bitmap=" + getBitmap() + ", tri=" + getTri() + ", paint=" + getPaint() + ")";
        }

        public float getLeft() {
            return this.left;
        }

        public float getTop() {
            return this.top;
        }

        public float getTriLeft() {
            return this.triLeft;
        }

        public float getTriTop() {
            return this.triTop;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public Bitmap getTri() {
            return this.tri;
        }

        public Paint getPaint() {
            return this.paint;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setTriLeft(float triLeft) {
            this.triLeft = triLeft;
        }

        public void setTriTop(float triTop) {
            this.triTop = triTop;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setTri(Bitmap tri) {
            this.tri = tri;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        /**
         * equals asks the other object's canEqual too, so a subclass that narrows canEqual never
         * equals a plain RecordTip, keeping equals symmetric.
         */
        protected boolean canEqual(Object other) {
            return other instanceof RecordTip;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RecordTip)) return false;
            final RecordTip other = (RecordTip) o;
            if (!other.canEqual(this)) return false;
            // Float.compare makes NaN equal NaN and tells 0.0 from -0.0, matching the
            // floatToIntBits hashes below.
            if (Float.compare(this.getLeft(), other.getLeft()) != 0) return false;
            if (Float.compare(this.getTop(), other.getTop()) != 0) return false;
            if (Float.compare(this.getTriLeft(), other.getTriLeft()) != 0) return false;
            if (Float.compare(this.getTriTop(), other.getTriTop()) != 0) return false;
            final Object this$bitmap = this.getBitmap();
            final Object other$bitmap = other.getBitmap();
            // Bitmaps and Paint are compared with their own equals; a null field equals only a
            // null field.
            if (this$bitmap == null ? other$bitmap != null : !this$bitmap.equals(other$bitmap)) return false;
            final Object this$tri = this.getTri();
            final Object other$tri = other.getTri();
            if (this$tri == null ? other$tri != null : !this$tri.equals(other$tri)) return false;
            final Object this$paint = this.getPaint();
            final Object other$paint = other.getPaint();
            if (this$paint == null ? other$paint != null : !this$paint.equals(other$paint)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Folds each field in with multiplier 59, using 43 for a null field, so equal tips
            // hash alike.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + Float.floatToIntBits(this.getLeft());
            result = result * PRIME + Float.floatToIntBits(this.getTop());
            result = result * PRIME + Float.floatToIntBits(this.getTriLeft());
            result = result * PRIME + Float.floatToIntBits(this.getTriTop());
            final Object $bitmap = this.getBitmap();
            result = result * PRIME + ($bitmap == null ? 43 : $bitmap.hashCode());
            final Object $tri = this.getTri();
            result = result * PRIME + ($tri == null ? 43 : $tri.hashCode());
            final Object $paint = this.getPaint();
            result = result * PRIME + ($paint == null ? 43 : $paint.hashCode());
            return result;
        }
    }


    /**
     * A colored rectangle relative to the chart origin; onDraw adds startLeft and startTop when
     * painting it.
     */
    class RectDraw {
        public Paint paint;
        public float left;
        public float right;
        public float top;
        public float bottom;

        public RectDraw(float left, float top, float right, float bottom, Paint paint) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.paint = paint;
        }

        @Override
        public String toString() {
            return "TableChartView.RectDraw(left=" + getLeft() + ", top=" + getTop() + ", right=" + getRight() + ", bottom=" + getBottom() + ", paint=" + getPaint() + ")";
        }

        public float getLeft() {
            return this.left;
        }

        public float getTop() {
            return this.top;
        }

        public float getRight() {
            return this.right;
        }

        public float getBottom() {
            return this.bottom;
        }

        public Paint getPaint() {
            return this.paint;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        /**
         * Same symmetric-equality check as RecordTip.canEqual.
         */
        protected boolean canEqual(Object other) {
            return other instanceof RectDraw;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof RectDraw)) return false;
            final RectDraw other = (RectDraw) o;
            if (!other.canEqual(this)) return false;
            // Float.compare keeps equality consistent with the floatToIntBits values used in
            // hashCode.
            if (Float.compare(this.getLeft(), other.getLeft()) != 0) return false;
            if (Float.compare(this.getTop(), other.getTop()) != 0) return false;
            if (Float.compare(this.getRight(), other.getRight()) != 0) return false;
            if (Float.compare(this.getBottom(), other.getBottom()) != 0) return false;
            final Object this$paint = this.getPaint();
            final Object other$paint = other.getPaint();
            if (this$paint == null ? other$paint != null : !this$paint.equals(other$paint)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same hashing scheme as RecordTip, over the four edges and the paint.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + Float.floatToIntBits(this.getLeft());
            result = result * PRIME + Float.floatToIntBits(this.getTop());
            result = result * PRIME + Float.floatToIntBits(this.getRight());
            result = result * PRIME + Float.floatToIntBits(this.getBottom());
            final Object $paint = this.getPaint();
            result = result * PRIME + ($paint == null ? 43 : $paint.hashCode());
            return result;
        }
    }

    /**
     * Only the four-argument constructor sets the records, standardTime, the database access and
     * the dp-based sizes; this one and the next only pass through to View, while field
     * initializers still run.
     */
    public TableChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TableChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
