/*
 * Checks which cue WebVTTRenderView draws as the playback position moves. Cues are posted with
 * start and end times in ms, updatePosition sets the time, and onDraw runs on a canvas that
 * records the text it is handed.
 */
package com.garlavo.media.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebVTTRenderViewTest {

    @Test
    public void showsEachCueFromItsStartUntilItsEnd() {
        final WebVTTRenderView view = new WebVTTRenderView(RuntimeEnvironment.getApplication());
        view.postSample(1000, 3000, "first cue");
        view.postSample(2500, 4000, "second cue");
        view.postSample(8000, 9000, "late cue");

        // At 500 ms no cue has started yet.
        assertNull(drawnAt(view, 500));
        assertEquals("first cue", drawnAt(view, 1000));
        assertEquals("first cue", drawnAt(view, 2000));
        // A cue that starts replaces the one still shown.
        assertEquals("second cue", drawnAt(view, 2500));
        // At 4500 ms both earlier cues have ended, and the late one starts only at 8000.
        assertNull(drawnAt(view, 4500));
        // A reset drops the cues still queued.
        view.reset();
        assertNull(drawnAt(view, 8500));
    }

    /** The text the view draws once the playback reaches ms. */
    private static String drawnAt(WebVTTRenderView view, long ms) {
        view.updatePosition(ms);
        // Holds the last text passed to drawText; it stays null when the view draws nothing.
        final String[] drawn = new String[1];
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = text;
            }
        });
        return drawn[0];
    }
}
