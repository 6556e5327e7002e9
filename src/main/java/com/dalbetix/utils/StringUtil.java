/*
 * Static helpers for topic parsing and empty checks.
 */
package com.dalbetix.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Returns the shortest text between /appliance/ and /subscribe, so "/appliance/ab/subscribe"
     * gives "ab", or null when there is no match.
     */
    public static String extractApplianceId(String topic) {
        Pattern pattern = Pattern.compile("/appliance/(.*?)/subscribe");
        Matcher matcher = pattern.matcher(topic);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static boolean isEmptyOrNull(String str) {
        // The literal text null, in any case, also counts as empty.
        return str == null || str.equals("") || str.toLowerCase().equals("null");
    }
}
