/*
 * Checks NightMode's screen and the overlay built by TestService through the default preferences
 * they share: per (level in percent), e (overlay on), ch (schedule on) and starth, startm, endh,
 * endm. The screen is expected to write these keys and to start TestService on pause only while e
 * is set; alarms and overlay windows are read back through Robolectric's shadows of AlarmManager
 * and WindowManager.
 */
package com.renrera.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
	/**
	 * Robolectric gives each test a fresh application, so values written here do not carry into
	 * the next test.
	 */
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void startStopFlipsTheFlagAndPausingStartsTheOverlayOnlyWhenOn() {
		ActivityController<NightMode> controller = Robolectric.buildActivity(NightMode.class).setup();
		NightMode night = controller.get();
		Button button = night.findViewById(R.id.button1);
		((SeekBar) night.findViewById(R.id.seekBar1)).setProgress(30);
		assertEquals(night.getString(R.string.brightness_level) + "(30%)", ((TextView) night.findViewById(R.id.textView)).getText().toString());
		controller.pause();
		// per is read after pause; with e still false, that pause starts no service.
		assertEquals(30, sp.getInt("per", 0));
		assertNull(shadowOf(night).getNextStartedService());

		// The controller must be resumed again before the next pause to keep the lifecycle order
		// valid.
		controller.resume();
		button.performClick();
		assertTrue(sp.getBoolean("e", false));
		assertEquals(night.getString(R.string.stop), button.getText().toString());
		controller.pause();
		// With e true, pausing starts TestService.
		assertEquals(TestService.class.getName(), shadowOf(night).getNextStartedService().getComponent().getClassName());

		controller.resume();
		button.performClick();
		assertFalse(sp.getBoolean("e", false));
		assertEquals(night.getString(R.string.start), button.getText().toString());
		// getNextStartedService already took the earlier start off the queue, so null here means
		// this pause started nothing new.
		controller.pause();
		assertNull(shadowOf(night).getNextStartedService());
	}

	@Test
	public void scheduleRowAndBoxFlipTheFlagAndTheTimeRows() {
		NightMode night = Robolectric.buildActivity(NightMode.class).setup().get();
		CheckBox box = night.findViewById(R.id.checkBox1);
		View start = night.findViewById(R.id.lv2), end = night.findViewById(R.id.lv3);
		// With ch absent the time rows start hidden; only the start row is checked here.
		assertEquals(View.INVISIBLE, start.getVisibility());
		// Clicking the row itself, not the box, is expected to tick the box, set ch and show both
		// rows; clicking the box undoes all three.
		night.findViewById(R.id.lv1).performClick();
		assertTrue(sp.getBoolean("ch", false));
		assertTrue(box.isChecked());
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.VISIBLE, end.getVisibility());
		box.performClick();
		assertFalse(sp.getBoolean("ch", false));
		assertFalse(box.isChecked());
		assertEquals(View.INVISIBLE, end.getVisibility());
	}

	/**
	 * Clicks a time row, takes the TimePickerDialog it opened, sets the time and presses OK, as a
	 * user would.
	 */
	private void pick(NightMode night, int row, int hour, int minute) {
		night.findViewById(row).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void timePickersSaveTheTimesAndOnlyALaterStartSetsAnAlarm() {
		NightMode night = Robolectric.buildActivity(NightMode.class).setup().get();
		AlarmManager alarms = (AlarmManager) night.getSystemService(Context.ALARM_SERVICE);
		// 00:00 today is never later than the current time, so no alarm may be set.
		pick(night, R.id.lv2, 0, 0);
		assertTrue("a start at or before now sets no alarm", shadowOf(alarms).getScheduledAlarms().isEmpty());
		Calendar now = Calendar.getInstance();
		// Whether 23:59 still lies ahead depends on the clock: at 23:59 itself it does not, so the
		// expected alarm count is computed, 1 or 0.
		boolean later = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 59;
		pick(night, R.id.lv2, 23, 59);
		assertEquals(later ? 1 : 0, shadowOf(alarms).getScheduledAlarms().size());
		if (later) {
			// The alarm's PendingIntent is unwrapped to the intent it was made from, which must
			// name TestService.
			Intent service = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
			assertEquals(TestService.class.getName(), service.getComponent().getClassName());
		}

		pick(night, R.id.lv2, 9, 5);
		assertEquals(9, sp.getInt("starth", 0));
		assertEquals(5, sp.getInt("startm", 0));
		// The minute is padded and the hour is not: 9 and 5 show as 9:05.
		assertEquals("9:05", ((TextView) night.findViewById(R.id.textView3)).getText().toString());

		// The end row writes its own keys and label and leaves starth and startm as they were.
		pick(night, R.id.lv3, 22, 30);
		assertEquals(22, sp.getInt("endh", 0));
		assertEquals(30, sp.getInt("endm", 0));
		assertEquals("22:30", ((TextView) night.findViewById(R.id.textView5)).getText().toString());
	}

	@Test
	public void theOverlayShowsTheImageForTheSavedLevelAndLastsPastMidnight() {
		Calendar now = Calendar.getInstance();
		// an overnight schedule that starts now and ends a minute before now, tomorrow
		now.add(Calendar.MINUTE, -1);
		// The end is set one minute earlier than the start, so on the clock it lies before the
		// start, and the service has to read the range as crossing midnight to show the overlay.
		sp.edit().putInt("per", 75).putBoolean("ch", true).putInt("endh", now.get(Calendar.HOUR_OF_DAY))
				.putInt("endm", now.get(Calendar.MINUTE)).commit();
		// Adding back the minute restores now; if subtracting it crossed an hour or midnight,
		// Calendar carries the fields back as well.
		now.add(Calendar.MINUTE, 1);
		sp.edit().putInt("starth", now.get(Calendar.HOUR_OF_DAY)).putInt("startm", now.get(Calendar.MINUTE)).commit();
		// create() runs only the service's onCreate, which should add the overlay window at once.
		TestService service = Robolectric.buildService(TestService.class).create().get();
		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		// The first view in the window manager must be the service's window field.
		assertEquals(service.window, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0));
		Bitmap image = ((BitmapDrawable) ((ImageView) service.window.getChildAt(0)).getDrawable()).getBitmap();
		// A level of 75 should pick drawable o; getCreatedFromResId tells which resource the
		// bitmap came from.
		assertEquals(R.drawable.o, shadowOf(image).getCreatedFromResId());
		// Three seconds of looper time let any posted check run; the overlay still being the only
		// view means the schedule keeps it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
	}
}
