/*
 * Serves as the settings screen for call and message flash alerts. Each checkbox is bound to its
 * own preference key, so other components can read the flags: "key" in "status", "service_key" in
 * "status1", "ringing_key" and "texttone_key" in "status2", "onvol_key" in "status3" and
 * "batlow_key" in "status4". onCreate first starts the ads and applies the font. On the first
 * launch it requests a launcher shortcut, then sets every checkbox from its stored value and
 * attaches listeners that write changes back immediately. The remaining buttons open the Setting
 * and NightMode screens, the accessibility settings, store pages or a share chooser. Back shows an
 * exit confirmation instead of closing.
 */
package com.renrera.flashalerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iwfpapdbw.oumdseceb216968.AdListener;
import com.iwfpapdbw.oumdseceb216968.MA;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity {
	
	/**
	 * sp1 and sp2 both open "status2", so the ringing and text tone flags share one file.
	 */
	SharedPreferences sp,sp1,sp2,sp3,sp4;
	TextView call_flash,sms_flash,call_flash_des,sms_flash_des,batlow,ringtone,ringtone_des,texttone,texttone_des,onvol,onvol_des,batlow_des,setting_des,flshforim_des,nightmode_des;
	CheckBox call_check,sms_check,ringing_check,texttone_check,onvol_check,batlow_check;
	Button setting,share,more,rate,flshforim,nightmode;
	Typeface ttf;
	private StartAppAd startAppAd;
	private MA ma;
	/**
	 * Stored in the default preferences so that the shortcut is requested only on the first
	 * launch.
	 */
	boolean  isAppInstalled = false;
	SharedPreferences appPreferences;

	 SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Initialised before any of the ad calls below run.
		 StartAppSDK.init( this, "YOUR_DEVELOPER_ID","YOUR_APP_ID",false);
		setContentView(R.layout.activity_main);
		startAppAd = new StartAppAd(this);
		StartAppAd.showSlider(this);    
		StartAppAd.showSplash(this, savedInstanceState);
		if (ma == null) {
			ma = new MA(this, null, false);
		}
		ma.callSmartWallAd();
		ma.callAppWall();
		
        call_check=(CheckBox)findViewById(R.id.call_check);
        sms_check=(CheckBox)findViewById(R.id.sms_check);
        ringing_check=(CheckBox)findViewById(R.id.ringing_check);
        texttone_check=(CheckBox)findViewById(R.id.texttone_check);
        onvol_check=(CheckBox)findViewById(R.id.onvol_check);
        batlow_check=(CheckBox)findViewById(R.id.batlow_check);
        
        call_flash=(TextView)findViewById(R.id.call_flash);
        sms_flash=(TextView)findViewById(R.id.sms_flash);
        ringtone=(TextView)findViewById(R.id.ringing);
        texttone=(TextView)findViewById(R.id.texttone);
        onvol=(TextView)findViewById(R.id.onvol);
        batlow=(TextView)findViewById(R.id.batlow);
        call_flash_des=(TextView)findViewById(R.id.call_flash_des);
        sms_flash_des=(TextView)findViewById(R.id.sms_flash_des);
        ringtone_des=(TextView)findViewById(R.id.ringing_des);
        texttone_des=(TextView)findViewById(R.id.texttone_des);
        onvol_des=(TextView)findViewById(R.id.onvol_des);
        batlow_des=(TextView)findViewById(R.id.batlow_des);
        setting_des=(TextView)findViewById(R.id.setting_des);
        flshforim_des=(TextView)findViewById(R.id.flashforim_des);
        nightmode=(Button)findViewById(R.id.nightmode);
        nightmode_des=(TextView)findViewById(R.id.nightmode_des);
        setting=(Button)findViewById(R.id.setting);
        share=(Button)findViewById(R.id.share);
        more=(Button)findViewById(R.id.more);
        rate=(Button)findViewById(R.id.rate);
        flshforim=(Button)findViewById(R.id.flashforim);
        // The font is loaded from assets once and shared by every label and button; if the asset
        // is absent, createFromAsset throws and onCreate fails.
        ttf =Typeface.createFromAsset(getAssets(),  "Aaargh.ttf" );
        call_flash.setTypeface(ttf);
        sms_flash.setTypeface(ttf);
        ringtone.setTypeface(ttf);
        texttone.setTypeface(ttf);
        onvol.setTypeface(ttf);
        batlow.setTypeface(ttf);
        setting.setTypeface(ttf);
        call_flash_des.setTypeface(ttf);
        sms_flash_des.setTypeface(ttf);
        ringtone_des.setTypeface(ttf);
        texttone_des.setTypeface(ttf);
        onvol_des.setTypeface(ttf);
        batlow_des.setTypeface(ttf);
        setting_des.setTypeface(ttf);
        flshforim_des.setTypeface(ttf);
        nightmode.setTypeface(ttf);
        nightmode_des.setTypeface(ttf);
        share.setTypeface(ttf);
        more.setTypeface(ttf);
        rate.setTypeface(ttf);
        flshforim.setTypeface(ttf);
        
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);
        // Defaults to false, so the first launch creates the shortcut; committing true afterwards
        // stops later launches from repeating it, unless the app data is cleared.
        if ( isAppInstalled == false ) {
        	createShortCut();
    	    SharedPreferences.Editor  editor = appPreferences.edit();
    	    editor.putBoolean("isAppInstalled", true);
    	    editor.commit();
        }
        preferences = getSharedPreferences("status", MODE_PRIVATE);
		sp = getSharedPreferences("status1", MODE_PRIVATE);
		sp1=getSharedPreferences("status2", MODE_PRIVATE);
		sp2=getSharedPreferences("status2", MODE_PRIVATE);
		sp3=getSharedPreferences("status3", MODE_PRIVATE);
		sp4=getSharedPreferences("status4", MODE_PRIVATE);
		
		// The call flag uses 2, which IncomingBrodcast tests for, while every other flag uses 1; a
		// missing key reads as 0, so the box starts unticked.
		if(preferences.getInt("key", 0)==2)
		{
			call_check.setChecked(true);
		}
		else
		{
			call_check.setChecked(false);
		}
		
		if(sp.getInt("service_key", 0)==1)
		{
			sms_check.setChecked(true);
		}
		else
		{
			sms_check.setChecked(false);
		}
		
		if(sp1.getInt("ringing_key", 0)==1)
		{
			ringing_check.setChecked(true);
		}
		else
		{
			ringing_check.setChecked(false);
		}
		
		if(sp2.getInt("texttone_key", 0)==1)
		{
			texttone_check.setChecked(true);
		}
		else
		{
			texttone_check.setChecked(false);
		}
		
		if(sp3.getInt("onvol_key", 0)==1)
		{
			onvol_check.setChecked(true);
		}
		else
		{
			onvol_check.setChecked(false);
		}
		
		if(sp4.getInt("batlow_key", 0)==1)
		{
			batlow_check.setChecked(true);
		}
		else
		{
			batlow_check.setChecked(false);
		}
		
		call_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A click listener runs after the checkbox has toggled, so isChecked() already
				// gives the new state.
				if (call_check.isChecked()) { 
					Editor edit = preferences.edit();
					edit.putInt("key", 2);
					edit.commit();
				} else {
					Editor edit = preferences.edit();
					// Clearing empties the whole "status" file, which here holds only "key", so
					// the receiver then reads the default 0.
					edit.clear();
					edit.commit();
				}
			}
		});
		
		sms_check.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
							if(sms_check.isChecked())
							{
								Editor edit = sp.edit(); 
								edit.putInt("service_key", 1); 
								edit.commit(); 
							}else {
								Editor edit = sp.edit();
								// Clears all of "status1"; only "service_key" is written to it in
								// this class.
								edit.clear();
								edit.commit(); 
							}
						}
				});
			
		
		ringing_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					if(ringing_check.isChecked())
					{
						Editor edit = sp1.edit(); 
						edit.putInt("ringing_key", 1); 
						edit.commit(); 
					}	
					else {
						// "status2" also holds texttone_key, so only drop this key
						Editor edit = sp1.edit();
						edit.remove("ringing_key");
						edit.commit(); 
					}
				} 
		});
						 
		texttone_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
					if(texttone_check.isChecked())
					{
						Editor edit = sp2.edit(); 
						edit.putInt("texttone_key", 1); 
						edit.commit(); 
					}	
					else {
						// "status2" also holds ringing_key, so only drop this key
						Editor edit = sp2.edit();
						edit.remove("texttone_key");
						edit.commit(); 
				}
					
			} 
			});
		

			
			onvol_check.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
							if(onvol_check.isChecked())
							{
								Editor edit = sp3.edit(); 
								edit.putInt("onvol_key", 1); 
								edit.commit(); 
								
								
							}	
							else {
								Editor edit = sp3.edit();
								// Clearing "status3" removes "onvol_key", the only key this class
								// writes there.
								edit.clear();
								edit.commit(); 
							}
						} 
				});
					
			
			
			batlow_check.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
				if(batlow_check.isChecked())
				{
					Editor edit = sp4.edit(); 
					edit.putInt("batlow_key", 1); 
					edit.commit(); 
					
				}	
				else {
					Editor edit = sp4.edit();
					// Clearing "status4" removes "batlow_key", the only key this class writes
					// there.
					edit.clear();
					edit.commit(); 
				}
			} 
			});
		
	        
	        setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the Setting screen; nothing is passed and no result is read.
					startActivity(new Intent(MainActivity.this, Setting.class ));
				}
			});    
	        
	        nightmode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, NightMode.class ));
					
				}
			});
	        
	        rate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		        	// The same pair of ad calls runs before each of the rate, more and share
		        	// actions.
		        	ma.callSmartWallAd();
					ma.callAppWall();
					String url ="https://play.google.com/store/apps/details?id=com.renrera.flashalerts" ;
	                   // ACTION_VIEW with a store URL opens it in whatever app handles the link.
	                   Intent i = new Intent(Intent.ACTION_VIEW);
	                   i.setData(Uri.parse(url));
	                   startActivity(i);
	                   // The interstitial is shown after the store page is launched, and loadAd
	                   // then requests a new one for the next click.
	                   startAppAd.showAd();
		 				startAppAd.loadAd();
		 			
				}
			});
	        
	        more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ma.callSmartWallAd();
					ma.callAppWall();
					String url ="https://play.google.com/store/apps/developer?id=Example+Developer" ;
	                   Intent i = new Intent(Intent.ACTION_VIEW);
	                   i.setData(Uri.parse(url));
	                   startActivity(i);
	                   startAppAd.showAd();
	 				startAppAd.loadAd();
				}
			});
	        
	        share.setOnClickListener(new OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
        		    // Any exception thrown while building the share message or starting the
        		    // chooser is caught and ignored, so the click then does nothing.
        		    try { 
        		    	ma.callSmartWallAd();
    					ma.callAppWall();
        		      Intent i = new Intent(Intent.ACTION_SEND);
        		      i.setType("text/plain");
        		      i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        		      // The text is the recommendation string, a blank line, then the store link
        		      // with a trailing newline.
        		      String sAux = getResources().getString(R.string.app_recomnended)+"\n\n"; 
        		      sAux = sAux + "https://play.google.com/store/apps/details?id=com.renrera.flashalerts\n";
        		      i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
        		      startActivity(Intent.createChooser(i, getResources().getString(R.string.choose)));
        		      startAppAd.showAd();
	  					startAppAd.loadAd();
        		    } catch(Exception e) { 
        		    }
        		  }
	        });
	        
        	flshforim.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Opens the system accessibility settings with request code 0.
					 Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS );
					    startActivityForResult(intent, 0);		
				}
			});
		        
	}
	

	 /**
	  * Asks the launcher, through the legacy install-shortcut broadcast, for a home-screen icon
	  * labelled app_name that starts MainActivity; "duplicate" set to false asks the launcher not
	  * to add a second copy.
	  */
	 public void createShortCut(){
	      Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	      shortcutintent.putExtra("duplicate", false);
	      shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	      Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
	      shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	      shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), MainActivity.class));
	      sendBroadcast(shortcutintent);
	 }
	 
	/**
	 * Overrides back without calling super, so a back press alone never closes the screen. A
	 * cached ad is shown first, with any failure ignored, and the dialog is shown whether or not
	 * the ad appears.
	 */
	@Override
	public void onBackPressed() {
		 try {
          	ma.showCachedAd(this, AdListener.AdType.smartwall);
          } catch (Exception e1) {
          }
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getResources().getString(R.string.exit_alert));
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setMessage(getResources().getString(R.string.exit_msg));
		alertDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					    // Choosing yes ends the whole process rather than only this activity.
					    System.exit(0);
						finish();					
					}
				});
		alertDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Choosing no only dismisses the dialog and leaves the screen open.
						dialog.cancel();
					}
				});
		alertDialog.show();
	}
}
