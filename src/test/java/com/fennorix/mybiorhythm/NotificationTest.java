/*
 * Tests the daily notification. Saving the first person schedules a repeating wake-up alarm at
 * 8:30 whose intent posts the chart as the notification's picture and opens the main screen. The
 * main screen's button then moves the notification to another person and switches it off, and the
 * scheduled alarms follow.
 */
package com.fennorix.mybiorhythm;

import static com.fennorix.mybiorhythm.TestSupport.addPerson;
import static com.fennorix.mybiorhythm.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	Context mContext = RuntimeEnvironment.getApplication();
	ShadowAlarmManager mAlarms;

	@Before
	public void setUp() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		BioUtils.setAppVersion(mContext, true);
		// The shadow records every alarm the app sets, so tests can read and fire them.
		mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void firstPersonGetsDailyAlarmThatPostsChart() throws Exception {
		AddUserActivity activity = Robolectric.setupActivity(AddUserActivity.class);
		((EditText) activity.findViewById(R.id.id_new_user_name)).setText("Ann");
		// Saving the first person is enough for a daily alarm to be scheduled.
		click(activity, R.string.str_ok);

		ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Repeats each day, and the first time is 8:30 local time.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));

		// Fires the alarm's PendingIntent by hand; idling the main looper delivers it.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(222);
		Bitmap chart = (Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE);
		// The picture keeps the chart's 882 by 438 shape, within 0.01.
		assertEquals(882f / 438, (float) chart.getWidth() / chart.getHeight(), 0.01);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void mainScreenMovesThenStopsNotification() throws Exception {
		long ann = addPerson(mContext, "Ann", 0);
		long bob = addPerson(mContext, "Bob", 0);
		BioUtils.setNotificationId(mContext, ann);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((Spinner) activity.findViewById(R.id.id_main_list)).setSelection(1);
		assertEquals(activity.getString(R.string.str_noti_on), TestSupport.text(activity, R.id.id_main_notification));

		activity.findViewById(R.id.id_main_notification).performClick();
		assertEquals(bob, BioUtils.getNotificationId(mContext));
		// Moving the notification to Bob leaves one alarm, not one per person.
		assertEquals(1, mAlarms.getScheduledAlarms().size());
		assertEquals(activity.getString(R.string.str_noti_off), TestSupport.text(activity, R.id.id_main_notification));

		activity.findViewById(R.id.id_main_notification).performClick();
		assertEquals(-1, BioUtils.getNotificationId(mContext));
		// Turning it off removes the alarm.
		assertNull(mAlarms.getNextScheduledAlarm());
	}
}
