/*
 * Each helper opens and closes its own DBHelper or searches the activity's whole window, so tests
 * need no shared setup.
 */
package com.fennorix.mybiorhythm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * What the tests share: seeding people through DBHelper and pressing buttons by their words (the first button whose words hold them).
 */
class TestSupport {
	/**
	 * Long, so products in tests such as 10030 * DAY are computed in long; in int they would
	 * overflow.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	static long addPerson(Context context, String name, long birth) throws Exception {
		DBHelper db = new DBHelper(context).open();
		// The new row's id, which tests pass on as a person id.
		long id = db.insertBiorhythm(name, birth);
		db.close();
		return id;
	}

	static void click(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		// When no Button holds the text, nothing is clicked and no error is raised.
		for (View view : found) {
			if (view instanceof Button) {
				view.performClick();
				return;
			}
		}
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// Buttons pass the cast, being TextViews, as NotificationTest relies on.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
