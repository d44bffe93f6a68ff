/*
 * Checks DateUtils, which gives month lengths under the Gregorian leap rule and builds the date
 * picker's year, month and day tree from a request's start and end dates. getData appends yearUnit
 * to each year's name, cuts the first and last months to the bounds, and gives null for a null
 * request. getConfigData parses the bounds in order and stops at the first bad part, leaving the
 * fields after it at 0.
 */
package com.tuya.smart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tuya.smart.widget.bean.TYPickerDateBean;
import com.tuya.smart.widget.bean.TYPickerDateListBean;
import com.tuya.smart.widget.bean.TYPickerDateMonthBean;
import com.tuya.smart.widget.bean.TYPickerDateYearBean;
import com.tuya.smart.widget.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date picker's data: month lengths, and a year/month/day tree cut to the bounds. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    @Test
    public void monthLengthsFollowTheGregorianLeapRule() {
        assertEquals(29, DateUtils.getDays(2024, 2));
        assertEquals(28, DateUtils.getDays(2023, 2));
        // 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 is divisible by
        // 400, so it is.
        assertEquals(28, DateUtils.getDays(1900, 2));
        assertEquals(29, DateUtils.getDays(2000, 2));
        assertEquals(30, DateUtils.getDays(2023, 11));
        // A month outside 1 to 12 has 0 days rather than throwing.
        assertEquals(0, DateUtils.getDays(2023, 13));
        assertFalse(DateUtils.isLeap(1900));
        assertTrue(DateUtils.isLeap(2000));
    }

    @Test
    public void theTreeRunsFromTheStartDayToTheEndDay() {
        TYPickerDateBean request = new TYPickerDateBean();
        request.startDate = "2023-11-20";
        // Months and days need no zero padding: "2024-2-10" parses as February 10.
        request.endDate = "2024-2-10";
        request.yearUnit = "y";
        TYPickerDateListBean tree = DateUtils.getData(request);

        assertEquals(2, tree.yearList.size());
        TYPickerDateYearBean y2023 = tree.yearList.get(0);
        assertEquals("2023y", y2023.yearName);
        assertEquals("2023", y2023.yearValue);
        assertEquals(2, y2023.monthList.size());
        TYPickerDateMonthBean nov = y2023.monthList.get(0);
        assertEquals("11", nov.monthValue);
        // November is cut at the start bound: the 20th to the 30th is 11 days, and the first day
        // value is "20".
        assertEquals(11, nov.daysList.size());
        assertEquals("20", nov.daysList.get(0).dayValue);
        // Months between the bounds are whole: December and January both have 31 days.
        assertEquals(31, y2023.monthList.get(1).daysList.size());
        TYPickerDateYearBean y2024 = tree.yearList.get(1);
        assertEquals(2, y2024.monthList.size());
        assertEquals(31, y2024.monthList.get(0).daysList.size());
        TYPickerDateMonthBean feb = y2024.monthList.get(1);
        // February is cut at the end bound: the 1st to the 10th is 10 days, and the last name is
        // "10".
        assertEquals(10, feb.daysList.size());
        assertEquals("10", feb.daysList.get(9).dayName);
        assertNull(DateUtils.getData(null));
    }

    @Test
    public void aBadBoundKeepsWhatParsedBeforeIt() {
        // Parsing stops at "x": the start year 2023 is kept, the start month stays 0, and the end
        // date is never read, so endYear is 0.
        DateUtils.PickerDateConfig config = DateUtils.getConfigData("2023-x-1", "2024-1-1");
        assertEquals(2023, config.startYear);
        assertEquals(0, config.startMonth);
        assertEquals(0, config.endYear);
        // These bounds, 2023 and 0, give a 50-year list; bounds 10 and 7 give 4 years starting at
        // "10".
        assertEquals(50, DateUtils.getYearList(config.startYear, config.endYear).length);
        assertEquals("10", DateUtils.getYearList(10, 7)[0]);
        assertEquals(4, DateUtils.getYearList(10, 7).length);
    }
}
