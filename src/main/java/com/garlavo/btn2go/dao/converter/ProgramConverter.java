/*
 * Turns the backend's program beans of three kinds into the screens' program beans. Each single
 * convert builds its target, hands the shared fields to fill, then sets the access type its own
 * way. fill copies the name into both title and name and the small image into both the poster and
 * middle poster URLs, and it turns the release time into a day through formatDay. formatDay parses
 * with parse and formats with the zone from timeZone, so the calendar day the backend meant is
 * kept. The list convert maps each element with the single-program convert and keeps their order.
 */
package com.garlavo.btn2go.dao.converter;

import com.garlavo.btn2go.application.nlservices.bean.BTNProgram;
import com.garlavo.btn2go.application.nlservices.bean.BTNProgramDetail;
import com.garlavo.btn2go.application.nlservices.response.BTNProgramDetailsResponse;
import com.garlavo.btn2go.bean.UIProgram;
import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Programs of the backend's replies as the screens show them: title, description, the release
 * day as item time, runtime, rating, poster sizes and access type.
 */
public class ProgramConverter {

    public List<UIProgram> convert(List<BTNProgram> programs) {
        List<UIProgram> list = new ArrayList<UIProgram>();
        // A null list gives an empty list, never null.
        if (programs != null) {
            for (BTNProgram program : programs) {
                list.add(convert(program));
            }
        }
        return list;
    }

    public UIProgram convert(BTNProgram p) {
        UIProgram ui = new UIProgram();
        // BTNProgram has only one image, so it is passed as both the small and the big image, and
        // all three poster URLs end up the same.
        fill(ui, p.getId(), p.getName(), p.getSeoName(), p.getDescription(), p.getRuntime(), p.getReleaseDate(),
                p.getTvRating(), p.getImage(), p.getImage());
        ui.setType(AccessTypes.ofPurchaseType(p.getPurchaseTypeId()));
        return ui;
    }

    public UIProgramDetail convert(BTNProgramDetail p) {
        UIProgramDetail ui = new UIProgramDetail();
        fill(ui, p.getId(), p.getName(), p.getSeoName(), p.getDescription(), p.getRuntime(), p.getReleaseDate(),
                p.getTvRating(), p.getImage(), p.getBigImage());
        ui.setType(AccessTypes.ofPurchaseType(p.getPurchaseTypeId()));
        ui.setNoAccess(p.isNoAccess());
        return ui;
    }

    /**
     * A program's detail reply; its access type follows its bundles (none: free).
     */
    public UIProgramDetail convert(BTNProgramDetailsResponse p) {
        UIProgramDetail ui = new UIProgramDetail();
        fill(ui, p.getId(), p.getName(), p.getSeoName(), p.getDescription(), p.getRuntime(), p.getReleaseDate(),
                p.getTvRating(), p.getImage(), p.getBigImage());
        // A null bundle list and an empty one both count as free.
        boolean free = p.getBundlePurchases() == null || p.getBundlePurchases().isEmpty();
        ui.setType(AccessTypes.of(free));
        // Boolean.parseBoolean is false for null and for any text but "true" in any case, so a
        // missing flag leaves access allowed.
        ui.setNoAccess(Boolean.parseBoolean(p.getNoAccess()));
        // PurchaseItemConverter returns an empty list for null bundles, so the detail never gets a
        // null bundle list from here.
        ui.setBundlePurchases(new PurchaseItemConverter().convert(p.getBundlePurchases()));
        return ui;
    }

    private static void fill(UIProgram ui, int id, String name, String seoName, String description, String runtime,
                             String releaseDate, String rating, String image, String bigImage) {
        ui.setId(id);
        ui.setTitle(name);
        ui.setName(name);
        ui.setSeoName(seoName);
        ui.setDescription(description);
        ui.setRuntime(runtime);
        ui.setVideoRating(rating);
        ui.setPosterUrl(image);
        ui.setPosterMiddleUrl(image);
        ui.setPosterHighUrl(bigImage);
        ui.setItemTime(formatDay(releaseDate));
    }

    /**
     * A local date-time of the backend ("yyyy-MM-dd'T'HH:mm:ss.SSS") as "MM/dd/yyyy"; other text
     * as it is.
     */
    static String formatDay(String dateTime) {
        Date date = parse(dateTime, timeZone());
        // Parsing and formatting use the same zone, so the wall-clock day is kept: 19:00 on the
        // 16th of month 12 becomes "12/16/" and its year. Text that does not parse, null included,
        // comes back unchanged.
        return date == null ? dateTime : DateModule.DateFormatter.format(date, "MM/dd/yyyy", timeZone(), Locale.US);
    }

    static Date parse(String dateTime, TimeZone zone) {
        if (dateTime == null) {
            return null;
        }
        // A new SimpleDateFormat on each call, because instances of that class keep parse state
        // and are not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(zone);
        try {
            // DateFormat.parse(String) needs a match only from the start, so text after the
            // milliseconds is ignored, and trim lets surrounding spaces through.
            return format.parse(dateTime.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    static TimeZone timeZone() {
        String zone = AppConfig.ShareUrlBuilder.getSetting("timezone");
        // Without a "timezone" setting the device's default zone is used; TimeZone.getTimeZone
        // gives GMT for an ID it does not know.
        return zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
    }
}
