/*
 * Builds the call-history screen over a recording call-log provider with two rows. It checks the
 * query order, cursor closing, row text, search and date sorting.
 */
package com.selbenex.cagriyoneticisi.activity;

import static com.selbenex.cagriyoneticisi.Given.choose;
import static com.selbenex.cagriyoneticisi.Given.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.Given;
import com.selbenex.cagriyoneticisi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryListTest {
	Given.Provider callLog;
	CallHistoryList history;
	ListView listView;

	@Before
	public void setUp() {
		// A fixed zone keeps the formatted date text the same on every machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Given.tasksRunAtOnce();
		// Rows are number, date in milliseconds, type, new and cached name; the first row is the
		// newer one.
		callLog = Given.callLog(new Object[] { "05321234567", "1700000000000", "1", "0", "Ali" },
				new Object[] { "08501112233", "1600000000000", "3", "0", "Reklam" });
		history = Robolectric.buildActivity(CallHistoryList.class).setup().get();
		listView = history.findViewById(R.id.listview);
	}

	private List<String> names() {
		return Given.column(listView, R.id.textView_name);
	}

	@Test
	public void listsTheCallLogNewestFirstWithTurkishDates() {
		// The screen asks the provider for newest first.
		assertTrue(callLog.calls.get(0).endsWith(" date DESC"));
		// The activity must close the cursor, since the provider hands out the same cursor each
		// time.
		assertTrue(callLog.rows.isClosed());
		View first = row(listView, 0);
		assertEquals(List.of("Ali", "Reklam"), names());
		assertEquals("05321234567", ((TextView) first.findViewById(R.id.textView_number)).getText().toString());
		// The date is shown as day, month name, year and 24-hour time.
		assertEquals("14 Kasım 2023 22:13", ((TextView) first.findViewById(R.id.textView_date)).getText().toString());
	}

	@Test
	public void searchAndSortWorkOnTheCallLog() {
		((TextView) history.findViewById(R.id.editTextSearch)).setText("rek");
		// A lower-case search matches the capitalised cached name.
		assertEquals(List.of("Reklam"), names());
		history.findViewById(R.id.btn_aramatextsil).performClick();
		history.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		choose(history.getString(R.string.byDateAsc));
		// Sorting by date ascending puts the oldest first.
		assertEquals(List.of("Reklam", "Ali"), names());
	}
}
