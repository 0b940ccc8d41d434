/*
 * Draws a centred row of page dots, one per page, with the current page shown in the selected
 * bitmap and every other page in the unselected one. Callers set the page count, then the current
 * page. Both setters keep currentPage inside the page range, but only setCurrentPage redraws, and
 * only when the page really changes.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.btn2go.R;

public class GalleryDotsView extends View {

    /**
     * -1 means no dot is selected, and it stays -1 until a valid page is set.
     */
    private int currentPage = -1;
    private int pageCount = 0;

    public GalleryDotsView(Context context) {
        super(context);
    }

    public GalleryDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalPage(int pageCount) {
        this.pageCount = pageCount;
        // Shrinking the count pulls the selection back to the last page; a count of 0 resets it to
        // -1.
        if (currentPage >= this.pageCount) {
            currentPage = this.pageCount - 1;
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Out-of-range pages are ignored rather than clamped.
        if (page >= 0 && page < pageCount &&
                currentPage != page) {
            currentPage = page;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int dotWidth = 9;
        final int dotDistance = 12;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        Rect bounds = new Rect();
        this.getDrawingRect(bounds);

        int width = bounds.width();
        // Example: 3 pages take 9 * 3 + 12 * 2 = 51 pixels, and the width left over is split
        // evenly between the two sides.
        int totalWidth = dotWidth * pageCount + dotDistance * (pageCount - 1);
        int margin = (width - totalWidth) / 2;
        int top = (bounds.height() - dotWidth) / 2;
        for (int i = 0; i < pageCount; i++) {
            final int bitmap = i == currentPage ? R.drawable.dot_selected : R.drawable.dot_unselected;
            Rect destRect = new Rect();
            destRect.left = margin;
            destRect.top = top;
            destRect.right = margin + dotWidth;
            destRect.bottom = top + dotWidth;
            // Each dot's bitmap is decoded from resources again on every draw, then scaled into a
            // 9-pixel square.
            canvas.drawBitmap(BitmapFactory.decodeResource(this.getResources(), bitmap), null, destRect, paint);
            margin += dotDistance + dotWidth;
        }
    }
}
