/*
 * Turns notification events from other apps into the flash screen: each event whose package name
 * differs from this app's own starts Touchtoclose in a new task, tagged with msg "IM".
 */
package com.renrera.flashalerts;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service for messenger notifications, switched on in the system's accessibility
 * settings (the main screen's flashforim button). res/xml/imservice.xml asks for notification
 * events only; each one from another app opens Touchtoclose with msg "IM".
 */
public class IMService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// String.valueOf turns a null package name into the text "null", so an event without a
		// package never matches the own name and still opens the flash.
		if (!getPackageName().equals(String.valueOf(event.getPackageName()))) {
			Intent i = new Intent(this, Touchtoclose.class);
			// A service has no activity task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK; ReceiversTest checks that the flag is set.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("msg", "IM");
			startActivity(i);
		}
	}

	@Override
	public void onInterrupt() {
	}
}
