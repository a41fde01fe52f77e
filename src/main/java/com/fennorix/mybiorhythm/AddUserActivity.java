/*
 * Lets the user enter a name and birth date and save them as a new record, or edit the record
 * whose id arrives in the intent with the editmode flag. The date picker's listener keeps the
 * birth text field and mBirthTimeInMillis in step. onClickOk writes that millisecond value, not
 * the text, to the database. Saving the first record also makes it the notification record, which
 * schedules the daily alarm, and saving an edit broadcasts a widget update.
 */
package com.fennorix.mybiorhythm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.Calendar;

public class AddUserActivity extends Activity {
	EditText mName;
	EditText mBirth;
	DatePicker mPicker;
	DBHelper mDb;
	/**
	 * Birth time written on save. It is set from the stored record, from the default date, or on
	 * each picker change.
	 */
	long mBirthTimeInMillis=0;
	boolean mIsEditMode = false;
	/**
	 * Record id from the intent, or -1 when the extra is absent; initLayout loads a record only
	 * when this is 0 or more.
	 */
	long mId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.activity_new_user);
		mIsEditMode = getIntent().getBooleanExtra("editmode", false);
		mId = getIntent().getLongExtra("id", -1);
		mDb = new DBHelper(this);
		initLayout();
	}
	
	private void loadUserData() {
		try {
			mDb.open();
			BioRhythm bioRhythm = mDb.getBiorhythm(mId);
			
			mDb.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void initLayout(){
		mPicker = (DatePicker) findViewById(R.id.id_new_user_datepicker);
		mName = (EditText)findViewById(R.id.id_new_user_name);
		mBirth = (EditText)findViewById(R.id.id_new_user_birthday);
		
		// Edit path: the name, birth text and picker are filled from the stored record, and
		// mBirthTimeInMillis takes the stored value, so pressing OK without changes writes back
		// the same birth time.
		if(mIsEditMode && mId >= 0){
			try {
				mDb.open();
				
				BioRhythm bioRhythm = mDb.getBiorhythm(mId);
				mName.setText(bioRhythm.name);
				
				Calendar cal = Calendar.getInstance();

				cal.setTimeInMillis(bioRhythm.birth);
				mBirthTimeInMillis = cal.getTimeInMillis();
				mBirth.setText(String.format("%d.%02d.%02d",
												cal.get(Calendar.YEAR),
												(cal.get(Calendar.MONTH)+1),
												cal.get(Calendar.DAY_OF_MONTH)));
				mPicker.init(	cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
								cal.get(Calendar.DAY_OF_MONTH),
								new OnDateChangedListener() {
									@Override
									public void onDateChanged(DatePicker datePicker,
											int year, int month, int day) {
										mBirth.setText(String.format("%d.%02d.%02d", 
																		year, 
																		(month+1),
																		day));
										
										Calendar cal = Calendar.getInstance();
										// The picked date is set over the current time, so hour
										// and minute come from now; getDay resets those before
										// counting days.
										cal.setTimeInMillis(System.currentTimeMillis());
										cal.set(year, month, day);
										mBirthTimeInMillis = cal.getTimeInMillis();
									}
								});
				
				mDb.close();
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(this, "DB Error!!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		else {
			Calendar cal = Calendar.getInstance();
			// Calendar months start at 0, so month index 8 is shown as 9 in the text below and
			// passed as 8 to the picker.
			cal.set(1983,8,24);
			mBirthTimeInMillis = cal.getTimeInMillis();
			mBirth.setText(String.format("%d.%02d.%02d",
											1983,
											(9),
											24));
			mPicker.init(	1983,
							8,
							24,
							new OnDateChangedListener() {
								@Override
								public void onDateChanged(DatePicker datePicker,
										int year, int month, int day) {
									mBirth.setText(String.format("%d.%02d.%02d", 
																	year, 
																	(month+1),
																	day));
									
									Calendar cal = Calendar.getInstance();
									cal.setTimeInMillis(System.currentTimeMillis());
									cal.set(year, month, day);
									mBirthTimeInMillis = cal.getTimeInMillis();
								}
							});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onClickOk(View v){
		// Both fields must hold something other than spaces before anything is written.
		if(!mName.getText().toString().trim().equals("") && !mBirth.getText().toString().trim().equals("")){
			try {
				mDb.open();
				// The count is read before inserting. When the table was empty, the new record
				// becomes the notification record, and setNotificationId then schedules the daily
				// alarm.
				int count = mDb.getCount();
				if(mIsEditMode){
					mDb.updateBiorhythm(mId, mName.getText().toString(), mBirthTimeInMillis);
					sendBroadcast(new Intent("com.fennorix.mybiorhythm.UPDATE_WIDGET"));
				}
				else{
					long id = mDb.insertBiorhythm(mName.getText().toString(), mBirthTimeInMillis);
					if(count <= 0){
						BioUtils.setNotificationId(this, id);
					}
				}
				mDb.close();
			} catch (SQLException e) {
				Toast.makeText(this, "Database Insert failed!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			
			// Also runs after a database error, so the screen closes once the toast is shown.
			finish();
		}
		else{
			Toast.makeText(this, "Please Input Name and Birth!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onClickCancel(View v){
		finish();
	}
	
}
