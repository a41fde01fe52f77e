/*
 * Builds a dialog with a colour preview strip and three seek bars, one per HSV component, all
 * reading and writing the shared mHsv array. The constructor fills mHsv from the starting colour
 * before any bar is added, and addBar reads it to place each bar. Each bar change writes its
 * component back and repaints the preview through showColor. Only the positive button turns mHsv
 * back into a colour for the listener.
 */
package com.fennorix.mybiorhythm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Picks a colour by hue, saturation and value, starting at the given colour, with a preview of
 * the result. OK hands the colour to the listener; cancel hands on nothing.
 */
public class HSVColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void colorSelected(Integer color);
	}

	/**
	 * Hue in degrees, then saturation and value as fractions of 1; Color.colorToHSV fills it in
	 * the constructor, which must happen before addBar reads it for the starting positions.
	 */
	float[] mHsv = new float[3];
	View mPreview;

	public HSVColorPickerDialog(Context context, int color, final OnColorSelectedListener listener) {
		super(context);
		Color.colorToHSV(color, mHsv);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 16, 32, 0);
		mPreview = new View(context);
		layout.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
		addBar(layout, R.string.str_hue, 0, 360);
		addBar(layout, R.string.str_saturation, 1, 100);
		addBar(layout, R.string.str_value, 2, 100);
		setView(layout);
		// Each bar gets its starting progress before its listener is attached, so no change
		// callback paints the first colour; this call does.
		showColor();

		setButton(BUTTON_POSITIVE, context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.colorSelected(Color.HSVToColor(mHsv));
			}
		});
		// A null listener makes cancel just close the dialog, so the colour listener is never
		// called and mHsv is dropped.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.str_cancel), (DialogInterface.OnClickListener) null);
	}

	/**
	 * Hue runs over 0..360 degrees; saturation and value over 0..1, shown as 0..100.
	 */
	private void addBar(LinearLayout layout, int label, final int index, final int max) {
		TextView text = new TextView(getContext());
		text.setText(label);
		layout.addView(text);

		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		// Hue is used as is, so a hue of 200.4 starts at 200; saturation 0.5 with max 100 starts
		// the bar at 50.
		bar.setProgress(Math.round(index == 0 ? mHsv[0] : mHsv[index] * max));
		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The inverse of the starting position: progress 50 on the saturation bar gives
				// 0.5, and progress 120 on the hue bar gives a hue of 120 degrees. fromUser is not
				// checked, so progress set from code also changes the colour.
				mHsv[index] = index == 0 ? progress : progress / (float) max;
				showColor();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(bar);
	}

	private void showColor() {
		mPreview.setBackgroundColor(Color.HSVToColor(mHsv));
	}
}
