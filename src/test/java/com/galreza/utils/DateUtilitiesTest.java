/*
 * Worked examples of DateUtilities.moveDateByMonth, where steps of months are counted from the
 * start date and not from the previous result.
 */
package com.galreza.utils;

import static org.junit.Assert.assertEquals;

import java.sql.Date;

import org.junit.Test;

public class DateUtilitiesTest {

	@Test
	public void moveDateByMonthStopsAtTheFirstStepFromTheStartNotBeforeTheTarget() {
		assertEquals(Date.valueOf("2024-03-31"), DateUtilities.moveDateByMonth(Date.valueOf("2024-01-31"), 1, Date.valueOf("2024-03-30")));
		// A start on a month's last day gives the last days of later months, so 30 April becomes
		// 31 May.
		assertEquals(Date.valueOf("2024-05-31"), DateUtilities.moveDateByMonth(Date.valueOf("2024-04-30"), 1, Date.valueOf("2024-05-31")));
		assertEquals(Date.valueOf("2023-02-28"), DateUtilities.moveDateByMonth(Date.valueOf("2023-01-30"), 1, Date.valueOf("2023-02-15")));
		assertEquals(Date.valueOf("2023-03-30"), DateUtilities.moveDateByMonth(Date.valueOf("2023-01-30"), 1, Date.valueOf("2023-03-30")));
	}
}
