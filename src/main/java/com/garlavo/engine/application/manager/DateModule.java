/*
 * Formats a Date as text with a SimpleDateFormat pattern. The shorter DateFormatter.format
 * overloads fill in the device's default time zone and locale, then normal case, and each ends in
 * the five-argument form.
 */
package com.garlavo.engine.application.manager;

import com.garlavo.engine.application.ApplicationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts: a SimpleDateFormat pattern in a time zone and locale (by default the device's).
 */
public class DateModule extends ApplicationManager {

    public enum TextCase {
        NORMAL, UPPER_CASE
    }

    public static final class DateFormatter {

        private DateFormatter() {
        }

        public static String format(Date date, String pattern) {
            return format(date, pattern, TimeZone.getDefault(), Locale.getDefault());
        }

        public static String format(Date date, String pattern, TimeZone timeZone, Locale locale) {
            return format(date, pattern, timeZone, locale, TextCase.NORMAL);
        }

        /**
         * Builds a new SimpleDateFormat on each call, because that class is not thread-safe.
         * Upper-casing uses the same locale as the formatting.
         */
        public static String format(Date date, String pattern, TimeZone timeZone, Locale locale, TextCase textCase) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            format.setTimeZone(timeZone);
            String text = format.format(date);
            return textCase == TextCase.UPPER_CASE ? text.toUpperCase(locale) : text;
        }
    }
}
