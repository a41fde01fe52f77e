/*
 * Shows the stored people in a spinner and, for the chosen person, the day count, a chart bitmap,
 * three gauges with their values and the label of the notification button. onResume rereads the
 * people through loadList, which chooses the selection and calls showItem. The spinner listener,
 * the date picker and the notification button also end in showItem, which reads mItem and
 * mSelectedTime. Edit, delete, colour and notification actions first pass hasItem, which warns
 * when no one is chosen.
 */
package com.fennorix.mybiorhythm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The launcher screen: the stored people, and for the chosen one the chart, the day count and
 * three gauges of the chosen day.
 */
public class MainActivity extends Activity {
	Spinner mList;
	TextView mDay;
	ImageView mGraph;
	CircleView[] mCircles = new CircleView[3];
	TextView[] mValues = new TextView[3];
	Button mNotification;
	/**
	 * Created once in onCreate and opened only around each query.
	 */
	DBHelper mDb;
	/**
	 * Backs the spinner's adapter, so a spinner position indexes this list; it is replaced on
	 * every loadList.
	 */
	List<BioRhythm> mItems = new ArrayList<BioRhythm>();
	/**
	 * The chosen person, or null when the list is empty or just after a delete.
	 */
	BioRhythm mItem;
	/**
	 * The day shown; 0 or less shows today.
	 */
	long mSelectedTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mDb = new DBHelper(this);

		mList = (Spinner) findViewById(R.id.id_main_list);
		mDay = (TextView) findViewById(R.id.id_main_day);
		mGraph = (ImageView) findViewById(R.id.id_main_graph);
		mCircles[0] = (CircleView) findViewById(R.id.id_main_circle1);
		mCircles[1] = (CircleView) findViewById(R.id.id_main_circle2);
		mCircles[2] = (CircleView) findViewById(R.id.id_main_circle3);
		mValues[0] = (TextView) findViewById(R.id.id_main_value1);
		mValues[1] = (TextView) findViewById(R.id.id_main_value2);
		mValues[2] = (TextView) findViewById(R.id.id_main_value3);
		mNotification = (Button) findViewById(R.id.id_main_notification);

		mList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position is valid here because the adapter was built on this same mItems list.
				mItem = mItems.get(position);
				showItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The flag is set right after the notice is shown, so later starts skip it, as
		// MainActivityTest checks.
		if (!BioUtils.getAppVersion(this)) {
			new AlertDialog.Builder(this).setMessage(R.string.str_notice).setPositiveButton(R.string.str_ok, null).show();
			BioUtils.setAppVersion(this, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up people added, edited or recoloured on the screens this one
		// starts.
		loadList();
	}

	/**
	 * Rereads the people and keeps the chosen one chosen while it is there.
	 */
	private void loadList() {
		try {
			mDb.open();
			mItems = mDb.getBiorhythms();
			mDb.close();
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(this, "DB Error!!", Toast.LENGTH_SHORT).show();
		}

		// Defaults to the first person when the chosen one is gone. With ids 3, 5, 8 and mItem.id
		// 5 the position is 1; after 5 is deleted it is 0.
		int position = 0;
		for (int i = 0; i < mItems.size(); i++) {
			if (mItem != null && mItems.get(i).id == mItem.id) {
				position = i;
			}
		}
		mList.setAdapter(new ArrayAdapter<BioRhythm>(this, android.R.layout.simple_spinner_dropdown_item, mItems));
		// The person at the position is taken from the new list, so mItem holds the fresh row
		// rather than the object read before.
		mItem = mItems.isEmpty() ? null : mItems.get(position);
		if (mItem != null) {
			mList.setSelection(position);
		}
		// Also clears the views when mItem is null, since then there is no selection to report.
		showItem();
	}

	private void showItem() {
		if (mItem == null) {
			mDay.setText("");
			mGraph.setImageBitmap(null);
			for (int i = 0; i < 3; i++) {
				mValues[i].setText("");
			}
			mNotification.setText(R.string.str_noti_on);
			return;
		}

		long now = System.currentTimeMillis();
		// Counts days from birth to mSelectedTime, or to now when it is 0 or less; a birth seven
		// days ago gives "+7".
		int day = BioUtils.getDay(mItem.birth, now, mSelectedTime);
		mDay.setText("+" + day + getString(R.string.str_days));
		mGraph.setImageBitmap(BioUtils.getBiorhythm(this, mItem.id, mItem.birth, now, mSelectedTime, false));

		float[] values = BioWidgetProvider.getValues(day);
		int[] colors = { BioUtils.getColorPhy(this, mItem.id), BioUtils.getColorEmo(this, mItem.id), BioUtils.getColorInt(this, mItem.id) };
		int[] names = { R.string.str_phy, R.string.str_emo, R.string.str_int };
		for (int i = 0; i < 3; i++) {
			// Maps a value v to v + 100 on a 0..200 gauge after truncation: -63.1 becomes -63 and
			// shows as 37, and 100.0 shows as 200.
			mCircles[i].setMax(200);
			mCircles[i].setValue((int) values[i] + 100);
			mCircles[i].setColor(colors[i]);
			mValues[i].setText(String.format("%s : %.1f", getString(names[i]), values[i]));
		}
		// The button offers to stop the notification only when this person has it.
		mNotification.setText(BioUtils.getNotificationId(this) == mItem.id ? R.string.str_noti_off : R.string.str_noti_on);
	}

	/**
	 * Shows the warning toast as a side effect, so callers need only test the result.
	 */
	private boolean hasItem() {
		if (mItem == null) {
			Toast.makeText(this, "Please add a person first!", Toast.LENGTH_SHORT).show();
		}
		return mItem != null;
	}

	public void onClickAdd(View v) {
		startActivity(new Intent(this, AddUserActivity.class));
	}

	public void onClickEdit(View v) {
		if (hasItem()) {
			Intent intent = new Intent(this, AddUserActivity.class);
			intent.putExtra("editmode", true);
			intent.putExtra("id", mItem.id);
			startActivity(intent);
		}
	}

	public void onClickDelete(View v) {
		if (hasItem()) {
			try {
				mDb.open();
				mDb.deleteBiorhythm(mItem.id);
				mDb.close();
			} catch (SQLException e) {
				e.printStackTrace();
				Toast.makeText(this, "DB Error!!", Toast.LENGTH_SHORT).show();
			}
			// The daily notification stops with the person it showed.
			if (BioUtils.getNotificationId(this) == mItem.id) {
				BioUtils.setNotificationId(this, -1);
			}
			// Sent after the row is deleted and the notification id is cleared, so anything
			// handling this action sees the new state.
			sendBroadcast(new Intent("com.fennorix.mybiorhythm.UPDATE_WIDGET"));
			// Clearing mItem makes loadList select the first remaining person.
			mItem = null;
			loadList();
		}
	}

	public void onClickColor(View v) {
		if (hasItem()) {
			Intent intent = new Intent(this, ColorSettingActivity.class);
			intent.putExtra("id", mItem.id);
			startActivity(intent);
		}
	}

	public void onClickDate(View v) {
		Calendar cal = Calendar.getInstance();
		// The picker opens on the day already shown, or on today when none was picked.
		cal.setTimeInMillis(mSelectedTime > 0 ? mSelectedTime : System.currentTimeMillis());
		new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int date) {
				// Now positive, so every later showItem keeps this day until a new one is picked
				// or the activity is created again.
				mSelectedTime = BioUtils.getTimeInMillis(year, month, date);
				showItem();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Makes the chosen person the daily notification's person, or stops the notification when
	 * that person already has it.
	 */
	public void onClickNotification(View v) {
		if (hasItem()) {
			// -1 stands for no person, as in onClickDelete; NotificationTest checks that this also
			// schedules or clears the daily alarm.
			BioUtils.setNotificationId(this, BioUtils.getNotificationId(this) == mItem.id ? -1 : mItem.id);
			showItem();
		}
	}
}
