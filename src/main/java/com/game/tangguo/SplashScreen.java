/*
 * Shows the splash layout full screen for about three seconds on a background thread, then opens
 * CandyActivity and closes itself.
 */
package com.game.tangguo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ltstat.core.Ltstat;
import com.wiyun.game.R;

public class SplashScreen extends Activity {
	protected boolean _active = true;
    protected int _splashTime = 3000; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	// Comes before setContentView because Android accepts window feature requests only before
	// content is added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);        
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);        
	 setContentView(R.layout.splash);          
	  // thread for displaying the SplashScreen     
	  Thread splashThread = new Thread() {        
	         @Override        
	         public void run() {         
	             // The finally block runs even when sleep is interrupted, so the next screen still
	             // opens unless the activity is already finishing, and finish follows.
	             try {           
	                 int waited = 0;           
	                 // Counts in 100 ms steps only while _active is true, so the default 3000 ms
	                 // ends after 30 sleeps.
	                 while(_active && (waited < _splashTime)) {            
	                     sleep(100);            
	                     if(_active) {              
	                         waited += 100;            
	                     }           
	                 }         
	             } catch(Exception e) {          
	             } finally {           
	                 // do any logic that should happen after the            
	                 // splash screen                
	        	 Intent i = new Intent(SplashScreen.this, CandyActivity.class); 
	    		
	             // not when the user has left the splash (back)
	             if (!isFinishing())
	                 startActivity(i);      
	             finish();          
	            
	             }       
	         }     
	 };
	 splashThread.start();
	 Ltstat.initOnCreate(this);
    }
}
