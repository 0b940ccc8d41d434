/*
 * Keeps one app-wide instance that holds the application context and stores the OAuth token in a
 * private preferences file. login opens the sign-in activity at the configured authorize address
 * with the callback attached. onLoginCallback must then store the token from the callback URI,
 * because postTweet refuses to post without one. Posting runs on one background thread. The result
 * comes back on the main thread as a toast, and the progress and button views are restored whether
 * the post worked or not.
 */
package com.garlavo.btn2go.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.activity.TwitterOAuthActivity;
import com.garlavo.engine.application.manager.AppConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tweeting from the social tab through the configured Twitter service ("nl.service.twitter":
 * "authorize", the sign-in page, and "update", where a status is posted with the access token).
 * The sign-in page ends at CALLBACK_URL with the "oauth_token"; the token is kept.
 */
public final class TwitterShareHelper {

    /**
     * This address is passed to the authorize page as oauth_callback.
     */
    public static final String CALLBACK_URL = "btn2go-twitter://callback";
    /**
     * This is the request code for startActivityForResult, so the fragment can tell this sign-in
     * result apart from its other results.
     */
    public static final int REQUEST_AUTH = 1;

    private static final String PREFERENCES = "twitter";
    /**
     * There is a single thread, so posts run one at a time in the order they were submitted.
     */
    private static final ExecutorService POSTER = Executors.newSingleThreadExecutor();
    private static TwitterShareHelper sInstance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private TwitterShareHelper(Context context) {
        // The application context is used so that the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized makes concurrent first calls create only one instance. The context passed to
     * any later call is ignored.
     */
    public static synchronized TwitterShareHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TwitterShareHelper(context);
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        // Being signed in here only means a token is stored; the service is not asked.
        return preferences().getString("token", null) != null;
    }

    /**
     * Opens the sign-in page (the fragment gets the result with request code REQUEST_AUTH).
     */
    public void login(Fragment fragment, View progress, View button) {
        String authorize = AppConfig.ShareUrlBuilder.getAttribute("nl.service.twitter", "authorize");
        if (TextUtils.isEmpty(authorize)) {
            Toast.makeText(context, R.string.b2app_twitter_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = Uri.parse(authorize).buildUpon().appendQueryParameter("oauth_callback", CALLBACK_URL).build().toString();
        Intent intent = new Intent(fragment.getActivity(), TwitterOAuthActivity.class);
        intent.putExtra("oauth_url", url);
        fragment.startActivityForResult(intent, REQUEST_AUTH);
    }

    /**
     * Keeps the token the sign-in page handed back.
     */
    public void onLoginCallback(Uri callback) {
        // A null URI, or a missing or empty token, leaves the stored token as it was.
        String token = callback == null ? null : callback.getQueryParameter("oauth_token");
        if (!TextUtils.isEmpty(token)) {
            preferences().edit().putString("token", token).apply();
        }
    }

    /**
     * Posts the status in the background; the progress view shows meanwhile.
     */
    public void postTweet(final String status, final View progress, final View button) {
        final String update = AppConfig.ShareUrlBuilder.getAttribute("nl.service.twitter", "update");
        final String token = preferences().getString("token", null);
        // This check runs before any view changes, so on this path the progress view and the
        // button stay as they were.
        if (TextUtils.isEmpty(update) || token == null) {
            Toast.makeText(context, R.string.b2app_twitter_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // The button stays disabled until the result arrives, so another tap cannot queue a second
        // post in the meantime.
        button.setEnabled(false);
        POSTER.execute(new Runnable() {
            @Override
            public void run() {
                // This blocking network call runs on the background thread, off the main thread.
                final boolean posted = post(update, token, status);
                // The views and the toast are touched only on the main looper.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        button.setEnabled(true);
                        Toast.makeText(context, posted ? R.string.b2app_tweet_posted : R.string.b2app_twitter_unavailable,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private static boolean post(String url, String token, String status) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The stored token goes in the Authorization header as OAuth oauth_token="…".
            connection.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                // The body is form-encoded, so the status "Go Big Ten!" is sent as
                // "status=Go+Big+Ten%21".
                out.write(("status=" + URLEncoder.encode(status, "UTF-8")).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Only a 2xx status counts as posted. Any other status, or any IOException, returns
            // false and shows the unavailable toast.
            return code / 100 == 2;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                // connection is null only if opening it failed, so there is nothing to release
                // then.
                connection.disconnect();
            }
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
