/*
 * Drives the app's receiver with ordered SMS and phone-state broadcasts and checks three outcomes:
 * whether the broadcast is aborted, which entry lands in the stored blocked history, and which
 * notification is posted. setUp turns on both blocking switches and the country code; each test
 * then enables one rule and sends a blocked event, often followed by an allowed one.
 */
package com.selbenex.cagriyoneticisi;

import static com.selbenex.cagriyoneticisi.Given.blacklist;
import static com.selbenex.cagriyoneticisi.Given.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;

import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistoryLst;
import com.selbenex.cagriyoneticisi.data.JsonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HexFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockerReceiverTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(app).edit();

	@Before
	public void setUp() {
		// The country code lets a blacklisted number written in local form match a sender given in
		// international form, which the first test relies on.
		settings.putBoolean("CallBlockEnabled", true).putBoolean("SmsBlockEnabled", true).putString("countryCode", "tr,90").commit();
	}

	/** An SMS-DELIVER PDU from this sender with a 7-bit body, sent 2023-11-14 22:13:20 UTC. */
	static Intent sms(String from, String body) {
		// Digits are written as swapped pairs after the length and an address-type byte chosen by
		// the leading plus. For example, the twelve digits of +905321234567 give length 0C and
		// begin 09 35 12. An odd count is padded with F so every pair is complete.
		String digits = from.replace("+", "");
		StringBuilder hex = new StringBuilder("0004").append(String.format("%02X", digits.length())).append(from.startsWith("+") ? "91" : "81");
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2) {
			hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
		}
		hex.append("000032114122310200").append(String.format("%02X", body.length()));
		// Packs each character's low 7 bits after the previous ones and emits every full byte. A
		// 7-character body is 49 bits, so six bytes leave the loop and one more holds the last
		// bit.
		int bits = 0, acc = 0;
		for (char ch : body.toCharArray()) {
			acc |= (ch & 0x7F) << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) {
				hex.append(String.format("%02X", acc & 0xFF));
			}
		}
		if (bits > 0) {
			hex.append(String.format("%02X", acc & 0xFF));
		}
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { HexFormat.of().parseHex(hex) });
	}

	static Intent call(String state, String number) {
		// The state and incoming_number extras carry the values of a phone-state broadcast.
		return new Intent("android.intent.action.PHONE_STATE").putExtra("state", state).putExtra("incoming_number", number);
	}

	/** Delivers the broadcast as Android does; true when a later receiver still got it. */
	boolean passes(Intent intent) {
		final boolean[] passed = { false };
		IntentFilter filter = new IntentFilter(intent.getAction());
		// Priority -1 places this receiver after those with higher priority, so it fires only when
		// no earlier receiver aborted the ordered broadcast.
		filter.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent received) {
				passed[0] = true;
			}
		}, filter);
		app.sendOrderedBroadcast(intent, null);
		// Delivery is queued; idling the main looper runs every receiver before the flag is read.
		ShadowLooper.idleMainLooper();
		return passed[0];
	}

	List<BlockedCallHistory> history() {
		return ((BlockedCallHistoryLst) new JsonData(BlockedCallHistoryLst.class, app).getList()).getList();
	}

	String notificationTitle() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1).extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void smsFromABlacklistedLocalNumberInInternationalFormIsStoredNotifiedAndAborted() {
		settings.putBoolean("blockBlackList", true).commit();
		blacklist(contact("Ali", "05321234567", true, false, true));
		// The message is blocked, and its entry must keep the sender exactly as received, the
		// contact's name, the decoded body and the PDU timestamp in milliseconds.
		assertFalse(passes(sms("+905321234567", "Merhaba")));
		BlockedCallHistory h = history().get(0);
		assertEquals("Ali", h.getName());
		assertEquals("+905321234567", h.getNumber());
		assertEquals("Merhaba", h.getBlockedSms().getMessage());
		assertEquals(1700000000000L, h.getBlockedSms().getTimestamp());
		assertEquals("Ali engellendi", notificationTitle());
		// An unlisted sender passes and adds no second entry.
		assertTrue(passes(sms("+905550000000", "Selam")));
		assertEquals(1, history().size());
	}

	@Test
	public void smsBodyIsStoredEmptyWhenDeleteBlockedSmsTextIsOn() {
		settings.putBoolean("deleteBlockedSmsText", true).putString("blockStartedWith", "0850").commit();
		// The prefix rule blocks this sender; with no name, the notification title is built from
		// the number.
		assertFalse(passes(sms("08501112233", "Kampanya")));
		assertEquals("", history().get(0).getBlockedSms().getMessage());
		assertEquals("08501112233 engellendi", notificationTitle());
	}

	@Test
	public void ringingCallIsStoredAbortedAndEndedAndOtherStatesAreIgnored() {
		settings.putString("blockStartedWith", ",0900,0850").commit();
		// Prefixes are comma-separated. An idle state passes without storing anything, even for a
		// matching number.
		assertTrue(passes(call("IDLE", "08501112233")));
		assertTrue(history().isEmpty());
		assertFalse(passes(call("RINGING", "08501112233")));
		assertNull(history().get(0).getBlockedSms());
		// A ringing match is aborted, stored without SMS data, and starts IntService to end the
		// call.
		assertEquals(IntService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void blacklistEntriesBlockOnlyWhenEnabledAndFlaggedForThatKind() {
		settings.putBoolean("blockBlackList", true).commit();
		// The first entry is enabled for calls only; the second is disabled though flagged for
		// both. Only the call from the first is blocked.
		blacklist(contact("Ali", "05321234567", true, true, false), contact("Veli", "05551112233", false, true, true));
		assertTrue(passes(sms("05321234567", "Merhaba")));
		assertTrue(passes(call("RINGING", "05551112233")));
		assertFalse(passes(call("RINGING", "05321234567")));
		assertEquals(1, history().size());
	}

	@Test
	public void hiddenNumberIsStoredUnderTheHiddenLabel() {
		settings.putBoolean("blockHiddenNumber", true).commit();
		// A null incoming number is the hidden caller. Its entry carries the fixed label as the
		// name and no number.
		assertFalse(passes(call("RINGING", null)));
		assertEquals("Gizli Numara", history().get(0).getName());
		assertNull(history().get(0).getNumber());
	}

	@Test
	public void numbersOutsideTheContactsAreBlocked() {
		settings.putBoolean("blockOutOfContacts", true).commit();
		Given.provider("com.android.contacts", new String[] { PhoneLookup.DISPLAY_NAME });
		// The contacts provider returns no rows, so the number counts as unknown and is blocked;
		// with one row it passes.
		assertFalse(passes(call("RINGING", "05321234567")));
		Given.provider("com.android.contacts", new String[] { PhoneLookup.DISPLAY_NAME }, new Object[] { "Ayşe" });
		assertTrue(passes(call("RINGING", "05321234567")));
	}

	@Test
	public void blockAllTakesTheNameFromThePhoneBook() {
		settings.putBoolean("blockAllCalls", true).commit();
		Given.provider("com.android.contacts", new String[] { PhoneLookup.DISPLAY_NAME }, new Object[] { "Ayşe" });
		// blockAllCalls also stops a message, and the stored name comes from the phone-book
		// lookup.
		assertFalse(passes(sms("05321234567", "Selam")));
		assertEquals("Ayşe", history().get(0).getName());
	}

	@Test
	public void nothingIsBlockedOrStoredWithBothSwitchesOff() {
		settings.putBoolean("CallBlockEnabled", false).putBoolean("SmsBlockEnabled", false).putBoolean("blockAllCalls", true).commit();
		// With both switches off, even blockAllCalls blocks and stores nothing.
		assertTrue(passes(call("RINGING", "05321234567")));
		assertTrue(passes(sms("05321234567", "Selam")));
		assertTrue(history().isEmpty());
	}
}
