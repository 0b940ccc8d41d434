/*
 * Shows or hides a row's back view by a horizontal swipe, judged when the finger lifts, and hides
 * every attached row's back view when the adapter reports a data change. The down event records
 * where the swipe began. The up event compares the horizontal distance with three times the touch
 * slop and with the vertical distance. setAdapter moves the observer from the old adapter to the
 * new one, so only the current adapter's changes close rows.
 */
package com.garlavo.btn2go.ui.widget.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlavo.btn2go.R;

/**
 * A list whose rows open their back view (R.id.swipelist_back, e.g. a delete button) when swiped
 * to the left, and close it again when swiped to the right or when the list's data change.
 */
public class SwipeListView extends ListView {

    /**
     * The touch slop is in pixels, scaled for screen density, and a swipe must go farther than
     * three times this distance.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private ListAdapter observed;
    /**
     * This observer runs on each data change of the observed adapter. It only walks the rows
     * attached right now, because those are the only children the list has.
     */
    private final DataSetObserver closer = new DataSetObserver() {
        @Override
        public void onChanged() {
            for (int i = 0; i < getChildCount(); i++) {
                View back = getChildAt(i).findViewById(R.id.swipelist_back);
                if (back != null) {
                    back.setVisibility(GONE);
                }
            }
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's changes from closing rows of the new list.
        // It also keeps the same adapter from being registered twice when it is set again.
        if (observed != null) {
            observed.unregisterDataSetObserver(closer);
        }
        super.setAdapter(adapter);
        observed = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(closer);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // This is INVALID_POSITION when the finger lands between rows or below the last
                // one. The up event acts on this row, not on the row where the finger lifts.
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // For example, with a slop of 16 px the swipe needs more than 48 px across, and
                // more across than down. A swipe with dx -60 and dy 20 opens the row; one with dx
                // -60 and dy 70 does not.
                if (downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop * 3
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    // Children are indexed from the first visible position. The result is null if
                    // the row has scrolled out since the down event.
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    View back = row == null ? null : row.findViewById(R.id.swipelist_back);
                    if (back != null) {
                        // A swipe to the left shows the back view and a swipe to the right hides
                        // it. Returning true keeps ListView from handling this up event, so the
                        // swipe is not also taken as a click on the row.
                        back.setVisibility(dx < 0 ? VISIBLE : GONE);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Every other event, and any up that is not a qualifying swipe, goes to ListView for
        // scrolling and clicks.
        return super.onTouchEvent(event);
    }
}
