/*
 * Drives the blacklist screen end to end under Robolectric. Each test starts from two stored
 * entries, builds the activity, acts through its views, menus and chooser dialogs, then checks
 * both the rows shown and the list read back from storage. Additions from the phone book, call
 * history or editor go through the start-for-result path: the test plays the other activity and
 * hands its result back by hand with receiveResult. Row order matters throughout, since new and
 * edited entries are expected at the end of the stored list.
 */
package com.selbenex.cagriyoneticisi.activity;

import static com.selbenex.cagriyoneticisi.Given.blacklist;
import static com.selbenex.cagriyoneticisi.Given.choose;
import static com.selbenex.cagriyoneticisi.Given.contact;
import static com.selbenex.cagriyoneticisi.Given.row;
import static com.selbenex.cagriyoneticisi.Given.storedBlacklist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.Given;
import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.classes.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
	/**
	 * The activity under test, rebuilt for every test by setUp.
	 */
	ContactList list;
	/**
	 * Its row list; the helpers read cells from it by row index.
	 */
	ListView listView;

	@Before
	public void setUp() {
		Given.tasksRunAtOnce();
		// The entries are stored before the activity is built, because the tests read rows
		// straight after setup. Going by the assertions below, Ali is enabled and blocks calls but
		// not SMS, while Reklam is disabled.
		blacklist(contact("Ali", "05321234567", true, true, false), contact("Reklam", "08501112233", false, true, true));
		list = Robolectric.buildActivity(ContactList.class).setup().get();
		listView = list.findViewById(R.id.listview);
	}

	/**
	 * Reads the text of the view with the given id inside one list row.
	 */
	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Names of the rows in display order, so the List.of comparisons check order as well as
	 * content.
	 */
	private List<String> names() {
		return Given.column(listView, R.id.textView_name);
	}

	/**
	 * Opens the add chooser and picks the option whose label is the given string resource, such as
	 * R.string.newContact.
	 */
	private void add(int choice) {
		list.findViewById(R.id.btn_addcontact).performClick();
		choose(list.getString(choice));
	}

	@Test
	public void showsStoredEntriesWithDisabledGreyAndUnblockedKindHidden() {
		// Rows come in stored order, Ali first.
		View ali = row(listView, 0), reklam = row(listView, 1);
		assertEquals("05321234567", text(ali, R.id.textView_number));
		// Ali does not block SMS, so its SMS icon is hidden but still takes its space in the row.
		assertEquals(View.INVISIBLE, ali.findViewById(R.id.imageView_sms).getVisibility());
		assertEquals(View.VISIBLE, ali.findViewById(R.id.imageView_phone).getVisibility());
		// Reklam is disabled, so its name is drawn grey; Ali's name must be some other colour.
		assertEquals(Color.GRAY, ((TextView) reklam.findViewById(R.id.textView_name)).getCurrentTextColor());
		assertTrue(Color.GRAY != ((TextView) ali.findViewById(R.id.textView_name)).getCurrentTextColor());
	}

	@Test
	public void searchMatchesNameOrNumberIgnoringCaseAndClearShowsAll() {
		TextView search = list.findViewById(R.id.editTextSearch);
		// Upper-case "REK" still finds "Reklam", so matching ignores case.
		search.setText("REK");
		assertEquals(List.of("Reklam"), names());
		// A number fragment matches too: "0532" occurs only in Ali's number.
		search.setText("0532");
		assertEquals(List.of("Ali"), names());
		// The clear button empties the search and brings back every row.
		list.findViewById(R.id.btn_aramatextsil).performClick();
		assertEquals(List.of("Ali", "Reklam"), names());
	}

	@Test
	public void addsThePickedPhoneBookRowOnceAndWarnsOnTheDuplicate() {
		Uri picked = Uri.parse("content://com.android.contacts/data/7");
		// A fake contacts provider answers the pick with a single row, Veli.
		Given.provider("com.android.contacts", new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new Object[] { "Veli", "05551112233" });
		// Two passes: the first pick adds Veli, and the second picks the same row again and must
		// be refused.
		for (int i = 0; i < 2; i++) {
			add(R.string.fromPhoneBook);
			IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
			// The picker is asked for phone-number rows only, through this MIME type.
			assertEquals(Phone.CONTENT_ITEM_TYPE, request.intent.getType());
			// The result of the started activity is faked, with the picked row's URI as its data.
			shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
		}
		List<Contact> stored = storedBlacklist().getList();
		// Two fixtures plus Veli once: the duplicate was not stored.
		assertEquals(3, stored.size());
		Contact veli = stored.get(2);
		assertEquals("Veli", veli.getName());
		// An entry from the phone book starts enabled and blocks both calls and SMS.
		assertTrue(veli.isEnabled() && veli.isBlockCall() && veli.isBlockSms());
		// The last dialog shown is the duplicate warning from the second pass.
		assertEquals(list.getString(R.string.NumberIsIntheBlacklist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void addsTheEntryTappedInCallHistoryOnce() {
		// Two call log rows, and only the second carries a name, Ayşe, which the list row later
		// shows.
		Given.callLog(new Object[] { "08501112233", "1700000000000", "1", "0", null }, new Object[] { "05329998877", "1600000000000", "3", "0", "Ayşe" });
		for (int i = 0; i < 2; i++) {
			add(R.string.fromCallHistory);
			IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
			// The picker is built from the very intent the list sent, so it sees whatever the list
			// asked for.
			CallHistoryList picker = Robolectric.buildActivity(CallHistoryList.class, request.intent).setup().get();
			// Row 1 of the picker is the Ayşe call, as the name and number checked below show.
			row(picker.findViewById(R.id.listview), 1).performClick();
			// Tapping a row ends the picker with a result.
			assertTrue(picker.isFinishing());
			// The picker's result code and data are handed back by hand, as the system would do
			// when it finishes.
			shadowOf(list).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		// Ayşe appears once, after the fixtures.
		assertEquals(List.of("Ali", "Reklam", "Ayşe"), names());
		assertEquals("05329998877", storedBlacklist().getList().get(2).getNumber());
		assertEquals(list.getString(R.string.NumberIsIntheBlacklist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Opens the editor on the intent the list started it with, so it gets whatever the list put in
	 * that intent.
	 */
	private ContactEdit editor(IntentForResult request) {
		return Robolectric.buildActivity(ContactEdit.class, request.intent).setup().get();
	}

	/**
	 * Saves, returns the editor's result to the list, then runs queued main-thread work so the
	 * list is refreshed before the asserts.
	 */
	private void save(ContactEdit edit, IntentForResult request) {
		edit.findViewById(R.id.btn_saveChanges).performClick();
		shadowOf(list).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newEntryStartsEnabledBlockingBothAndIsStoredWhenSaved() {
		add(R.string.newContact);
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		ContactEdit edit = editor(request);
		// A new entry starts out enabled and blocking SMS.
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.chk_enabled)).isChecked());
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.chk_blockSms)).isChecked());
		((TextView) edit.findViewById(R.id.textView_name)).setText("Yeni");
		((TextView) edit.findViewById(R.id.textView_number)).setText("0212");
		save(edit, request);
		// The saved entry is stored at the end, at index 2.
		assertEquals("0212", storedBlacklist().getList().get(2).getNumber());
		assertEquals(List.of("Ali", "Reklam", "Yeni"), names());
	}

	@Test
	public void editFromTheRowMenuReplacesTheStoredEntry() {
		// Tapping a row opens its action menu; row 0 is Ali.
		row(listView, 0).performClick();
		choose(list.getString(R.string.editContact));
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		ContactEdit edit = editor(request);
		((TextView) edit.findViewById(R.id.textView_name)).setText("Ali Bey");
		save(edit, request);
		List<Contact> stored = storedBlacklist().getList();
		// Editing replaces the entry rather than adding one, so there are still two.
		assertEquals(2, stored.size());
		// The edited entry moves to the end of the stored list, after Reklam, and keeps its
		// number.
		assertEquals("Reklam", stored.get(0).getName());
		assertEquals("Ali Bey", stored.get(1).getName());
		assertEquals("05321234567", stored.get(1).getNumber());
	}

	@Test
	public void deleteFromTheRowMenuRemovesTheStoredEntry() {
		// Row 1 is Reklam.
		row(listView, 1).performClick();
		choose(list.getString(R.string.deleteContact));
		// The row is gone both from the screen and from storage.
		assertEquals(List.of("Ali"), names());
		assertEquals(1, storedBlacklist().getList().size());
	}

	@Test
	public void callFromTheRowMenuDialsTheNumber() {
		row(listView, 0).performClick();
		choose(list.getString(R.string.callContact));
		Intent call = shadowOf(list).getNextStartedActivity();
		// ACTION_CALL dials at once, with the row's number in a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:05321234567", call.getDataString());
	}

	@Test
	public void sortMenuOrdersTheRows() {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		// Name descending puts "Reklam" before "Ali".
		choose(list.getString(R.string.byNameDsc));
		assertEquals(List.of("Reklam", "Ali"), names());
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		// Number ascending puts "0532..." before "0850...", so Ali comes first again.
		choose(list.getString(R.string.byNumberAsc));
		assertEquals(List.of("Ali", "Reklam"), names());
	}

	@Test
	public void checkAllThenDeleteSelectedEmptiesTheStoredList() {
		// The first check toggle marks every row.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checkUncheck));
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_deleteSelected));
		// Both the adapter and storage end up empty.
		assertEquals(0, listView.getAdapter().getCount());
		assertEquals(0, storedBlacklist().getList().size());
	}

	@Test
	public void uncheckingOneRowKeepsItWhenTheCheckedAreDeleted() {
		// Every row is checked, then Ali's box is cleared, so only Reklam stays checked.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_checkUncheck));
		((android.widget.CheckBox) row(listView, 0).findViewById(R.id.chk_contactChecked)).setChecked(false);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_deleteSelected));
		// Only the checked Reklam was deleted.
		assertEquals(List.of("Ali"), names());
	}
}
