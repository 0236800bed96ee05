/*
 * Exercises the blocked-history screen on three stored entries. It covers listing order and kind
 * icons, reload on resume, search, sort, delete all, and the per-row menu that shows a message,
 * moves it to the inbox or calls back. Entries are written through BlockedCallData before the
 * activity is built, with AsyncTasks run inline.
 */
package com.selbenex.cagriyoneticisi.activity;

import static com.selbenex.cagriyoneticisi.Given.choose;
import static com.selbenex.cagriyoneticisi.Given.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.Given;
import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistoryLst;
import com.selbenex.cagriyoneticisi.classes.BlockedSms;
import com.selbenex.cagriyoneticisi.data.BlockedCallData;
import com.selbenex.cagriyoneticisi.data.JsonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockedCallListTest {
	ActivityController<BlockedCallList> controller;
	BlockedCallList blocked;
	ListView listView;

	static BlockedCallHistory entry(String name, String number, long date, String body) {
		BlockedCallHistory h = new BlockedCallHistory();
		h.setName(name);
		h.setNumber(number);
		h.setDate(date);
		if (body != null) {
			BlockedSms sms = new BlockedSms();
			sms.setMessage(body);
			// Five milliseconds before the entry date, so the inbox test can tell which of the two
			// times is used: 3000 gives 2995.
			sms.setTimestamp(date - 5);
			h.setBlockedSms(sms);
		}
		return h;
	}

	static void add(BlockedCallHistory h) {
		new BlockedCallData(RuntimeEnvironment.getApplication()).addBlockedCall(h);
	}

	static List<BlockedCallHistory> stored() {
		return ((BlockedCallHistoryLst) new JsonData(BlockedCallHistoryLst.class, RuntimeEnvironment.getApplication()).getList()).getList();
	}

	@Before
	public void setUp() {
		Given.tasksRunAtOnce();
		// Dates 1000, 3000 and 2000 are added out of order; the second entry has no name but has a
		// body, and the third has an empty body.
		add(entry("Ali", "05321234567", 1000, null));
		add(entry("", "08501112233", 3000, "Kampanya"));
		add(entry("Veli", "05551112233", 2000, ""));
		controller = Robolectric.buildActivity(BlockedCallList.class).setup();
		blocked = controller.get();
		listView = blocked.findViewById(R.id.listview);
	}

	private List<String> numbers() {
		return Given.column(listView, R.id.textView_number);
	}

	private List<String> menuOfRow(int position) {
		row(listView, position).performClick();
		// Returns the labels of the dialog that the row click opened, as strings.
		return List.of(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).stream().map(Object::toString).toList();
	}

	@Test
	public void listsNewestFirstWithTheKindIconAndReloadsWhenItComesBack() {
		// Sorted by date descending: 3000, 2000, 1000.
		assertEquals(List.of("08501112233", "05551112233", "05321234567"), numbers());
		// Row 0 is a message, so its phone icon is hidden; row 2 is a call, so its message icon is
		// hidden.
		assertEquals(View.GONE, row(listView, 0).findViewById(R.id.imageView_phone).getVisibility());
		assertEquals(View.GONE, row(listView, 2).findViewById(R.id.imageView_sms).getVisibility());
		add(entry("Yeni", "0212", 4000, null));
		// Pausing and resuming reloads storage, putting the new 4000 entry first.
		controller.pause().resume();
		assertEquals("0212", numbers().get(0));
	}

	@Test
	public void searchAndSortWork() {
		((TextView) blocked.findViewById(R.id.editTextSearch)).setText("VEL");
		// The search text is upper case yet matches the third entry's name, so matching ignores
		// case.
		assertEquals(List.of("05551112233"), numbers());
		// Clearing the search restores all rows before sorting by number.
		blocked.findViewById(R.id.btn_aramatextsil).performClick();
		blocked.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		choose(blocked.getString(R.string.byNumberAsc));
		assertEquals(List.of("05321234567", "05551112233", "08501112233"), numbers());
	}

	@Test
	public void deleteAllEmptiesTheListAndStorage() {
		blocked.onOptionsItemSelected(new RoboMenuItem(R.id.menu_deleteAll));
		assertEquals(0, listView.getAdapter().getCount());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void blockedSmsCanBeShown() {
		// Row 0 is the entry with a body, and its menu offers showing the message.
		menuOfRow(0);
		choose(blocked.getString(R.string.showSms));
		TextView body = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.textView_message);
		assertEquals("Kampanya", body.getText().toString());
	}

	@Test
	public void blockedSmsMovedToTheInboxLeavesTheListAndStorage() {
		menuOfRow(0);
		choose(blocked.getString(R.string.moveToInbox));
		ContentValues inserted = shadowOf(blocked.getContentResolver()).getInsertStatements().get(0).getContentValues();
		assertEquals("content://sms/inbox", shadowOf(blocked.getContentResolver()).getInsertStatements().get(0).getUri().toString());
		assertEquals("08501112233", inserted.getAsString("address"));
		// The inbox date is the message timestamp 2995, not the entry date 3000.
		assertEquals(2995L, (long) inserted.getAsLong("date"));
		assertEquals("Kampanya", inserted.getAsString("body"));
		// The moved entry leaves the list and storage, and the other two keep their order.
		assertEquals(List.of("05551112233", "05321234567"), numbers());
		assertEquals(2, stored().size());
	}

	@Test
	public void emptyBodySmsAndCallsOfferOnlyCallBack() {
		String callBack = blocked.getString(R.string.callBack), close = blocked.getString(R.string.close);
		// An empty body counts as no message, so row 1 gets the same menu as the call in row 2.
		assertEquals(List.of(callBack, close), menuOfRow(1));
		assertEquals(List.of(callBack, close), menuOfRow(2));
		// Picks from the newest dialog, which is row 2's, so the call goes to that entry's number.
		choose(callBack);
		Intent call = shadowOf(blocked).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:05321234567", call.getDataString());
	}
}
