/*
 * Stand-in for the maker's notice of its other apps, a service that is not rebuilt here.
 * It has no list of apps to show, so showAll shows nothing.
 */
package com.zeroneframework.myapps;

import android.app.Activity;

public class MyAppsNotification {

	public MyAppsNotification(Activity activity, int icon, String packageName, String language) {
	}

	public void showAll() {
	}
}
