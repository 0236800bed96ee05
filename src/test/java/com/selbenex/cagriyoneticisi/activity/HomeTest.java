/*
 * Tests the tabbed start screen: its three tabs and their labels, the password dialog that holds
 * the tabs back, opening the blocked-calls tab from a block notification, storing the SIM country
 * once, and the analytics start and stop logged by the stub tracker. Robolectric's own tab shadows
 * are replaced with empty ones, so the framework's real tab code builds the indicator views read
 * here. A platform feature flag is forced off before each test. Preferences start empty in each
 * test, so a password or country code exists only where a test writes it.
 */
package com.selbenex.cagriyoneticisi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.helper.BlockerNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class, HomeTest.RealTabActivity.class})
public class HomeTest {
	// Registered in @Config, these empty shadows take the place of Robolectric's built-in ones for
	// the tab classes and leave the platform's own tab code to run.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {}

	@Before
	public void turnOffSandboxFlag() {
		// The fake wraps the real flag set, so only this one flag changes.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Swapped into the static field by reflection before any activity is built in the test.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	// Field initialisers run for each test instance, so these refer to that test's fresh
	// application.
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	// Reads the title text of one tab indicator.
	private String label(TabHost tabHost, int tab) {
		return ((TextView) tabHost.getTabWidget().getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
	}

	@Test
	public void opensOnThreeTabsWithTheBlacklistShowing() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		TabHost tabHost = home.getTabHost();
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals("Kara Liste", label(tabHost, 0));
		assertEquals("Engellenenler", label(tabHost, 1));
		assertEquals("Ayarlar", label(tabHost, 2));
		// Only the third tab is checked for an icon.
		assertNotNull(((ImageView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon)).getDrawable());
		// The first tab hosts ContactList, the blacklist screen.
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ContactList);
	}

	private void login(String password) {
		// Acts on whichever dialog was shown last.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_passsword)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click handling finish before the caller checks the outcome.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void passwordGateOpensTheTabsOnlyForTheRightPasswordInAnyCase() {
		// A stored "setPassword" value turns the gate on.
		prefs.edit().putString("setPassword", "gizli").commit();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Behind the gate, no tabs are built yet.
		assertEquals(0, home.getTabHost().getTabWidget().getTabCount());
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		login("yanlış");
		// A wrong password brings up a new dialog instead of reusing the first one, and the tabs
		// stay unbuilt.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, home.getTabHost().getTabWidget().getTabCount());
		// "GiZLi" against the stored "gizli" opens all three tabs, so the check ignores case.
		login("GiZLi");
		assertEquals(3, home.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void blockNotificationOpensTheBlockedHistoryTab() {
		BlockerNotifier notifier = new BlockerNotifier(app);
		notifier.updateNotification();
		notifier.showNotificationOfBlock(new BlockedCallHistory());
		// The block notice is posted under id 2.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		// Home is started with the intent saved in the notification's PendingIntent, as tapping it
		// would do.
		Home home = Robolectric.buildActivity(Home.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		// That intent selects tab 1, the blocked call list.
		assertEquals(1, home.getTabHost().getCurrentTab());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof BlockedCallList);
	}

	@Test
	public void openingStoresTheSimCountryCodeOnlyWhenNoneIsStored() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimCountryIso("zz");
		Robolectric.buildActivity(Home.class).setup();
		// With the SIM country "zz", nothing is stored.
		assertFalse(prefs.contains("countryCode"));
		shadowOf(telephony).setSimCountryIso("tr");
		Robolectric.buildActivity(Home.class).setup();
		// The value is stored as the ISO code and the dialing code joined by a comma.
		assertEquals("tr,90", prefs.getString("countryCode", null));
		shadowOf(telephony).setSimCountryIso("de");
		Robolectric.buildActivity(Home.class).setup();
		// A stored code is kept: the later "de" SIM does not replace it.
		assertEquals("tr,90", prefs.getString("countryCode", null));
		// Opening Home also leaves a notification posted under id 1.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
	}

	// Polls the EasyTracker log tag up to 100 times, 20 ms apart, so it waits about two seconds
	// before giving up; a match returns at once.
	private boolean tracked(String message) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
				if (item.msg.equals(message)) {
					return true;
				}
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void analyticsSessionStartsOnCreateAndEndsOnStop() throws InterruptedException {
		// create() alone, without start, is enough for the session start message.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).create();
		assertTrue(tracked("activityStart Home"));
		// This false result takes the full polling wait.
		assertFalse(tracked("activityStop Home"));
		// Drives the rest of the lifecycle up to onStop.
		controller.start().resume().pause().stop();
		assertTrue(tracked("activityStop Home"));
	}
}
