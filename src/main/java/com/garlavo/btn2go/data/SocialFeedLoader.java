/*
 * Two loads, each run through DataLoader's load with a Callable. loadGameTwitters asks the backend
 * for a game's feed list. loadStatuses fetches a feed URL, parses it into a Tweetriver and maps
 * each status into a UI status in the feed's order, with ago giving its age.
 */
package com.garlavo.btn2go.data;

import android.content.Context;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.bean.BTNGameTwitter;
import com.garlavo.btn2go.application.nlservices.request.BTNGameTwitterRequest;
import com.garlavo.btn2go.bean.UITwitterStatus;
import com.garlavo.btn2go.bean.origin.twitter.TwitterStatus;
import com.garlavo.btn2go.bean.origin.twitter.Tweetriver;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.util.FeedFetcher;
import com.garlavo.common.parser.FeedParser;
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
 * The tweet feeds of a game (/service/twitterfeeds) and the tweets of one feed, newest first,
 * each with how long ago it was written.
 */
public class SocialFeedLoader extends DataLoader {

    public SocialFeedLoader(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void loadGameTwitters(final String gameId, ResultCallback<List<BTNGameTwitter>> callback) {
        load(callback, false, new Callable<List<BTNGameTwitter>>() {
            @Override
            public List<BTNGameTwitter> call() throws Exception {
                List<BTNGameTwitter> feeds = AppContainer.ApiManager.getInstance().execute(new BTNGameTwitterRequest(gameId)).getResult();
                // A null result becomes an empty list, so the callback never gets null.
                return feeds == null ? new ArrayList<BTNGameTwitter>() : feeds;
            }
        });
    }

    public void loadStatuses(final String url, ResultCallback<List<UITwitterStatus>> callback) {
        load(callback, false, new Callable<List<UITwitterStatus>>() {
            @Override
            public List<UITwitterStatus> call() throws Exception {
                Tweetriver river = FeedParser.parse(FeedFetcher.fetch(url), Tweetriver.class);
                List<UITwitterStatus> statuses = new ArrayList<UITwitterStatus>();
                // A feed without statuses gives an empty list.
                if (river.getStatus() != null) {
                    for (TwitterStatus status : river.getStatus()) {
                        UITwitterStatus ui = new UITwitterStatus();
                        ui.setName(status.getName());
                        // The screen name is shown with a leading "@".
                        ui.setScreen_name("@" + status.getScreen_name());
                        ui.setProfile_image_url(status.getProfile_image_url());
                        ui.setDescription(status.getDescription());
                        ui.setTime_offset(ago(status.getCreated_at()));
                        statuses.add(ui);
                    }
                }
                return statuses;
            }
        });
    }

    /**
     * "5m", "3h" or "2d" since a GMT time.
     */
    static String ago(String gmt) {
        // Times are read as GMT, so the age does not depend on the device's zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // The difference in milliseconds divided by 60000 gives whole minutes, and max(0)
            // turns a time in the future into 0. Integer division truncates: 90 minutes gives
            // "1h", and 1500 minutes gives "1d".
            long minutes = Math.max(0, (System.currentTimeMillis() - format.parse(gmt).getTime()) / 60000);
            return minutes < 60 ? minutes + "m" : minutes < 24 * 60 ? (minutes / 60) + "h" : (minutes / (24 * 60)) + "d";
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
