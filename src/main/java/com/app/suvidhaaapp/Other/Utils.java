/*
 * Static helpers that reformat date-time text between patterns and match list fields against a
 * search query.
 */
package com.app.suvidhaaapp.Other;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static String parseDateAndTime(String dateAndTime, String inputPattern, String outputPattern)
    {
        // Locale.US fixes English AM/PM and month names: "14:30" read with HH:mm and written with
        // hh:mm a gives "02:30 PM". Unparsable input returns null.
        SimpleDateFormat sdfInput = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat sdfOutput = new SimpleDateFormat(outputPattern, Locale.US);
        String parsedTimestamp = null;
        try {
            Date date = sdfInput.parse(dateAndTime);
            parsedTimestamp = sdfOutput.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsedTimestamp;
    }

    // A list row's field matches a lower-cased search query
    public static boolean matches(String value, String query) {
        // A null value never matches; an empty query matches any non-null value.
        return value != null && value.toLowerCase().contains(query);
    }
}
