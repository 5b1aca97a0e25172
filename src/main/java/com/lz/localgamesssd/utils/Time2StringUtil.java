/*
 * Formats seconds as zero-padded minutes and seconds. Minutes are not capped, so 3725 gives 62:05.
 */
package com.lz.localgamesssd.utils;

import java.util.Locale;

public class Time2StringUtil {

    /**
     * 秒 -> "mm:ss"
     */
    public static String second2TimeSecond(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
