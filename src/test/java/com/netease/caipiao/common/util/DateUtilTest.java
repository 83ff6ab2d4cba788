/*
 * Checks DateUtil's date parsing, formatting, day arithmetic and countdown text. The default time
 * zone of the test run applies to all of these calls.
 */
package com.netease.caipiao.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void datesFormatParseAndMoveByDays() {
        assertEquals("2015-01-05", DateUtil.format(DateUtil.parse("2015-01-05", "yyyy-MM-dd"), "yyyy-MM-dd"));
        // A string that cannot be parsed gives 0 instead of throwing.
        assertEquals(0, DateUtil.parse("tomorrow", "yyyy-MM-dd"));
        assertEquals("2015-02-28", DateUtil.addDays("2015-03-01", -1, "yyyy-MM-dd"));
        // 2016 is a leap year, so the day before 1 March is 29 February.
        assertEquals("2016-02-29", DateUtil.addDays("2016-03-01", -1, "yyyy-MM-dd"));
        assertEquals("2015-01-05(周一)", DateUtil.formatAwardTime("2015-01-05 21:30:00"));
        // Text that is not a date comes back unchanged.
        assertEquals("待定", DateUtil.formatAwardTime("待定"));
        // 90061 = 86400 + 3600 + 60 + 1, so the text reads 1 day and 01:01:01.
        assertEquals("1天01:01:01", DateUtil.formatRemaining(90061));
        // Under a day, no day part is shown.
        assertEquals("00:00:59", DateUtil.formatRemaining(59));
    }
}
