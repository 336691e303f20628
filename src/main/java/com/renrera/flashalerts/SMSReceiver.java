package com.renrera.flashalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Opens Touchtoclose with msg "SMS" when "service_key" in "status1" is 1. When "texttone_key" in
 * "status2" is 1, it sets audio mode 2 and makes stream 0 solo.
 */
public class SMSReceiver extends BroadcastReceiver {
	SharedPreferences sp,sp2;

     @Override
     public void onReceive(final Context context, Intent intent) {
    	 sp = context.getSharedPreferences("status1", Context.MODE_PRIVATE);
    	 sp2=context.getSharedPreferences("status2", Context.MODE_PRIVATE);
            intent.getExtras();
           intent.setClass(context, Touchtoclose.class);
    	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    		intent.putExtra("msg", "SMS");
    	    	  int s=sp.getInt("service_key", 0);
    	    		if(s==1){
    	  context.startActivity(intent);	 	
     }
    	  int s1=sp2.getInt("texttone_key", 0);
    		if(s1==1){
    		AudioManager localAudioManager = (AudioManager) context.getSystemService("audio");
    		localAudioManager.setMode(2);
    		localAudioManager.setStreamSolo(0, true);
    		}
    		// One second later this always clears the solo and sets mode 0, even when nothing was
    		// changed above.
    		Handler handler = new Handler();
    			handler.postDelayed(new Runnable() {
    		    public void run() {
    		    	AudioManager localAudioManager = (AudioManager) context.getSystemService("audio");
    		  		localAudioManager.setStreamSolo(0, false);
    		  		localAudioManager.setMode(0);
    		    };
    		}, 1 * 1000);
    }
 
}
