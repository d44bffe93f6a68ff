/*
 * Builds the data for a year, month and day date picker. Dates are strings split on "-" into year,
 * month and day. getConfigData parses the start and end bounds, and getData nests a year list, a
 * month list per year and a day list per month. Only the first and last entries of the year list
 * are trimmed to the bounds. Other helpers read the current date from the default-locale clock or
 * produce numbered string lists.
 */
package com.tuya.smart.widget.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tuya.smart.widget.bean.TYPickerDateBean;
import com.tuya.smart.widget.bean.TYPickerDateDaysBean;
import com.tuya.smart.widget.bean.TYPickerDateListBean;
import com.tuya.smart.widget.bean.TYPickerDateMonthBean;
import com.tuya.smart.widget.bean.TYPickerDateYearBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateUtils {

    public static final String SPLIT = "-";

    /**
     * The current day of the month is formatted as "dd" and parsed, so a leading zero is dropped
     * ("05" becomes 5).
     */
    public static int getDay() {
        Date day = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd");
        return Integer.parseInt(df.format(day));
    }

    /**
     * Returns "1" up to the month length. An invalid month gives length 0 and an empty array.
     */
    public static String[] getDayList(int year, int month) {
        int days = getDays(year, month);
        String[] dayList = new String[days];
        for (int i = 0; i < days; i++) {
            dayList[i] = String.valueOf((i + 1));
        }
        return dayList;
    }

    /**
     * Months outside 1..12 match no case and return 0.
     */
    public static int getDays(int year, int month) {
        int days = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (isLeap(year)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
        }
        return days;
    }

    public static int getMonth() {
        Date month = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MM");
        return Integer.parseInt(df.format(month));
    }

    public static String[] getMonthList() {
        String[] monthList = new String[12];
        for (int i = 0; i < 12; i++) {
            monthList[i] = String.valueOf((i + 1));
        }
        return monthList;
    }


    /**
     * The local is named month but holds the current date; it is formatted as a four-digit year.
     */
    public static int getYear() {
        Date month = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy");
        return Integer.parseInt(df.format(month));
    }

    /**
     * Returns 50 years descending from the current year Y: Y, Y-1, and so on down to Y-49.
     */
    public static String[] getYearList() {
        String[] yearList = new String[50];
        int nowYear = getYear();
        for (int i = 0; i < 50; i++) {
            yearList[i] = String.valueOf((nowYear - i));
        }
        return yearList;
    }


    /**
     * Gregorian rule: century years must divide by 400, and other years by 4. For example, 1900 is
     * not a leap year, 2000 is, and 2024 is.
     */
    public static boolean isLeap(int year) {
        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }

    /**
     * Returns 1 up to the smaller of day and the month length. For example, February of a non-leap
     * year with day 31 gives 1..28, and July with day 15 gives 1..15.
     */
    public static String[] setEndDayList(int year, int month, int day) {
        int days = getDays(year, month);
        if (days >= day) {
            days = day;
        }
        String[] dayList = new String[days];
        for (int i = 0; i < days; i++) {
            dayList[i] = String.valueOf((i + 1));
        }
        return dayList;
    }

    /**
     * Returns "1" up to month. For example, 3 gives 1, 2, 3.
     */
    public static String[] setEndMonthList(int month) {
        String[] monthList = new String[month];
        for (int i = 0; i < month; i++) {
            monthList[i] = String.valueOf((i + 1));
        }
        return monthList;
    }

    /**
     * Returns day up to the month length. For example, a 31-day month with day 25 gives 25..31,
     * which is 7 entries (31 - 25 + 1).
     */
    public static String[] setStartDayList(int year, int month, int day) {
        int days = getDays(year, month);
        String[] dayList = new String[days - day + 1];
        for (int i = 0; i < dayList.length; i++) {
            dayList[i] = String.valueOf((i + day));
        }
        return dayList;
    }


    /**
     * Returns month up to 12. For example, 10 gives 13 - 10 = 3 entries: 10, 11, 12.
     */
    public static String[] setStartMonthList(int month) {
        String[] monthList = new String[13 - month];
        for (int i = 0; i < monthList.length; i++) {
            monthList[i] = String.valueOf((i + month));
        }
        return monthList;
    }


    /**
     * A zero bound falls back to the 50-year list. Otherwise the list keeps the direction of the
     * arguments. For example, start 10 and end 7 gives 10, 9, 8, 7, while start 7 and end 10 gives
     * 7, 8, 9, 10.
     */
    public static String[] getYearList(int start, int end) {
        String[] yearList;
        if ((start == 0) || (end == 0)) {
            yearList = getYearList();
        } else if (start > end) {
            yearList = new String[start - end + 1];
            for (int i = 0; i < yearList.length; i++) {
                yearList[i] = String.valueOf((start - i));
            }
        } else {
            yearList = new String[end - start + 1];
            for (int i = 0; i < yearList.length; i++) {
                yearList[i] = String.valueOf((start + i));
            }
        }
        return yearList;
    }

    /**
     * When either date is empty, the range runs from 10 years ahead down to 10 years back,
     * covering the whole of each boundary year. Because startYear exceeds endYear, getYearList
     * then yields 21 descending years.
     */
    public static PickerDateConfig getConfigData(String startDate, String endDate) {
        PickerDateConfig pickerDateConfig = new PickerDateConfig();
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            pickerDateConfig.startYear = getYear() + 10;
            pickerDateConfig.startMonth = 1;
            pickerDateConfig.startDay = 1;

            pickerDateConfig.endYear = getYear() - 10;
            pickerDateConfig.endMonth = 12;
            pickerDateConfig.endDay = 31;
        } else {
            // If parsing fails partway, fields already assigned keep their values and the rest
            // stay 0. A zero year then makes getYearList fall back to the 50-year list.
            try {
                String[] startArr = startDate.split(DateUtils.SPLIT);
                pickerDateConfig.startYear = Integer.parseInt(startArr[0]);
                pickerDateConfig.startMonth = Integer.parseInt(startArr[1]);
                pickerDateConfig.startDay = Integer.parseInt(startArr[2]);
                String[] endArr = endDate.split(DateUtils.SPLIT);
                pickerDateConfig.endYear = Integer.parseInt(endArr[0]);
                pickerDateConfig.endMonth = Integer.parseInt(endArr[1]);
                pickerDateConfig.endDay = Integer.parseInt(endArr[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pickerDateConfig;
    }

    /**
     * Returns null for a null bean. Unit strings are appended only to display names; the value
     * fields always hold the bare number.
     */
    public static TYPickerDateListBean getData(TYPickerDateBean pickerDateBean) {
        if (pickerDateBean == null) {
            return null;
        }
        DateUtils.PickerDateConfig pickerDateConfig = DateUtils.getConfigData(pickerDateBean.startDate, pickerDateBean.endDate);
        // The first entry always carries the start bounds and the last entry the end bounds,
        // whichever direction the list runs.
        String[] yearList = DateUtils.getYearList(pickerDateConfig.startYear, pickerDateConfig.endYear);
        TYPickerDateListBean pickerDateListBean = new TYPickerDateListBean();
        List<TYPickerDateYearBean> yearBeanList = new ArrayList<>();
        for (int i = 0; i < yearList.length; i++) {
            TYPickerDateYearBean pickerDateYearBean = new TYPickerDateYearBean();
            if (TextUtils.isEmpty(pickerDateBean.yearUnit)) {
                pickerDateYearBean.yearName = yearList[i];
            } else {
                pickerDateYearBean.yearName = yearList[i] + pickerDateBean.yearUnit;
            }
            pickerDateYearBean.yearValue = yearList[i];
            List<TYPickerDateMonthBean> monthBeanList = new ArrayList<>();
            String[] monthList;
            // In the first year, months run from startMonth to 12, or to endMonth when it is also
            // the last year. In the last year, they run from 1 to endMonth. Years in between get
            // all 12 months.
            if (i == 0) {
                monthList = setStartMonthList(pickerDateConfig.startMonth);
                if (yearList.length == 1) {
                    monthList = Arrays.copyOf(monthList, Math.max(0, Math.min(monthList.length,
                            pickerDateConfig.endMonth - pickerDateConfig.startMonth + 1)));
                }
            } else if (i == yearList.length - 1) {
                monthList = setEndMonthList(pickerDateConfig.endMonth);
            } else {
                monthList = DateUtils.getMonthList();
            }

            for (int k = 0; k < monthList.length; k++) {
                TYPickerDateMonthBean pickerDateMonthBean = new TYPickerDateMonthBean();
                if (TextUtils.isEmpty(pickerDateBean.monthUnit)) {
                    pickerDateMonthBean.monthName = monthList[k];
                } else {
                    pickerDateMonthBean.monthName = monthList[k] + pickerDateBean.monthUnit;
                }
                pickerDateMonthBean.monthValue = monthList[k];
                List<TYPickerDateDaysBean> daysBeans = new ArrayList<>();
                String[] dayList;
                // Only the first month of the first year starts at startDay, and only the last
                // month of the last year stops at endDay.
                if ((i == 0) && (k == 0)) {
                    dayList = setStartDayList(pickerDateConfig.startYear, pickerDateConfig.startMonth,
                            pickerDateConfig.startDay);
                    if ((yearList.length == 1) && (monthList.length == 1)) {
                        dayList = Arrays.copyOf(dayList, Math.max(0, Math.min(dayList.length,
                                pickerDateConfig.endDay - pickerDateConfig.startDay + 1)));
                    }
                } else if ((i == yearList.length - 1) && (k == monthList.length - 1)) {
                    dayList = setEndDayList(pickerDateConfig.endYear, pickerDateConfig.endMonth, pickerDateConfig.endDay);
                } else {
                    // Middle months use their real length, so February gets 28 or 29 days based on
                    // the parsed year.
                    dayList = DateUtils.getDayList(Integer.parseInt(pickerDateYearBean.yearValue), Integer.parseInt(pickerDateMonthBean.monthValue));
                }
                for (int g = 0; g < dayList.length; g++) {
                    TYPickerDateDaysBean dayBean = new TYPickerDateDaysBean();
                    if (TextUtils.isEmpty(pickerDateBean.dayUnit)) {
                        dayBean.dayName = dayList[g];
                    } else {
                        dayBean.dayName = dayList[g] + pickerDateBean.dayUnit;
                    }
                    dayBean.dayValue = dayList[g];
                    daysBeans.add(dayBean);
                }
                pickerDateMonthBean.daysList = daysBeans;
                monthBeanList.add(pickerDateMonthBean);
            }
            pickerDateYearBean.monthList = monthBeanList;
            yearBeanList.add(pickerDateYearBean);
        }
        pickerDateListBean.yearList = yearBeanList;
        return pickerDateListBean;
    }


    /**
     * Uses selectDate if it is non-empty, then resetDate, and otherwise today's date. Split input
     * may give fewer or more than three parts, so callers cannot assume length 3 in the first two
     * branches.
     */
    public static String[] getSelectDate(String selectDate, String resetDate) {
        String[] strings = new String[3];

        if (!TextUtils.isEmpty(selectDate)) {
            try {
                strings = selectDate.split(DateUtils.SPLIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(resetDate)) {
            try {
                strings = resetDate.split(DateUtils.SPLIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // These are parsed integers turned back into strings, so the current month appears as
            // "3", not "03".
            strings[0] = String.valueOf(getYear());
            strings[1] = String.valueOf(getMonth());
            strings[2] = String.valueOf(getDay());
        }

        return strings;
    }

    /**
     * Parsed picker bounds. Every field defaults to 0 when a value is not set.
     */
    public static class PickerDateConfig {

        public int startYear;
        public int startMonth;
        public int startDay;

        public int endYear;
        public int endMonth;
        public int endDay;

    }
}
