/*
 * Drives the camera torch from a Handler loop on the main thread. onCreate reads the interval and
 * flags, may finish at once on a low battery, opens the camera and starts a Runnable that flips
 * the torch and reposts itself every interval ms. The loop ends when the Runnable sees a finished
 * call or onDestroy removes it; onDestroy also turns the torch off and releases the camera.
 */
package com.renrera.flashalerts;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Flash screen that IncomingBrodcast, SMSReceiver and IMService open. It blinks the camera light
 * every "interval" ms (from Setting) until a touch closes it, a volume key when "onvol_key" is set,
 * or, for msg "call", the end of the call that IncomingBrodcast marks in ch.
 */
public class Touchtoclose extends Activity {
	Camera cam;
	Camera.Parameters p;
	/**
	 * The torch state that the next run flips; the first run sets it to true, so the light comes
	 * on at once.
	 */
	boolean on = false;
	int interval;
	String msg;
	SharedPreferences sp, sp3, sp4;
	Typeface ttf;
	final Handler h = new Handler();
	Runnable r;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touchtoclose);
		ttf = Typeface.createFromAsset(getAssets(), "Aaargh.ttf");
		TextView tv = (TextView) findViewById(R.id.touchtext);
		tv.setTypeface(ttf);
		msg = getIntent().getStringExtra("msg");
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		sp3 = getSharedPreferences("status3", MODE_PRIVATE);
		sp4 = getSharedPreferences("status4", MODE_PRIVATE);
		interval = sp.getInt("interval", 400);
		// With batlow_key set, a battery at 15% or less gets no flashing at all.
		if (sp4.getInt("batlow_key", 0) == 1) {
			Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Compares level against 15% of scale without dividing: level 15 of scale 100 gives
			// 1500 <= 1500 and stops, level 16 gives 1600 and flashes. A missing level reads as 0
			// and so counts as low.
			if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					<= 15 * battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)) {
				// Returning before Camera.open leaves cam null, so onDestroy has no camera to
				// touch.
				finish();
				return;
			}
		}
		try {
			cam = Camera.open();
			p = cam.getParameters();
		} catch (Exception e) {
			// no camera: the screen shows without flashing
			cam = null;
			e.printStackTrace();
		}
		r = new Runnable() {
			public void run() {
				// The call's end is checked on every run, so the screen closes within one interval
				// after ch turns true.
				if ("call".equals(msg) && IncomingBrodcast.ch) {
					finish();
					return;
				}
				if (cam != null) {
					on = !on;
					// TORCH keeps the light lit continuously, while OFF darkens it; alternating
					// them gives the blink.
					p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
					// Changes to p reach the camera only through setParameters, so it is called
					// after every flip.
					cam.setParameters(p);
				}
				// Reposting r itself, not a new Runnable, is what lets removeCallbacks(r) in
				// onDestroy cancel the pending run.
				h.postDelayed(r, interval);
			}
		};
		// The first run is immediate, so the torch is already on when onCreate returns;
		// TouchtocloseTest relies on this.
		r.run();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the screen.
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				&& sp3.getInt("onvol_key", 0) == 1) {
			finish();
			return true;
		}
		// Other keys, and volume keys without the flag, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the loop first keeps a pending run from setting parameters on a released
		// camera.
		h.removeCallbacks(r);
		if (cam != null) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(p);
			cam.release();
			cam = null;
		}
		super.onDestroy();
	}
}
