/*
 * A month-grid date picker built as a vertical LinearLayout that holds a weekday header above a
 * paged month grid. Sideways drags and flings change the month, and taps pick a day. Touch
 * handling in CalendarDrawer turns gestures into a pixel offset, which ScrollRunner animates back
 * toward zero and feeds to MonthPagerView. MonthPagerView draws the displayed month plus the
 * neighbouring month the offset reveals. The drawer and the pager share one SelectionState
 * (displayed month, pressed cell, committed date) and one CalendarConfiguration (cell sizes, gaps,
 * colours). Dates stay between January 1900 and December 2100, and month or date changes are
 * reported to a CalendarChangeListener and kept in step with an optional CalendarController.
 */
package com.garlavo.btn2go.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Passes the same SelectionState and CalendarConfiguration instances to both child views, so any
 * change made here is seen by them on their next measure or draw.
 */
public class CalendarDrawer extends LinearLayout {
    private final MonthPagerView monthPager;
    private final WeekTitleView titleView;
    /**
     * Shared with monthPager: the drawer writes it, and the pager reads it when drawing and when
     * clamping offsets.
     */
    private final SelectionState selection;
    private final ScrollRunner scroller;
    /**
     * Scratch calendar reused by many methods; each use starts with clear() and sets year and
     * month, so its value must not be relied on from one call to the next.
     */
    private final Calendar calendar;
    /**
     * The drawer's own instance: setConfiguration copies values into it and getConfiguration hands
     * out copies, though the cellDrawable inside is shared by reference.
     */
    private final CalendarConfiguration configuration;
    private CalendarChangeListener changeListener;
    /**
     * Package-visible; the click listener reads it at click time rather than capturing a
     * controller.
     */
    CalendarController controller;

    private VelocityTracker velocityTracker;
    /**
     * True from construction or attach until the first onLayout; while true, scrollMonth changes
     * the month without animating.
     */
    private boolean layoutPending;
    /**
     * X of the last handled touch, measured from the pager's left edge, not from this view.
     */
    private float lastTouchX;
    private boolean dragging;
    /**
     * Set to -1 by finishTouch, after which further ACTION_MOVE events of the same gesture are
     * ignored.
     */
    private int activePointerId;

    /**
     * When translateDuration is 0, getScrollDuration derives the animation length from distance
     * times this scale; otherwise the fixed duration in ms is used.
     */
    private float translateDurationScale;
    private int translateDuration;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public CalendarDrawer(Context context) {
        super(context);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Paging slop is the distance a finger must move sideways before a touch turns from a
        // possible tap into a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        selection = new SelectionState();
        calendar = createCalendar();
        configuration = new CalendarConfiguration();
        scroller = new ScrollRunner(context);

        titleView = new WeekTitleView(context, configuration);
        monthPager = new MonthPagerView(context, selection, configuration);

        // init adds both child views and sizes the pager, so it runs only after every field above
        // is assigned.
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A newly attached view has not been laid out yet, so animated scrolls are held off until
        // onLayout clears this.
        this.layoutPending = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        this.layoutPending = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning true still claims the gesture while disabled, but nothing is tracked,
            // selected or scrolled.
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                boolean selectChanged = false;

                // Coordinates are moved into the pager's frame because hit testing and drag
                // offsets are all measured there.
                final float x = event.getX() - monthPager.getLeft();
                lastTouchX = x;
                activePointerId = event.getPointerId(0);
                // A touch during a running slide stops it where it is and becomes a drag at once,
                // so the moving page can be caught; no day is selected in this case.
                if (!scroller.isFinished()) {
                    scroller.stop();
                    dragging = true;

                    disallowParentIntercept();
                } else {
                    dragging = false;

                    // Only a pager with a non-zero computed size can be hit-tested; otherwise the
                    // touch selects nothing and can still become a drag by moving.
                    if (monthPager.ready) {
                        final int w = monthPager.contentWidth;
                        final float y = event.getY() - monthPager.getTop();
                        // The scratch calendar is set to day 1 of the displayed month; the branch
                        // below may shift it one month, and selectDayAt reads it as the month
                        // whose grid was hit.
                        final Calendar calendar = this.calendar;
                        calendar.clear();
                        calendar.set(Calendar.YEAR, selection.displayedYear);
                        calendar.set(Calendar.MONTH, selection.displayedMonth);

                        float tx = x, ty = y;
                        // Mid-slide, the touch can land on the neighbouring month. With a negative
                        // offset, the previous month fills [0, -pixelOffset). For example, with
                        // width 700 and offset -200, x 50 maps to 50 - 200 + 700 = 550 inside the
                        // previous month, while x 300 maps to 100 in the displayed one. A positive
                        // offset mirrors this, with the next month on the right.
                        if (monthPager.pixelOffset != 0) {
                            if (monthPager.pixelOffset < 0) {
                                if (tx < -monthPager.pixelOffset) {
                                    tx += w + monthPager.pixelOffset;

                                    calendar.add(Calendar.MONTH, -1);
                                } else {
                                    tx += monthPager.pixelOffset;
                                }
                            } else if (tx > w - monthPager.pixelOffset) {
                                tx += monthPager.pixelOffset - w;

                                calendar.add(Calendar.MONTH, 1);
                            } else {
                                tx += monthPager.pixelOffset;
                            }
                        }

                        // Only marks the pressed cell; the date is committed in finishTouch if the
                        // finger lifts without dragging.
                        selectChanged = selectDayAt(tx, ty);
                    }
                }

                // A touch that hits no day (a gap, outside the grid, or out of range) clears any
                // earlier pressed highlight.
                if (!selectChanged && selection.hasSelection) {
                    selection.hasSelection = false;
                    monthPager.invalidate();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                // No tracked pointer, for example after the gesture already ended by leaving the
                // pager.
                if (activePointerId == -1) {
                    break;
                }

                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                final int l = monthPager.getLeft(), t = monthPager.getTop();
                final int r = monthPager.getRight(), b = monthPager.getBottom();
                // Leaving the pager's bounds ends the gesture at once as if the finger lifted,
                // including a possible fling; later moves are ignored.
                if (x < l || x >= r || y < t || y >= b) {
                    finishTouch(getFlingVelocity());
                    break;
                }

                final float relX = x - l;
                if (dragging) {
                    // Positive when the finger moves left, which raises pixelOffset toward the
                    // next month. The value is truncated to whole pixels, and lastTouchX advances
                    // only when it is non-zero, so sub-pixel motion accumulates instead of being
                    // lost.
                    final int deltaX = (int) (lastTouchX - relX);
                    if (deltaX != 0) {
                        lastTouchX = relX;
                        if (monthPager.ready) {
                            // Not forced: the pager recomputes its size only when the clamped
                            // offset actually changes.
                            scroller.applyOffset(monthPager.pixelOffset + deltaX, false);
                        }
                    }
                } else if (monthPager.ready) {
                    // Crossing the slop starts the drag from the current position, so the page
                    // does not jump by the slop distance.
                    final int deltaX = (int) Math.abs(relX - lastTouchX);
                    if (deltaX > touchSlop) {
                        dragging = true;
                        lastTouchX = relX;

                        // From here the gesture belongs to this view, so a scrolling parent can no
                        // longer take it over.
                        disallowParentIntercept();
                        if (selection.hasSelection) {
                            selection.hasSelection = false;
                            monthPager.invalidate();
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // The pressed cell is cleared before finishTouch so a cancelled tap is not
                // committed; the zero velocity makes a cancelled drag settle by position alone.
                if (!dragging && selection.hasSelection) {
                    selection.hasSelection = false;
                    monthPager.invalidate();
                }
                finishTouch(0);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Velocity is read before finishTouch recycles the tracker.
                finishTouch(getFlingVelocity());
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                // Moves tracking to a remaining finger when the active one lifts.
                handlePointerUp(event);
                break;
        }
        return true;
    }

    public void setTitleBar(TitleStyle style) {
        titleView.setStyle(style);
    }

    public CalendarConfiguration getConfiguration() {
        // Returns a copy, so edits to it take effect only when passed back to setConfiguration.
        return new CalendarConfiguration(this.configuration);
    }

    public CellDrawable getCellDrawable() {
        return this.configuration.cellDrawable;
    }

    public void setConfiguration(CalendarConfiguration config) {
        final boolean immediate;
        // A result of 2 (size or gap change) forces the pager to recompute its size; 1 (colours or
        // drawable only) needs just a redraw.
        switch (this.configuration.compareWith(config)) {
            case 0:
                return;

            case 1:
                immediate = false;
                break;

            default:
                immediate = true;
                break;
        }

        this.configuration.copyFrom(config);

        // Pushed into the drawable because setPosition sizes each cell's bounds from the
        // drawable's own cellWidth and cellHeight.
        if (this.configuration.cellDrawable != null) {
            this.configuration.cellDrawable.cellWidth = this.configuration.cellWidth;
            this.configuration.cellDrawable.cellHeight = this.configuration.cellHeight;
        }

        this.titleView.invalidate();
        // Re-applies the scroller's current x, which is 0 when no slide is running. Forced
        // application recomputes content size and may request a layout; in every case the pager is
        // invalidated.
        this.scroller.applyCurrentOffset(immediate);
    }

    public void setTranslateDuration(int duration) {
        // Negative values become 0, which switches getScrollDuration to the distance-based length.
        translateDuration = Math.max(duration, 0);
    }

    public void setTranslateDurationScale(float scale) {
        translateDurationScale = Math.max(scale, 0);
    }

    public void setOnCalendarChangedListener(CalendarChangeListener l) {
        this.changeListener = l;
    }

    /**
     * The background colour fills the padding around the children, so it shows as a border of that
     * width.
     */
    public void setFakeBorder(int color, int padding) {
        setBackgroundColor(color);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * With next true the move goes one month earlier (see scrollMonthAnimated), so it is blocked
     * only at January 1900; with false the move goes later and is blocked only at December 2100.
     */
    public boolean canMoveMonth(boolean next) {
        if (next) {
            return selection.displayedYear != 1900 || selection.displayedMonth != Calendar.JANUARY;
        } else {
            return selection.displayedYear != 2100 || selection.displayedMonth != Calendar.DECEMBER;
        }
    }

    public void setDate(int year, int month, int dayOfMonth) {
        setDateInternal(year, month, dayOfMonth, true);
    }

    /**
     * GregorianCalendar is lenient, so out-of-range parts roll over: month 12, day 1 of a year
     * becomes January 1 of the next. Years outside 1900..2100 are pinned to January 1, 1900 or to
     * the last day of December 2100.
     */
    public void setDateInternal(int year, int month, int dayOfMonth, boolean moveToMonth) {
        final Calendar calendar = this.calendar;
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        int y = calendar.get(Calendar.YEAR), m, d;
        if (y < 1900) {
            y = 1900;
            m = Calendar.JANUARY;
            d = 1;
        } else if (y > 2100) {
            y = 2100;
            m = Calendar.DECEMBER;

            calendar.clear();
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.MONTH, m);

            d = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            m = calendar.get(Calendar.MONTH);
            d = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Stores the date in the today* fields and notifies the listener if it changed; no click
        // is played.
        updateDisplayedDate(y, m, d, false);
        if (moveToMonth) {
            showMonth(y, m);
        }
    }

    public void scrollMonth(boolean next) {
        // Animates only after the first layout; before that, the month changes without animation.
        scrollMonthAnimated(next, true, !layoutPending);
    }

    public void showMonth(int year, int month) {
        // Any running slide is cut off so the new month shows at offset 0.
        scroller.stop();

        if (year < 1900) {
            year = 1900;
            month = Calendar.JANUARY;
        } else if (year > 2100) {
            year = 2100;
            month = Calendar.DECEMBER;
        } else {
            // Months outside 0..11 are clamped, not rolled into another year as setDateInternal
            // does.
            month = Math.min(Math.max(month, Calendar.JANUARY), Calendar.DECEMBER);
        }

        final boolean changed = month != selection.displayedMonth || year != selection.displayedYear;
        if (changed) {
            selection.displayedYear = year;
            selection.displayedMonth = month;
            notifyMonthChanged(year, month);
        }

        // Forced when the month changed, because its week-row count, and so the pager height, may
        // differ.
        scroller.applyOffset(0, changed);
    }

    public void setController(CalendarController controller) {
        // Detaches the listener from the old controller's buttons so they no longer scroll this
        // view.
        final CalendarController previous = this.controller;
        if (previous != null) {
            if (previous.prevButton != null) {
                previous.prevButton.setOnClickListener(null);
            }
            if (previous.nextButton != null) {
                previous.nextButton.setOnClickListener(null);
            }
        }

        this.controller = controller;

        if (controller != null) {
            // Reset so updateControllerViews applies the time zone if it is not applied just
            // below.
            controller.timeZoneSet = false;

            if (this.clickListener == null) {
                // Created once and reused; it looks up the current controller on each click, so it
                // stays valid across controller swaps. A click on nextButton calls
                // scrollMonth(true), which steps one month earlier.
                this.clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollMonth(v == CalendarDrawer.this.controller.nextButton);
                    }
                };
            }

            if (controller.prevButton != null) {
                controller.prevButton.setOnClickListener(clickListener);
            }
            if (controller.nextButton != null) {
                controller.nextButton.setOnClickListener(clickListener);
            }

            if (controller.dateFormat != null) {
                // The formatter takes the calendar's zone so that the start-of-month instant
                // formats back to that same month.
                controller.dateFormat.setTimeZone(calendar.getTimeZone());
                controller.timeZoneSet = true;
            }

            updateControllerViews();
        }
    }

    public void addTopView(View view) {
        // Index 0 places the view above the weekday header.
        addView(view, 0);
    }

    public void refresh() {
        titleView.invalidate();
        monthPager.invalidate();
    }

    protected void notifyMonthChanged(int year, int month) {
        final CalendarChangeListener l = changeListener;
        if (l != null) {
            l.onMonthChanged(year, month);
        }

        // Keeps the controller's button states and month title in step with the newly displayed
        // month.
        if (controller != null) {
            updateControllerViews();
        }
    }

    protected void notifyDateSelected(int year, int month, int dayOfMonth, boolean selected) {
        final CalendarChangeListener l = changeListener;
        if (l != null) {
            l.onDateSelected(year, month, dayOfMonth, selected);
        }
    }

    private void init(Context context) {
        // Defaults: no animation until laid out, a fixed 350 ms slide, and a distance scale of 1.
        this.layoutPending = true;
        this.translateDuration = 350;
        this.translateDurationScale = 1.0f;

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(titleView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(monthPager, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Forces the pager to compute its size. With the default configuration every cell size is
        // 0, so the pager stays not ready and draws nothing until sizes are configured.
        scroller.applyOffset(0, true);
    }

    private void updateDisplayedDate(int year, int month, int day, boolean selected) {
        // Nothing is reported when the date is unchanged, but a user tap still plays the click
        // below.
        if (selection.todayDay != day || selection.todayYear != year || selection.todayMonth != month) {
            selection.todayDay = day;
            selection.todayYear = year;
            selection.todayMonth = month;

            notifyDateSelected(year, month, day, selected);
        }

        if (selected) {
            this.playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    /**
     * With next true the displayed month steps one earlier, with false one later. After a change,
     * the slide starts from where the old month sat on screen, expressed relative to the new
     * month, and runs to offset 0.
     */
    private void scrollMonthAnimated(boolean next, boolean checkCanMove, boolean animated) {
        scroller.stop();

        boolean canMove;
        if (checkCanMove) {
            canMove = canMoveMonth(next);
        } else {
            // Without a month change, the code below only settles a partly slid page back to 0.
            canMove = false;
        }

        if (canMove) {
            final Calendar calendar = this.calendar;
            calendar.clear();
            calendar.set(Calendar.YEAR, selection.displayedYear);
            calendar.set(Calendar.MONTH, selection.displayedMonth);
            calendar.add(Calendar.MONTH, next ? -1 : 1);

            final int y = calendar.get(Calendar.YEAR);
            final int m = calendar.get(Calendar.MONTH);

            // Skips notification when the step left the month unchanged.
            canMove = m != selection.displayedMonth || y != selection.displayedYear;
            if (canMove) {
                selection.displayedYear = y;
                selection.displayedMonth = m;

                notifyMonthChanged(y, m);
            }
        } else if (monthPager.pixelOffset == 0) {
            // Nothing changed and nothing is slid, so there is nothing to animate.
            return;
        }

        final int w = monthPager.contentWidth;
        if (animated && w != 0) {
            final int offset;
            if (canMove) {
                // Moving earlier, the old month now sits to the right of the new one. With width
                // 700 and pixelOffset -200 the slide runs from 500 to 0; from offset 0 or more it
                // starts a full width away. Offsets beyond -width are limited to one page.
                if (next) {
                    if (monthPager.pixelOffset < -w) {
                        offset = Math.max(monthPager.pixelOffset + w, -w);
                    } else if (monthPager.pixelOffset < 0) {
                        offset = monthPager.pixelOffset + w;
                    } else {
                        offset = w;
                    }
                } else {
                    // Mirror of the earlier case for moving one month later; the start lies at
                    // most one width to the left.
                    if (monthPager.pixelOffset > w) {
                        offset = Math.min(monthPager.pixelOffset - w, w);
                    } else if (monthPager.pixelOffset > 0) {
                        offset = monthPager.pixelOffset - w;
                    } else {
                        offset = -w;
                    }
                }
            } else {
                // Without a month change, the page springs back from its current offset, clamped
                // to one width.
                offset = Math.min(Math.max(monthPager.pixelOffset, -w), w);
            }

            scroller.startScroll(offset, getScrollDuration(offset));
        } else {
            // Jumps straight to offset 0, forcing a size recompute only when the month changed.
            scroller.applyOffset(0, canMove);
        }
    }

    @SuppressLint("FloatMath")
    private int getScrollDuration(int displacement) {
        // A non-zero fixed duration ignores the distance entirely.
        final int duration = this.translateDuration;
        if (duration != 0) {
            return duration;
        }

        final float density = getResources().getDisplayMetrics().density;
        // For example, 500 px at scale 1.0 and density 2.0 gives 1000 ms; anything below 100 ms is
        // raised to 100.
        return Math.max((int) Math.ceil(Math.abs(displacement * this.translateDurationScale * density)), 100);
    }

    /**
     * Expects this.calendar at day 1 of the month whose grid was hit, with x and y local to that
     * grid. Sets the pressed cell and returns true on a hit; returns false for gaps, points
     * outside, rows past the month's weeks, or dates outside 1900..2100.
     */
    private boolean selectDayAt(float x, final float y) {
        final int cellWidth = this.configuration.cellWidth;
        final int cellHeight = this.configuration.cellHeight;
        final int unitWidth = cellWidth + this.configuration.horizontalGap;
        final int unitHeight = cellHeight + this.configuration.verticalGap;

        if (x < 0 || x > monthPager.getWidth()) {
            return false;
        }
        if (y < 0 || y > monthPager.getHeight()) {
            return false;
        }
        // Points in the gap after a cell hit nothing. With cell width 100 and gap 2, x 150 gives
        // 150 % 102 = 48, inside column 1, while x 101 gives 101, in the gap.
        if (x%unitWidth > cellWidth || y%unitHeight > cellHeight) {
            return false;
        }

        final int row = (int) (y/unitHeight);
        // Rows beyond the month's week count are empty space below a shorter month.
        final int maximumWeeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        if (row >= maximumWeeks) {
            return false;
        }

        final int column = (int) (x/unitWidth);
        final int first = calendar.get(Calendar.DAY_OF_WEEK);
        // Day offset from day 1 on a Sunday-first grid. If day 1 is a Wednesday (DAY_OF_WEEK 4),
        // row 0, column 3 gives 0 (day 1 itself), and column 0 gives -3, a trailing cell of the
        // previous month.
        final int date = (column + row * 7) - first + 1;

        final Calendar calendar = this.calendar;
        // Adding the offset to day 1 lets the calendar roll into the previous or next month for
        // the cells around the month.
        calendar.add(Calendar.DAY_OF_MONTH, date);

        final int y1 = calendar.get(Calendar.YEAR);
        if (y1 < 1900 || y1 > 2100) {
            return false;
        }

        final int d1 = calendar.get(Calendar.DAY_OF_MONTH);
        final int m1 = calendar.get(Calendar.MONTH);
        // Redraws only when the pressed cell actually changes.
        if (!selection.hasSelection || selection.selectedDay != d1 || selection.selectedYear != y1 || selection.selectedMonth != m1) {
            selection.hasSelection = true;
            selection.selectedDay = d1;
            selection.selectedYear = y1;
            selection.selectedMonth = m1;

            monthPager.invalidate();
        }
        return true;
    }

    /**
     * Ends a gesture: a drag pages or springs back, while a tap commits the pressed day. In every
     * case pointer tracking is reset and the velocity tracker released.
     */
    private void finishTouch(int velocity) {
        if (dragging) {
            // A fling above the minimum speed pages by direction: positive velocity (finger moving
            // right) steps one month earlier.
            if (Math.abs(velocity) > minFlingVelocity) {
                scrollMonthAnimated(velocity > 0, true, true);
            } else if (monthPager.ready) {
                // A slow release pages when more than half the neighbour shows, for example offset
                // -400 of a 700 width; otherwise the page springs back without a month change.
                if (Math.abs(monthPager.pixelOffset) > monthPager.contentWidth/2) {
                    scrollMonthAnimated(monthPager.pixelOffset < 0, true, true);
                } else {
                    scrollMonthAnimated(monthPager.pixelOffset < 0, false, true);
                }
            }
            dragging = false;
            if (selection.hasSelection) {
                selection.hasSelection = false;
                monthPager.invalidate();
            }
        } else if (selection.hasSelection) {
            // A tap without a drag commits the pressed day as the new date, with a click sound,
            // then brings its month into view.
            selection.hasSelection = false;
            updateDisplayedDate(selection.selectedYear, selection.selectedMonth, selection.selectedDay, true);

            final int move = monthDifference(selection.displayedYear, selection.displayedMonth,
                    selection.todayYear, selection.todayMonth);
            if (move != 0) {
                // A date one month away, from a grey cell, slides in; a larger distance is shown
                // directly without animation.
                if (Math.abs(move) > 1) {
                    showMonth(selection.todayYear, selection.todayMonth);
                } else {
                    // A negative move means the date lies before the displayed month, and
                    // scrollMonth(true) steps one month earlier.
                    scrollMonth(move < 0);
                }
            } else {
                monthPager.invalidate();
            }
        }

        // Further moves are ignored until the next ACTION_DOWN sets a new pointer.
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void handlePointerUp(MotionEvent event) {
        // Extracts the index of the lifted pointer from the packed action value.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        if (event.getPointerId(pointerIndex) == activePointerId) {
            // Takes the other of the first two pointers. lastTouchX is reset to it so the drag
            // continues without a jump, and the old finger's velocity history is dropped.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = event.getX(newPointerIndex) - monthPager.getLeft();
            activePointerId = event.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private int getFlingVelocity() {
        int velocity = 0;
        if (velocityTracker != null && activePointerId != -1) {
            // Pixels per second, capped at the platform's maximum fling speed; 0 when there is no
            // tracker or no active pointer.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            velocity = (int) velocityTracker.getXVelocity(activePointerId);
        }
        return velocity;
    }

    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void updateControllerViews() {
        // Each button is enabled only while its step is possible: prevButton uses
        // canMoveMonth(false), the later step, and nextButton canMoveMonth(true), the earlier
        // step.
        if (controller.prevButton != null) {
            controller.prevButton.setEnabled(canMoveMonth(false));
        }
        if (controller.nextButton != null) {
            controller.nextButton.setEnabled(canMoveMonth(true));
        }
        if (controller.titleView != null && controller.dateFormat != null) {
            final Calendar calendar = this.calendar;
            calendar.clear();
            calendar.set(Calendar.YEAR, selection.displayedYear);
            calendar.set(Calendar.MONTH, selection.displayedMonth);
            // Applies the zone once for a formatter that was not yet set when setController ran.
            if (!controller.timeZoneSet) {
                controller.dateFormat.setTimeZone(calendar.getTimeZone());
                controller.timeZoneSet = true;
            }
            // Formats midnight of day 1 of the displayed month.
            controller.titleView.setText(controller.dateFormat.format(calendar.getTime()));
        }
    }

    private OnClickListener clickListener;

    /**
     * Sunday-first weeks with a one-day minimal first week make WEEK_OF_MONTH count a partial
     * first week. So getActualMaximum(WEEK_OF_MONTH) equals the grid's row count, from 4 (28 days
     * starting on a Sunday) to 6.
     */
    private static Calendar createCalendar() {
        final Calendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setMinimalDaysInFirstWeek(1);
        return calendar;
    }

    /**
     * Span of units cells plus the gaps between them: 7 cells of 100 px with 2 px gaps give 712.
     * For units 1 to 6 it is also the x where the gap after that many cells begins, which is how
     * grid lines are placed.
     */
    private static int getCellOffset(CalendarConfiguration config, int units, boolean horizontal) {
        if (horizontal) {
            return units * config.cellWidth + (units - 1) * config.horizontalGap;
        }

        return units * config.cellHeight + (units - 1) * config.verticalGap;
    }

    private static int monthDifference(int startYear, int startMonth, int endYear, int endMonth) {
        // Signed month count from start to end; from November of one year to January of the next
        // gives 2.
        return (endYear - startYear)*12 + (endMonth - startMonth);
    }

    /**
     * onDateSelected receives selected true for a user tap and false for setDate.
     */
    public interface CalendarChangeListener {
        void onDateSelected(int year, int month, int dayOfMonth, boolean selected);

        void onMonthChanged(int year, int month);
    }

    /**
     * Holder of grid geometry and colours; setConfiguration copies its values rather than keeping
     * the instance.
     */
    public final static class CalendarConfiguration {
        private int cellWidth;
        private int cellHeight;
        private int verticalGap;
        private int horizontalGap;
        private int backgroundColor;
        private int verticalLineColor;
        private int horizontalLineColor;
        private CellDrawable cellDrawable;

        public CalendarConfiguration() {
        }

        /**
         * Copy constructor used by getConfiguration.
         */
        private CalendarConfiguration(CalendarConfiguration parent) {
            if (parent != null) {
                copyFrom(parent);
            }
        }

        public void setCellWidth(int width) {
            this.cellWidth = width;
        }

        public void setCellHeight(int height) {
            this.cellHeight = height;
        }

        public void setVerticalGap(int gap) {
            this.verticalGap = gap;
        }

        public void setHorizontalGap(int gap) {
            this.horizontalGap = gap;
        }

        public void setBackgroundColor(int color) {
            this.backgroundColor = color;
        }

        public void setHorizontalLineColor(int color) {
            this.horizontalLineColor = color;
        }

        public void setVerticalLineColor(int color) {
            this.verticalLineColor = color;
        }

        /**
         * A drawable with positive intrinsic width and height also sets the cell size; a later
         * setCellWidth or setCellHeight still overrides it.
         */
        public void setCellDrawable(CellDrawable drawable) {
            if (this.cellDrawable != drawable) {
                this.cellDrawable = drawable;

                if (drawable != null) {
                    final int width = drawable.getIntrinsicWidth();
                    if (width > 0) {
                        final int height = drawable.getIntrinsicHeight();
                        if (height > 0) {
                            setCellWidth(width);
                            setCellHeight(height);
                        }
                    }
                }
            }
        }

        // 2: cell geometry differs, 1: only colors or drawable differ, 0: equal
        private int compareWith(CalendarConfiguration dst) {
            // Gaps count as geometry too, because they move cells and change the pager size.
            if (this.cellWidth != dst.cellWidth || this.cellHeight != dst.cellHeight) {
                return 2;
            } else if (this.verticalGap != dst.verticalGap || this.horizontalGap != dst.horizontalGap) {
                return 2;
            } else if (this.backgroundColor != dst.backgroundColor || this.verticalLineColor != dst.verticalLineColor ||
                    this.horizontalLineColor != dst.horizontalLineColor || this.cellDrawable != dst.cellDrawable) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * The drawable reference is copied, so both configurations point at the same CellDrawable.
         */
        private void copyFrom(CalendarConfiguration src) {
            this.cellWidth = src.cellWidth;
            this.cellHeight = src.cellHeight;
            this.verticalGap = src.verticalGap;
            this.horizontalGap = src.horizontalGap;
            this.backgroundColor = src.backgroundColor;
            this.verticalLineColor = src.verticalLineColor;
            this.horizontalLineColor = src.horizontalLineColor;
            this.cellDrawable = src.cellDrawable;
        }
    }

    public final static class TitleStyle {
        public static final String[] WEEK_DAY_NAMES = new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
        private int textColor;
        private int height;
        private float textSize;
        private String[] weekDayNames;
        private int backgroundColor;
        private boolean bold;

        /**
         * textColor, backgroundColor and height start at 0, so the header takes no space and draws
         * nothing until they are set.
         */
        public TitleStyle() {
            this.textSize = 12.0f;
            this.weekDayNames = WEEK_DAY_NAMES;
        }

        public void setTextColor(int color) {
            this.textColor = color;
        }

        public void setBackgroundColor(int color) {
            this.backgroundColor = color;
        }

        public void setHeight(int h) {
            this.height = Math.max(h, 0);
        }

        public void setTextSize(float size) {
            this.textSize = size;
        }
    }

    /**
     * Weekday header row, measured to the same width as the month grid's seven columns.
     */
    private static class WeekTitleView extends View {
        private final Paint paint;
        private final CalendarConfiguration configuration;
        private final Rect textBounds;
        private TitleStyle style;
        private int height;

        public WeekTitleView(Context context, CalendarConfiguration configuration) {
            super(context);

            this.textBounds = new Rect();
            this.paint = new Paint();
            this.configuration = configuration;

            init(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width comes from the shared configuration, so the header follows grid size changes
            // on its next measure.
            final int width = getCellOffset(configuration, 7, true);
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final TitleStyle style = this.style;
            // A null style or zero height draws nothing.
            if (style == null || style.height <= 0) {
                return;
            }

            if (style.backgroundColor != 0) {
                paint.setColor(style.backgroundColor);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }

            if (style.weekDayNames == null) {
                return;
            }

            // A zero text colour hides the labels while keeping any background.
            if (style.textColor == 0) {
                return;
            }

            paint.setColor(style.textColor);
            canvas.save();
            // Moves the origin to the middle of the first cell and the vertical middle of the
            // header. With CENTER alignment each label is centred on its x, and the baseline drops
            // by half the text's bound height so the glyphs sit about the middle.
            canvas.translate(configuration.cellWidth/2.0f, this.height/2.0f);

            // At most seven labels are drawn; null entries leave their column blank.
            final int length = Math.min(style.weekDayNames.length, 7);
            for (int i = 0; i < length; i++) {
                final String weekName = style.weekDayNames[i];
                if (weekName != null) {
                    paint.getTextBounds(weekName, 0, weekName.length(), this.textBounds);
                    canvas.drawText(weekName, getCellOffset(configuration, i, true),
                            (this.textBounds.bottom - this.textBounds.top)/2.0f, paint);
                }
            }
            canvas.restore();
        }

        /**
         * Null removes the header by setting its height to 0.
         */
        public void setStyle(TitleStyle style) {
            this.style = style;

            int height = 0;
            if (style != null) {
                height = style.height;

                paint.setTextSize(style.textSize);
                paint.setFakeBoldText(style.bold);
            }

            // A height change needs a new measure; other style changes need only a redraw.
            if (this.height != height) {
                this.height = height;
                requestLayout();
            }

            invalidate();
        }

        private void init(Context context) {
            this.height = 0;

            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            setWillNotDraw(false);
        }
    }

    /**
     * Draws the displayed month's grid and, while pixelOffset is non-zero, the neighbouring month
     * beside it. Its size follows the configuration and the number of week rows.
     */
    private static class MonthPagerView extends View {
        private final Paint paint;
        private final SelectionState selection;
        private final Calendar calendar;
        private final CalendarConfiguration config;
        /**
         * Measured size, set only by applyOffset; ready is true only when both values are
         * non-zero.
         */
        private int contentWidth;
        private int contentHeight;
        /**
         * Slide in pixels within [-contentWidth, contentWidth]; negative shows the previous month
         * on the left, positive the next month on the right.
         */
        private int pixelOffset;
        private boolean ready;

        public MonthPagerView(Context context, SelectionState selection, CalendarConfiguration config) {
            super(context);

            this.selection = selection;
            this.paint = new Paint();
            this.calendar = createCalendar();
            this.config = config;

            init(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches fall through to CalendarDrawer, which maps them into this view's
            // coordinates.
            return false;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!ready) {
                return;
            }

            if (config.backgroundColor != 0) {
                paint.setColor(config.backgroundColor);
                canvas.drawRect(0, 0, contentWidth, contentHeight, paint);
            }

            final int lineX;
            final Calendar calendar = this.calendar;
            calendar.clear();
            calendar.set(Calendar.YEAR, selection.displayedYear);
            calendar.set(Calendar.MONTH, selection.displayedMonth);

            if (pixelOffset == 0) {
                drawMonth(canvas, false);
            } else {
                // The displayed month is drawn shifted left by the offset, and the neighbour one
                // full width to its left or right.
                canvas.translate(-pixelOffset, 0);
                // restore returns the shared calendar to day 1 after drawMonth stepped into the
                // previous month, so the month change below counts from the right date.
                drawMonth(canvas, true);
                if (pixelOffset < 0) {
                    canvas.translate(-contentWidth, 0);

                    // In the previous month's frame, the separator sits at its right edge; for the
                    // next month it fills the gap just before its x 0.
                    lineX = contentWidth;
                    calendar.add(Calendar.MONTH, -1);
                } else {
                    canvas.translate(contentWidth, 0);

                    lineX = -config.horizontalGap;
                    calendar.add(Calendar.MONTH, 1);
                }

                drawMonth(canvas, false);
                // separator line between the two visible months
                if (config.verticalLineColor != 0) {
                    paint.setColor(config.verticalLineColor);
                    canvas.drawRect(lineX, 0, lineX + config.horizontalGap, contentHeight, paint);
                }
            }
        }

        /**
         * Offsets that would reveal a month before January 1900 or after December 2100 become 0.
         * force recomputes the size even for an unchanged offset, and a redraw is always
         * requested.
         */
        public void setMonthOffset(int offset, boolean force) {
            if (offset < 0) {
                if (selection.displayedYear == 1900 && selection.displayedMonth == Calendar.JANUARY) {
                    offset = 0;
                }
            } else if (offset > 0) {
                if (selection.displayedYear == 2100 && selection.displayedMonth == Calendar.DECEMBER) {
                    offset = 0;
                }
            }

            if (force || pixelOffset != offset) {
                applyOffset(offset);
            }
            invalidate();
        }

        private void init(Context context) {
            this.ready = false;

            paint.setStyle(Paint.Style.FILL);
            setWillNotDraw(false);
        }

        private void applyOffset(int offset) {
            // Full grid width: seven cells and six gaps.
            final int width = getCellOffset(config, 7, true);
            pixelOffset = Math.min(Math.max(offset, -width), width);

            final int height;
            if (width != 0) {
                final Calendar calendar = this.calendar;
                calendar.clear();
                calendar.set(Calendar.YEAR, selection.displayedYear);
                calendar.set(Calendar.MONTH, selection.displayedMonth);

                int offsetY1 = getCellOffset(config, calendar.getActualMaximum(Calendar.WEEK_OF_MONTH), false);
                if (pixelOffset == 0) {
                    height = offsetY1;
                } else {
                    calendar.add(Calendar.MONTH, pixelOffset < 0 ? -1 : 1);
                    int offsetY2 = getCellOffset(config, calendar.getActualMaximum(Calendar.WEEK_OF_MONTH), false);
                    final int distance = Math.abs(pixelOffset);
                    // interpolate the height between the two months while sliding
                    if (offset < width) {
                        // For example, 5 rows of 40 px with 2 px gaps is 208 and 6 rows is 250; at
                        // half of a 700 width, the height is 208 - (208 - 250) * 350 / 700 = 229.
                        height = offsetY1 - (offsetY1 - offsetY2)*distance/width;
                    } else {
                        height = offsetY2;
                    }
                }
            } else {
                height = 0;
            }

            if (contentWidth != width || contentHeight != height) {
                // Size and readiness change together, and an unchanged size avoids a layout pass.
                ready = width != 0 && height != 0;

                contentWidth = width;
                contentHeight = height;

                requestLayout();
            }
        }

        /**
         * Draws the month held in this.calendar, which must be at day 1, at the current canvas
         * origin. Grid lines come first, then the month's days, then cells of the previous and
         * next months in the first and last rows.
         */
        private void drawMonth(Canvas canvas, boolean restore) {
            final int weeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
            final int height = getCellOffset(config, weeks, false);

            final Paint paint = this.paint;
            if (config.verticalLineColor != 0) {
                paint.setColor(config.verticalLineColor);
                for (int i = 1, x; i < 7; i++) {
                    x = getCellOffset(config, i, true);
                    canvas.drawRect(x, 0, x + config.horizontalGap, height, paint);
                }
            }
            if (config.horizontalLineColor != 0) {
                paint.setColor(config.horizontalLineColor);
                for (int i = 1, y; i < weeks; i++) {
                    y = getCellOffset(config, i, false);
                    canvas.drawRect(0, y, contentWidth, y + config.verticalGap, paint);
                }
                // When this month has fewer rows than the pager currently shows, a line is drawn
                // under its last row.
                if (height < contentHeight) {
                    canvas.drawRect(0, height, contentWidth, height + config.verticalGap, paint);
                }
            }

            final CellDrawable cd = config.cellDrawable;
            if (cd != null) {
                final int unitWidth = config.cellWidth + config.horizontalGap;
                final int unitHeight = config.cellHeight + config.verticalGap;

                boolean isTodayMonth;
                boolean isSelectedMonth;
                final int firstYear = calendar.get(Calendar.YEAR);
                final int firstMonth = calendar.get(Calendar.MONTH);
                // Column of day 1, 0 for Sunday; days fill grid indices first..last-1, at column
                // i%7 and row i/7.
                final int first = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                final int last = first + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                isTodayMonth = selection.isTodayMonth(firstYear, firstMonth);
                isSelectedMonth = selection.isSelectedMonth(firstYear, firstMonth);

                cd.year = firstYear;
                cd.month = firstMonth;
                cd.inMonth = true;
                // A 31-day month starting on Wednesday has first 3 and last 34, so day 31 (index
                // 33) lands in row 4, column 5.
                for (int i = first; i < last; i++) {
                    cd.day = i - first + 1;
                    cd.selected = isSelectedMonth && cd.day == selection.selectedDay;
                    cd.today = isTodayMonth && cd.day == selection.todayDay;
                    // One drawable instance is moved and redrawn for every cell, so its fields
                    // describe only the cell being drawn.
                    cd.setPosition((i%7)*unitWidth, (i/7)*unitHeight);

                    cd.getStateFlags();
                    cd.draw(canvas);
                }

                // trailing days of the previous month in the first row
                if (first > 0) {
                    // Steps back to the previous month's last day to learn its year, month and
                    // length.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);

                    int lastMonthYear = calendar.get(Calendar.YEAR);
                    int lastMonth = calendar.get(Calendar.MONTH);

                    isTodayMonth = selection.isTodayMonth(lastMonthYear, lastMonth);
                    isSelectedMonth = selection.isSelectedMonth(lastMonthYear, lastMonth);

                    cd.year = lastMonthYear;
                    cd.month = lastMonth;
                    cd.inMonth = false;

                    final int lastDate = calendar.get(Calendar.DAY_OF_MONTH);
                    // Only the displayed month needs the calendar back at day 1; onDraw steps from
                    // there to the neighbour.
                    if (restore) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    // Fills the leading columns with the previous month's last days; with first 3
                    // and a 30-day previous month they are 28, 29 and 30.
                    for (int i = first; i > 0; i--) {
                        cd.day = lastDate - i + 1;
                        cd.selected = isSelectedMonth && cd.day == selection.selectedDay;
                        cd.today = isTodayMonth && cd.day == selection.todayDay;
                        cd.setPosition((first - i)*unitWidth, 0);

                        cd.getStateFlags();
                        cd.draw(canvas);
                    }

                    // cd.month holds the previous month here, so adding 2 gives the month after
                    // the displayed one; values 12 and 13 are wrapped below.
                    lastMonth = cd.month;
                    cd.month = lastMonth + 2;
                } else {
                    cd.month++;
                }

                // leading days of the next month in the last row
                if (last%7 > 0) {
                    int nextMonth = cd.month;
                    // Values past December wrap into the next year: 12 becomes January and 13
                    // February of cd.year + 1.
                    if (nextMonth >= Calendar.DECEMBER + 1) {
                        cd.month = nextMonth%(Calendar.DECEMBER + 1);
                        cd.year++;
                    }

                    isTodayMonth = selection.isTodayMonth(cd.year, cd.month);
                    isSelectedMonth = selection.isSelectedMonth(cd.year, cd.month);
                    cd.inMonth = false;
                    final int offsetY = unitHeight * (weeks - 1);

                    // Next-month days follow the last day's column in the last row; with last 34,
                    // start is 6, so only day 1 is drawn, in the Saturday column.
                    final int start = last%7;
                    for (int i = start; i < 7; i++) {
                        cd.day = i - start + 1;
                        cd.selected = isSelectedMonth && cd.day == selection.selectedDay;
                        cd.today = isTodayMonth && cd.day == selection.todayDay;
                        cd.setPosition(i*unitWidth, offsetY);

                        cd.getStateFlags();
                        cd.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Slides pixelOffset from a start value to 0 with linear timing, stepping every 20 ms through
     * the drawer's message queue.
     */
    private class ScrollRunner implements Runnable {
        private final Scroller scroller;

        private ScrollRunner(Context context) {
            this.scroller = new Scroller(context, new LinearInterpolator());
        }

        @Override
        public void run() {
            final boolean running = scroller.computeScrollOffset();
            // Forced so the pager recomputes its height at each step as it blends between the two
            // months.
            applyOffset(scroller.getCurrX(), true);
            if (running) {
                postNext();
            }
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }

        public void startScroll(int x, int duration) {
            if (x == 0) {
                applyOffset(0, true);
            } else {
                // Runs from x down to 0 over duration ms.
                scroller.startScroll(x, 0, -x, 0, duration);
                postNext();
            }
        }

        public void stop() {
            // Removes any pending step before aborting, so no queued run applies an old offset.
            removeCallbacks(this);
            scroller.abortAnimation();
        }

        public void applyCurrentOffset(boolean immediate) {
            monthPager.setMonthOffset(scroller.getCurrX(), immediate);
        }

        public void applyOffset(int offset, boolean immediate) {
            monthPager.setMonthOffset(offset, immediate);
        }

        private void postNext() {
            postDelayed(this, 20);
        }
    }

    /**
     * The today* fields hold the committed date from setDate or a tap; displayed* is the month
     * shown; selected* together with hasSelection is the cell pressed during a touch.
     */
    private static final class SelectionState {
        public int selectedMonth;
        public int selectedYear;
        public int selectedDay;
        /**
         * Starts at January 1, 1900, the lower bound.
         */
        public int todayYear = 1900;
        public int displayedMonth = 0;
        public int displayedYear = 1900;
        public boolean hasSelection;
        public int todayMonth = 0;
        public int todayDay = 1;

        public SelectionState() {
        }

        public boolean isSelectedMonth(int year, int month) {
            return hasSelection && month == selectedMonth && year == selectedYear;
        }

        public boolean isTodayMonth(int year, int month) {
            return month == todayMonth && year == todayYear;
        }
    }

    /**
     * Per-cell drawable that the pager repositions and redraws for each cell, filling in day,
     * month, year and state before each draw.
     */
    public static abstract class CellDrawable extends InsetDrawable {
        private static final int[] PRESSED_STATE_SET = new int[] { android.R.attr.state_pressed };
        /**
         * Indexed by getStateFlags, entry 4 is the enabled set, 2 pressed and 1 selected; so
         * inMonth maps to enabled, selected to pressed, and today to selected.
         */
        public static final int[][] STATE_SETS = {
                EMPTY_STATE_SET,
                SELECTED_STATE_SET,
                PRESSED_STATE_SET,
                PRESSED_SELECTED_STATE_SET,
                ENABLED_STATE_SET,
                ENABLED_SELECTED_STATE_SET,
                PRESSED_ENABLED_STATE_SET,
                PRESSED_ENABLED_SELECTED_STATE_SET
        };
        private int day;
        private int year;
        private int month;
        private int cellWidth;
        private int cellHeight;
        private boolean today;
        private boolean selected;
        private boolean inMonth;

        public CellDrawable(Drawable src) {
            // Zero inset, so the wrapped drawable fills the cell bounds.
            super(src, 0);
        }

        public int getDay() {
            return this.day;
        }

        public int getYear() {
            return this.year;
        }

        /**
         * Zero-based, like Calendar.MONTH.
         */
        public int getMonth() {
            return this.month;
        }

        // bit 4: in displayed month, bit 2: selected, bit 1: today
        public int getStateFlags() {
            // For example, a pressed day of the displayed month that is not the committed date
            // yields 4 | 2 = 6.
            int index = 0;
            if (inMonth) {
                index |= 4;
            }
            if (selected) {
                index |= 2;
            }
            if (today) {
                index |= 1;
            }

            return index;
        }

        private void setPosition(int left, int top) {
            // Bounds use the cell size copied in by setConfiguration; until then cells are
            // zero-sized.
            setBounds(left, top, this.cellWidth + left, this.cellHeight + top);
        }
    }

    /**
     * Optional external controls: prev and next buttons, plus a title view formatted with its own
     * date format.
     */
    public final static class CalendarController {
        View prevButton;
        View nextButton;

        private SimpleDateFormat dateFormat;
        private TextView titleView;
        private boolean timeZoneSet;

        public void setPrevButton(View prevButton) {
            this.prevButton = prevButton;
        }

        public void setNextButton(View nextButton) {
            this.nextButton = nextButton;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public void setDateFormat(String dateFormat) {
            setDateFormat(dateFormat, null);
        }

        @SuppressLint("SimpleDateFormat")
        public void setDateFormat(String dateFormat, Locale locale) {
            if (locale == null) {
                this.dateFormat = new SimpleDateFormat(dateFormat);
            } else {
                this.dateFormat = new SimpleDateFormat(dateFormat, locale);
            }
        }
    }
}
