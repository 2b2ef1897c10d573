// Stand-in for DragSortListView: a ListView that hands touches to its DragSortController first, so a
// drag that starts on a row's handle becomes the DropListener's drop(from, to). No floating row is drawn.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    DropListener dropListener;
    boolean dragEnabled;
    private DragSortController controller;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(DragSortController controller) {
        this.controller = controller;
    }

    public void setDragScrollStart(float ratio) {
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    // Takes the gesture from the rows when it starts on a drag handle; the controller, also set as
    // this list's OnTouchListener, then gets the rest of it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (controller != null && controller.onTouch(this, event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
