/*
 * Builds one parser and one formatter per list, both in the zone from the "timezone" setting or
 * the device default, and reuses them for every entry. time turns each start and end text into
 * clock time, and the duration in minutes is turned into hours and minutes.
 */
package com.garlavo.btn2go.dao.mapper;

import com.garlavo.btn2go.bean.UILiveEpg;
import com.garlavo.btn2go.bean.origin.live.LiveEpg;
import com.garlavo.engine.application.manager.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The live guide's programmes as shown: start and end as "h:mm a" in the configured time zone,
 * the duration as "1h 30m".
 */
public class LiveEpgMapper {

    public List<UILiveEpg> convert(List<LiveEpg> epgs) {
        List<UILiveEpg> list = new ArrayList<UILiveEpg>();
        if (epgs == null) {
            return list;
        }
        String zone = AppConfig.ShareUrlBuilder.getSetting("timezone");
        TimeZone timeZone = zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        in.setTimeZone(timeZone);
        SimpleDateFormat out = new SimpleDateFormat("h:mm a", Locale.US);
        out.setTimeZone(timeZone);
        for (LiveEpg epg : epgs) {
            UILiveEpg ui = new UILiveEpg();
            ui.setTitle(epg.getTitle());
            // A null description becomes an empty string, so views never get null.
            ui.setDescription(epg.getDescription() == null ? "" : epg.getDescription());
            ui.setStartTime(time(in, out, epg.getStartTime()));
            ui.setEndTime(time(in, out, epg.getEndTime()));
            int minutes = epg.getDuration();
            // Whole hours come from integer division and the rest from the remainder: 90 gives "1h
            // 30m", 120 gives "2h 0m", 45 gives "45m".
            ui.setDuration(minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "m" : minutes + "m");
            ui.setLive(epg.isLive());
            list.add(ui);
        }
        return list;
    }

    private static String time(SimpleDateFormat in, SimpleDateFormat out, String text) {
        if (text == null) {
            // A missing time shows as an empty string.
            return "";
        }
        try {
            Date date = in.parse(text);
            return out.format(date);
        } catch (ParseException e) {
            // Text that does not parse is shown as it came.
            return text;
        }
    }
}
