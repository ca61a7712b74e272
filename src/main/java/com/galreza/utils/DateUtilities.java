/*
 * Static date helpers: fixed SimpleDateFormat patterns with formatting and lenient parsing,
 * truncation to midnight, weekend-aware day shifts, month and 30/360 period stepping, and
 * conversion of yyyyMMdd numbers into SQL dates. Methods create their own Calendar or formatter
 * per call in the default time zone and locale and keep no fields, so calls may come in any order.
 * Several build on others: getParsedDateSQL truncates through getDate, convertToDate uses
 * isLeapYear and getParsedDateSQL, and the period helpers step through addToDate or
 * shiftDateBy30_360.
 */
package com.galreza.utils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public class DateUtilities {

    /**
     * Patterns for SimpleDateFormat; SDF_LONG_GB is how LicenseChecker reads license dates and
     * SDF_SHORT_DATE is the numeric form convertToDate parses.
     */
    public static final String SDF_YEAR = "yyyy";
    public static final String SDF_NAME = "dd. MMM yy";
    public static final String SDF_NAME4Y = "dd. MMM yyyy";
    public static final String SDF_LONG_DE = "dd.MM.yyyy";
    public static final String SDF_LONG_ENP = "yyyy.MM.dd";
    public static final String SDF_LONG_EN = "dd/MM/yyyy";
    public static final String SDF_LONG_GB = "yyyy-MM-dd";
    public static final String SDF_TIME = "yyyyMMddHHmmss";
    public static final String SDF_SHORT_DATE = "yyyyMMdd";


    public static String getFormattedDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date getParsedDate(String date, String pattern) throws Exception {
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        // Lenient parsing rolls out-of-range fields over instead of failing, e.g. "31.02.2023"
        // with SDF_LONG_DE gives 3 March; text not matching the pattern still throws
        // ParseException.
        sf.setLenient(true);
        return sf.parse(date);
    }

    public static java.sql.Date getParsedDateSQL(String date, String pattern) throws Exception {
        return new java.sql.Date(getDate(getParsedDate(date, pattern)).getTime());
    }

    public static java.sql.Date minDate(java.sql.Date a, java.sql.Date b) {
        if (a.before(b)) {
            return a;
        }
        return b;
    }

    public static java.sql.Date maxDate(java.sql.Date a, java.sql.Date b) {
        if (a == null){
            return b;
        }
        if (b == null){
            return a;
        }
        if (a.after(b)) {
            return a;
        }
        return b;
    }

    /**
     * Truncates to midnight in the default time zone: HOUR 0 with AM_PM set to AM means
     * hour-of-day 0, so 15:42 becomes 00:00 on the same day, returned as a new Date.
     */
    public static Date getDate(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        return cal.getTime();
    }


    public static java.sql.Date getCurrentDateTimeSQL() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);

        return new java.sql.Date(cal.getTime().getTime());
    }

    public static java.sql.Date getMinSQLDate() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 1);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);

        return new java.sql.Date(cal.getTimeInMillis());
    }

    public static java.sql.Date getMaxSQLDate() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 9999);
        cal.set(Calendar.MONTH, 11);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);

        return new java.sql.Date(cal.getTimeInMillis());
    }

    /**
     * Truncates like getDate, then applies param as (Calendar field, amount) pairs in order; a
     * trailing unpaired value is dropped (five values give cnt 4) and a negative field skips its
     * pair, so (d, Calendar.DAY_OF_MONTH, 1) gives tomorrow at midnight.
     */
    public static Date getDate(Date date, int... param) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        int cnt = (param.length / 2) * 2;
        for (int p = 0; p < cnt; p += 2) {
            int calType = param[p];
            int value = param[p + 1];
            if (calType > -1) {
                cal.add(calType, value);
            }
        }
        return cal.getTime();
    }

    /**
     * Adds days, then months, then years, keeping the time of day; the order matters near month
     * ends: 30 January with one day and one month gives 31 January, then 28 February in a non-leap
     * year, whereas months first would reach 1 March.
     */
    public static Date getReportEndDate(Date date, int addYears, int addMonth, int addDays) {

        Date result = new Date(date.getTime());
        result = DateUtils.addDays(result, addDays);
        result = DateUtils.addMonths(result, addMonth);
        result = DateUtils.addYears(result, addYears);


        return result;
    }

    public static Date getEndDate(Date now, int years) {
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(now);
        gcal.add(Calendar.YEAR, years);
        return gcal.getTime();
    }

    /**
     * Hilfsmethode zum Holen des nächsten Arbeitstages nach day
     */
    public static Date getNextDay(Date day) {

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(day);
        gc.add(Calendar.DAY_OF_YEAR, 1);
        // Starting one day later, weekend days are skipped, so Friday and Saturday both lead to
        // the following Monday; the time of day is kept.
        while (gc.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || gc.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            gc.add(Calendar.DAY_OF_YEAR, 1);
        }
        return gc.getTime();
    }

    /**
     * Counts one-day steps from the earlier date to the later, so argument order does not matter
     * and equal dates give 0. Times are kept, so a part day counts in full: Monday 10:00 to
     * Tuesday 09:00 gives 1, and to Tuesday 11:00 gives 2.
     */
    public static long getDifferenceInDays(Date startDate, Date endDate) {

        Calendar sd = Calendar.getInstance();
        Calendar ed = Calendar.getInstance();

        if (startDate.before(endDate)) {
            sd.setTime(startDate);
            ed.setTime(endDate);
        } else {
            sd.setTime(endDate);
            ed.setTime(startDate);
        }

        long diffDays = 0L;
        while (sd.before(ed)) {
            sd.add(Calendar.DAY_OF_MONTH, 1);
            diffDays++;
        }

        return diffDays;

    }

    /**
     * Both ends are truncated to midnight and ordered, then the earlier is stepped with
     * nextBusinessDay until it reaches or passes the later; the result is the step count. Friday
     * to Monday gives 1, Friday to Tuesday 2, and Friday to Saturday also 1, because the single
     * step overshoots to Monday.
     */
    public static long getDifferenceInWorkDays(Date startDate, Date endDate) {
        GregorianCalendar gc = new GregorianCalendar();
        Date sd;
        Date ed;
        long diff = 0;
        if (setClockToZero(startDate).before(setClockToZero(endDate))) {
            sd = setClockToZero(startDate);
            ed = setClockToZero(endDate);
        } else {
            sd = setClockToZero(endDate);
            ed = setClockToZero(startDate);
        }
        gc.setTime(sd);
        while (ed.after(sd)) {
            sd = nextBusinessDay(sd);
            diff++;
        }
        return diff;
    }

    /**
     * Keeps only year, month and day, so the work-day count is not affected by the time of day.
     */
    private static Date setClockToZero(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return new GregorianCalendar(gc.get(Calendar.YEAR),
                gc.get(Calendar.MONTH),
                gc.get(Calendar.DAY_OF_MONTH)).getTime();
    }

    /**
     * Friday jumps 3 days and Saturday 2, both to Monday; any other day, Sunday included, moves
     * one day, with the time kept.
     */
    public static Date nextBusinessDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.FRIDAY)
            calendar.add(Calendar.DAY_OF_MONTH, 3);
        else if (dayOfWeek == Calendar.SATURDAY)
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        else
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Saturday +2 and Sunday +1 both land on Monday; weekdays come back with the same value.
     */
    public static Date adjustToBusinessDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SATURDAY)
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        else
        if (dayOfWeek == Calendar.SUNDAY)
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Advance (positive days offset), or delay (negative days offset) and adjust the resulting date to business day.
     *
     * @param date      base date
     * @param dayOffset days to delay or advance
     * @return date plus days offset adjusted to a business day
     */
    public static Date advanceToBusinessDay(Date date, long dayOffset) {
        // The offset is added as fixed 86,400,000 ms days, not calendar days, then a weekend
        // result rolls forward like adjustToBusinessDay: Friday plus 1 lands on Saturday and
        // becomes Monday, and a negative offset landing on Sunday also moves forward to Monday.
        Calendar calendar = Calendar.getInstance();
        if (0L != dayOffset) {
            long millis = date.getTime();
            millis += (dayOffset * 24 * 60 * 60 * 1000);
            calendar.setTimeInMillis(millis);
        } else
            calendar.setTime(date);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SATURDAY)
            calendar.add(Calendar.DAY_OF_MONTH, 2);
        else
        if (dayOfWeek == Calendar.SUNDAY)
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Monday goes back 3 days and Sunday 2, both to Friday; any other day, Saturday included, goes
     * back one.
     */
    public static Date lastBusinessDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.MONDAY)
            calendar.add(Calendar.DAY_OF_MONTH, -3);
        else if (dayOfWeek == Calendar.SUNDAY)
            calendar.add(Calendar.DAY_OF_MONTH, -2);
        else
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    /** if the date falls on a weekend, shift the date back to friday
     *
     * @param date Date
     * @return Date
     */
    public static Date shiftWeekendToFriday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY)
            calendar.add(Calendar.DAY_OF_MONTH, -2);
        else if (dayOfWeek == Calendar.SATURDAY)
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }


    /**
     * Both bounds start at the current time, so the result always spans today: the minimum is
     * never after now and the maximum never before it. Null or empty maps are skipped; with none
     * left both entries are today at midnight. Each map's sorted keys give its first and last, and
     * both results are truncated via getDate.
     */
    @SuppressWarnings("unchecked")
	public static Date[] getMinMaxDates(Map<Date, ?>... hashmaps) {
        Date[] retDates = new Date[2];
        List<Date> dates;
        Date minDate = new Date();
        Date maxDate = new Date();
        for (Map<Date, ?> map : hashmaps){
            if (null != map && map.size()>0){
                Set<Date> set = map.keySet();
                dates = new ArrayList<>(set);
                Collections.sort(dates);
                int last = dates.size()-1;
                Date min = dates.get(0);
                Date max = dates.get(last);
                if (min.before(minDate)){
                    minDate = min;
                }
                if (max.after(maxDate)){
                    maxDate = max;
                }
            }
        }

        retDates[0] = getDate(minDate);
        retDates[1] = getDate(maxDate);
        return retDates;
    }

    public static boolean isWorkDay(Date date) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                return false;
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                return true;
        }
        return true;
    }

    public static Date addToDate(Date date, int cType, int value) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        calendar.add(cType, value);
        return calendar.getTime();
    }

    /**
     * Years 0 to 99 become 2000 to 2099: "01.01.15" parsed with a yyyy pattern gives year 15,
     * which turns into 2015; later years return the same instance.
     */
    public static Date validateCentury(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        if (year < 100) {
            year = year + 2000;
            cal.set(Calendar.YEAR, year);
            return cal.getTime();
        }
        return date;

    }

    /**
     * Only the language is compared, so any German locale such as de_AT gets dd.MM.yyyy and every
     * other language dd/MM/yyyy; null falls back to the JVM default locale.
     */
    public static String getDatePattern(Locale localeValue) {
        Locale locale = localeValue;
        if (null == locale) {
            locale = Locale.getDefault();
        }
        String pattern = null;
        if (locale.getLanguage().equals("de")) {
            pattern = SDF_LONG_DE;
        } else {
            pattern = SDF_LONG_EN;
        }
        return pattern;

    }

    public static String dateToStdFormat(Date aDate) {
        if (null != aDate) {
            String pattern = getDatePattern(null);
            return new SimpleDateFormat(pattern).format(aDate);
        } else {
            return "";
        }
    }

    public static Date get2kDate() {
        Date startDate = null;
        SimpleDateFormat sdfs = new SimpleDateFormat(SDF_LONG_DE);
        try {
            startDate = sdfs.parse("01.01.2000");
        } catch (Exception e) {

        }
        return startDate;

    }

    public static DateFormat getDateFormat(final Locale locale) {
        final String datePattern = getDatePattern(locale);
        return new SimpleDateFormat(datePattern);
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400, so 2024 and 2000 are
     * leap years while 1900 and 2023 are not; non-numeric text throws NumberFormatException.
     */
    public static boolean isLeapYear(String pYear) {
        int year = Integer.parseInt(pYear);

        boolean isLeapYear = (year % 4 == 0);
        isLeapYear = isLeapYear && (year % 100 != 0);
        isLeapYear = isLeapYear || (year % 400 == 0);

        return (isLeapYear);
    }


    public static java.sql.Date convertDAR_ZUDT(BigDecimal dar_ZUDT) {
        return convertToDate(dar_ZUDT, "DAR_ZUDT");
    }
    /**
     * Reads a number written as yyyyMMdd into a java.sql.Date at midnight; null or zero means no
     * date and gives null.
     */
    public static java.sql.Date convertToDate(BigDecimal dar_ZUDT,String column)  {

        if (null == dar_ZUDT || dar_ZUDT.doubleValue() == 0) {
            return null;
        }

        String sDarZudat = dar_ZUDT.toString();
        // The decimal text must be exactly eight characters, so 20240115.0, whose scale adds two
        // characters, or a six-digit 240115 is rejected.
        if (sDarZudat.length() > 8 || sDarZudat.length() < 8) {
            throw new IllegalArgumentException("MESSErrCodes.INVALID_DATE_FORMATDAR_TABcolumn, sDarZudat");
        }

        // an invalid Feb 29/30 is moved to the last day of February
        if (StringUtils.equals("0230", sDarZudat.substring(4)) || StringUtils.equals("0229", sDarZudat.substring(4))) {
            String sYear = sDarZudat.substring(0, 4);
            if (DateUtilities.isLeapYear(sYear)) {
                sYear = sYear + "0229";
            } else {
                sYear = sYear + "0228";
            }
            sDarZudat = sYear;
        }

        try {
            // Parsed leniently, so other impossible days roll over, e.g. 20230431 becomes 1 May
            // 2023; with the February rule above, 20230230 becomes 28 February and 20240230
            // becomes 29 February.
            return DateUtilities.getParsedDateSQL(sDarZudat, SDF_SHORT_DATE);
        } catch (Exception e) {
			throw new IllegalArgumentException("MESSErrCodes.INVALID_DATE_FORMAT, DAR_TAB, column, sDarZudat");
        }
    }

    /**
     * pMonth is 1-based. Setting day 1 with year and month stops a current day such as the 31st
     * from rolling into the next month before the maximum is read: (2024, 2) gives 29, (2023, 2)
     * gives 28.
     */
    public static int lastDayOfMonth(int pYear, int pMonth) {
        final Calendar calCurr = GregorianCalendar.getInstance();

        calCurr.set(pYear, pMonth - 1, 1);
        return calCurr.getActualMaximum(Calendar.DAY_OF_MONTH);

    }

    public static boolean isLastDayOfMonth(Date date) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the first of startDate plus k·monthToIncrement months (k = 1, 2, ...) that is not
     * before targetDate, or a copy of startDate when it already is; monthToIncrement must be
     * positive for the loop to end. Start 31 January, step 1, target 15 March in a non-leap year:
     * 28 February, then 31 March is returned.
     */
    @SuppressWarnings("deprecation")
	public static java.sql.Date moveDateByMonth(
            java.sql.Date startDate,
            int monthToIncrement,
            java.sql.Date targetDate) {
        java.sql.Date newDate = new java.sql.Date(startDate.getTime());

        final boolean wasLastDayOfMonth = isLastDayOfMonth(newDate);
        // Adding. Each step counts from the start date, and adding months keeps the start day or the
        // last day of a shorter month, so a day cut short does not carry over into the next steps.
        int monthsAdded = 0;
        while (newDate.before(targetDate)) {
            monthsAdded += monthToIncrement;
            newDate = new java.sql.Date(addToDate(startDate, Calendar.MONTH, monthsAdded).getTime());
            // A start on a month end is compared with the target as the month end it becomes.
            if (wasLastDayOfMonth) {
                Calendar monthEnd = GregorianCalendar.getInstance();
                monthEnd.setTime(newDate);
                monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                newDate = new java.sql.Date(monthEnd.getTimeInMillis());
            }
        }
        return newDate;
    }

    /**
     * Keeps the year and time of migrationDate and takes month and day from mmdd read as a number,
     * 1231 giving month 12, day 31. A month outside 1-12 gives null, and a day past the month end
     * is clamped, so 230 gives 28 February in a non-leap year. Day 1 is set before the month so
     * that a 31st cannot roll the new month over.
     */
    public static Date generateDateFromParisPaymentDate(Date migrationDate, BigDecimal mmdd) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(migrationDate);

        BigDecimal[] values = mmdd.divideAndRemainder(BigDecimal.valueOf(100));

        int month = values[0].intValue();
        int day = values[1].intValue();

        if (month < 1 || month > 12) {
            return null;
        }

        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.MONTH, month - 1);
        if (day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            cal.set(Calendar.DAY_OF_MONTH, day);
        }

        return cal.getTime();
    }

    /**
     * Nulls give null and a start after the target comes back as is. Otherwise the start's day and
     * month are put into the target year, or the year before when the start month is not earlier,
     * and stepped by 30 × periodLengthInMonths days under 30/360 until strictly after the target;
     * the period must be positive for the loop to end. Start 15 March 2020, target 10 June 2024,
     * period 3: 15 March 2024, then 15 June 2024 is returned.
     */
    public static Date getNextPeriodAfterTargetDate(Date targetDate, Date startDate, int periodLengthInMonths) {
        if (startDate == null || targetDate == null) {
            return null;
        }

        if (startDate.after(targetDate)) {
            return startDate;
        }

        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(targetDate);
        int targetYear = targetCal.get(Calendar.YEAR);
        int targetMonth = targetCal.get(Calendar.MONTH);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        int startMonth = startCal.get(Calendar.MONTH);

        startCal.set(Calendar.YEAR, startMonth < targetMonth ? targetYear : targetYear - 1);
        Date tmpDate = new Date(startCal.getTimeInMillis());

        BigDecimal daysToShift = BigDecimal.valueOf(30 * periodLengthInMonths);
        while (!tmpDate.after(targetDate)) {
            tmpDate = shiftDateBy30_360(tmpDate, daysToShift);
        }

        return tmpDate;
    }

    /**
     * 30/360 shift: whole 30-day blocks move whole months, a month-end date counts as day 30, the
     * remainder is added to the day with wrap into the next or previous month, and day 30 lands on
     * the real month end. 31 January + 45 is 1 month and 15 days: day 30 + 15 = 45 wraps to 15
     * March. 10 March − 45 is −1 month and −15: day 10 − 15 = −5 becomes 25 in January.
     */
    public static Date shiftDateBy30_360(Date date, BigDecimal daysToShift) {
        if (date == null) {
            return null;
        }

        if (daysToShift == null || BigDecimal.ZERO.compareTo(daysToShift) == 0) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        boolean isLastDayofMonth = calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        BigDecimal[] xy = daysToShift.divideAndRemainder(new BigDecimal(30));
        calendar.add(Calendar.MONTH, xy[0].intValue());

        int calDay = isLastDayofMonth ? 30 : calendar.get(Calendar.DAY_OF_MONTH);
        int days = calDay + xy[1].intValue();
        if (days > 30) {
            calendar.add(Calendar.MONTH, 1);
            days -= 30;
        }
        if (days < 1) {
            days += 30;
            calendar.add(Calendar.MONTH, -1);
        }

        if (days == 30) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, days);
        }
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * get a current timestamp
     * @return timestamp
     */
    public static Timestamp getCurrentTimestamp() {
        return new Timestamp(Calendar.getInstance().getTime().getTime());
    }

}
