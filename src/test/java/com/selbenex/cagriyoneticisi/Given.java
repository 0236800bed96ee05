/*
 * Shared fixtures for the tests. It offers builders that write a blacklist through JsonData,
 * helpers that flush the main looper before reading list rows or clicking dialog items, and a
 * recording ContentProvider. Tests register that provider under a platform authority to supply
 * query rows and to inspect the queries and deletes the app makes.
 */
package com.selbenex.cagriyoneticisi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.classes.Contact;
import com.selbenex.cagriyoneticisi.classes.ContactLst;
import com.selbenex.cagriyoneticisi.data.JsonData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test data and screen steps shared by the tests. */
public class Given {
	public static Contact contact(String name, String number, boolean enabled, boolean call, boolean sms) {
		Contact c = new Contact();
		c.setName(name);
		c.setNumber(number);
		c.setEnabled(enabled);
		c.setBlockCall(call);
		c.setBlockSms(sms);
		return c;
	}

	public static void blacklist(Contact... contacts) {
		ContactLst lst = new ContactLst();
		lst.getList().addAll(Arrays.asList(contacts));
		// Replaces the whole stored blacklist with exactly these entries.
		new JsonData(ContactLst.class, RuntimeEnvironment.getApplication()).setList(lst);
	}

	public static ContactLst storedBlacklist() {
		return (ContactLst) new JsonData(ContactLst.class, RuntimeEnvironment.getApplication()).getList();
	}

	/** AsyncTasks run at once on the calling thread; call before the screen is built. */
	public static void tasksRunAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static View row(ListView listView, int position) {
		// Pending main-thread work runs first, and a null convertView makes the adapter build a
		// fresh row view each time.
		ShadowLooper.idleMainLooper();
		return listView.getAdapter().getView(position, null, listView);
	}

	/** The text of this view in every row the list shows. */
	public static List<String> column(ListView listView, int id) {
		ShadowLooper.idleMainLooper();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(listView, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Clicks the item with this label in the newest list dialog. */
	public static void choose(String label) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		// indexOf gives -1 when no item has this exact label, so the label must match the shown
		// text.
		shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(label));
		ShadowLooper.idleMainLooper();
	}

	/** Stands in for one of the phone's providers: every query gets these rows; calls are recorded. */
	public static class Provider extends ContentProvider {
		/**
		 * Every query shares this cursor; tests may inspect it, for example to check whether the
		 * caller closed it.
		 */
		public MatrixCursor rows;
		public final List<String> calls = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Each entry joins the call details with spaces, so tests compare whole strings that
			// hold a selection and its arguments.
			calls.add("query " + uri + " " + selection + " " + Arrays.toString(args) + " " + sortOrder);
			// Rewinds to before the first row so each query reads all rows from the start, even
			// after an earlier reader.
			rows.moveToPosition(-1);
			return rows;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			calls.add("delete " + uri + " " + selection + " " + Arrays.toString(args));
			// Always reports one deleted row without removing anything.
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static Provider provider(String authority, String[] columns, Object[]... rows) {
		Provider provider = new Provider();
		provider.rows = new MatrixCursor(columns);
		for (Object[] row : rows) {
			provider.rows.addRow(row);
		}
		// Registering again under the same authority gives later queries the new rows.
		ShadowContentResolver.registerProviderInternal(authority, provider);
		return provider;
	}

	/** The call log, rows of number, date, type, new and cached name. */
	public static Provider callLog(Object[]... rows) {
		// Prepends a 1-based _id to each row. The first row becomes 1 followed by its five values,
		// which is the id IntServiceTest expects in the delete.
		Object[][] withIds = new Object[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			withIds[i] = new Object[rows[i].length + 1];
			withIds[i][0] = i + 1;
			System.arraycopy(rows[i], 0, withIds[i], 1, rows[i].length);
		}
		return provider("call_log", new String[] { "_id", "number", "date", "type", "new", "name" }, withIds);
	}
}
