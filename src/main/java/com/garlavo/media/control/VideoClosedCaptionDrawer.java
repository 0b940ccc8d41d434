package com.garlavo.media.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.garlavo.media.core.ClosedCaptionRender;

import java.util.LinkedList;

/**
 * Draws the closed captions over the video. A caption appears once the playback position reaches
 * its time and stays until a later one replaces it or the captions are reset.
 */
class VideoClosedCaptionDrawer extends View implements ClosedCaptionRender {

    /** How captions look; read on every draw. */
    public static class ClosedCaptionConfigurator {
        public int textColor = Color.WHITE;
        public int backgroundColor = Color.BLACK;
        /** Text height as a share of the view height. */
        public float textScale = 1f / 16;
    }

    private static final class Sample {
        final long time;
        final String text;

        Sample(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }

    private final ClosedCaptionConfigurator configuration = new ClosedCaptionConfigurator();
    private final LinkedList<Sample> samples = new LinkedList<Sample>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoView.VideoMeasure measure;
    private String text;

    VideoClosedCaptionDrawer(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    void setVideoMeasure(VideoView.VideoMeasure measure) {
        this.measure = measure;
    }

    ClosedCaptionRender getRender() {
        return this;
    }

    ClosedCaptionConfigurator getConfiguration() {
        return configuration;
    }

    @Override
    public void reset() {
        synchronized (samples) {
            samples.clear();
        }
        show(null);
    }

    @Override
    public void postSample(long ms, String text) {
        synchronized (samples) {
            samples.add(new Sample(ms, text));
        }
    }

    /** Called from the player's position timer; samples must arrive in time order. */
    @Override
    public void updatePosition(long ms) {
        Sample due = null;
        synchronized (samples) {
            while (!samples.isEmpty() && samples.getFirst().time <= ms) {
                due = samples.removeFirst();
            }
        }
        if (due != null) show(due.text);
    }

    private void show(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = this.text;
        if (text == null || text.length() == 0) {
            return;
        }
        // The captions sit at the bottom of the video box, which is centred in this view.
        final int boxHeight = measure != null && measure.getMeasuredHeight() > 1 ? Math.min(measure.getMeasuredHeight(), getHeight()) : getHeight();
        final float size = Math.max(12, boxHeight * configuration.textScale);
        paint.setTextSize(size);
        final float width = paint.measureText(text);
        final float x = (getWidth() - width) / 2;
        final float bottom = (getHeight() + boxHeight) / 2f - size / 2;
        paint.setColor(configuration.backgroundColor);
        canvas.drawRect(x - size / 4, bottom - size, x + width + size / 4, bottom + size / 4, paint);
        paint.setColor(configuration.textColor);
        canvas.drawText(text, x, bottom, paint);
    }
}
