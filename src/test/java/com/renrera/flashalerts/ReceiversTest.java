/*
 * Sends phone-state and SMS broadcasts to the whole app and calls IMService directly with
 * accessibility events, then reads the flash intents the app started and the audio mode it left.
 * Flags go into the same named preference files the main screen writes, and the main looper's fake
 * clock is advanced by hand to time the one-second delays.
 */
package com.renrera.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each alert source as the system sends it, through the manifest's receivers and service. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	private void flag(String file, String key, int value) {
		app.getSharedPreferences(file, 0).edit().putInt(key, value).commit();
	}

	private void phone(String state) {
		// idle() runs only work due now, so delayed posts from the receiver stay pending until
		// idleFor moves the clock.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Takes the next started activity and asserts it is the flash screen with this msg; throws
	 * NullPointerException when nothing was started.
	 */
	private Intent flashScreen(String msg) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Touchtoclose.class.getName(), started.getComponent().getClassName());
		assertEquals(msg, started.getStringExtra("msg"));
		return started;
	}

	@Test
	public void ringingOpensTheFlashAfterOneSecondAndTheEndOfTheCallClosesIt() {
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		// With no flags stored, even two seconds after ringing nothing opens.
		idleFor(2000);
		assertNull("call flash unticked", shadowOf(app).getNextStartedActivity());

		// The call flag is 2, as the main screen stores it when ticked.
		flag("status", "key", 2);
		flag("status2", "ringing_key", 1);
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		// With ringing_key set, the audio mode switches to MODE_IN_CALL at once.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		// Nothing at 999 ms and the screen at 1000 ms: the delay is exactly one second of looper
		// time.
		idleFor(999);
		assertNull(shadowOf(app).getNextStartedActivity());
		idleFor(1);
		// The started intent builds the real activity, so its blink loop and its check on ch
		// actually run.
		Touchtoclose flash = Robolectric.buildActivity(Touchtoclose.class, flashScreen("call")).setup().get();

		phone(TelephonyManager.EXTRA_STATE_IDLE);
		// 500 ms covers one blink at the default 400 ms interval, which is when the flash sees ch
		// and finishes.
		idleFor(500);
		assertTrue(flash.isFinishing());
		// The audio mode goes back to normal only a full second after idle.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		idleFor(500);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// ch is static and outlives the activity, so the test checks that it ends cleared.
		assertFalse(IncomingBrodcast.ch);
	}

	@Test
	public void smsOpensTheFlashOnlyWhenTickedAndTheToneComesBackAfterOneSecond() {
		// The intent carries no message data; the receiver is expected to act on the action alone.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("SMS flash unticked", shadowOf(app).getNextStartedActivity());

		flag("status1", "service_key", 1);
		flag("status2", "texttone_key", 1);
		app.sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
		flashScreen("SMS");
		// 2 is AudioManager.MODE_IN_CALL and 0 is MODE_NORMAL.
		assertEquals(2, audio.getMode());
		idleFor(1000);
		assertEquals(0, audio.getMode());
	}

	@Test
	public void notificationsFromOtherAppsOpenTheFlash() {
		IMService service = Robolectric.setupService(IMService.class);
		AccessibilityEvent own = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		own.setPackageName(app.getPackageName());
		// An event naming this app's own package opens nothing, matching IMService's equality
		// check.
		service.onAccessibilityEvent(own);
		assertNull(shadowOf(app).getNextStartedActivity());

		AccessibilityEvent messenger = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		messenger.setPackageName("org.example.messenger");
		service.onAccessibilityEvent(messenger);
		// An event from any other package opens the flash with msg IM and the new-task flag.
		assertTrue((flashScreen("IM").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
