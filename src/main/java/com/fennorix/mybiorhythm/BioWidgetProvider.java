/*
 * Drives a home-screen widget that shows one stored biorhythm profile: its name, day count, birth
 * date, a graph bitmap and three cycle values. A widget update or a boot sends the custom
 * UPDATE_WIDGET broadcast back to this receiver. Handling it sets a wake-up alarm for the next
 * local midnight that resends the same intent, then redraws every placed widget. Each widget finds
 * its profile id in the "widget_setting" preferences under "_id_" plus the widget id. Boot also
 * asks BioNotification to set its own alarm.
 */
package com.fennorix.mybiorhythm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

public class BioWidgetProvider extends AppWidgetProvider {

	/**
	 * These hold the alarm manager and pending intent from the latest midnight scheduling, and
	 * each UPDATE_WIDGET replaces them.
	 */
	public static AlarmManager am = null;
	public static PendingIntent sender = null;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		context.sendBroadcast(new Intent("com.fennorix.mybiorhythm.UPDATE_WIDGET"));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Alarms set through AlarmManager do not survive a reboot, so boot re-arms both the widget
		// refresh and the notification alarm.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			context.sendBroadcast(new Intent("com.fennorix.mybiorhythm.UPDATE_WIDGET"));

			BioNotification bn = new BioNotification();
			bn.setAlarm(context);

		} else if (action.equals("com.fennorix.mybiorhythm.UPDATE_WIDGET")) {

			// schedule the next refresh for the coming midnight
			Time now = new Time();
			now.setToNow();

			// Move to 00:00:00 and add one day; normalize carries any overflow, so 31 January plus
			// one becomes 1 February.
			now.hour = 0;
			now.minute = 0;
			now.second = 0;
			now.monthDay = now.monthDay + 1;
			now.normalize(true);

			// The received intent is wrapped again with request code 0, so the alarm fires the
			// same UPDATE_WIDGET action and a repeated set replaces the earlier alarm rather than
			// adding one.
			sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, now.toMillis(true), sender);

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName widget = new ComponentName(context, BioWidgetProvider.class);
			int[] ids = appWidgetManager.getAppWidgetIds(widget);
			// Widgets with no stored profile id are skipped inside updateAppWidget and keep their
			// current look.
			final int N = ids.length;
			for (int i = 0; i < N; i++) {
				int appWidgetId = ids[i];
				updateAppWidget(context, appWidgetManager, appWidgetId);
			}
		}
	}

	/**
	 * Renders one widget only when the preferences map it to a profile id of zero or more. Any
	 * exception during lookup or rendering is printed, the widget is left as it was, and the
	 * database is always closed in finally.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		long id = -1L;

		DBHelper db = new DBHelper(context);
		SharedPreferences pref = context.getSharedPreferences("widget_setting", Context.MODE_PRIVATE);

		id = pref.getLong("_id_" + appWidgetId, -1L);

		if (id >= 0L) {
			try {
				db.open();
				// If the row is gone, getBiorhythm returns null and the next line throws, which
				// the catch absorbs.
				BioRhythm br = db.getBiorhythm(id);
				int day = BioUtils.getDay(br.birth, System.currentTimeMillis());

				views.setTextViewText(R.id.id_widget_name, br.name);
				views.setTextViewText(R.id.id_widget_day, "+" + day + context.getString(R.string.str_days));

				Calendar birth = Calendar.getInstance();
				birth.setTimeInMillis(br.birth);

				// Calendar months are zero-based, hence the +1; a March 5 birth in 1990 shows as
				// (1990.3.5).
				views.setTextViewText(R.id.id_widget_birth, String.format("(%d.%d.%d)", birth.get(Calendar.YEAR), birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH)));

				views.setImageViewBitmap(R.id.id_widget_graph, BioUtils.getBiorhythm(context, id, br.birth, System.currentTimeMillis(), -1L, true));

				float[] values = getValues(day);

				views.setInt(R.id.id_widget_color1, "setBackgroundColor", BioUtils.getColorPhy(context, id));
				views.setInt(R.id.id_widget_color2, "setBackgroundColor", BioUtils.getColorEmo(context, id));
				views.setInt(R.id.id_widget_color3, "setBackgroundColor", BioUtils.getColorInt(context, id));

				views.setTextViewText(R.id.id_widget_value1, String.format("%s : %.1f", context.getString(R.string.str_phy), values[0]));
				views.setTextViewText(R.id.id_widget_value2, String.format("%s : %.1f", context.getString(R.string.str_emo), values[1]));
				views.setTextViewText(R.id.id_widget_value3, String.format("%s : %.1f", context.getString(R.string.str_int), values[2]));

				// Shows the filled content and hides the progress view that covers it until the
				// first successful render.
				views.setViewVisibility(R.id.id_widget_container, View.VISIBLE);
				views.setViewVisibility(R.id.id_widget_progress, View.GONE);

				// The widget id is the request code, so each widget gets its own PendingIntent to
				// MainActivity.
				views.setOnClickPendingIntent(R.id.id_widget_container, getPendingIntent(context, appWidgetId));

				appWidgetManager.updateAppWidget(appWidgetId, views);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Physical, emotional and intellectual values of the given day count.
	 */
	static float[] getValues(int day) {
		// Each value is a sine with a 23, 28 or 33 day period, scaled to the range -100 to 100.
		// For day 7 the 28-day curve gives sin(7/28·2π) = sin(π/2), about 100.0.
		float v1 = (float) (Math.sin(day / 23.0f * 2.0f * 3.141592f) * 100.0);
		float v2 = (float) (Math.sin(day / 28.0f * 2.0f * 3.141592f) * 100.0);
		float v3 = (float) (Math.sin(day / 33.0f * 2.0f * 3.141592f) * 100.0);
		return new float[] { v1, v2, v3 };
	}

	static PendingIntent getPendingIntent(Context context, int appwidgetId) {
		Intent launchIntent = new Intent(context, MainActivity.class);
		return PendingIntent.getActivity(context, appwidgetId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
