/*
 * Opens the tutorial from the settings row and checks its four pages and the dot row that follows
 * and sets the current page. It then moves through the closing page and checks that the activity
 * finishes with result code 1. The @After turns the cast controller back on so later tests find it
 * enabled.
 */
package com.garlavo.btn2go.ui.activity;

import static com.garlavo.btn2go.Ui.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.application.AppContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The tutorial of the settings: its pages and dots, then the closing page. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TutorialActivityTest {

    @After
    public void castAgain() {
        AppContainer.AppCastManager.getInstance().getCastController().setEnabled(true);
    }

    @Test
    public void theTutorialPagesByItsDotsThenItsLastPageCloses() throws Exception {
        MainActivity main = Ui.launchMain();
        Ui.openSettings(main).getView().findViewById(R.id.settings_view_intro).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_page);
        assertEquals(4, pager.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) tutorial.findViewById(R.id.tutorial_points);
        // The dot of the current page is the disabled one, so page 0's dot starts disabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        // Clicking the last dot moves the pager to page 3, and the disabled state moves with it.
        dots.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertFalse(dots.getChildAt(3).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        tutorial.findViewById(R.id.tutorial_btn).performClick();
        // The closing view appears after the button click, so the test waits for overplay_btn.
        await(() -> tutorial.findViewById(R.id.overplay_btn) != null);
        tutorial.findViewById(R.id.overplay_btn).performClick();
        assertTrue(tutorial.isFinishing());
        // The tutorial finishes with result code 1, which is neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0).
        assertEquals(1, shadowOf(tutorial).getResultCode());
    }
}
