/*
 * Checks the cast screens when no cast device is present. The queue activity shows its toolbar
 * title, the empty view and an empty list, with the route menu item hidden. The controller
 * activity finishes during setup, and the options dialog is gone once the main looper runs. Each
 * screen is built directly rather than reached through the splash.
 */
package com.garlavo.btn2go.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.garlavo.android.chromecast.playback.CastPlayChecker;
import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.google.android.gms.cast.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Casting without a cast device: the queue shows empty, the controller closes, the options dialog closes. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CastScreensTest {

    /**
     * Reports that no media is the current one, which is all the options dialog gets from its
     * checker here.
     */
    static class Media implements CastPlayChecker {
        @Override
        public boolean isCurrentMedia(MediaInfo mediaInfo) {
            return false;
        }
    }

    @Test
    public void withoutACastDeviceTheQueueIsEmptyAndTheControllerAndOptionsClose() {
        BTNQueueListViewActivity queue = Robolectric.buildActivity(BTNQueueListViewActivity.class).setup().get();
        assertEquals(queue.getString(R.string.ccl_queue_list), ((Toolbar) queue.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, queue.findViewById(R.id.empty).getVisibility());
        assertEquals(0, ((ListView) queue.findViewById(android.R.id.list)).getCount());
        ShadowActivity shadow = shadowOf(queue);
        assertFalse(shadow.getOptionsMenu().findItem(R.id.media_route_menu_item).isVisible());

        // isFinishing right after setup means the controller called finish while it was starting.
        assertTrue(Robolectric.buildActivity(BTNVideoCastControllerActivity.class).setup().get().isFinishing());

        ChromecastOptionDialogFragment options = ChromecastOptionDialogFragment.newInstance(new Media());
        options.show(queue.getSupportFragmentManager(), "cast");
        // Idling runs the pending fragment work; afterwards nothing is attached under the "cast"
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(queue.getSupportFragmentManager().findFragmentByTag("cast"));
    }
}
