/*
 * Converts dates and times between strings, java.util.Date, Calendar and Joda DateTime, builds
 * whole-day from/to ranges for TimeFilterEnum choices, and makes relative "time ago" labels from
 * string and plural resources. Most helpers build a fresh SimpleDateFormat per call from a pattern
 * constant in the companion object, so no formatter is shared between calls. Parsing runs either
 * through the pattern overload of getDateFromString or through its ISO overload, which returns a
 * DateTime. Formatting runs through convertServerTime and convertDateToString. The filter methods
 * shift two Calendars, reset them to the start and end of the day, and pass them to a callback
 * instead of returning them; the label methods compare a parsed time with the current clock and
 * fall back to a formatted date when no label applies.
 */
package com.cyretro.amis.common

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.cyretro.amis.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * Holds no instance state; every member lives in the companion object and is called through the
 * class name.
 */
class DateTimeUtil {
    companion object {
        /**
         * Has no fraction or offset, so text parsed with it is read in the formatter's zone, which
         * is the device default here.
         */
        const val FORMAT_FILTER_DASH_BROAD = "yyyy-MM-dd'T'HH:mm:ss"
        /**
         * Default for most parse and format helpers here: milliseconds plus a zone offset, so a
         * parse keeps the instant whatever the device zone is.
         */
        const val SERVER_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        /**
         * Same text as DAY_MONTH.
         */
        const val FORMAT_DD_MM = "dd/MM"
        const val SERVER_DATE_TIME_PATTERN_MISA = "dd/MM/yyyy hh:mm:ss"
        const val DATE_TIME_PATTERN = "dd/MM/yyyy hh:mm a"
        const val DATE_TIME_PATTERN_24 = "dd/MM HH:mm"
        /**
         * Milliseconds but no offset, so the time is taken in the device zone.
         */
        const val SERVER_DATE_TIME_PATTERN_3 = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        const val IMAGE_DATE_FORMAT = "yyyyMMdd"
        const val DATE_DETAIL_TIME_SHEET = "EEEE, dd/MM"

        /**
         * Same text as SERVER_DATE_TIME_PATTERN, so either name gives the same output.
         */
        const val FORMAT_DEFAULT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        /**
         * Six S letters stand for microseconds, which SimpleDateFormat does not know (it writes 123
         * ms as "000123" and reads ".123456" as 123,456 ms): convertServerTime2 writes the
         * milliseconds and three zeros, convertStringToDate2 reads the first three digits.
         */
        const val FORMAT_DEFAULT2 = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"
        /**
         * The offset form without the fraction; convertStringToCalendar tries it second.
         */
        const val SERVER_DATE_TIME_PATTERN_NO_SSS = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
        /**
         * The trailing 'Z' is quoted, so it is a literal letter and not a zone: parsing only
         * checks that the letter is there and reads the clock time in the formatter's zone.
         */
        const val SERVER_DATE_TIME_PATTERN_ROOM_BOOKING = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /**
         * Same text as FORMAT_DEFAULT2; given to convertServerTime2 or convertStringToDate2, it
         * gets the same microsecond handling.
         */
        const val SERVER_DATE_TIME_PATTERN_2 = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS"
        /**
         * The date-with-time form that getTimeAgoLabel uses for times a day or more old, outside
         * comments.
         */
        const val PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE = "dd/MM/yyyy HH:mm"
        const val PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE_V2 = "dd/MM/yyyy - HH:mm"
        /**
         * Same text as DAY_MONTH_YEAR_FORMAT.
         */
        const val DAY_MONTH_YEAR_PATTERN = "dd/MM/yyyy"
        const val ONLY_MONTH_PATTERN = "MM"
        const val MONTH_YEAR = "MM/yyyy"
        /**
         * The time and the Z are quoted literals, so formatting any Date gives that day, in the
         * formatter's zone, at 23:59:59 whatever its real clock time.
         */
        const val SERVER_DATE_TIME_PATTERN_TO_DATE = "yyyy-MM-dd'T'23:59:59'Z'"
        /**
         * hh is the 12-hour field, 01 to 12, so the aa marker is what tells morning from
         * afternoon.
         */
        const val SERVER_DATE_TIME_PATTERN_12H = "yyyy-MM-dd hh:mm:ss aa"
        /**
         * The midnight time is a literal, but ZZZZZ is a real offset field, so the formatter's
         * zone offset is still written.
         */
        const val SERVER_DATE_TIME_PATTERN_FROM_DATE = "yyyy-MM-dd'T'00:00:00ZZZZZ"
        /**
         * The last fallback pattern in convertStringToCalendar.
         */
        const val YEAR_MONTH_DAY_PATTERN = "yyyy-MM-dd"

        const val DAY_MONTH = "dd/MM"
        /**
         * EEEE writes the full weekday name in the formatter's locale; showDayOfWeek and the
         * call-label method use it.
         */
        val DAY_IN_WEEK = "EEEE"

        const val FORMAT_TIME = "HH:mm:ss"
        const val MMDDYYYY_HHMMSS = "MM/dd/yyyy HH:mm:ss"
        const val MONTH_YEAR_NEW = "MM, yyyy"
        const val DAY_FORMAT = "dd"
        const val ONLY_YEAR_PATTERN = "yyyy"
        const val MONTH_YEAR_FORMAT = "EEEE, dd-MM-yyyy"
        const val MONTH_YEAR_FORMAT2 = "EEEE, dd/MM/yyyy"
        const val MONTH_YEAR_FORMAT3 = "EEEE - dd/MM/yyyy"
        /**
         * Read and written by the 12/24-hour converters together with TIME_12_PATTERN.
         */
        const val TIME_24_PATTERN = "HH:mm"
        /**
         * The AM/PM text comes from the formatter's locale.
         */
        const val TIME_12_PATTERN = "hh:mm aa"
        const val DAY_MONTH_YEAR_FORMAT = "dd/MM/yyyy"
        // the date part of a server date-time, to which a shift's "HH:mm:ss" is appended
        const val FORMAT_12h3 = "yyyy-MM-dd'T'"
        const val FORMAT_24h3 = "yyyy-MM-dd'T'HH:mm:ss"


        /**
         * Returns day 1 of month m in year y. m is 1-based, so m = 3 becomes Calendar.MONTH 2,
         * March. The current clock time is kept because only year, month and day are set. Calendar
         * recomputes lazily, so setting the month while today is the 31st does not roll into the
         * next month: day 1 is set before calendar.time is read. The formatter uses the default
         * locale and zone.
         */
        fun getFirstDateOfMonth(
            m: Int,
            y: Int,
            format: String = SERVER_DATE_TIME_PATTERN
        ): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, y)
            calendar.set(Calendar.MONTH, m - 1)
            calendar.set(Calendar.DATE, 1)
            val dateFormat = SimpleDateFormat(format)
            return dateFormat.format(calendar.time)
        }

        /**
         * Returns the last day of month m (1-based) in year y with the current clock time,
         * formatted in the default locale and zone.
         */
        fun getLastDateOfMonth(
            m: Int,
            y: Int,
            format: String = SERVER_DATE_TIME_PATTERN
        ): String {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, y)
            // Pinning day 1 together with year and month makes getActualMaximum measure the
            // requested month: for m = 2 it gives 28 or 29 by y, and never a day of March reached
            // by rollover from today's day number.
            calendar.set(y, m - 1, 1)
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE))
            val dateFormat = SimpleDateFormat(format)
            return dateFormat.format(calendar.time)
        }

        /**
         * Number of days in the current month on the device calendar: 28 to 31.
         */
        fun getLastDayOfMonth(): Int {
            val date = Date()
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }

        /**
         * Each call returns a new Calendar set to now in the default zone and locale, so callers
         * can shift it without affecting one another.
         */
        fun getCurrentCalendar(): Calendar {
            return Calendar.getInstance()

        }

        /**
         * Tries three patterns in turn: with milliseconds and offset, without milliseconds, then
         * date only. Null input or no match gives null. SimpleDateFormat.parse may stop before the
         * end of the text, so a string such as …T10:00:00 without an offset fails the first two
         * patterns and matches the date-only one on its leading part, giving midnight of that day
         * in the device zone.
         */
        fun convertStringToCalendar(time: String?): Calendar? {
            time ?: return null
            getDateFromString(time, SERVER_DATE_TIME_PATTERN) ?: getDateFromString(
                time,
                SERVER_DATE_TIME_PATTERN_NO_SSS
            ) ?: getDateFromString(
                time,
                YEAR_MONTH_DAY_PATTERN
            ) ?: return null
            val calendar = Calendar.getInstance()
            // Parses again with the same chain; the !! holds because the check above already found
            // a pattern that reads this string.
            calendar.time =
                getDateFromString(time, SERVER_DATE_TIME_PATTERN) ?: getDateFromString(
                    time,
                    SERVER_DATE_TIME_PATTERN_NO_SSS
                ) ?: getDateFromString(
                    time,
                    YEAR_MONTH_DAY_PATTERN
                )!!
            return calendar
        }

        /**
         * Formats the DateTime's instant in the default zone and locale, not in the zone the
         * DateTime carries. Null gives an empty string.
         */
        fun convertServerDatetime(
            dateTime: DateTime?,
            convertPattern: String = SERVER_DATE_TIME_PATTERN
        ): String {
            if (dateTime == null) return ""
            return SimpleDateFormat(convertPattern, Locale.getDefault()).format(dateTime.toDate())
        }

        /**
         * The formatter behind convertDateTime. Null gives "", unlike convertDateToString, which
         * gives null.
         */
        fun convertServerTime(
            dateTime: Date?,
            convertPattern: String = SERVER_DATE_TIME_PATTERN
        ): String {
            if (dateTime == null) return ""
            return SimpleDateFormat(convertPattern, Locale.getDefault()).format(dateTime)
        }

        /**
         * Reads fromDate with the ISO parser and rewrites it in dateFormat. The one-argument
         * getDateFromString call resolves to the DateTime overload, not the pattern one, because
         * Kotlin prefers the candidate that needs no default arguments; that is why .millis is
         * available. Unreadable input gives "".
         */
        fun convertDateTime(
            fromDate: String,
            dateFormat: String = FORMAT_DEFAULT
        ): String {
            val date: Calendar = getCurrentCalendar()
            val millisConvertDate: Long? = getDateFromString(fromDate)?.millis
            if (millisConvertDate != null) {
                // The instant passes through a Calendar only to get a Date; the output is written
                // in the device zone.
                date.timeInMillis = millisConvertDate
                return convertServerTime(date.time, dateFormat)
            }
            return ""
        }
        /**
         * Reads date in fromPattern and writes it in toPattern; "" when it can't be read.
         */
        fun convertDateTime(date: String, fromPattern: String, toPattern: String): String =
            convertDateString(date, fromPattern, toPattern)

        /**
         * Reads with fromPattern and writes with toPattern, both in the default locale. Any
         * exception, a parse failure included, becomes "". Example: "13:45" from TIME_24_PATTERN
         * to TIME_12_PATTERN gives "01:45 PM" in an English locale.
         */
        fun convertDateString(date: String, fromPattern: String, toPattern: String): String {
            return try {
                SimpleDateFormat(toPattern, Locale.getDefault())
                    .format(SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date)!!)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Like convertDateTime, but it formats through convertServerTime2. An unreadable fromDate
         * does not give "": millis falls back to 0, so the epoch instant is formatted.
         */
        fun convertDateTime2(
            fromDate: String,
            dateFormat: String = FORMAT_DEFAULT2
        ): String {
            val date: Calendar = getCurrentCalendar()
            val millisConvertDate: Long? = getDateFromString(fromDate)?.millis
            date.timeInMillis = millisConvertDate ?: 0
            return convertServerTime2(date.time, dateFormat)
        }

        fun convertServerTime2(
            dateTime: Date?,
            convertPattern: String = FORMAT_DEFAULT2
        ): String {
            if (dateTime == null) return ""
            // Only the exact text SSSSSS is rewritten. Other patterns pass through unchanged, so
            // for them this works like convertServerTime. Example: 45 ms past a second is written
            // as .045000.
            return SimpleDateFormat(convertPattern.replace("SSSSSS", "SSS'000'"), Locale.getDefault()).format(dateTime)
        }

        fun convertDateToString(
            date: Date?,
            format: String = FORMAT_DEFAULT
        ): String? {
            // A null date gives null, not "".
            if (date == null) return null
            return getDateTimeString(date, SimpleDateFormat(format, Locale.getDefault()))
        }

        /**
         * Output follows whatever zone and locale the caller's formatter carries.
         */
        fun getDateTimeString(
            date: Date, dateFormat: SimpleDateFormat
        ): String {
            return dateFormat.format(date)
        }


        /**
         * Parses source with format in the given locale, or in English when none is given; the
         * locale decides month names and AM/PM markers. A source the shared emptiness check
         * rejects gives the current time instead of null. A parse failure goes to handleException
         * and gives null.
         */
        @SuppressLint("SimpleDateFormat")
        fun convertStringToDate(
            source: String,
            locale: Locale? = null,
            format: String = SERVER_DATE_TIME_PATTERN
        ): Date? {
            var dateResult: Date? = null
            try {
                val sdf = if (locale != null) SimpleDateFormat(
                    format,
                    locale
                ) else SimpleDateFormat(format, Locale.ENGLISH)
                dateResult = if (!MISACommon.isNullOrEmpty(source)) {
                    sdf.parse(source)
                } else {
                    val calendar = Calendar.getInstance()
                    calendar.time
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return dateResult
        }

        /**
         * Same contract as convertStringToDate, but for the six-digit-fraction pattern.
         */
        @SuppressLint("SimpleDateFormat")
        fun convertStringToDate2(
            source: String,
            locale: Locale? = null,
            format: String = FORMAT_DEFAULT2
        ): Date? {
            var dateResult: Date? = null
            try {
                val sdf = if (locale != null) SimpleDateFormat(
                    format,
                    locale
                ) else SimpleDateFormat(format, Locale.ENGLISH)
                dateResult = if (!MISACommon.isNullOrEmpty(source)) {
                    // Only a colon, two digits, a dot, three digits and three more digits match,
                    // so ":45.123456" becomes ":45.123"; a fraction with fewer digits is left as
                    // it is.
                    sdf.parse(source.replace(Regex("(:\\d{2}\\.\\d{3})\\d{3}"), "$1")) // microseconds to milliseconds
                } else {
                    val calendar = Calendar.getInstance()
                    calendar.time
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return dateResult
        }

        /**
         * Neither formatter gets a locale, so the AM/PM marker is read in the device locale:
         * "01:30 PM" gives "13:30" where that locale's marker reads PM. A ParseException prints
         * its trace and gives null.
         */
        fun convertTime12ToTime24(time: String?): String? {
            val format24 = SimpleDateFormat(TIME_24_PATTERN)
            val format12 = SimpleDateFormat(TIME_12_PATTERN)
            return try {
                format24.format(format12.parse(time))
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * The reverse direction: "13:30" gives "01:30" followed by the device locale's PM marker.
         * Unreadable text gives null.
         */
        fun convertTime24ToTime12(time: String?): String? {
            val format24 = SimpleDateFormat(TIME_24_PATTERN)
            val format12 = SimpleDateFormat(TIME_12_PATTERN)
            return try {
                format12.format(format24.parse(time))
            } catch (e: ParseException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Steps forward one day at a time from now until Sunday and keeps the current clock time;
         * on a Sunday it returns today. The week ends on Sunday whatever the locale's first day.
         */
        fun getLastDayOfWeek(): Calendar {
            val calendar: Calendar = Calendar.getInstance().clone() as Calendar
            calendar.firstDayOfWeek
            var currentDay: Int = calendar.get(Calendar.DAY_OF_YEAR)
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                currentDay++
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            return calendar
        }

        /**
         * Steps back one day at a time to Monday and keeps the clock time; on a Monday it returns
         * now. The week runs Monday to Sunday here, unlike the THIS_WEEK filter, which follows the
         * locale's firstDayOfWeek.
         */
        fun getFirstDayOfWeek(): Calendar {
            //region Get first day  of week
            val calendar: Calendar = Calendar.getInstance().clone() as Calendar
            var currentDay: Int = calendar.get(Calendar.DAY_OF_YEAR)
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                currentDay--
                calendar.add(Calendar.DAY_OF_YEAR, -1)
            }
            return calendar
        }

        /**
         * Parses and re-formats with the same FORMAT_DEFAULT pattern in English. The instant is
         * kept, but the clock time and offset are rewritten in the device zone: an input at offset
         * +00:00 reads seven hours later on a UTC+7 device, with that device's offset. A
         * ParseException gives null.
         */
        fun convertDateTimeToDefaultFormat(date: String): String? {
            var resultString: String? = null
            val oldFormat = SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH)
            try {
                val oldDate = oldFormat.parse(date)
                val temp = oldDate.time.toInt()
                val newFormat =
                    SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH)
                resultString = newFormat.format(oldDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return resultString
        }

        fun convertDateTimeToDefaultFormatWithoutHour(date: String): String? {
            var resultString: String? = null
            val oldFormat = SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH)
            try {
                val oldDate = oldFormat.parse(date)
                val temp = oldDate.time.toInt()
                val newFormat =
                    SimpleDateFormat(FORMAT_DEFAULT, Locale.ENGLISH)
                resultString = newFormat.format(oldDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return resultString
        }

        /**
         * True when now is at or after checkDate.
         */
        fun checkCurrentDate(checkDate: Date?): Boolean {
            return DateTime.now().toDate().compareTo(checkDate) >= 0

        }

        /**
         * True when now lies between startDate and endDate, with both ends included.
         */
        fun checkBetween(
            startDate: Date?,
            endDate: Date?
        ): Boolean {
            val date = DateTime.now().toDate()
            return (date.compareTo(startDate) >= 0) && (date.compareTo(endDate) <= 0)
        }

        fun checkCurrentDateV2(
            currentDate: Date,
            checkDate: Date
        ): Boolean {
            // The same test against a supplied current date; equal dates count as reached.
            return currentDate.compareTo(checkDate) >= 0
        }

        /**
         * use to get first day of week from given date
         */
        fun firstDayOfWeek(date: Date): Date {
            // Walks back from date in whole days, in the device zone, until Monday and keeps its
            // clock time; a Monday date comes back unchanged.
            val calendar = Calendar.getInstance();
            calendar.time = date
            while (calendar[Calendar.DAY_OF_WEEK] != Calendar.MONDAY)
                calendar.add(Calendar.DATE, -1)
            return calendar.time
        }

        /**
         * Parses by pattern in the default locale. Null input or a ParseException gives null.
         * Parsing may stop before the end of the text, so a longer string can still match a
         * shorter pattern.
         */
        fun getDateFromString(
            dateTime: String?,
            format: String = SERVER_DATE_TIME_PATTERN
        ): Date? {
            if (dateTime == null) return null
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            var dateAnswer: Date? = null
            try {
                dateAnswer = formatter.parse(dateTime)
            } catch (e: ParseException) {
            }
            return dateAnswer
        }

        /**
         * Reads time through convertStringToCalendar's three patterns and formats it with
         * displayFormat. Unreadable text gives null, because convertDateToString returns null for
         * a null date; "" comes only from a thrown exception.
         */
        fun getTimeFormatFromString(
            time: String?,
            displayFormat: String = SERVER_DATE_TIME_PATTERN
        ): String? {
            return try {
                val calendar = convertStringToCalendar(time)
                convertDateToString(calendar?.time, displayFormat)
            } catch (e: Exception) {
                MISACommon.handleException(e)
                ""
            }
        }

        /**
         * Joda's dateTimeParser accepts a date alone, or a date with a time, an optional fraction
         * and an optional offset. Because of withZone, text without an offset is read in the
         * device zone and the result is given in that zone. Any exception, null input included, is
         * caught and gives null.
         */
        fun getDateFromString(dateTime: String?): DateTime? {
            var dateAnswer: DateTime? = null
            val formatter = ISODateTimeFormat.dateTimeParser()
                .withZone(DateTimeZone.getDefault())
            try {
                dateAnswer = formatter.parseDateTime(dateTime)
            } catch (e: Exception) {
            }
            return dateAnswer
        }

        /**
         * Builds a from/to range for timeEnum from two Calendars set to now in the device zone and
         * locale. It then sets from to 00:00:00.000 and to to 23:59:59.999, so every range covers
         * whole days, and hands both to consumer instead of returning them. CUSTOM returns at once
         * without calling consumer. Null, DEFAULT and any value not listed reach the else branch
         * and give today. Months are 0-based Calendar values.
         */
        @SuppressLint("WrongConstant")
        fun getTimeFilterByEnum(
            timeEnum: TimeFilterEnum?,
            default: TimeFilterEnum = TimeFilterEnum.DEFAULT,
            consumer: ((Calendar, Calendar) -> Unit)?,
        ) {

            if (timeEnum == TimeFilterEnum.CUSTOM)
                return
            val fromCalendar = Calendar.getInstance()
            val toCalendar = Calendar.getInstance()
            when (timeEnum) {
                // Both ends move together, so the range is a single whole day: yesterday here,
                // tomorrow in the next branch.
                TimeFilterEnum.LAST_DAY -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -1)
                    toCalendar.add(Calendar.DAY_OF_MONTH, -1)
                }
                TimeFilterEnum.TOMORROW -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, 1)
                    toCalendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                // Setting DAY_OF_WEEK to the locale's first day stays inside the current week. In
                // a Monday-first locale on a Thursday, from becomes Monday and to becomes that
                // Monday plus 6, Sunday; in a Sunday-first locale the week runs Sunday to
                // Saturday.
                TimeFilterEnum.THIS_WEEK -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 6)
                }
                // From is this week's first day minus 7 and to is the day before this week's first
                // day, which gives the previous full week.
                TimeFilterEnum.LAST_WEEK -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -7)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, -1)

                }
                // The first day of next week (plus 7) through its last day (plus 13).
                TimeFilterEnum.NEXT_WEEK -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.DAY_OF_MONTH, 7)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 13)
                }
                // Runs from day 1 to getActualMaximum, which is 28 to 31 depending on month and
                // leap year.
                TimeFilterEnum.THIS_MONTH -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                // The month is shifted before the day is set. Calendar.add clamps the day, so from
                // the 31st, going back into a 30-day month lands on the 30th instead of spilling
                // over; the set that follows then picks day 1 or the real last day.
                TimeFilterEnum.LAST_MONTH -> {
                    fromCalendar.add(Calendar.MONTH, -1)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.add(Calendar.MONTH, -1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.NEXT_MONTH -> {
                    fromCalendar.add(Calendar.MONTH, 1)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.add(Calendar.MONTH, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))

                }
                // Integer division finds the quarter's first month: in August, MONTH 7 gives 3 *
                // (7 / 3) = 6, July. To is set to day 1 of month 6 + 2, September, before its last
                // day, the 30th, is taken.
                TimeFilterEnum.THIS_QUARTER -> {
                    val firstMonthOfQuarter = 3 * (fromCalendar.get(Calendar.MONTH) / 3)
                    fromCalendar.set(Calendar.MONTH, firstMonthOfQuarter)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), firstMonthOfQuarter + 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.LAST_QUARTER -> {
                    // Goes back to the first month of the previous quarter: in February, MONTH 1
                    // gives -(1 % 3) - 3 = -4, which is October of the previous year, with add
                    // carrying the year.
                    fromCalendar.add(Calendar.MONTH, -(fromCalendar.get(Calendar.MONTH) % 3) - 3)
                    fromCalendar.set(Calendar.DATE, 1)
                    // To is placed in the current year first; in the February example, month 9 + 2
                    // is December of this year, and its last day is 31. The year is then copied
                    // from from, which moves to into December of the previous year. When from
                    // stays in this year, that last set changes nothing.
                    toCalendar.set(toCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH) + 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                    toCalendar.set(Calendar.YEAR, fromCalendar.get(Calendar.YEAR))
                }
                // DAY_OF_YEAR runs from 1 to 365, or to 366 in a leap year.
                TimeFilterEnum.THIS_YEAR -> {
                    fromCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    toCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        toCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }
                // The year is shifted before the maximum is taken, so last year's leap status
                // decides between 365 and 366.
                TimeFilterEnum.LAST_YEAR -> {
                    fromCalendar.add(Calendar.YEAR, -1)
                    fromCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    toCalendar.add(Calendar.YEAR, -1)
                    toCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        toCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )

                }
                // Today minus 6 through today gives seven days, counting today. LAST_30_DAYS below
                // likewise takes today minus 29, for thirty days.
                TimeFilterEnum.LAST_7_DAYS -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -6)

                }
                TimeFilterEnum.LAST_30_DAYS -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -29)
                }
                // Fixed quarters of the current year, whatever today is: QUARTER_1 covers months 0
                // to 2, January through March.
                TimeFilterEnum.QUARTER_1 -> {
                    fromCalendar.set(Calendar.MONTH, 0)
                    fromCalendar.set(Calendar.DATE, 1)
                    // set(year, month, 1) pins day 1 before the maximum is taken, so today's day
                    // number cannot push the month past its end.
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.QUARTER_2 -> {
                    fromCalendar.set(Calendar.MONTH, 3)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 5, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.QUARTER_3 -> {
                    fromCalendar.set(Calendar.MONTH, 6)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 8, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.QUARTER_4 -> {
                    fromCalendar.set(Calendar.MONTH, 9)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 11, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                // Fixed months of the current year. The order of the day and month sets does not
                // matter, because Calendar applies the fields together when it is read. The order
                // of the branches does not change which one matches.
                TimeFilterEnum.JAN -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 0)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 0, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.FEB -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 1, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.APR -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 3)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 3, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.MAR -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 2)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.MAY -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 4)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 4, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.JUN -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 5)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 5, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.JUL -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 6)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 6, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.AUG -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 7)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 7, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.SEP -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 8)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 8, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.OCT -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 9)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 9, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.NOV -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 10)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 10, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.DEC -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 11)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 11, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                // The first half of the current year, January 1 to June 30. LAST_6_MONTH below
                // covers July 1 to December 31.
                TimeFilterEnum.FIRST_6_MONTH -> {
                    fromCalendar.set(Calendar.MONTH, 0)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 5, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.LAST_6_MONTH -> {
                    fromCalendar.set(Calendar.MONTH, 6)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 11, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                // From the start of the current week minus three weeks through the end of the
                // current week: four weeks, this one included. FIVE_WEEK_AGO below subtracts four
                // weeks, for five.
                TimeFilterEnum.FOUR_WEEK_AGO -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.WEEK_OF_YEAR, -3)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 6)
                }
                TimeFilterEnum.FIVE_WEEK_AGO -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.WEEK_OF_YEAR, -4)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 6)
                }
                // Trace: from is this week's first day minus 4 weeks, minus 1 month, plus 2 days;
                // to is this week's first day plus 8 days, minus 1 month. The month steps clamp
                // the day as in LAST_MONTH.
                TimeFilterEnum.LAST_MONTH_ATTENDANCE_BY_TIME -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.WEEK_OF_YEAR, -4)
                    fromCalendar.add(Calendar.MONTH, -1)
                    fromCalendar.add(Calendar.DAY_OF_MONTH, 2)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 8)
                    toCalendar.add(Calendar.MONTH, -1)

                }
                else -> {}
            }
            // The reset comes after the switch, so every branch, else included, yields whole days.
            // With a null consumer the range is built and then dropped.
            resetTimeInDayToStart(fromCalendar)
            resetTimeInDayToEnd(toCalendar)
            consumer?.invoke(fromCalendar, toCalendar)
        }

        /**
         * Same range rules as getTimeFilterByEnum, but the working Calendars use the
         * Asia/Ho_Chi_Minh zone, so today, week starts and month ends follow that zone's wall
         * clock. At 20:00 on a UTC device it is already 03:00 the next day there, so every range
         * falls a day later. This variant also handles NEXT_YEAR but not the half-year or
         * week-count values, which reach else and give today.
         */
        @SuppressLint("WrongConstant")
        fun getTimeFilterByEnumTimezoneVn(
            timeEnum: TimeFilterEnum?,
            default: TimeFilterEnum = TimeFilterEnum.DEFAULT,
            consumer: ((Calendar, Calendar) -> Unit)?,
        ) {

            if (timeEnum == TimeFilterEnum.CUSTOM)
                return
            // Both working Calendars read their fields in the Vietnam zone but take their week
            // rules from the device locale.
            val fromCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"))
            val toCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"))
            when (timeEnum) {
                // These branches repeat getTimeFilterByEnum step for step; only the zone of the
                // fields differs.
                TimeFilterEnum.LAST_DAY -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -1)
                    toCalendar.add(Calendar.DAY_OF_MONTH, -1)
                }
                TimeFilterEnum.TOMORROW -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, 1)
                    toCalendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                TimeFilterEnum.THIS_WEEK -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 6)
                }
                TimeFilterEnum.LAST_WEEK -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -7)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, -1)

                }
                TimeFilterEnum.NEXT_WEEK -> {
                    fromCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    fromCalendar.add(Calendar.DAY_OF_MONTH, 7)
                    toCalendar.set(
                        Calendar.DAY_OF_WEEK,
                        fromCalendar.firstDayOfWeek
                    )
                    toCalendar.add(Calendar.DAY_OF_MONTH, 13)
                }
                TimeFilterEnum.THIS_MONTH -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.LAST_MONTH -> {
                    fromCalendar.add(Calendar.MONTH, -1)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.add(Calendar.MONTH, -1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.NEXT_MONTH -> {
                    fromCalendar.add(Calendar.MONTH, 1)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.add(Calendar.MONTH, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))

                }
                TimeFilterEnum.THIS_QUARTER -> {
                    val firstMonthOfQuarter = 3 * (fromCalendar.get(Calendar.MONTH) / 3)
                    fromCalendar.set(Calendar.MONTH, firstMonthOfQuarter)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), firstMonthOfQuarter + 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.LAST_QUARTER -> {
                    // The same quarter arithmetic as the device-zone variant, with MONTH read in
                    // the Vietnam zone.
                    fromCalendar.add(Calendar.MONTH, -(fromCalendar.get(Calendar.MONTH) % 3) - 3)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH) + 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                    toCalendar.set(Calendar.YEAR, fromCalendar.get(Calendar.YEAR))
                }
                TimeFilterEnum.THIS_YEAR -> {
                    fromCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    toCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        toCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }
                TimeFilterEnum.LAST_YEAR -> {
                    fromCalendar.add(Calendar.YEAR, -1)
                    fromCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    toCalendar.add(Calendar.YEAR, -1)
                    toCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        toCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )

                }
                TimeFilterEnum.LAST_7_DAYS -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -6)

                }
                TimeFilterEnum.LAST_30_DAYS -> {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -29)
                }
                TimeFilterEnum.QUARTER_1 -> {
                    fromCalendar.set(Calendar.MONTH, 0)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.QUARTER_2 -> {
                    fromCalendar.set(Calendar.MONTH, 3)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 5, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.QUARTER_3 -> {
                    fromCalendar.set(Calendar.MONTH, 6)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 8, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.QUARTER_4 -> {
                    fromCalendar.set(Calendar.MONTH, 9)
                    fromCalendar.set(Calendar.DATE, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 11, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.JAN -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 0)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 0, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.FEB -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 1)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 1, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.APR -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 3)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 3, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.MAR -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 2)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 2, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.MAY -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 4)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 4, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.JUN -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 5)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 5, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.JUL -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 6)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 6, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.AUG -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 7)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 7, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.SEP -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 8)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 8, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.OCT -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 9)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 9, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.NOV -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 10)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 10, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                TimeFilterEnum.DEC -> {
                    fromCalendar.set(Calendar.DATE, 1)
                    fromCalendar.set(Calendar.MONTH, 11)
                    toCalendar.set(toCalendar.get(Calendar.YEAR), 11, 1)
                    toCalendar.set(Calendar.DATE, toCalendar.getActualMaximum(Calendar.DATE))
                }
                // The next calendar year, day 1 to 365 or 366. The year is shifted first, so its
                // own leap status counts.
                TimeFilterEnum.NEXT_YEAR -> {
                    fromCalendar.add(Calendar.YEAR, 1)
                    fromCalendar.set(Calendar.DAY_OF_YEAR, 1)
                    toCalendar.add(Calendar.YEAR, 1)
                    toCalendar.set(
                        Calendar.DAY_OF_YEAR,
                        toCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                    )
                }
                else -> {}
            }


            // convert of vn time
            val fromTimezone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh").rawOffset
            val toTimezone = TimeZone.getDefault().rawOffset
            // Both values are rawOffset, which leaves out daylight saving. Asia/Ho_Chi_Minh is
            // UTC+7. On a UTC device timezoneValue is +7 h, and on a UTC+7 device it is 0.
            val timezoneValue = fromTimezone - toTimezone
            // set(year, month, day) leaves the current hour and minute in place; the resets below
            // clear them.
            val startCalendar = Calendar.getInstance()
            val endCalendar = Calendar.getInstance()
            // fromCalendar and toCalendar hold their dates in Asia/Ho_Chi_Minh. startCalendar and endCalendar
            // take the same year, month and day, so each bound stays on its calendar day.
            startCalendar.set(fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH))
            endCalendar.set(toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH))
            // startCalendar and endCalendar come from Calendar.getInstance(), so start and end of day are taken
            // in the device zone.
            resetTimeInDayToStart(startCalendar)
            resetTimeInDayToEnd(endCalendar)

            // The callback gets these device-zone Calendars, not fromCalendar and toCalendar.
            consumer?.invoke(startCalendar, endCalendar)
        }

        /**
         * getActualMaximum gives 23, 59, 59 and 999, so the Calendar becomes 23:59:59.999 of its
         * own day, the last millisecond before the next day.
         */
        fun resetTimeInDayToEnd(time: Calendar) {
            time.set(Calendar.HOUR_OF_DAY, time.getActualMaximum(Calendar.HOUR_OF_DAY))
            time.set(Calendar.MINUTE, time.getActualMaximum(Calendar.MINUTE))
            time.set(Calendar.SECOND, time.getActualMaximum(Calendar.SECOND))
            time.set(Calendar.MILLISECOND, time.getActualMaximum(Calendar.MILLISECOND))
        }

        /**
         * getActualMinimum gives 0 for each field, so the Calendar becomes 00:00:00.000 of the
         * same day.
         */
        fun resetTimeInDayToStart(time: Calendar) {
            time.set(Calendar.HOUR_OF_DAY, time.getActualMinimum(Calendar.HOUR_OF_DAY))
            time.set(Calendar.MINUTE, time.getActualMinimum(Calendar.MINUTE))
            time.set(Calendar.SECOND, time.getActualMinimum(Calendar.SECOND))
            time.set(Calendar.MILLISECOND, time.getActualMinimum(Calendar.MILLISECOND))
        }

        /**
         * Reads date with the ISO parser into dd/MM/yyyy, parses that back in the device locale
         * and formats the weekday, which gives a weekday name, a dash and the date. Null or
         * unreadable input makes the inner text "", and parsing it throws; the catch then returns
         * "".
         */
        fun showDayOfWeek(date: String?): String {
            return try {
                val dateNotTime2 =
                    SimpleDateFormat(DAY_MONTH_YEAR_FORMAT).parse(
                        convertDateTime(
                            date ?: "",
                            DAY_MONTH_YEAR_FORMAT
                        )
                    )
                val simpleDateFormat = SimpleDateFormat(DAY_IN_WEEK)
                simpleDateFormat.format(dateNotTime2) + " - " + convertDateTime( date ?: "",
                    DAY_MONTH_YEAR_FORMAT
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
                ""
            }
        }

        /**
         * Makes a relative label for dateTime, read with format (the server pattern by default).
         * An unreadable string falls back to now, which gives the "just" label. Input the
         * emptiness check rejects gives "".
         */
        fun getTimeAgoLabel(
            context: Context,
            dateTime: String?,
            format: String = SERVER_DATE_TIME_PATTERN,
            isTimeForComment: Boolean = false
        ): String? {
            if (MISACommon.isNullOrEmpty(dateTime)) return ""
            val startDate = getDateFromString(dateTime, format) ?: Date()
            val startTime = getCurrentCalendar()
            startTime.setTime(startDate)
            val endTime = getCurrentCalendar()
            val diffInSec = (endTime.timeInMillis - startTime.timeInMillis) / 1000
            var labelDate: String? = null
            // Under 60 seconds gives the "just" string, and so do future times, since diffInSec is
            // then negative.
            if (diffInSec < 60) { //minus 1 min
                labelDate = context.getString(R.string.common_label_time_just)
            } else if (diffInSec >= 60 && diffInSec < 60 * 60) { //minus greater than 1 min and minus less than 1 hour
                // Whole minutes by integer division: 150 s gives 2. The count picks the plural
                // form and is passed again as the format argument.
                labelDate =
                    String.format(
                        context.resources.getQuantityString(R.plurals.common_label_time_minute_ago, (diffInSec / 60).toInt()),
                        (diffInSec / 60).toString()
                    )
            } else if (diffInSec >= 60 * 60 && diffInSec < 24 * 60 * 60) { //hour < 24
                // Whole hours in the same way: 7,200 to 10,799 s give 2.
                labelDate =
                    String.format(
                        context.resources.getQuantityString(R.plurals.comment_label_time_hour_ago, (diffInSec / (60 * 60)).toInt()),
                        (diffInSec / (60 * 60)).toString()
                    )
            } else {
                // From one day on, the label is a date read with the ISO parser, not with format:
                // dd/MM/yyyy for comments, otherwise with hours and minutes.
                if (dateTime == null)
                    labelDate = null
                else if (isTimeForComment)
                    labelDate =
                        convertDateTime(
                            dateTime,
                            DAY_MONTH_YEAR_FORMAT
                        )
                else
                    labelDate =
                        convertDateTime(
                            dateTime,
                            PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE
                        )
            }
            // If the chosen label is empty, the same date conversion is tried again, so an
            // unreadable ISO string ends as "".
            return if (TextUtils.isEmpty(labelDate)) {
                if (isTimeForComment) {
                    if (dateTime != null) convertDateTime(
                        dateTime,
                        DAY_MONTH_YEAR_FORMAT
                    ) else null
                } else {
                    if (dateTime != null) convertDateTime(
                        dateTime,
                        PATTERN_DAY_MONTH_YEAR_HOUR_MINUTE
                    ) else null
                }
            } else
                labelDate
        }

        /**
         * Labels a time read with the ISO parser. A relative label is chosen only when the time
         * shares the current year, or the current month in any year. Otherwise, and for gaps of 28
         * days or more, the fallback writes dd/MM/yyyy in the device zone. Null or unreadable
         * input gives millis 0, so fromTime is the epoch instant. Future times get the "just"
         * string.
         */
        fun getTimeAgoLabelForNews(
            context: Context,
            dateTime: String?
        ): String? {
            val date = getDateFromString(dateTime)?.millis
            val fromTime = Calendar.getInstance()
            fromTime.timeInMillis = date ?: 0
            val toTime = Calendar.getInstance()
            val duration = toTime.timeInMillis - (date ?: 0)
            // month holds the whole days elapsed: 2 days 5 hours gives 2.
            val month = (duration / (24 * 60 * 60 * 1000)).toInt()
            var labelDate: String? = null
            if (duration > 0) {
                if (fromTime.get(Calendar.MONTH) == toTime.get(Calendar.MONTH) || fromTime.get(
                        Calendar.YEAR
                    ) == toTime.get(Calendar.YEAR)
                ) {
                    // The day branch needs both a different day of month and at least 86,400,000
                    // ms. Under 7 days (604,800,000 ms), the day count with a floor of 1 picks the
                    // plural; under 4 weeks, the week count with a floor of 1 does. The 4-week
                    // limit, 2,419,200,000 ms, is above Int's 2,147,483,647, hence the L suffix;
                    // in Int the product would overflow.
                    if (fromTime.get(Calendar.DAY_OF_MONTH) != toTime.get(Calendar.DAY_OF_MONTH) && duration >= 24 * 60 * 60 * 1000) {
                        if (duration < 7 * 24 * 60 * 60 * 1000) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.comment_label_time_day_ago, if (month != 0) month else 1,
                                    (if (month != 0) month else 1).toString()
                                )
                        } else if (duration < 4 * 7 * 24 * 60 * 60 * 1000L) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.comment_label_time_week_ago, maxOf(1, (duration / (7 * 24 * 60 * 60 * 1000)).toInt()),
                                    (if (duration / (7 * 24 * 60 * 60 * 1000).toInt() == 0L) 1 else (duration / (7 * 24 * 60 * 60 * 1000).toInt()).toString()).toString()
                                )
                        }
                    } else {
                        // Same day of month, or under a day: under 59 s gives the "just" string,
                        // under an hour whole minutes, under a day whole hours. From 59 to 60 s
                        // the minute count is 0 and the "just" text fills the placeholder. A gap
                        // of a day or more on the same day of month leaves labelDate null.
                        if (duration < 59 * 1000) {
                            labelDate = context.getString(R.string.common_label_time_just)
                        } else if (duration < 60 * 60 * 1000) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.common_label_time_minute_ago, (duration / (60 * 1000)).toInt(),
                                    (if ((duration / (60 * 1000).toDouble()).toInt() == 0) context.getString(
                                        R.string.common_label_time_just
                                    ) else (duration / (60 * 1000).toDouble()).toInt().toString())
                                )
                        } else if (duration < 24 * 60 * 60 * 1000) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.comment_label_time_hour_ago, (duration / (60 * 60 * 1000)).toInt(),
                                    (duration / (60 * 60 * 1000)).toString()
                                )
                        }
                    }
                }
            } else {
                labelDate = context.getString(R.string.common_label_time_just)
            }
            // Any case that picked no label ends here as fromTime's date in dd/MM/yyyy.
            return if (TextUtils.isEmpty(labelDate)) convertDateToString(
                fromTime.time,
                "dd/MM/yyyy"
            ) else labelDate
        }

        /**
         * Same branch structure as getTimeAgoLabelForNews, but every label is a formatted date.
         * Under a week it is the weekday name and under four weeks dd/MM/yyyy, both with a capital
         * first letter. The same day of month, or under a day, gives HH:mm; future times give
         * dd/MM/yyyy.
         */
        fun getTimeAgoLabelForStringee(
            context: Context,
            dateTime: String?
        ): String? {
            val date = getDateFromString(dateTime)?.millis
            val fromTime = Calendar.getInstance()
            fromTime.timeInMillis = date ?: 0
            val toTime = Calendar.getInstance()
            val duration = toTime.timeInMillis - (date ?: 0)
            var labelDate: String? = null
            if (duration > 0) {
                if (fromTime.get(Calendar.MONTH) == toTime.get(Calendar.MONTH) || fromTime.get(Calendar.YEAR) == toTime.get(
                        Calendar.YEAR
                    )
                ) {
                    if (fromTime.get(Calendar.DAY_OF_MONTH) != toTime.get(Calendar.DAY_OF_MONTH) && duration >= 24 * 60 * 60 * 1000) {
                        if (duration < 7 * 24 * 60 * 60 * 1000) {
                            // convertDateTime reads dateTime with the ISO parser, so the weekday
                            // is taken in the device zone; capitalize only raises the first
                            // character of the locale's weekday name.
                            labelDate =
                                dateTime?.let { convertDateTime(it, DAY_IN_WEEK) }
                                    ?.capitalize()

                        } else if (duration < 4 * 7 * 24 * 60 * 60 * 1000L) {
                            labelDate =
                                dateTime?.let { convertDateTime(it, DAY_MONTH_YEAR_FORMAT) }
                                    ?.capitalize()
                        }
                    } else {
                        // Hours and minutes alone, on the 24-hour clock.
                        labelDate = dateTime?.let { convertDateTime(it, TIME_24_PATTERN) }
                    }
                }
            } else {
                labelDate = dateTime?.let { convertDateTime(it, DAY_MONTH_YEAR_FORMAT) }
                    ?.capitalize()
            }
            return if (TextUtils.isEmpty(labelDate)) convertDateToString(
                fromTime.time,
                "dd/MM/yyyy"
            ) else labelDate
        }

        /**
         * Same structure and thresholds as getTimeAgoLabelForNews, with the archive plural
         * resources. The saved_ string stands where that method shows "just", both for future
         * times and under 59 s. The minute case still fills a zero count with the common "just"
         * text.
         */
        fun getTimeAgoLabelForArchivePost(
            context: Context,
            dateTime: String?
        ): String? {
            val date = getDateFromString(dateTime)?.millis
            val fromTime = Calendar.getInstance()
            fromTime.timeInMillis = date ?: 0
            val toTime = Calendar.getInstance()
            val duration = toTime.timeInMillis - (date ?: 0)
            val month = (duration / (24 * 60 * 60 * 1000)).toInt()
            var labelDate: String? = null
            if (duration > 0) {
                if (fromTime.get(Calendar.MONTH) == toTime.get(Calendar.MONTH) || fromTime.get(
                        Calendar.YEAR
                    ) == toTime.get(Calendar.YEAR)
                ) {
                    if (fromTime.get(Calendar.DAY_OF_MONTH) != toTime.get(Calendar.DAY_OF_MONTH) && duration >= 24 * 60 * 60 * 1000) {
                        if (duration < 7 * 24 * 60 * 60 * 1000) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.comment_archive_time_day_ago, if (month != 0) month else 1,
                                    (if (month != 0) month else 1).toString()
                                )
                        } else if (duration < 4 * 7 * 24 * 60 * 60 * 1000L) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.comment_archive_time_week_ago, maxOf(1, (duration / (7 * 24 * 60 * 60 * 1000)).toInt()),
                                    (if (duration / (7 * 24 * 60 * 60 * 1000).toInt() == 0L) 1 else (duration / (7 * 24 * 60 * 60 * 1000).toInt()).toString()).toString()
                                )
                        }
                    } else {
                        if (duration < 59 * 1000) {
                            labelDate = context.getString(R.string.saved_)
                        } else if (duration < 60 * 60 * 1000) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.common_archive_time_minute_ago, (duration / (60 * 1000)).toInt(),
                                    (if ((duration / (60 * 1000).toDouble()).toInt() == 0) context.getString(
                                        R.string.common_label_time_just
                                    ) else (duration / (60 * 1000).toDouble()).toInt().toString())
                                )
                        } else if (duration < 24 * 60 * 60 * 1000) {
                            labelDate =
                                context.resources.getQuantityString(
                                    R.plurals.comment_archive_time_hour_ago, (duration / (60 * 60 * 1000)).toInt(),
                                    (duration / (60 * 60 * 1000)).toString()
                                )
                        }
                    }
                }
            } else {
                labelDate = context.getString(R.string.saved_)
            }
            // As in the other two methods, cases with no label end as fromTime's date in
            // dd/MM/yyyy.
            return if (TextUtils.isEmpty(labelDate)) convertDateToString(
                fromTime.time,
                "dd/MM/yyyy"
            ) else labelDate
        }

        /**
         * Label for a notification time read with format; an unreadable string falls back to now.
         * On the same calendar day in the device zone it gives seconds, minutes or hours ago. On
         * an earlier day it gives "yesterday at HH:mm" or a day count, and from eight days on the
         * date.
         */
        fun getTimeAgoLabelForNotification(
            context: Context,
            dateTime: String?,
            format: String = SERVER_DATE_TIME_PATTERN
        ): String? {
            if (MISACommon.isNullOrEmpty(dateTime)) return ""
            val startDate = getDateFromString(dateTime, format) ?: Date()
            // HH:mm comes from the ISO parser, not from format, so it is "" when only format can
            // read the text.
            val formattedTime = convertDateTime(dateTime!!, "HH:mm")
            val startTime = getCurrentCalendar()
            startTime.setTime(startDate)
            val endTime = getCurrentCalendar()
            val diffInSec = (endTime.timeInMillis - startTime.timeInMillis) / 1000
            var labelDate: String? = null
            // The same-day test compares the dd/MM/yyyy strings of now and of the parsed time,
            // both in the device zone.
            if (convertDateToString(
                    endTime.time,
                    DAY_MONTH_YEAR_FORMAT
                ) == convertDateToString(startTime.time, DAY_MONTH_YEAR_FORMAT)
            ) {
                // Within the same day: under 60 s "just", under an hour whole minutes with the
                // "before" plural, otherwise whole hours.
                labelDate = if (diffInSec < 60) { //minus 1 min
                    context.getString(R.string.common_label_time_just)
                } else if (diffInSec >= 60 && diffInSec < 60 * 60) { //minus greater than 1 min and minus less than 1 hour
                    String.format(
                        context.resources.getQuantityString(R.plurals.common_label_time_minute_before, (diffInSec / 60).toInt()),
                        (diffInSec / 60).toString()
                    )
                } else {
                    String.format(
                        context.resources.getQuantityString(R.plurals.comment_label_time_hour_ago, (diffInSec / (60 * 60)).toInt()),
                        (diffInSec / (60 * 60)).toString()
                    )
                }
            } else {
                // Both Calendars move to midnight, so the difference counts calendar days, not
                // elapsed hours: from 23:00 two days ago to 01:00 now, the midnights lie 172,800 s
                // apart, which gives 2.
                resetTimeInDayToStart(endTime)
                resetTimeInDayToStart(startTime)
                val diffInSecFromStartOfCurrentDay =
                    (endTime.timeInMillis - startTime.timeInMillis) / 1000
                // Exactly one day between the midnights gives the "yesterday at" string with the
                // HH:mm time. Counts from 2 to 7 give the days-before string with that count, and
                // anything else gives the date.
                if (diffInSecFromStartOfCurrentDay == 24 * 60 * 60L) {
                    labelDate = String.format(
                        context.getString(R.string.comment_label_time_yesterday_at),
                        formattedTime
                    )
                } else if (diffInSecFromStartOfCurrentDay / (24 * 60 * 60) < 8) {
                    labelDate = String.format(
                        context.getString(R.string.comment_label_time_days_before),
                        diffInSecFromStartOfCurrentDay / (24 * 60 * 60)
                    )
                } else {
                    labelDate =
                        convertDateTime(
                            dateTime,
                            DAY_MONTH_YEAR_FORMAT
                        )
                }
            }
            // An empty label, such as one from an unreadable ISO string in the date branch, makes
            // the same conversion run again.
            return if (TextUtils.isEmpty(labelDate)) convertDateTime(
                dateTime,
                DAY_MONTH_YEAR_FORMAT
            ) else labelDate
        }


    }
}
