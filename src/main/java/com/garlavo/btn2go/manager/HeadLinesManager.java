/*
 * Fetches the news feed in a background load, optionally narrowed to one school, parses it into
 * headline beans and rewrites each headline's timestamp as a short display date before the list
 * reaches the callback. The inherited load runs the work and delivers the result. formatDate runs
 * on that background path and reads the timezone setting on every call.
 */
package com.garlavo.btn2go.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garlavo.btn2go.bean.UIHeadLine;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.util.FeedFetcher;
import com.garlavo.common.parser.FeedParser;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The news headlines (nl.btn.feed.news: {"headlines": [...]}), of one school when given, with
 * their dates as "MMM d, yyyy".
 */
public class HeadLinesManager extends DataLoader {

    public HeadLinesManager(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void loadHeadLines(final String schoolName, ResultCallback<List<UIHeadLine>> callback) {
        load(callback, false, new Callable<List<UIHeadLine>>() {
            @Override
            public List<UIHeadLine> call() throws Exception {
                String url = AppConfig.ShareUrlBuilder.getUrl("nl.btn.feed.news");
                // A null or empty schoolName leaves the feed URL unfiltered. Otherwise "school" is
                // appended as an encoded query parameter, and any query the URL already has is
                // kept.
                if (!TextUtils.isEmpty(schoolName)) {
                    url = Uri.parse(url).buildUpon().appendQueryParameter("school", schoolName).build().toString();
                }
                Feed feed = FeedParser.parse(FeedFetcher.fetch(url), Feed.class);
                // A feed without a headlines array yields an empty list rather than null, so
                // callers can always iterate the result.
                List<UIHeadLine> headlines = feed.headlines == null ? new ArrayList<UIHeadLine>() : feed.headlines;
                for (UIHeadLine headline : headlines) {
                    // Dates are overwritten in place on the parsed beans, so the returned objects
                    // carry display strings, not the raw timestamps.
                    headline.setDate(formatDate(headline.getDate()));
                }
                return headlines;
            }
        });
    }

    /**
     * Parses and formats in the same zone, so the calendar day is not shifted. For example,
     * "2015-09-05T19:30:00.000" becomes "Sep 5, 2015". A null input gives an empty string, and a
     * string that does not parse is returned unchanged.
     */
    private static String formatDate(String dateTime) {
        String zone = AppConfig.ShareUrlBuilder.getSetting("timezone");
        // With no "timezone" setting the device's default zone applies; an unrecognized zone id
        // makes TimeZone.getTimeZone fall back to GMT.
        TimeZone timeZone = zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
        // Formatters are created per call, so no SimpleDateFormat (which is not thread-safe) is
        // shared between loads. Locale.US keeps English month abbreviations whatever the device
        // language.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        in.setTimeZone(timeZone);
        SimpleDateFormat out = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        out.setTimeZone(timeZone);
        try {
            return dateTime == null ? "" : out.format(in.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * The feed's shape.
     */
    private static final class Feed {
        /**
         * May stay null when the feed lacks the key; loadHeadLines turns that into an empty list.
         */
        List<UIHeadLine> headlines;
    }
}
