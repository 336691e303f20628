/*
 * Maps a seek bar onto the blink interval and writes every change straight to the default
 * preferences, where Touchtoclose reads it once in its own onCreate. The bar's progress is always
 * the interval minus 100, and the label beside it is rebuilt from the same value.
 */
package com.renrera.flashalerts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Flash settings. The blink interval of Touchtoclose, 100 to 800 ms, is kept in "interval" in the
 * default preferences. 800 at most, so that a blink falls within the second in which
 * IncomingBrodcast marks the end of a call.
 */
public class Setting extends Activity {
	int interval;
	Typeface ttf;
	SeekBar seekbar;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();
		// 400 ms is used until the bar is first moved; Touchtoclose falls back to the same 400, so
		// both agree when nothing is stored.
		interval = sp.getInt("interval", 400);
		ttf = Typeface.createFromAsset(getAssets(), "Aaargh.ttf");
		final TextView tv = (TextView) findViewById(R.id.interval_text);
		tv.setTypeface(ttf);
		tv.setText(getString(R.string.blink_interval) + "(" + interval + " ms)");
		seekbar = (SeekBar) findViewById(R.id.interval_bar);
		// progress 0 to 700 stands for 100 to 800 ms
		seekbar.setMax(700);
		// Example: a stored 250 puts the thumb at 150.
		seekbar.setProgress(interval - 100);
		// The listener is attached after the initial setProgress, so restoring the stored value
		// does not write it back.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for each step of a drag and also for a progress set from code, as
				// SettingTest does; every step is stored at once with a blocking commit.
				interval = progress + 100;
				editor.putInt("interval", interval);
				editor.commit();
				tv.setText(getString(R.string.blink_interval) + "(" + interval + " ms)");
			}
		});
	}
}
