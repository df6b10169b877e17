package com.cyretro.amis.screen.chat.util;

import com.cyretro.amis.screen.chat.common.MISACommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting of the chat screens.
 */
public class DateTimeUtils {

    /** The date in the pattern, in the default locale; "" for a null date or a bad pattern. */
    public static String convertDateToString(Date date, String pattern) {
        return convertDateToStringWithLocale(date, pattern, Locale.getDefault());
    }

    public static String convertDateToStringWithLocale(Date date, String pattern, Locale locale) {
        try {
            return date == null ? "" : new SimpleDateFormat(pattern, locale).format(date);
        } catch (Exception e) {
            MISACommon.handleException(e);
            return "";
        }
    }
}
