/*
 * Lists the stored people for the widget whose id came in the launching intent. A tap stores that
 * person's id under a key built from the widget id, redraws that widget and returns OK with the
 * id. With no people it warns and finishes with the cancel result that was set first.
 */
package com.fennorix.mybiorhythm;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The widget's configure screen: the person picked is the one that the widget shows.
 */
public class WidgetSettingActivity extends ListActivity {
	/**
	 * INVALID_APPWIDGET_ID when the intent carries no widget id.
	 */
	int mWidgetId;
	List<BioRhythm> mItems = new ArrayList<BioRhythm>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Backing out places no widget.
		setResult(RESULT_CANCELED);
		mWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		DBHelper db = new DBHelper(this);
		try {
			db.open();
			mItems = db.getBiorhythms();
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (mItems.isEmpty()) {
			Toast.makeText(this, "Please add a person first!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setListAdapter(new ArrayAdapter<BioRhythm>(this, android.R.layout.simple_list_item_1, mItems));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Widget 7 stores under "_id_7", so each widget keeps its own person. commit writes
		// synchronously, before the redraw call below.
		getSharedPreferences("widget_setting", MODE_PRIVATE).edit().putLong("_id_" + mWidgetId, mItems.get(position).id).commit();
		BioWidgetProvider.updateAppWidget(this, AppWidgetManager.getInstance(this), mWidgetId);

		// The result must carry the same widget id that came in.
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId));
		finish();
	}
}
