/*
 * Walks a game's detail screen to its social tab, then through a Twitter sign-in and a post. The
 * detail screen opens by an SEO-name extra and waits for four game tabs, and the third is clicked.
 * The test checks the two feed tabs and that switching feeds replaces the tweets shown. For the
 * sign-in, the OAuth activity is built from the intent the button started. The page at its
 * oauth_url extra is fetched, its link is handed to the web view client, and the OAuth result is
 * fed back to the detail screen before a tweet is posted and the posted toast is awaited.
 */
package com.garlavo.btn2go.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.garlavo.btn2go.NlsRunner;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.Ui;
import com.garlavo.btn2go.ui.activity.GameDetailActivity;
import com.garlavo.btn2go.ui.activity.TwitterOAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/** A game's social tab: a tab per school feed with its tweets; a Twitter sign-in, then a tweet is posted. */
@RunWith(NlsRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameSocialFragmentTest {

    @Test
    public void theFeedsShowTheirTweetsAndASignedInUserTweets() throws Exception {
        Ui.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME", "lakeshore-at-prairie-state-football");
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        ViewGroup gameTabs = (ViewGroup) detail.findViewById(R.id.b2app_game_tabs);
        assertTrue(Ui.await(() -> gameTabs.getChildCount() == 4));
        gameTabs.getChildAt(2).performClick();
        assertTrue(Ui.await(() -> detail.findViewById(R.id.social_bar) != null
                && ((ViewGroup) detail.findViewById(R.id.social_bar)).getChildCount() == 2));
        ViewGroup feeds = (ViewGroup) detail.findViewById(R.id.social_bar);
        assertEquals(Arrays.asList("#lakeshore", "#prairie-state"), Ui.texts(feeds));
        ViewGroup tweets = (ViewGroup) detail.findViewById(R.id.social_twitter_list);
        assertTrue(Ui.await(() -> Ui.texts(tweets).containsAll(Arrays.asList("Tip-off in Lakeshore!", "Ready for the opener."))));
        feeds.getChildAt(1).performClick();
        assertTrue(Ui.await(() -> Ui.texts(tweets).contains("Bison on the road tonight.")
                && !Ui.texts(tweets).contains("Tip-off in Lakeshore!")));

        // sign in: the sign-in page's link leads back to the app, which keeps the token
        detail.findViewById(R.id.social_twitter_btn).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        TwitterOAuthActivity oauth = Robolectric.buildActivity(TwitterOAuthActivity.class, login).setup().get();
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as a single token.
        String page = new Scanner(new URL(login.getStringExtra("oauth_url")).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The greedy leading .* makes the capture the last href in the page; when there is no
        // href, replaceAll returns the page unchanged.
        String link = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        WebView web = (WebView) oauth.findViewById(R.id.twitter_oauth_webview);
        // True means the client takes the link itself instead of letting the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // The detail screen learns of the sign-in only through this delivered result, which the
        // second button click relies on.
        shadowOf(detail).receiveResult(login, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());

        ((EditText) detail.findViewById(R.id.social_twitter_edit)).setText("Go Lakers!");
        detail.findViewById(R.id.social_twitter_btn).performClick();
        assertTrue(Ui.await(() -> detail.getString(R.string.b2app_tweet_posted).equals(ShadowToast.getTextOfLatestToast())));
    }
}
