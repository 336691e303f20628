package com.renrera.flashalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Opens Touchtoclose with msg "SMS" when "service_key" in "status1" is 1. When "texttone_key" in
 * "status2" is 1, it switches to in-call mode and makes the voice call stream solo.
 */
public class SMSReceiver extends BroadcastReceiver {
	SharedPreferences sp,sp2;

     @Override
     public void onReceive(final Context context, Intent intent) {
    	 sp = context.getSharedPreferences("status1", Context.MODE_PRIVATE);
    	 sp2=context.getSharedPreferences("status2", Context.MODE_PRIVATE);
           intent.setClass(context, Touchtoclose.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    		intent.putExtra("msg", "SMS");
    	    	  int s=sp.getInt("service_key", 0);
    	    		if(s==1){
    	  context.startActivity(intent);	 	
     }
    	  int s1=sp2.getInt("texttone_key", 0);
    		if(s1==1){
    		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    		am.setMode(AudioManager.MODE_IN_CALL);
    		am.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
    		}
    		// One second later this always clears the solo and sets normal mode, even when nothing was
    		// changed above.
    		Handler handler = new Handler();
    			handler.postDelayed(new Runnable() {
    		    public void run() {
    		    	AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    		  		am.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
    		  		am.setMode(AudioManager.MODE_NORMAL);
    		    };
    		}, 1 * 1000);
    }
 
}
