/*
 * Builds the settings screen from R.xml.preferences. It listens to the screen's shared preferences
 * only between onResume and onPause, so a change made while the activity is paused is not seen
 * here.
 */
package com.selbenex.cagriyoneticisi.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.helper.BlockerNotifier;

/**
 * Settings tab. Every change made while the screen is open refreshes the status notification.
 */
public class BlockerPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The changed key is not inspected, so any change rebuilds the notification from the
		// current values.
		new BlockerNotifier(this).updateNotification();
	}
}
