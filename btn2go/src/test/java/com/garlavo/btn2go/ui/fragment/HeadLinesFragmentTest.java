/*
 * Opens the app on the news menu, waits for three headlines, taps the second and checks the URL
 * that the detail screen's web view last loaded.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.activity.HeadLinesDetailActivity;
import com.garlavo.btn2go.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The headlines page lists the news; a tapped headline opens its page in the detail screen's browser. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HeadLinesFragmentTest {

    @Test
    public void aTappedHeadlineOpensItsPage() {
        Intent intent = Ui.launch().putExtra(MainActivity.EXTRA_DEEPLINK_MENU, "kNews");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = (ListView) main.findViewById(R.id.head_line_list);
        assertTrue(Ui.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        assertTrue(Ui.texts(list).contains("North Woods sweeps River City"));

        // Position 1 with id 1 and no view picks the second headline; its click starts
        // HeadLinesDetailActivity, which is built next from that started intent.
        list.performItemClick(null, 1, 1);
        HeadLinesDetailActivity detail = Robolectric.buildActivity(HeadLinesDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webview);
        // The expected URL joins NlsRunner.baseUrl() with the tapped headline's page path.
        assertEquals(NlsRunner.baseUrl() + "/pages/news/502.html", shadowOf(page).getLastLoadedUrl());
    }
}
