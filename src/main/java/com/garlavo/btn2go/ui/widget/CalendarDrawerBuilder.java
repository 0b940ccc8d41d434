/*
 * Assembles a CalendarDrawer for the game schedule. build sets square cells and grid colours and
 * installs a cell drawable that prints each day's game count. It also adds a top bar whose
 * previous, next and title views go to a CalendarController for month paging. The today button
 * reports through the optional CalendarEventListener, which is read at click time, so it may be
 * set before or after build.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.btn2go.R;

import java.util.Locale;

/**
 * Builds the game calendar: a title bar with the month and previous/next buttons, week day names,
 * day cells that show how many games a day has, and a button back to today.
 */
public class CalendarDrawerBuilder {

    /**
     * Hears the calendar's own buttons.
     */
    public interface CalendarEventListener {
        /**
         * Receives the today button itself as the anchor.
         */
        void onResetClicked(View anchor);
    }

    private final Context context;
    private CalendarEventListener eventListener;

    public CalendarDrawerBuilder(Context context) {
        this.context = context;
    }

    public void setEventListener(CalendarEventListener listener) {
        this.eventListener = listener;
    }

    public CalendarDrawer build() {
        CalendarDrawer calendar = new CalendarDrawer(context);
        // 44 dp cells are converted to pixels for the screen density; at density 2.0, for example,
        // each cell is 88 pixels wide and high.
        int cell = dp(44);
        CalendarDrawer.CalendarConfiguration config = calendar.getConfiguration();
        config.setCellWidth(cell);
        config.setCellHeight(cell);
        config.setVerticalGap(1);
        config.setHorizontalGap(1);
        config.setBackgroundColor(Color.WHITE);
        config.setHorizontalLineColor(Color.LTGRAY);
        config.setVerticalLineColor(Color.LTGRAY);
        config.setCellDrawable(new CalendarCellDrawable(dp(14)));
        calendar.setConfiguration(config);
        calendar.setTitleBar(new CalendarDrawer.TitleStyle());

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView previous = new ImageView(context);
        previous.setImageResource(android.R.drawable.ic_media_previous);
        ImageView next = new ImageView(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // Final so the click handler can pass this same button as the anchor.
        final Button today = new Button(context);
        today.setText(R.string.b2app_calendar_today);
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onResetClicked(today);
                }
            }
        });
        bar.addView(previous);
        // Zero width with weight 1 lets the title take all the space the two image buttons and the
        // today button leave.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next);
        bar.addView(today);
        calendar.addTopView(bar);

        CalendarDrawer.CalendarController controller = new CalendarDrawer.CalendarController();
        controller.setPrevButton(previous);
        controller.setNextButton(next);
        controller.setTitleView(title);
        // Titles show the full month name and the four-digit year in US English, whatever the
        // device locale.
        controller.setDateFormat("MMMM yyyy", Locale.US);
        calendar.setController(controller);
        return calendar;
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates it; for example, 44 dp at density
        // 1.33125 is 58.575, which becomes 58 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * A day cell: its day number, and below it the number of games (counts keyed
     * yyyy * 10000 + month (1-12) * 100 + day); today's number is bold, the selected day is
     * filled.
     */
    public static class CalendarCellDrawable extends CalendarDrawer.CellDrawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private SparseIntArray counts;

        public CalendarCellDrawable(int textSize) {
            super(new ColorDrawable(Color.TRANSPARENT));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }

        /**
         * The month argument is taken zero-based and stored as 1-12. For example, month 11 and day
         * 31 add 1231 to the year times 10000.
         */
        public static int key(int year, int month, int day) {
            return year * 10000 + (month + 1) * 100 + day;
        }

        public void setCounts(SparseIntArray counts) {
            this.counts = counts;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int flags = getStateFlags();
            // State flag 2 marks the selected cell, which is filled first so the text is drawn
            // over it.
            if ((flags & 2) != 0) {
                paint.setColor(0xff1f4e99);
                canvas.drawRect(bounds, paint);
            }
            boolean inMonth = (flags & 4) != 0;
            // Text is white on the fill, black for days of the shown month and gray for other
            // days. For example, flags 6 give white, flags 4 give black and flags 0 give gray.
            paint.setColor((flags & 2) != 0 ? Color.WHITE : inMonth ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText((flags & 1) != 0);
            canvas.drawText(String.valueOf(getDay()), bounds.exactCenterX(), bounds.top + bounds.height() * 0.45f, paint);
            // Days missing from counts read 0, as does every day before setCounts is called, so no
            // count line is drawn for them.
            int count = counts == null ? 0 : counts.get(key(getYear(), getMonth(), getDay()));
            // Counts show only for days of the shown month; a count of 1 draws "1 game" and 3
            // draws "3 games".
            if (inMonth && count > 0) {
                // The paint is shared across draws, so bold from flag 1 is cleared before the
                // count line.
                paint.setFakeBoldText(false);
                canvas.drawText(count + (count == 1 ? " game" : " games"), bounds.exactCenterX(),
                        bounds.top + bounds.height() * 0.85f, paint);
            }
        }
    }
}
