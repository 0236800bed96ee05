/*
 * Starts and stops analytics activity tracking for one activity. Each call runs on a new thread of
 * its own, so the caller does not wait. Home calls startSession in onCreate and stopSession in
 * onStop.
 */
package com.selbenex.cagriyoneticisi.helper;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

public class AnaliticsTool {

	Activity act;
	
	public AnaliticsTool(Activity a){
		act=a;
	}
	
	 public void startSession() {
		 Thread thread= new Thread (new Runnable() {
				
				@Override
				public void run() {
					EasyTracker.getInstance(act).activityStart(act);
				}
			});
			thread.start();
	  }
	 public void stopSession() {
		 Thread thread= new Thread (new Runnable() {
				
				@Override
				public void run() {
					EasyTracker.getInstance(act).activityStop(act);
				}
			});
			thread.start();
	  }
}
