// Stand-in for DragSortListView's DragSortController: a touch that goes down on a row's drag handle
// and comes up over a row calls the list's DropListener with the two positions.
package com.mobeta.android.dslv;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener {
    public static final int ON_DOWN = 0;

    private final DragSortListView listView;
    private int dragHandleId;
    private boolean sortEnabled = true;
    private int from = -1;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    /**
     * The flag is ignored here; the library's controller lets rows be removed by fling or click
     * when it is enabled.
     */
    public void setRemoveEnabled(boolean enabled) {
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /**
     * The mode is ignored: a drag here always starts on ACTION_DOWN over the handle, whatever mode
     * is set.
     */
    public void setDragInitMode(int mode) {
    }

    /**
     * The color is ignored, since no floating row is drawn to take it.
     */
    public void setBackgroundColor(int color) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                from = listView.dragEnabled && sortEnabled && onHandle(x, y) ? rowAt(x, y) : -1;
                break;
            case MotionEvent.ACTION_UP:
                int to = rowAt(x, y);
                if (from >= 0 && to >= 0 && listView.dropListener != null) {
                    listView.dropListener.drop(from, to);
                }
                boolean dragging = from >= 0;
                from = -1;
                return dragging;
            case MotionEvent.ACTION_CANCEL:
                from = -1;
                break;
        }
        return from >= 0;
    }

    private boolean onHandle(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return false;
        }
        View handle = listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(dragHandleId);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        listView.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y);
    }

    // The adapter position of the row under the point; a footer counts as the last row.
    private int rowAt(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return -1;
        }
        int rows = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        return Math.max(0, Math.min(position - listView.getHeaderViewsCount(), rows - 1));
    }
}
