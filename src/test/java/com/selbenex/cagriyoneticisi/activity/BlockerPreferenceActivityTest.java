/*
 * Builds the settings activity and checks three things: every preference key exists, toggling
 * checkboxes refreshes notification 1 through the activity's listener, and the help entry opens a
 * dialog with the help text.
 */
package com.selbenex.cagriyoneticisi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.selbenex.cagriyoneticisi.BlockerDialogPreference;
import com.selbenex.cagriyoneticisi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockerPreferenceActivityTest {
	BlockerPreferenceActivity settings;

	@Before
	public void setUp() {
		settings = Robolectric.buildActivity(BlockerPreferenceActivity.class).setup().get();
	}

	private Notification status() {
		return shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	/**
	 * setChecked persists the value, which fires the activity's change listener while it is
	 * resumed.
	 */
	private void set(String key, boolean on) {
		((CheckBoxPreference) settings.findPreference(key)).setChecked(on);
	}

	@Test
	public void showsEveryKeyTheCodeReads() {
		// A key missing from the preference XML makes findPreference return null, and the
		// assertion fails with the key as its message.
		for (String key : new String[] { "CallBlockEnabled", "SmsBlockEnabled", "showAppIcon", "showNotifications", "blockAllCalls", "blockHiddenNumber",
				"blockOutOfContacts", "blockBlackList", "deleteBlockedSmsText", "blockStartedWith", "countryCode", "setPassword" }) {
			assertNotNull(key, settings.findPreference(key));
		}
	}

	@Test
	public void switchingBlockingOrTheIconRefreshesTheStatusNotification() {
		set("CallBlockEnabled", false);
		// One switch still on keeps the notification.
		assertNotNull(status());
		set("SmsBlockEnabled", false);
		// Turning both off removes it, and the value reaches shared preferences.
		assertNull(status());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("SmsBlockEnabled", true));
		set("SmsBlockEnabled", true);
		assertNotNull(status());
		set("showAppIcon", false);
		// Hiding the icon removes it even with blocking on.
		assertNull(status());
	}

	@Test
	public void helpEntryOpensItsDialog() {
		((BlockerDialogPreference) settings.findPreference("help")).performClick(settings.getPreferenceScreen());
		// The help preference is a BlockerDialogPreference; clicking it shows its message dialog.
		assertEquals(settings.getString(R.string.helpText), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
