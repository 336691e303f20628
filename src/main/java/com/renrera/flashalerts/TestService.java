/*
 * Draws a full-screen system overlay window that holds the image for the saved level "per" and
 * keeps it until the process ends. While the schedule flag "ch" is on, a runnable checks every
 * second how long is left until the stored end time and ends the process once that is under two
 * seconds. NightMode starts this service when it pauses and stops it when it is created; onDestroy
 * removes the window and also ends the process.
 */
package com.renrera.flashalerts;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TestService extends Service {
	FrameLayout window;
	WindowManager wm;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Runnable r;
	@Override
	public void onCreate() {

		super.onCreate();
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window = new FrameLayout(this);
		// TYPE_SYSTEM_OVERLAY places the window above other apps, and PixelFormat.TRANSLUCENT lets
		// the image's transparency show the screen beneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);

		wm.addView(window, lp);

		ImageView im = new ImageView(this);
		// The level is read only once, so a later change takes effect only when the service is
		// created again.
		int prog = sp.getInt("per", 50);
		
		Bitmap b=BitmapFactory.decodeResource(getResources(), Blackimg(prog));
		im.setImageBitmap(b);
		FrameLayout.LayoutParams myParams = new FrameLayout.LayoutParams(
				30000, 30000);
		im.setLayoutParams(myParams);
		window.addView(im);
		final Handler h = new Handler();
		// once a second, quit when the scheduled end time is reached
	    r = new Runnable() {
	       public void run() 
	       { 
	    	   // The flag is read on every tick, so turning the schedule off in NightMode stops
	    	   // the end check without restarting the service.
	    	   if (sp.getBoolean("ch", false)) 
	    	   { 
	    		   
	    		   Calendar now = Calendar.getInstance();
	    			int shour = now.get(Calendar.HOUR_OF_DAY);
	    			int sminute = now.get(Calendar.MINUTE);
	    			DateFormat df = new SimpleDateFormat("HH:mm");
	    			Date currentTime = null;
	    			try {

	    				currentTime = df.parse(shour + ":" + sminute);
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    			}
	    			Date st = null;
	    			Date sst = null;
	    			try {
	    				st = df.parse(sp.getInt("endh", 18) + ":"+ sp.getInt("endm", 0));
	    				sst = df.parse(sp.getInt("starth", 9) + ":" + sp.getInt("startm", 0));
	    			} catch (ParseException e) {
	    				e.printStackTrace();
	    			}
	    			// m is the number of milliseconds until the end, counted from the start of the
	    			// current minute. Daytime example: end 18:00 and now 17:30 give 1,800,000.
	    			// Overnight: start 22:00, end 06:00 and now 23:30 give -63,000,000, and the
	    			// branch below adds a day to make 23,400,000; at 02:00 the current time is
	    			// before the start, so m stays 14,400,000.
	    			long m=st.getTime() - currentTime.getTime();
	    			// An overnight schedule starts later in the day than it ends. From its start
	    			// until midnight, the end is the next day's.
	    			if(sst.after(st) && !currentTime.before(sst)){
	    				m+=24*60*60*1000;
	    			}
	    			Log.v("RUN",m+"");
	    			// With seconds dropped, m falls from 60,000 to 0 as the end minute begins, and
	    			// that is when this fires. A time already past the end, such as 19:00 with an
	    			// end of 18:00, gives a negative m and exits on the first check. System.exit
	    			// ends the whole app process, not only this service.
	    			if(m<2000){
	    				System.exit(0);
	    			}
	    	   }
	           // The runnable is posted again on every tick whether or not the schedule is on, so
	           // the loop runs for as long as the service lives.
	           h.postDelayed(r, 1000); 
	      } 
	    };
	   // The first check runs at once inside onCreate, before the first one-second delay.
	   r.run();

	}

	/**
	 * The same level-to-drawable table as NightMode.Blackimg, so the overlay matches the preview
	 * shown there.
	 */
	private static int Blackimg(int i) {
		int j = 0;

		if (i < 10) {
			j = R.drawable.a;
		} else if (i >= 10 && i < 15) {
			j = R.drawable.b;
		} else if (i >= 15 && i < 20) {
			j = R.drawable.c;
		} else if (i >= 20 && i < 25) {
			j = R.drawable.d;
		} else if (i >= 25 && i < 30) {
			j = R.drawable.e;
		} else if (i >= 30 && i < 35) {
			j = R.drawable.f;
		} else if (i >= 35 && i < 40) {
			j = R.drawable.g;
		} else if (i >= 40 && i < 45) {
			j = R.drawable.h;
		} else if (i >= 45 && i < 50) {
			j = R.drawable.i;
		} else if (i >= 50 && i < 55) {
			j = R.drawable.j;
		} else if (i >= 55 && i < 60) {
			j = R.drawable.k;
		} else if (i >= 60 && i < 65) {
			j = R.drawable.l;
		} else if (i >= 65 && i < 70) {
			j = R.drawable.m;
		} else if (i >= 70 && i < 75) {
			j = R.drawable.n;
		} else if (i >= 75 && i < 80) {
			j = R.drawable.o;
		} else if (i >= 80 && i < 85) {
			j = R.drawable.p;
		} else if (i >= 85 && i < 90) {
			j = R.drawable.q;
		} else if (i >= 90 && i < 95) {
			j = R.drawable.r;
		} else if (i >= 95 && i < 100) {
			j = R.drawable.s;
		}
		return j;

	}

	@Override
	public void onDestroy() {

		if (window != null) {
			wm.removeView(window);
		}

		super.onDestroy();
		// Exiting after super.onDestroy ends the process, which also stops the Handler loop
		// started in onCreate.
		System.exit(0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
