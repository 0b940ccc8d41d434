/*
 * Formats the requested day as yyyyMMdd in the configured zone, or the device's if there is none,
 * and fills it into the {date} of the nl.btn.feed.epg URL. It then fetches and parses the feed
 * into LiveEpgs and returns its entries as a list.
 */
package com.garlavo.btn2go.loader;

import android.content.Context;

import com.garlavo.btn2go.bean.origin.live.LiveEpg;
import com.garlavo.btn2go.bean.origin.live.LiveEpgs;
import com.garlavo.btn2go.request.DataLoader;
import com.garlavo.btn2go.util.FeedFetcher;
import com.garlavo.common.parser.FeedParser;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The live channel's guide of a day (nl.btn.feed.epg, its {date} as yyyyMMdd in the configured
 * time zone).
 */
public class EpgLoader extends DataLoader {

    public EpgLoader(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void load(ResultCallback<List<LiveEpg>> callback, final Date date) {
        load(callback, false, new Callable<List<LiveEpg>>() {
            @Override
            public List<LiveEpg> call() throws Exception {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                String zone = AppConfig.ShareUrlBuilder.getSetting("timezone");
                // The zone decides which calendar day an instant falls on, so the same Date can
                // ask for different days' guides in different zones.
                format.setTimeZone(zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
                String url = AppConfig.ShareUrlBuilder.getUrl("nl.btn.feed.epg",
                        AppConfig.ShareUrlBuilder.ParamsBuilder.with("date", format.format(date)));
                LiveEpgs epgs = FeedParser.parse(FeedFetcher.fetch(url), LiveEpgs.class);
                // Arrays.asList is fixed-size, so its contents are copied into an ArrayList the
                // caller can add to and remove from. A missing array gives an empty list.
                return epgs.getLiveEpg() == null ? new ArrayList<LiveEpg>() : new ArrayList<LiveEpg>(Arrays.asList(epgs.getLiveEpg()));
            }
        });
    }
}
