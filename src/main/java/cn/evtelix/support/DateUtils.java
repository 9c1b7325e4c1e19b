/*
 * Formats a date as year-month-day hours:minutes:seconds on a 24-hour clock, in the default time
 * zone.
 */
package cn.evtelix.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String dateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
