/*
 * Reacts to phone-state broadcasts using flags that MainActivity stores in preference files, and
 * rereads them on every broadcast. When the phone rings, it checks "key" in "status" and, if it is
 * 2, starts Touchtoclose with msg "call" one second later. If "ringing_key" in "status2" is 1, it
 * also switches audio to in-call mode and solos the voice call stream. When the phone goes idle,
 * it posts a one-second delayed task that clears the solo and restores normal audio mode.
 */
package com.renrera.flashalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingBrodcast extends BroadcastReceiver{
	SharedPreferences sharedpreferences;
	SharedPreferences sp1;
	int b;
	String user_number;
	String phone_number;
	static boolean ch=false;
	String MyPREFERENCES = "transparent";
	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d("IncomingBroadcastReceiver: onReceive: ","flag1");
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		sp1=context.getSharedPreferences("status2", Context.MODE_PRIVATE);
		sharedpreferences = context.getSharedPreferences("status", Context.MODE_PRIVATE);
		user_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		phone_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		
		// RINGING and IDLE are separate states, so at most one branch runs per broadcast, and an
		// OFFHOOK broadcast matches neither.
		if(state.equals(TelephonyManager.EXTRA_STATE_RINGING) )
		{

		
			// The stored value is read before posting, so the delayed task uses the setting as it
			// was when the ringing broadcast arrived; 0 is the default when the call checkbox was
			// never ticked.
			b = sharedpreferences.getInt("key", 0);
			Log.i("xxxxrtytrhtxxx", "" + b);
			Handler h1 = new Handler();
			h1.postDelayed(new Runnable() {
				public void run() {

					if (b == 2) {
						ch=false;
						Intent i = new Intent(context,
								Touchtoclose.class);
						// The receiver's context is not an activity, so NEW_TASK is needed for
						// startActivity to launch from here.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.putExtra("msg", "call");
						context.startActivity(i);
					}
				}
			}, 1000); 
		
	         
	        int s = sp1.getInt("ringing_key", 0);
	        if(s==1)
	        {
	        	// switch to in-call mode and solo the voice call stream while ringing
	        	AudioManager am1 = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	        	am1.setMode(AudioManager.MODE_IN_CALL);
		        am1.setStreamSolo(AudioManager.STREAM_VOICE_CALL , true);
	        }

		}

		if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))
		{
			try {
				
				// The delay of 1000 ms matches the ringing branch.
				ch=true;
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						ch=false;
						AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
						am.setStreamSolo(AudioManager.STREAM_VOICE_CALL , false);
						am.setMode(AudioManager.MODE_NORMAL);
					}
				}, 1000);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
