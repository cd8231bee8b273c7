/*
 * Checks CountFormatter and MtStringUtils against fixed inputs, with ViewUtils initialised on the
 * test application before each test. The post-time cases read the clock in seconds and compare
 * older times against TimeUtils' own output.
 */
package com.ralrodex.framework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.teltaza.base.data.base.IdEntity;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The count, badge, discount and post-time rules of CountFormatter and MtStringUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattersTest {

    @Before
    public void setUp() {
        ViewUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countsSwitchUnitsAtTenThousandAndAHundredMillionAndRoundOrTruncate() {
        assertEquals("爆表", CountFormatter.formatCount(-1));
        assertEquals("9999", CountFormatter.formatCount(9999));
        // 19999 is 1.9999万: formatCount rounds it up to 2.0, while the trimmed form cuts it to
        // 1.9.
        assertEquals("2.0万", CountFormatter.formatCount(19999));
        assertEquals("1.9万", CountFormatter.formatCountTrimmed(19999));
        assertEquals("2.5亿", CountFormatter.formatCount(250000000));
        // 15678 is 1.5678万: the short form truncates to 1.5 and the decimal form rounds to 1.6.
        assertEquals("1.5万", MtStringUtils.formatCountShort(15678));
        assertEquals("1.6万", MtStringUtils.formatCountDecimal(15678));
        assertEquals("爆表", MtStringUtils.formatCountShort(-5));
    }

    @Test
    public void badgesCapAtNinetyNineAndDiscountsAreEmptyWithoutOne() {
        assertEquals("99", CountFormatter.formatBadge(99));
        assertEquals("99+", MtStringUtils.formatBadgeCount(100));
        // 85 of 100 gives 8.5折. No reduction, or a zero original price, gives an empty string
        // rather than 10折.
        assertEquals("8.5折", CountFormatter.formatDiscount(100, 85));
        assertEquals("", CountFormatter.formatDiscount(100, 100));
        assertEquals("", CountFormatter.formatDiscount(0, 85));
        // 80 of 100 gives 8折 with no trailing ".0".
        assertEquals("8折", MtStringUtils.formatRatioPercent(100, 80));
        assertEquals("", MtStringUtils.formatRatioPercent(100, 0));
        assertEquals("33.33%", CountFormatter.formatPercent(1, 3));
        assertEquals("1.5", MtStringUtils.formatDecimal(1.50));
    }

    @Test
    public void postTimesAreRelativeWithinADayAndADateOtherwise() {
        // Post times are Unix seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", CountFormatter.formatPostTime(now - 30));
        // A time 30 s in the future still counts as just now.
        assertEquals("刚刚", MtStringUtils.formatPostTime(now + 30));
        // 150 s is 2.5 minutes, and the half minute is dropped.
        assertEquals("2分钟前", CountFormatter.formatPostTime(now - 150));
        assertEquals("3小时前", MtStringUtils.formatPostTimeShort(now - 3 * 3600 - 10));
        long old = now - 2 * 24 * 3600;
        // Past a day, CountFormatter.formatPostTime matches TimeUtils.formatDate while
        // MtStringUtils.formatPostTime matches TimeUtils.formatTime.
        assertEquals(TimeUtils.formatDate(old), CountFormatter.formatPostTime(old));
        assertEquals(TimeUtils.formatTime(old), MtStringUtils.formatPostTime(old));
    }

    @Test
    public void idArraysKeepOrderAndANullListGivesNull() {
        // IdEntity is written as a lambda, so its single abstract method supplies the id.
        IdEntity a = () -> "7";
        IdEntity b = () -> "3";
        assertArrayEquals(new String[]{"7", "3"}, MtStringUtils.toIdArray(Arrays.asList(a, b)));
        assertArrayEquals(new String[0], MtStringUtils.toIdArray(Collections.<IdEntity>emptyList()));
        assertNull(MtStringUtils.toIdArray(null));
    }
}
