/*
 * Dialog-style screen for choosing the three curve colours of one profile, whose id arrives in the
 * "id" extra. Each colour button opens an HSV picker seeded with the stored colour. A pick is
 * saved through BioUtils for that id, and the swatches are then reloaded from storage. When the
 * screen stops, it broadcasts UPDATE_WIDGET so widgets redraw with the new colours.
 */
package com.fennorix.mybiorhythm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class ColorSettingActivity extends Activity {

	View mColorPhy;
	View mColorEmo;
	View mColorInt;

	long mId = -1L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.activity_color_setting);

		mId = getIntent().getLongExtra("id", -1L);
		// finish() only schedules the close, so initLayout below still runs once with the id of
		// -1.
		if (mId < 0L) {
			Toast.makeText(this, "Error! Try Again.", Toast.LENGTH_SHORT).show();
			finish();
		}

		initLayout();
	}

	private void initLayout() {
		mColorPhy = findViewById(R.id.id_color_1);
		mColorEmo = findViewById(R.id.id_color_2);
		mColorInt = findViewById(R.id.id_color_3);
		changeColor();
	}

	/**
	 * Swatches are read back from BioUtils rather than from the picker, so they show what was
	 * actually saved.
	 */
	private void changeColor() {
		mColorPhy.setBackgroundColor(BioUtils.getColorPhy(this, mId));
		mColorEmo.setBackgroundColor(BioUtils.getColorEmo(this, mId));
		mColorInt.setBackgroundColor(BioUtils.getColorInt(this, mId));
	}

	@Override
	protected void onStop() {
		// Broadcasting here covers leaving by OK as well as by back.
		super.onStop();

		sendBroadcast(new Intent("com.fennorix.mybiorhythm.UPDATE_WIDGET"));
	}

	/**
	 * Physical colour button: the picker starts from the current colour, and a selection is stored
	 * for mId before the swatches refresh.
	 */
	public void onClickColor1(View v) {
		HSVColorPickerDialog cpd = new HSVColorPickerDialog(this, BioUtils.getColorPhy(this, mId), new HSVColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void colorSelected(Integer color) {
				BioUtils.setColorPhy(ColorSettingActivity.this, color, mId);
				changeColor();
			}
		});
		cpd.setTitle(getString(R.string.str_phy));
		cpd.show();
	}

	/**
	 * Emotional colour button, the same flow using the emotional colour getter and setter.
	 */
	public void onClickColor2(View v) {
		HSVColorPickerDialog cpd = new HSVColorPickerDialog(this, BioUtils.getColorEmo(this, mId), new HSVColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void colorSelected(Integer color) {
				BioUtils.setColorEmo(ColorSettingActivity.this, color, mId);
				changeColor();
			}
		});
		cpd.setTitle(getString(R.string.str_emo));
		cpd.show();
	}

	/**
	 * Intellectual colour button, the same flow using the intellectual colour getter and setter.
	 */
	public void onClickColor3(View v) {
		HSVColorPickerDialog cpd = new HSVColorPickerDialog(this, BioUtils.getColorInt(this, mId), new HSVColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void colorSelected(Integer color) {
				BioUtils.setColorInt(ColorSettingActivity.this, color, mId);
				changeColor();
			}
		});
		cpd.setTitle(getString(R.string.str_int));
		cpd.show();
	}

	/**
	 * Colours are saved as soon as they are picked, so OK only needs to close.
	 */
	public void onClickOk(View v) {
		finish();
	}

}
