/*
 * Follows the interval end to end: the bar stores progress plus 100, a new Setting screen puts it
 * back on the bar and label, and a Touchtoclose created afterwards blinks at that rate.
 */
package com.renrera.flashalerts;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void theStoredIntervalIsShownAndSetsTheBlinkSpeed() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		((SeekBar) setting.findViewById(R.id.interval_bar)).setProgress(150);
		assertEquals(250, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("interval", 0));

		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(150, ((SeekBar) again.findViewById(R.id.interval_bar)).getProgress());
		assertEquals(again.getString(R.string.blink_interval) + "(250 ms)", ((TextView) again.findViewById(R.id.interval_text)).getText().toString());

		// open() creates the flash without moving the clock, so the torch is on from the first
		// run; it stays on at 249 ms and goes off at 250, one interval later.
		Camera camera = TouchtocloseTest.open().cam;
		TouchtocloseTest.idleFor(249);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TouchtocloseTest.torch(camera));
		TouchtocloseTest.idleFor(1);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, TouchtocloseTest.torch(camera));
	}
}
