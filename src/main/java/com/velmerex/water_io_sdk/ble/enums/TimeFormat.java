/*
 * Pairs each time-format constant with a pattern string built from date letters, where case
 * matters. MM is the month and mm the minutes, and HH is the hour on a 24-hour clock. Callers get
 * the pattern through getVal and format or parse with it themselves. FULL_DATE_WITH_TIME_3 and
 * FULL_DATE_WITH_TIME_4 embed a newline, so their output spans two lines. FULL_DATE_WITH_TIME_6
 * ends in SS, a fraction-of-second field, which gives text like 2022_06_18_00_00_00_00.
 * HOUR_MINUTES, HOUR_MINUTES_SECONCD and FULL_DATE_2 carry no pattern text here.
 */
package com.velmerex.water_io_sdk.ble.enums;

public enum TimeFormat {

    HOUR_MINUTES(""),
    HOUR_MINUTES_SECONCD(""),
    /**
     * Monday
     */
    NAME_OF_DAY("EEEE"),
    /**
     * dd
     */
    DATE_OF_DAY("dd"),
    /**
     * January
     */
    NAME_OF_MONTH("MMMM"),
    /**
     * HH
     */
    HOUR("HH"),
    /**
     * mm
     */
    MINUTES("mm"),

    /**
     * yyyy
     */
    YEAR("yyyy"),
    /**
     * MM
     */
    MONTH("MM"),
    /**
     * yyyy-MM-dd
     */
    FULL_DATE_1("yyyy-MM-dd"),
    FULL_DATE_2(""),
    /**
     * dd_MM_yyyy
     */
    FULL_DATE_3("dd_MM_yyyy"),
    /**
     * dd/MM/yyyy
     */
    FULL_DATE_4("dd/MM/yyyy"),
    /**
     * yyyy_MM_dd
     */
    FULL_DATE_5("yyyy_MM_dd"),
    /**
     *  dd/MM/yyyy HH:mm 18/06/2022 00:00
     */
    FULL_DATE_WITH_TIME_1("dd/MM/yyyy HH:mm"),
    /**
     *  yyyy/MM/dd HH:mm
     */
    FULL_DATE_WITH_TIME_2("yyyy/MM/dd HH:mm"),
    /**
     *  dd/MM/yyyy\nHH:mm 18/06/2022 00:00
     */
    FULL_DATE_WITH_TIME_3("dd/MM/yyyy\nHH:mm"),

    /**
     *  yyyy/MM/dd\nHH:mm
     */
    FULL_DATE_WITH_TIME_4("yyyy/MM/dd\nHH:mm"),
    /**
     *  MM/dd/yyyy HH:mm
     */
    FULL_DATE_WITH_TIME_5("MM/dd/yyyy HH:mm"),
    /**
     *  yyyy_MM_dd_HH_mm_ss_SS 2022_06_18_00_00_00_00
     */
    FULL_DATE_WITH_TIME_6("yyyy_MM_dd_HH_mm_ss_SS"),
    /**
     *  yyyy-MM-dd HH:mm:ss
     */
    FULL_DATE_WITH_TIME_7("yyyy-MM-dd HH:mm:ss"),
    /**
     *  yyyy_MM_dd HH:mm:ss
     */
    FULL_DATE_WITH_TIME_8("yyyy_MM_dd HH:mm:ss"),
    /**
     * yyyy/MM/dd HH:mm:ss
     */
    FULL_DATE_WITH_TIME_AND_SECONCD("yyyy/MM/dd HH:mm:ss"),
    /**
     * dd_MM_yyyy_HH_mm_ss
     */
    FULL_DATE_WITH_TIME_AND_SECONCD_2("dd_MM_yyyy_HH_mm_ss"),

    /**
     * dd/MM/yyyy HH:mm:ss
     */
    FULL_DATE_WITH_TIME_AND_SECONCD_3("dd/MM/yyyy HH:mm:ss");


    private final String mFormatPattern;

    TimeFormat(String formatPattern) {
        mFormatPattern = formatPattern;
    }

    /**
     * Returns the pattern exactly as declared. There is no lookup from a pattern back to its
     * constant.
     */
    public String getVal() {
        return mFormatPattern;
    }

}
