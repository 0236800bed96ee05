/*
 * Checks that the boot-completed broadcast rebuilds status notification 1 from the settings. Each
 * step writes one more key, boots again and reads the notification. Keys never written count as
 * on, as the first step shows with only CallBlockEnabled off.
 */
package com.selbenex.cagriyoneticisi;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BlockerBootReceiverTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * One editor serves the whole test, so earlier writes stay in force in later steps.
	 */
	SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(app).edit();

	Notification statusAfterBoot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Draining the main looper lets the registered receiver run before the notification is
		// read.
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	@Test
	public void statusNotificationIsOngoingWhileEitherBlockingIsOnAndTheIconIsShown() {
		settings.putBoolean("CallBlockEnabled", false).commit();
		assertTrue((statusAfterBoot().flags & Notification.FLAG_ONGOING_EVENT) != 0);
		settings.putBoolean("SmsBlockEnabled", false).commit();
		assertNull(statusAfterBoot());
		settings.putBoolean("CallBlockEnabled", true).putBoolean("showAppIcon", false).commit();
		assertNull(statusAfterBoot());
	}
}
