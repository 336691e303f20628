/*
 * Covers the screen with a translucent full-screen image whose darkness follows a chosen level,
 * with an optional start and end schedule. All state lives in the default shared preferences:
 * "per" is the level, "e" says whether dimming is on, "ch" says whether the schedule is on, and
 * "starth", "startm", "endh" and "endm" hold the schedule times, which TestService also reads.
 * onCreate stops TestService and shows a preview image in its place, and onPause saves the level
 * and starts the service again when dimming is on, so the overlay runs only while this activity is
 * not in front. Picking a start time sets an alarm that starts TestService; the end time is only
 * stored, and the service checks it itself.
 */
package com.renrera.flashalerts;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NightMode extends Activity {
	/**
	 * The five schedule labels; start and end hold the formatted times and all five get the custom
	 * font in onCreate.
	 */
	TextView start, set1, end, endtext, starttext;
	private ContentResolver cResolver;
	/**
	 * Level shown on the bar and used for the preview; it reaches preferences, under "per", only
	 * in onPause.
	 */
	int prog;
	Typeface ttf;
	SeekBar seekbar;
	static int height,width;
	private int hourS, minuteS;
	PendingIntent pendingIntent;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog: 999 opens the start-time picker and
	 * 100 the end-time picker.
	 */
	static final int TIME_DIALOG_ID = 999;
	static final int TIME_DIALOG_IDE = 100;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
		setContentView(R.layout.activity_nightmode);
		StartAppAd.showSlider(this);
		startAppAd = new StartAppAd(this);
		try{
			// Stopping the overlay here leaves the preview image as the only dimming while this
			// screen is open; any exception is only logged.
			stopService(new Intent(getApplicationContext(), TestService.class));			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		cResolver = this.getContentResolver();
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();
		DisplayMetrics metrics = this.getApplicationContext().getResources().getDisplayMetrics();
	    width =  metrics.widthPixels;
	    height = metrics.heightPixels;
		// Saved level, or 50 when none has been stored yet.
		prog = sp.getInt("per", 50);
		editor.putInt("w", width);
		editor.commit();
		editor.putInt("h", height);
		editor.commit();
		ttf = Typeface.createFromAsset(getAssets(), "Aaargh.ttf");
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		final Button b12 = (Button) findViewById(R.id.button1);
		b12.setTypeface(ttf);
		final ImageView im = (ImageView) findViewById(R.id.imageView1);

		// Decoded up front but shown only when dimming is on; otherwise the image view is left as
		// the layout set it.
		Bitmap b1 = BitmapFactory.decodeResource(getResources(), Blackimg(prog));
		if (sp.getBoolean("e", false)) {
			im.setImageBitmap(b1);
			b12.setText(getString(R.string.stop));
		} else {
			b12.setText(getString(R.string.start));

		}

		seekbar.setProgress(prog);
		final TextView tv = (TextView) findViewById(R.id.textView);
		tv.setTypeface(ttf);
		tv.setText(getString(R.string.brightness_level) + "(" + prog + "%)");
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// The preview follows the bar only while dimming is on, but prog and the label
				// change either way, so a later start uses the new level.
				if (sp.getBoolean("e",false)) {
					Bitmap b=BitmapFactory.decodeResource(getResources(), Blackimg(progress));
					im.setImageBitmap(b);
					
				}
				prog = progress;
				tv.setText(getString(R.string.brightness_level)+"("+prog+"%)");
			}
		});

		b12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch is chosen from the stored flag, not the button text, and each branch
				// flips the flag and the text together so they stay in step.
				if (sp.getBoolean("e", false)) {
					

					b12.setText(getString(R.string.start));
					editor.putBoolean("e", false);
					editor.commit();
					// On stop the preview switches to the image for 96, which falls in the 95 to
					// 99 band, rather than being cleared.
					Bitmap b=BitmapFactory.decodeResource(getResources(), Blackimg(96));
					im.setImageBitmap(b);
					
				} else { 
					
					
					b12.setText(getString(R.string.stop));
					editor.putBoolean("e", true);
					editor.commit();
					// On start the preview uses the current bar level; the real overlay appears
					// only when onPause starts the service.
					Bitmap b=BitmapFactory.decodeResource(getResources(), Blackimg(prog));
					im.setImageBitmap(b);
				}

			}
		});
		final CheckBox ck = (CheckBox) findViewById(R.id.checkBox1);
		ck.setChecked(sp.getBoolean("ch", false));
		final LinearLayout lv1 = (LinearLayout) findViewById(R.id.lv1);
		final LinearLayout lv2 = (LinearLayout) findViewById(R.id.lv2);
		final LinearLayout lv3 = (LinearLayout) findViewById(R.id.lv3);
		// layout1 textviews
		set1 = (TextView) findViewById(R.id.textView1);
		starttext = (TextView) findViewById(R.id.textView2);
		start = (TextView) findViewById(R.id.textView3);
		endtext = (TextView) findViewById(R.id.textView4);
		end = (TextView) findViewById(R.id.textView5);
		set1.setTypeface(ttf);
		start.setTypeface(ttf);
		starttext.setTypeface(ttf);
		end.setTypeface(ttf);
		endtext.setTypeface(ttf);
		// Times are shown as hour:minute, with the minute padded to two digits and the hour not
		// padded: starth 9 with startm 0 gives "9:00", startm 5 gives "9:05" and startm 30 gives
		// "9:30". Defaults are 9:00 for the start and 18:00 for the end, and both time listeners
		// repeat this same rule.
		int sm = sp.getInt("startm", 0);
		String s;
		if (sm == 0) {
			s = sp.getInt("starth", 9) + ":" + "00";
			start.setText(s);
		}
		else if (sm > 0 && sm < 10) {
			s = sp.getInt("starth", 9)+ ":" + "0" + sp.getInt("startm", 0);
			start.setText(s);
		}
		else {
			s = sp.getInt("starth", 9) + ":"+ sp.getInt("startm", 0);
			start.setText(s);
		}
		int em = sp.getInt("endm", 0);
		String e;

		if (em == 0) {
			e = sp.getInt("endh", 18) + ":" + "00";
			end.setText(e);
		}

		else if (em > 0 && em < 10) {
			e = sp.getInt("endh", 18) + ":" + "0" + sp.getInt("endm", 0);
			end.setText(e);
		}

		else {
			e = sp.getInt("endh", 18) + ":" + sp.getInt("endm", 0);
			end.setText(e);
		}

		// INVISIBLE rather than GONE keeps the space of the two time rows in the layout while the
		// schedule is off.
		if (sp.getBoolean("ch", false)) {
			lv2.setVisibility(View.VISIBLE);
			lv3.setVisibility(View.VISIBLE);
		} else {
			lv2.setVisibility(View.INVISIBLE);
			lv3.setVisibility(View.INVISIBLE);
		}
		// Tapping the row or the box toggles the schedule the same way. Each handler reads the
		// stored "ch", not the box, then sets the box explicitly, which overrides the check change
		// a click on the box has already made.
		lv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getBoolean("ch", false)) {
					ck.setChecked(false);
					editor.putBoolean("ch", false);
					editor.commit();
					lv2.setVisibility(View.INVISIBLE);
					lv3.setVisibility(View.INVISIBLE);

				} else {
					ck.setChecked(true);
					editor.putBoolean("ch", true);
					editor.commit();
					lv2.setVisibility(View.VISIBLE);
					lv3.setVisibility(View.VISIBLE);

				}

			}
		});

		ck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sp.getBoolean("ch", false)) {
					ck.setChecked(false);
					editor.putBoolean("ch", false);
					editor.commit();
					lv2.setVisibility(View.INVISIBLE);
					lv3.setVisibility(View.INVISIBLE);

				} else {
					ck.setChecked(true);
					editor.putBoolean("ch", true);
					editor.commit();
					lv2.setVisibility(View.VISIBLE);
					lv3.setVisibility(View.VISIBLE);

				}

			}
		});

		lv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);

			}
		});
		lv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_IDE);
			}
		});

	}

	// TIME
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {

			// Stores the start time, redraws its label with the padding rule from onCreate, then
			// replaces any pending start alarm.
			editor.putInt("starth", selectedHour);
			editor.putInt("startm", selectedMinute);
			editor.commit();
			String s;
			int sm = sp.getInt("startm", 0);

			if (sm == 0) {
				s = sp.getInt("starth", 9) + ":" + "00";
				start.setText(s);
			}

			else if (sm > 0 && sm < 10) {
				s = sp.getInt("starth", 9) + ":" + "0" + sp.getInt("startm", 0);
				start.setText(s);
			}

			else {
				s = sp.getInt("starth", 9) + ":" + sp.getInt("startm", 0);
				start.setText(s);
			}

			Log.v("Time", selectedHour + ":" + selectedMinute);

			Calendar now = Calendar.getInstance();

			int shour = now.get(Calendar.HOUR_OF_DAY);
			int sminute = now.get(Calendar.MINUTE);
			Log.v("Cureent", shour + ":" + sminute);

			// seconds from now until the chosen start time
			DateFormat df = new SimpleDateFormat("HH:mm");
			Date currentTime = null;
			try {

				currentTime = df.parse(shour + ":" + sminute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date st = null;
			try {
				st = df.parse(selectedHour + ":" + selectedMinute);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Both times are parsed with "HH:mm" and no date, so they land on the same base day
			// and their difference is only the gap in time of day, with seconds dropped. Example:
			// now 21:15 and a pick of 22:30 give ma = 4500 seconds; a pick of 20:00 gives -4500.
			int ma =(int) ((st.getTime() - currentTime.getTime()) / 1000);
			// An alarm is set only when the start is later today. A start at or before the current
			// minute schedules nothing, not even for the next day. Either way the alarm of an
			// earlier pick is cancelled.
			((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(
					getApplicationContext(), 0, new Intent(getApplicationContext(), TestService.class), 0));
			if(ma>0){
				Log.v("ma", ma+"");
			

			Intent i = new Intent(getApplicationContext(), TestService.class);
			// The request code is fixed, so the next pick cancels this alarm.
			pendingIntent = PendingIntent.getService(getApplicationContext(),
					0, i, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Because ma counts from the start of the current minute, the alarm fires at the
			// chosen minute plus the seconds already past in this one: a pick made at 21:15:40 for
			// 22:30 fires at 22:30:40.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, ma);
			// RTC_WAKEUP wakes the device at that wall-clock time to start TestService.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), pendingIntent);
			}
		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerListener1 = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {

			// The end time is only stored and shown; no alarm is set here, and TestService reads
			// "endh" and "endm" every second while the schedule is on.
			editor.putInt("endh", selectedHour);
			editor.putInt("endm", selectedMinute);
			editor.commit();
			String e;
			int em = sp.getInt("endm", 0);

			if (em == 0) {
				e = sp.getInt("endh", 18) + ":" + "00";
				end.setText(e);
			}

			else if (em > 0 && em < 10) {
				e = sp.getInt("endh", 18) + ":" + "0" + sp.getInt("endm", 0);
				end.setText(e);
			}

			else {
				e = sp.getInt("endh", 18) + ":" + sp.getInt("endm", 0);
				end.setText(e);
			}
		}
	};

	/**
	 * Maps a level to one of 19 drawables in bands of five: below 10 gives a, 10 to 14 gives b, 47
	 * gives i, 50 gives j, and 95 to 99 gives s; 100 or more leaves j at 0. TestService holds the
	 * same table, so the preview and the overlay match.
	 */
	private static int Blackimg(int i) {
		int j = 0;

		if (i < 10) {
			j = R.drawable.a;
		} else if (i >= 10 && i < 15) {
			j = R.drawable.b;
		} else if (i >= 15 && i < 20) {
			j = R.drawable.c;
		} else if (i >= 20 && i < 25) {
			j = R.drawable.d;
		} else if (i >= 25 && i < 30) {
			j = R.drawable.e;
		} else if (i >= 30 && i < 35) {
			j = R.drawable.f;
		} else if (i >= 35 && i < 40) {
			j = R.drawable.g;
		} else if (i >= 40 && i < 45) {
			j = R.drawable.h;
		} else if (i >= 45 && i < 50) {
			j = R.drawable.i;
		} else if (i >= 50 && i < 55) {
			j = R.drawable.j;
		} else if (i >= 55 && i < 60) {
			j = R.drawable.k;
		} else if (i >= 60 && i < 65) {
			j = R.drawable.l;
		} else if (i >= 65 && i < 70) {
			j = R.drawable.m;
		} else if (i >= 70 && i < 75) {
			j = R.drawable.n;
		} else if (i >= 75 && i < 80) {
			j = R.drawable.o;
		} else if (i >= 80 && i < 85) {
			j = R.drawable.p;
		} else if (i >= 85 && i < 90) {
			j = R.drawable.q;
		} else if (i >= 90 && i < 95) {
			j = R.drawable.r;
		} else if (i >= 95 && i < 100) {
			j = R.drawable.s;
		}
		return j;

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Both pickers use 24-hour mode. The activity caches a dialog per id, so the stored time
		// seeds the picker only when it is first built.
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, timePickerListener,
					sp.getInt("starth", 9), sp.getInt("startm", 0), true);

		case TIME_DIALOG_IDE:
			return new TimePickerDialog(this, timePickerListener1,
					sp.getInt("endh", 18), sp.getInt("endm", 0), true);

		}
		// Any other id gets no dialog.
		return null;
	}
	@Override
	protected void onPause() {
		// Saving the level here means TestService, which reads "per" once when it is created,
		// starts with the latest value.
		editor.putInt("per", prog);
		editor.commit();
		if (sp.getBoolean("e", false)) {
			
			startService(new Intent(getApplicationContext(),TestService.class));
		}
		
		super.onPause();
	}
}
