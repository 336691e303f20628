/*
 * Builds Touchtoclose with msg SMS and steps the main looper's clock by hand, watching the torch
 * through the camera's flash mode; the static helpers are shared with SettingTest. The batlow flag
 * and the battery level are put in place before a screen is opened, because onCreate checks them
 * only once.
 */
package com.renrera.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TouchtocloseTest {
	private final Application app = RuntimeEnvironment.getApplication();

	// create() alone: the clock has not moved since the first blink.
	static ActivityController<Touchtoclose> start() {
		return Robolectric.buildActivity(Touchtoclose.class, new Intent().putExtra("msg", "SMS")).create();
	}

	static Touchtoclose open() {
		return start().get();
	}

	/**
	 * Reads the flash mode back from the camera, so it shows what setParameters last applied.
	 */
	static String torch(Camera camera) {
		return camera.getParameters().getFlashMode();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void flag(String file, String key) {
		app.getSharedPreferences(file, 0).edit().putInt(key, 1).commit();
	}

	/**
	 * Touchtoclose reads the level through registerReceiver(null, ...), which returns only a
	 * sticky intent, so the level is sent sticky; a scale of 100 makes the level a percentage.
	 */
	private void battery(int level) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	@Test
	public void blinksUntilATouchClosesIt() {
		ActivityController<Touchtoclose> controller = start();
		Touchtoclose flash = controller.get();
		Camera camera = flash.cam;
		// Default interval of 400: on at 0 and at 399 ms, off at 400, on again at 800.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(camera));
		idleFor(399);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(camera));
		idleFor(1);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(camera));
		idleFor(400);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(camera));

		// The rest of the lifecycle is run so the window is visible and can take a touch.
		controller.start().resume().visible();
		// A down event at (50, 50) that no view consumes reaches onTouchEvent.
		flash.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertTrue(flash.isFinishing());
		// Only destroy runs onDestroy, which turns the torch off and releases the camera.
		controller.pause().stop().destroy();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch(camera));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void aVolumeKeyClosesItOnlyWithOnvolSet() {
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		Touchtoclose flash = open();
		flash.dispatchKeyEvent(volume);
		// Without onvol_key the key goes to default handling and the screen stays.
		assertFalse(flash.isFinishing());
		flag("status3", "onvol_key");
		flash = open();
		flash.dispatchKeyEvent(volume);
		assertTrue(flash.isFinishing());
	}

	@Test
	public void aLowBatteryWithBatlowSetGetsNoFlash() {
		flag("status4", "batlow_key");
		// 10 of 100 is at or below 15%, so onCreate finishes before opening the camera and cam
		// stays null.
		battery(10);
		Touchtoclose flash = open();
		assertTrue(flash.isFinishing());
		assertNull(flash.cam);
		// 50 replaces the sticky battery intent; the new screen opens the camera and lights the
		// torch.
		battery(50);
		flash = open();
		assertFalse(flash.isFinishing());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch(flash.cam));
	}
}
