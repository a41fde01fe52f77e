/*
 * Schedules a repeating daily alarm at 08:30 local time while a notification record is stored, and
 * builds the notification for that record. setAlarm and clearAlarm both rebuild the same broadcast
 * PendingIntent, so cancel finds the alarm set earlier. showNotification reads the stored record
 * id, draws today's chart for it on a black background, and posts it as a large picture.
 */
package com.fennorix.mybiorhythm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Calendar;

public class BioNotification {
	public BioNotification(){
		
	}
	
	public void clearAlarm(Context context){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getAlarmPendingIntent(context));
	}
	
	public void setAlarm(Context context){
		if(BioUtils.getNotificationId(context) < 0){
			clearAlarm(context);
		} 
		else{
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Cancels any earlier alarm, so repeated calls keep a single schedule.
			am.cancel(getAlarmPendingIntent(context));
	
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.set(Calendar.HOUR_OF_DAY, 8);
			cal.set(Calendar.MINUTE, 30);
			cal.set(Calendar.SECOND, 0);
			
			// A time already past today moves to tomorrow; called at 09:00, the first alarm fires
			// tomorrow at 08:30.
			if (cal.getTimeInMillis() < System.currentTimeMillis()) {
				cal.set(Calendar.DATE, cal.get(Calendar.DATE)+1);
			}
			
			am.setRepeating(AlarmManager.RTC_WAKEUP, 
								cal.getTimeInMillis(), 
								AlarmManager.INTERVAL_DAY, 
								getAlarmPendingIntent(context));
		}
	}
	
	
	private PendingIntent getAlarmPendingIntent(Context context) {
		Intent intent = new Intent("com.fennorix.biorhythm.ALARM");
		// The same action and request code 0 on each call give an equal PendingIntent, which is
		// what lets cancel match the one passed to setRepeating.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	public void showNotification(Context context) {
		
		try{
			DBHelper db = new DBHelper(context);
			db.open();
			long id = BioUtils.getNotificationId(context);
			BioRhythm item = db.getBiorhythm(id);
			db.close();
			
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, 
					new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
	
			// Both now and selectedTime are the current time, so the chart centres on today.
			Bitmap bmp = BioUtils.getBiorhythm(	context,
												item.id,
												item.birth, 
												System.currentTimeMillis(), 
												System.currentTimeMillis(), 
												false,
												true);
	
			Notification.Builder builder = new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.icon);
			builder.setTicker(context.getText(R.string.str_noti_ticker));
			builder.setWhen(System.currentTimeMillis());
			builder.setContentTitle(context.getText(R.string.str_noti_title));
			builder.setContentText(context.getText(R.string.str_noti_message));
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			builder.setContentIntent(pendingIntent);
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(bmp));
			builder.setAutoCancel(true);
		
			// The fixed id 222 makes each new notification replace any one still shown.
			nm.notify(222, builder.build());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
}
