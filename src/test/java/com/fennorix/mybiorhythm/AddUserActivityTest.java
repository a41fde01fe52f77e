/*
 * Robolectric tests of the add and edit person screen. Typing a name, picking a date and pressing
 * OK stores a row, which the tests read back through DBHelper. A blank name is refused with a
 * toast and no row. Edit mode, opened with the editmode and id extras, fills the fields from the
 * row and updates that same row.
 */
package com.fennorix.mybiorhythm;

import static com.fennorix.mybiorhythm.TestSupport.addPerson;
import static com.fennorix.mybiorhythm.TestSupport.click;
import static com.fennorix.mybiorhythm.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {
	/**
	 * The activity under test uses this same application, so DBHelper here reads the database it
	 * wrote.
	 */
	Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void addsPersonWithPickedDate() throws Exception {
		AddUserActivity activity = Robolectric.setupActivity(AddUserActivity.class);
		((EditText) activity.findViewById(R.id.id_new_user_name)).setText("Ann");
		((DatePicker) activity.findViewById(R.id.id_new_user_datepicker)).updateDate(1990, 4, 17);
		// DatePicker months count from 0, so month 4 is May and the label shows "1990.05.17".
		assertEquals("1990.05.17", text(activity, R.id.id_new_user_birthday));
		// Finds the OK button by its text and clicks it.
		click(activity, R.string.str_ok);

		assertTrue(activity.isFinishing());
		DBHelper db = new DBHelper(mContext).open();
		// The only row, since this test adds just one person.
		BioRhythm person = db.getBiorhythms().get(0);
		db.close();
		assertEquals("Ann", person.name);
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(person.birth);
		assertEquals(1990, birth.get(Calendar.YEAR));
		assertEquals(4, birth.get(Calendar.MONTH));
		assertEquals(17, birth.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void refusesEmptyName() throws Exception {
		AddUserActivity activity = Robolectric.setupActivity(AddUserActivity.class);
		((EditText) activity.findViewById(R.id.id_new_user_name)).setText("  ");
		click(activity, R.string.str_ok);

		assertFalse(activity.isFinishing());
		assertEquals("Please Input Name and Birth!", ShadowToast.getTextOfLatestToast());
		DBHelper db = new DBHelper(mContext).open();
		assertEquals(0, db.getCount());
		db.close();
	}

	@Test
	public void editsPerson() throws Exception {
		Calendar cal = Calendar.getInstance();
		// Month 8 is September, so the label reads "1983.09.24"; the time of day stays as now.
		cal.set(1983, 8, 24);
		long id = addPerson(mContext, "Ann", cal.getTimeInMillis());
		Intent intent = new Intent(mContext, AddUserActivity.class).putExtra("editmode", true).putExtra("id", id);
		AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class, intent).setup().get();
		assertEquals("Ann", text(activity, R.id.id_new_user_name));
		assertEquals("1983.09.24", text(activity, R.id.id_new_user_birthday));

		((EditText) activity.findViewById(R.id.id_new_user_name)).setText("Anna");
		((DatePicker) activity.findViewById(R.id.id_new_user_datepicker)).updateDate(1984, 0, 2);
		click(activity, R.string.str_ok);

		DBHelper db = new DBHelper(mContext).open();
		// Still one row, so edit mode updated the row instead of inserting a new one.
		assertEquals(1, db.getCount());
		BioRhythm person = db.getBiorhythm(id);
		db.close();
		assertEquals("Anna", person.name);
		cal.setTimeInMillis(person.birth);
		assertEquals(1984, cal.get(Calendar.YEAR));
		assertEquals(2, cal.get(Calendar.DAY_OF_MONTH));
	}
}
