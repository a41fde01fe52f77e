/*
 * Tests that a colour picked in the HSV dialog is stored for the person whose id came in, repaints
 * that swatch and leaves other people's colours alone, and that cancelling stores nothing. The
 * dialog's seek bars are found by walking its view tree, and its buttons are pressed directly.
 */
package com.fennorix.mybiorhythm;

import static com.fennorix.mybiorhythm.TestSupport.addPerson;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorSettingActivityTest {
	Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void pickedColourIsStoredForThatPersonAndCancelKeepsIt() throws Exception {
		long ann = addPerson(mContext, "Ann", 0);
		long bob = addPerson(mContext, "Bob", 0);
		// The colour a new person has before any is picked; Bob's must still equal this at the
		// end, so colours are kept per person.
		int blue = BioUtils.getColorPhy(mContext, ann);
		Intent intent = new Intent(mContext, ColorSettingActivity.class).putExtra("id", ann);
		ColorSettingActivity activity = Robolectric.buildActivity(ColorSettingActivity.class, intent).setup().get();
		View swatch = activity.findViewById(R.id.id_color_1);

		swatch.performClick();
		// The swatch click opened an HSV dialog, taken as the latest one shown.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Found in the order they were added: hue, saturation, value.
		List<SeekBar> bars = seekBars(dialog.getWindow().getDecorView(), new ArrayList<SeekBar>());
		// Hue 120 with saturation and value at their maximum gives pure green, 0xFF00FF00.
		bars.get(0).setProgress(120);
		bars.get(1).setProgress(100);
		bars.get(2).setProgress(100);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the button click posted to the main thread before the colour is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0xFF00FF00, BioUtils.getColorPhy(mContext, ann));
		assertEquals(0xFF00FF00, ((ColorDrawable) swatch.getBackground()).getColor());
		assertEquals(blue, BioUtils.getColorPhy(mContext, bob));

		swatch.performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Moves hue to 240 and then cancels, so the green must stay.
		seekBars(dialog.getWindow().getDecorView(), new ArrayList<SeekBar>()).get(0).setProgress(240);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF00FF00, BioUtils.getColorPhy(mContext, ann));
	}

	/**
	 * Depth first in child order, so bars come back in the order they sit in the layout.
	 */
	static List<SeekBar> seekBars(View view, List<SeekBar> found) {
		if (view instanceof SeekBar) {
			found.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				seekBars(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}
}
