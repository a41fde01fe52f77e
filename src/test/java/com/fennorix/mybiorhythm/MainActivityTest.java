/*
 * Robolectric tests of the main screen: what it shows for the chosen person on today and on a
 * picked day, that delete removes the chosen person and their notification, and that the
 * first-start notice is shown once. Birth times are set relative to the host's clock, and buttons
 * are pressed by their text.
 */
package com.fennorix.mybiorhythm;

import static com.fennorix.mybiorhythm.TestSupport.DAY;
import static com.fennorix.mybiorhythm.TestSupport.addPerson;
import static com.fennorix.mybiorhythm.TestSupport.click;
import static com.fennorix.mybiorhythm.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Aligns Robolectric's SystemClock with the host clock, since the birth times below come
		// from System.currentTimeMillis.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Marks the notice as seen so it does not cover the screen in these tests.
		BioUtils.setAppVersion(mContext, true);
	}

	@Test
	public void showsChosenPersonAndFollowsChosenDate() throws Exception {
		// Born exactly seven days ago, so the screen shows "+7 days".
		long birth = System.currentTimeMillis() - 7 * DAY;
		addPerson(mContext, "Ann", birth);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals("Ann", ((Spinner) activity.findViewById(R.id.id_main_list)).getSelectedItem().toString());
		assertEquals("+7 days", text(activity, R.id.id_main_day));
		// These match 100 times sin(2π·7/p) for p of 23, 28 and 33: 94.2, 100.0 and 97.2.
		assertEquals("Physical : 94.2", text(activity, R.id.id_main_value1));
		assertEquals("Emotional : 100.0", text(activity, R.id.id_main_value2));
		assertEquals("Intellectual : 97.2", text(activity, R.id.id_main_value3));
		// The chart's bitmap width, the same width that NotificationTest compares against for the
		// notification picture.
		assertEquals(882, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.id_main_graph)).getDrawable()).getBitmap().getWidth());

		click(activity, R.string.str_date);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(birth + 14 * DAY);
		// DatePickerDialog takes a month counted from 0, the same as Calendar.
		dialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("+14 days", text(activity, R.id.id_main_day));
		// At day 14, 100 times sin(2π·14/23) is -63.1.
		assertEquals("Physical : -63.1", text(activity, R.id.id_main_value1));
	}

	@Test
	public void deletesChosenPerson() throws Exception {
		addPerson(mContext, "Ann", 0);
		long bob = addPerson(mContext, "Bob", 0);
		// Bob holds the notification, so deleting Bob must reset it to -1.
		BioUtils.setNotificationId(mContext, bob);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Spinner list = (Spinner) activity.findViewById(R.id.id_main_list);
		// Chooses Bob, the second row added.
		list.setSelection(1);

		click(activity, R.string.str_delete);

		assertEquals(1, list.getCount());
		// After the delete the first remaining person is chosen.
		assertEquals("Ann", list.getSelectedItem().toString());
		DBHelper db = new DBHelper(mContext).open();
		assertNull(db.getBiorhythm(bob));
		db.close();
		assertEquals(-1, BioUtils.getNotificationId(mContext));
	}

	@Test
	public void showsNoticeOnlyOnFirstStart() {
		// Acts as a first start.
		BioUtils.setAppVersion(mContext, false);
		Robolectric.setupActivity(MainActivity.class);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mContext.getString(R.string.str_notice), shadowOf(notice).getMessage().toString());
		assertTrue(BioUtils.getAppVersion(mContext));

		// Clears the recorded dialogs so the second start is judged on its own.
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
