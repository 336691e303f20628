/*
 * Drives MainActivity under Robolectric and checks what it leaves behind: int flags in named
 * preference files, the broadcasts and activity intents it sends, and the exit dialog. Each test
 * builds fresh activities with start(); the preference files persist between starts within one
 * test, which lets a test see that a new screen reads back what an earlier one stored.
 */
package com.renrera.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns 0 when the file or key is absent, the same value an unticked box leaves.
	 */
	private int flag(String file, String key) {
		return app.getSharedPreferences(file, 0).getInt(key, 0);
	}

	@Test
	public void eachCheckboxStoresItsFlagAndAnewScreenShowsIt() {
		// The two arrays pair up by index: each box with the file and key it should set.
		int[] boxes = {R.id.call_check, R.id.sms_check, R.id.ringing_check, R.id.texttone_check, R.id.onvol_check, R.id.batlow_check};
		String[][] flags = {{"status", "key"}, {"status1", "service_key"}, {"status2", "ringing_key"},
				{"status2", "texttone_key"}, {"status3", "onvol_key"}, {"status4", "batlow_key"}};
		MainActivity main = start();
		for (int i = 0; i < boxes.length; i++) {
			((CheckBox) main.findViewById(boxes[i])).performClick();
			// The call box stores 2 when ticked and every other box 1; the key is the assertion
			// message, so a failure names the flag.
			assertEquals(flags[i][1], i == 0 ? 2 : 1, flag(flags[i][0], flags[i][1]));
		}
		// A second activity reads the same files, so all six boxes should come up ticked.
		MainActivity again = start();
		for (int box : boxes) {
			assertTrue(((CheckBox) again.findViewById(box)).isChecked());
		}
		for (int i = 0; i < boxes.length; i++) {
			((CheckBox) again.findViewById(boxes[i])).performClick();
			assertEquals(flags[i][1], 0, flag(flags[i][0], flags[i][1]));
			// texttone_key shares file status2 with ringing_key; at i == 2 only ringing has been
			// unticked, so texttone must still be 1, showing that the ringing box edits only its
			// own key.
			if (i == 2) {
				assertEquals("unticking ringing keeps texttone_key", 1, flag("status2", "texttone_key"));
			}
		}
		MainActivity third = start();
		for (int box : boxes) {
			assertFalse(((CheckBox) third.findViewById(box)).isChecked());
		}
	}

	@Test
	public void onlyTheFirstStartAsksForAShortcut() {
		// Both starts share one preference store, so the second sees what the first recorded and
		// must not send the shortcut broadcast again.
		start();
		start();
		int shortcuts = 0;
		// getBroadcastIntents holds every broadcast sent in this test, so others are skipped by
		// action.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
				assertEquals(app.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		assertEquals(1, shortcuts);
	}

	/**
	 * getNextStartedActivity takes the oldest recorded intent off the queue, so each click's
	 * intent has to be read right after that click to pair with the right button.
	 */
	private Intent click(MainActivity main, int button) {
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreensAndLinks() {
		MainActivity main = start();
		Intent rate = click(main, R.id.rate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.renrera.flashalerts", rate.getDataString());
		Intent more = click(main, R.id.more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", more.getDataString());
		Intent share = click(main, R.id.share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share goes through a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		// Expected text: the recommendation string, a blank line, the store link and a final
		// newline.
		assertEquals(app.getString(R.string.app_recomnended) + "\n\nhttps://play.google.com/store/apps/details?id=com.renrera.flashalerts\n",
				text.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, click(main, R.id.flashforim).getAction());
		assertEquals(Setting.class.getName(), click(main, R.id.setting).getComponent().getClassName());
		assertEquals(NightMode.class.getName(), click(main, R.id.nightmode).getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeavingAndNoStays() {
		MainActivity main = start();
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.exit_msg), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click posts the dismissal to the main looper; idling runs it before isShowing is
		// read.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// Choosing no leaves the activity running and starts no other screen.
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
