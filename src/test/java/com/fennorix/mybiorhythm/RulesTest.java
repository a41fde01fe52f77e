/*
 * Each test checks the helpers directly on fixed numbers, with DAY giving whole days from the
 * epoch, so no screen or clock is involved.
 */
package com.fennorix.mybiorhythm;

import static com.fennorix.mybiorhythm.TestSupport.DAY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the chart, the gauges and the lists rest on, on the examples in their comments.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void countsDaysToSelectedDayOrNow() {
		// A selected time of -1 or 0 both mean now: 30 days from day 10000 to day 10030.
		assertEquals(30, BioUtils.getDay(10000 * DAY, 10030 * DAY, -1));
		assertEquals(30, BioUtils.getDay(10000 * DAY, 10030 * DAY, 0));
		// A positive selected time replaces now, giving 5.
		assertEquals(5, BioUtils.getDay(10000 * DAY, 10030 * DAY, 10005 * DAY));
		// The two-argument form with now before birth gives a negative count.
		assertEquals(-3, BioUtils.getDay(10003 * DAY, 10000 * DAY));
		// Born 1969-12-31, half a minute into the day, and five days later.
		assertEquals(5, BioUtils.getDay(-DAY + 30000, 4 * DAY + 30000));
	}

	@Test
	public void findsNearestCycleStart() {
		assertArrayEquals(new int[] { 4, -1 }, BioUtils.getIndexPoint(0, 50));
		assertArrayEquals(new int[] { 6, 1 }, BioUtils.getIndexPoint(0, 40));
		assertArrayEquals(new int[] { 14, -1 }, BioUtils.getIndexPoint(1, 42));
		assertArrayEquals(new int[] { 18, 1 }, BioUtils.getIndexPoint(2, 15));
		assertArrayEquals(new int[] { -5, -1 }, BioUtils.getIndexPoint(0, -5));
	}

	@Test
	public void emptyTableGivesNoList() throws Exception {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication()).open();
		// An empty table gives null from getBiorhythmList but an empty list from getBiorhythms, so
		// callers of the latter can test isEmpty.
		assertNull(db.getBiorhythmList());
		assertEquals(0, db.getBiorhythms().size());
		db.close();
	}
}
