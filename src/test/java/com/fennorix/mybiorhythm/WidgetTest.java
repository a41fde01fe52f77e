/*
 * Robolectric tests of the widget. Configuring a created widget with a person fills its views from
 * that person and lets a tap open the main screen. The update broadcast schedules the next
 * midnight, and the boot broadcast schedules that alarm and the notification alarm. Configuring
 * with no people cancels. Widgets and alarms are read through their shadows, taken once per test
 * instance.
 */
package com.fennorix.mybiorhythm;

import static com.fennorix.mybiorhythm.TestSupport.addPerson;
import static com.fennorix.mybiorhythm.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Context mContext = RuntimeEnvironment.getApplication();
	ShadowAppWidgetManager mWidgets = shadowOf(AppWidgetManager.getInstance(mContext));
	ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void setUp() {
		// Matches Robolectric's clock to the host's, since Bob's birth below is taken from the
		// host calendar.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private WidgetSettingActivity configure(int widgetId) {
		// The configure screen reads the widget id from this extra.
		Intent intent = new Intent(mContext, WidgetSettingActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetSettingActivity.class, intent).setup().get();
	}

	@Test
	public void configuredWidgetShowsPersonAndOpensMainScreen() throws Exception {
		addPerson(mContext, "Ann", 0);
		Calendar birth = Calendar.getInstance();
		// Bob is born seven days ago, so the widget shows "+7 days".
		birth.add(Calendar.DATE, -7);
		addPerson(mContext, "Bob", birth.getTimeInMillis());
		int widgetId = mWidgets.createWidget(BioWidgetProvider.class, R.layout.widget_layout);
		// Runs the widget's first update before it is configured.
		shadowOf(Looper.getMainLooper()).idle();

		WidgetSettingActivity configure = configure(widgetId);
		ShadowActivity activity = shadowOf(configure);
		ListView list = configure.getListView();
		// Lays out the list rows so getChildAt(1) returns the second row.
		shadowOf(list).populateItems();
		// Row 1 is Bob, the second person added.
		list.performItemClick(list.getChildAt(1), 1, 1);

		assertEquals(Activity.RESULT_OK, activity.getResultCode());
		assertEquals(widgetId, activity.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		View widget = mWidgets.getViewFor(widgetId);
		assertEquals("Bob", text(widget, R.id.id_widget_name));
		assertEquals("+7 days", text(widget, R.id.id_widget_day));
		// The month is shown from 1 and without zero padding.
		assertEquals(String.format("(%d.%d.%d)", birth.get(Calendar.YEAR), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH)), text(widget, R.id.id_widget_birth));
		// Day 7 is the peak of the 28-day cycle, so 100.0.
		assertEquals("Emotional : 100.0", text(widget, R.id.id_widget_value2));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.id_widget_container).getVisibility());

		// Tapping the widget's container opens the main screen.
		widget.findViewById(R.id.id_widget_container).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void updateSetsMidnightAlarmAndBootSetsBothAlarms() {
		// Gives the notification to person 1 directly in the preferences.
		mContext.getSharedPreferences(BioUtils.PREF_NOTIFICATION, 0).edit().putLong(BioUtils.PREF_NOTIFICATION_ID, 1).commit();
		// The update broadcast sets an alarm for the coming midnight.
		mContext.sendBroadcast(new Intent("com.fennorix.mybiorhythm.UPDATE_WIDGET"));
		shadowOf(Looper.getMainLooper()).idle();

		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(mAlarms.getNextScheduledAlarm().triggerAtTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), midnight.get(Calendar.DAY_OF_YEAR));
		assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, midnight.get(Calendar.MINUTE));
		// getNextScheduledAlarm took that alarm off the shadow's list, so the update scheduled
		// only that one.
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());

		mContext.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idle();
		// Boot schedules two alarms: the midnight one and the daily notification one.
		assertEquals(2, mAlarms.getScheduledAlarms().size());
	}

	@Test
	public void configureWithNoPeopleCancels() {
		// The database is empty here, so the screen must finish at once.
		WidgetSettingActivity activity = configure(1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals("Please add a person first!", ShadowToast.getTextOfLatestToast());
	}
}
