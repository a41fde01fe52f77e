/*
 * Keeps the app's small settings in SharedPreferences and draws the biorhythm chart used by other
 * screens. The notification record id lives in one preference file, and changing it sets or clears
 * the daily alarm through BioNotification; line colours live in a separate file per record. getDay
 * turns a birth time and a date into a whole-day count, and getIndexPoint turns that count into
 * where each cycle starts. getBiorhythm draws a grid, date labels and three sine curves of 23, 28
 * and 33 days on an 882 by 438 bitmap.
 */
package com.fennorix.mybiorhythm;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.FloatMath;

import java.util.Calendar;

public class BioUtils {
	public final static String PREF_NOTIFICATION = "pref_notification";
	public final static String PREF_NOTIFICATION_ID = "pref_notification_id";
	
	public final static String PREF_APPINFO = "pref_appinfo";
	public final static String PREF_APPINFO_VERSION = "pref_appinfo.version5";
	
	public final static String PREF_COLOR = "pref_color";
	public final static String PREF_COLOR_PHY = "pref_color_phy";
	public final static String PREF_COLOR_EMO = "pref_color_emo";
	public final static String PREF_COLOR_INT = "pref_color_int";
	
	public final static String ACCOUNT_ID = "YOUR_ACCOUNT_ID";
	public final static String TRACKING_ID = "YOUR_TRACKING_ID";
	
	public static void setNotificationId(Context context, long id){
		SharedPreferences sp = 	context.getSharedPreferences(BioUtils.PREF_NOTIFICATION, 
															Context.MODE_PRIVATE);
		// commit writes synchronously, and setAlarm reads this id back, so the id must be stored
		// before the alarm call below.
		sp.edit().putLong(PREF_NOTIFICATION_ID, id).commit();
		
		BioNotification bn = new BioNotification();
		if(id >= 0)
			bn.setAlarm(context);
		else
			bn.clearAlarm(context);
	}
	
	public static void setAppVersion(Context context, boolean flag){
		SharedPreferences sp = 	context.getSharedPreferences(BioUtils.PREF_APPINFO, 
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(PREF_APPINFO_VERSION, flag).commit();
	}
	
	public static boolean getAppVersion(Context context){
		SharedPreferences sp = 	context.getSharedPreferences(BioUtils.PREF_APPINFO, 
				Context.MODE_PRIVATE);
		// Returns false until setAppVersion has stored true.
		return sp.getBoolean(BioUtils.PREF_APPINFO_VERSION, false);
	}
	
	public static long getNotificationId(Context context){
		SharedPreferences sp = 	context.getSharedPreferences(BioUtils.PREF_NOTIFICATION, 
															Context.MODE_PRIVATE);
		// -1 means there is no notification record; setAlarm then only clears the alarm.
		return sp.getLong(PREF_NOTIFICATION_ID, -1);
	}
	
	public static void setColorPhy(Context context, int color, long id){
		// Each record gets its own preference file; for example, id 5 uses pref_color5, so colours
		// of different records stay apart.
		SharedPreferences pref = context.getSharedPreferences(PREF_COLOR+id, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_COLOR_PHY, color);
		edit.commit();
	}

	public static int getColorPhy(Context context, long id){
		SharedPreferences pref = context.getSharedPreferences(PREF_COLOR+id, Context.MODE_PRIVATE);
		// Falls back to the blue colour resource when no colour was saved for this record; the
		// emotional and intellectual getters fall back to green and red.
		return pref.getInt(PREF_COLOR_PHY, context.getResources().getColor(R.color.color_blue));
	}
	
	public static void setColorEmo(Context context, int color, long id){
		SharedPreferences pref = context.getSharedPreferences(PREF_COLOR+id, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_COLOR_EMO, color);
		edit.commit();

	}

	public static int getColorEmo(Context context, long id){
		SharedPreferences pref = context.getSharedPreferences(PREF_COLOR+id, Context.MODE_PRIVATE);
		return pref.getInt(PREF_COLOR_EMO, context.getResources().getColor(R.color.color_green));
	}
	
	public static void setColorInt(Context context, int color, long id){
		SharedPreferences pref = context.getSharedPreferences(PREF_COLOR+id, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(PREF_COLOR_INT, color);
		edit.commit();

	}

	public static int getColorInt(Context context, long id){
		SharedPreferences pref = context.getSharedPreferences(PREF_COLOR+id, Context.MODE_PRIVATE);
		return pref.getInt(PREF_COLOR_INT, context.getResources().getColor(R.color.color_red));
	}
		
	
	/**
	 * Whole days from birth to the selected day, or to now when selectedTime is 0 or less. Both
	 * are set to hour 0, minute 0 before dividing by 86,400,000 ms and rounding down, so dates
	 * before 1970 count the same way. Example: epoch days 10030 and 10000 give 30. A birth after
	 * that day gives a negative count.
	 */
	public static int getDay(long birth, long now, long selectedTime){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis((selectedTime >0 ? selectedTime : now));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		long termTime = (long)Math.floor(cal.getTimeInMillis()/(24*60*60*1000.0));
		
		cal.setTimeInMillis(birth);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		long birthTime = (long)Math.floor(cal.getTimeInMillis()/(24*60*60*1000.0));
		
		return (int)(termTime - birthTime);
	}
	
	public static int getDay(long birth, long now){
		// -1 makes the three-argument form count up to now.
		return BioUtils.getDay(birth, now, -1);
	}
	
	public static Bitmap getBiorhythm(Context context,
			   							long id, 
									  	long birth, 
									  	long now, 
									  	long selectedTime,
									  	boolean fromWidget){
		// Draws the same chart with fromNotification false, leaving the background transparent.
		return getBiorhythm(context, id, birth, now, selectedTime, fromWidget, false);
	}
	
	public static Bitmap getBiorhythm(Context context,
										long id,
										long birth, 
										long now, 
										long selectedTime,
										boolean fromWidget,
										boolean fromNotification) {
		// Day count for the date at the chart's centre: the selected date when positive, else now.
		int day= BioUtils.getDay(birth, (selectedTime>0 ? selectedTime : now));
		
		Bitmap bmp = Bitmap.createBitmap(882, 438, Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		
		// The notification gets a solid black background; other callers keep the bitmap's
		// transparent pixels.
		if(fromNotification){
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL);
			
			canvas.drawRect(new Rect(0,0,882, 438), paint);
		}
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(0x11FFFFFF);
		paint.setStyle(Style.STROKE);
		
		// Half the 882 px width; the centre column, 15 times 29.4, lands on the same x.
		int center = 441;
		paint.setColor(context.getResources().getColor(R.color.color_blue));
		paint.setStrokeWidth(2);
		int[] value1 = getIndexPoint(0, day);
		int[] value2 = getIndexPoint(1, day);
		int[] value3 = getIndexPoint(2, day);
		// Label offset in units of three days. It is -4 at column 3, so that label is 12 days
		// before the centre date; each drawn label adds one, reaching 0 after column 12.
		int dateIdx = -4;
		Time time = new Time();
		time.setToNow();
		
		int tempMonth = 0;
		// Pixels per day: 30 columns of 29.4 px span the whole 882 px width.
		float divDist = 29.4f;
		int x;
		float y;
		FontMetrics fontMetrics = paint.getFontMetrics();
		float halfAscent = (fontMetrics.ascent + fontMetrics.descent) / 2.0f;
		float xTextOffset = 3*divDist/2.f;
		float yTextPos = 195-180 - halfAscent;
		
		// 3 × 29.4 / 2 is 44.1, and taking off 44 leaves 0.1 px, so each label sits centred on its
		// grid line.
		xTextOffset -= (int)(divDist*1.5);
		
		paint.setColor(0x33FFFFFF);
		// Midline at y 195. The curves swing 180 px either way, and the grid lines below sit at
		// ±90 and ±180 from it.
		canvas.drawLine(0,195,882,195, paint);
		paint.setColor(context.getResources().getColor(R.color.graph_grid_color));
		canvas.drawLine(0,15,882,15, paint);
		canvas.drawLine(0,105,882,105, paint);
		canvas.drawLine(0,285,882,285, paint);
		canvas.drawLine(0,375,882,375, paint);
		// Only every third column draws anything. Column 15 is the centre line with its label; the
		// other columns get grid lines, and all of those except column 30 get a date label at y
		// 415.
		for (int i=1; i<=30; i++){
			if(i%3==0){
				if(i==15){
					paint.setAntiAlias(false);
					paint.setStyle(Style.STROKE);
					paint.setColor(0x33FFFFFF);
					canvas.drawLine(i*divDist,195-180,i*divDist,195+180,paint);
					paint.setTextSize(28);
					paint.setStyle(Style.FILL);
					paint.setAntiAlias(true);
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setColor(context.getResources().getColor(R.color.font_color));
					// With a selected date, the centre label reads Today only when year, month and
					// day match the current date; otherwise it shows month.day of the selected
					// date.
					if(selectedTime >0){
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(System.currentTimeMillis());
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						int todayYear = cal.get(Calendar.YEAR);
						int todayMonth = cal.get(Calendar.MONTH);
						int todayDate = cal.get(Calendar.DAY_OF_MONTH);
						
						cal.setTimeInMillis(selectedTime);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						int selectedYear = cal.get(Calendar.YEAR);
						int selectedMonth = cal.get(Calendar.MONTH);
						int selectedDate = cal.get(Calendar.DAY_OF_MONTH);

						if(fromWidget == true){
							paint.setColor(0xFFFFFFFF);
						}
						else{
							paint.setColor(context.getResources().getColor(R.color.font_color));
						}
						
						if(todayYear == selectedYear && todayMonth == selectedMonth && todayDate == selectedDate){
							canvas.drawText("Today",i*divDist+xTextOffset, 415, paint);
						}
						else{
							
							canvas.drawText(String.format("%d.%d", cal.get(Calendar.MONTH)+1, 
																	cal.get(Calendar.DAY_OF_MONTH)), 
																	i*divDist+xTextOffset, 
																	415, 
																	paint);
						}
					}
					else{
						if(fromWidget == true){
							paint.setColor(0xFFFFFFFF);
						}
						else{
							paint.setColor(context.getResources().getColor(R.color.font_color));
						}
						
						canvas.drawText("Today",i*divDist+xTextOffset, 415, paint);
					}
					
					dateIdx++;
				}
				else {
					paint.setStyle(Style.STROKE);
					paint.setAntiAlias(false);
					paint.setColor(context.getResources().getColor(R.color.graph_grid_color));
					canvas.drawLine(i*divDist,195-180,i*divDist,195+180,paint);
					
					if(i!=30){
						paint.setAntiAlias(true);
						paint.setTextSize(28);
						paint.setStyle(Style.FILL);
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setColor(context.getResources().getColor(R.color.font_color));
						
						
						if(selectedTime >0){
							time.set(selectedTime);
						}
						else{
							time.setToNow();
						}
						// normalize carries day overflow into month and year, so day 30 plus 3 in
						// a 31-day month becomes the 2nd of the next month.
						time.monthDay += dateIdx*3;
						time.normalize(true);
						if(fromWidget == true){
							paint.setColor(0xFFFFFFFF);
						}
						else{
							paint.setColor(context.getResources().getColor(R.color.font_color));
						}
						
						// The first label always shows month.day. Later labels show only the day
						// unless the month changed since the previous label; for example, 27 and
						// 30 January are followed by 2.2 for 2 February.
						if(i==3){
							tempMonth = time.month;
							canvas.drawText(String.format("%d.%d", time.month+1, time.monthDay),
											i*divDist+xTextOffset, 
											415, 
											paint);
						}
						else{
							if(tempMonth != time.month){
								canvas.drawText(String.format("%d.%d", time.month+1, time.monthDay),
										i*divDist+xTextOffset, 
										415, 
										paint);
							}
							else{
								canvas.drawText(String.format("%d", time.monthDay),
										i*divDist+xTextOffset, 
										415, 
										paint);
							}
							
							tempMonth = time.month;
						}				
						dateIdx++;
					}
				}
			}
		}
		
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setColor(BioUtils.getColorPhy(context, id));
		// Start of the physical cycle, from getIndexPoint's days and direction. Day 30 in a 23-day
		// cycle is 7 days back, so x = 441 + (int)(-205.8) = 236, with the cast truncating toward
		// zero.
		x = center + (int)(value1[1]*value1[0]*divDist);
		// The curve is drawn 1000 px right of the start and, below, 1000 px left, which covers the
		// width for every start that a non-negative day gives (x 30 to 970). sin(i × 0.01855 ×
		// 0.5) repeats about every 677 px, near 23 days × 29.4 = 676.2. sin(0) puts the rising
		// zero crossing at the start, and y is subtracted from 195 because screen y grows
		// downward.
		for(int i=0; i<=1000;i++){
			y = FloatMath.sin((float) (i*0.01855*0.5f));
			canvas.drawPoint(x, 195-180*y, paint);
			x++;
		}

		x = center + (int)(value1[1]*value1[0]*divDist);
		for(int i=0; i>-1000;i--){
			y = FloatMath.sin((float) (i*0.01855*0.5f));
			canvas.drawPoint(x, 195-180*y, paint);
			x--;
		}
		
		paint.setColor(BioUtils.getColorEmo(context, id));
		x = center + (int)(value2[1]*value2[0]*divDist);
		for(int i=0; i<=1000;i++){
			// Emotional curve: 0.01525 × 0.5 gives a period of about 824 px, close to 28 days
			// (823.2 px).
			y = FloatMath.sin((float) (i*0.01525*0.5f));
			canvas.drawPoint(x, 195-180*y, paint);
			x++;
		}

		x = center + (int)(value2[1]*value2[0]*divDist);
		for(int i=0; i>-1000;i--){
			y = FloatMath.sin((float) (i*0.01525*0.5f));
			canvas.drawPoint(x, 195-180*y, paint);
			x--;
		}
		
		paint.setColor(BioUtils.getColorInt(context, id));
		x = center + (int)(value3[1]*value3[0]*divDist);
		for(int i=0; i<=1000;i++){
			// Intellectual curve: about 970 px per period, close to 33 days (970.2 px).
			y = FloatMath.sin((float) (i*0.01295*0.5f));
			canvas.drawPoint(x, 195-180*y, paint);
			x++;
		}

		x = center + (int)(value3[1]*value3[0]*divDist);
		for(int i=0; i>-1000;i--){
			y = FloatMath.sin((float) (i*0.01295*0.5f));
			canvas.drawPoint(x, 195-180*y, paint);
			x--;
		}
		
		return bmp;
	}
	
	/**
	 * Returns {days, direction} to the nearest start of a cycle; type 0 uses 23 days, 1 uses 28,
	 * and any other value 33. Remainders below 15 point back (-1), while larger ones point forward
	 * to the next start (+1); day 50 with period 33 leaves 17 and gives {16, 1}. A negative day
	 * leaves a negative remainder in Java, which also gets -1 and so lands right of centre.
	 */
	public static int[] getIndexPoint(int valueType, int day){
		int period;
		
		if(valueType==0){
			period = 23;
		}
		else if(valueType==1){
			period = 28;
		}
		else {
			period = 33;
		}

		int pos=day%period;
		
		return (pos<15) ? new int[]{pos,-1} : new int[]{period-pos,1};
	}
	
	public static long getTimeInMillis(int year, int month, int date){
		Calendar cal = Calendar.getInstance();
		// month is 0-based as in Calendar; seconds and milliseconds are kept from the current
		// time.
		cal.set(year, month, date, 0, 0);
		return cal.getTimeInMillis();
	}
	
}
