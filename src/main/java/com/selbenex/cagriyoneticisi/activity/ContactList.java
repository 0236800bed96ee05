/*
 * Manages a stored list of numbers with call and SMS blocking flags. allContents is the full list,
 * read and written through JsonData. contents is the subset matching lastSearchedText that
 * ListAdapter displays. onStart runs ListLoaderTask when nothing is shown; it loads allContents in
 * the background and then applies the search. Entries are added from the phone book, call history
 * or ContactEdit via onActivityResult, and edited, deleted or called from a per-row menu. Each
 * change to allContents is followed by saveList and startSearch, which rebuilds contents and
 * refreshes the adapter.
 */
package com.selbenex.cagriyoneticisi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.SectionListAdapter;
import com.selbenex.cagriyoneticisi.SortType;
import com.selbenex.cagriyoneticisi.classes.CallHistory;
import com.selbenex.cagriyoneticisi.classes.Contact;
import com.selbenex.cagriyoneticisi.classes.ContactLst;
import com.selbenex.cagriyoneticisi.data.JsonData;
import com.selbenex.cagriyoneticisi.helper.ComparerContact;
import com.zeroneframework.advertisement.Advertisement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactList extends Activity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to know
	 * how to read the returned intent.
	 */
	private static final int EDIT_CONTACT = 3;
	private static final int PICK_CALL_HISTORY = 2;
	private static final int PICK_CONTACT = 1;
	Activity act = this;
	private ListAdapter adapter;
	ListView listView;
	private ListLoaderTask listTask = null;
	/**
	 * Holds the same Contact objects as allContents, so checked flags set here are seen there, and
	 * indexOf in menu_deleteSelected finds them by reference.
	 */
	List<Contact> contents = new ArrayList<Contact>();
	List<Contact> allContents = new ArrayList<Contact>();
	/**
	 * Starts true, so the first toggle checks everything.
	 */
	boolean checkedAll = true;
	int totalResults;
	Advertisement adv;
	SearchTask searchTask = new SearchTask();
	/**
	 * Starts empty, so search shows every entry until the user types.
	 */
	String lastSearchedText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.contacts);
		adapter = new ListAdapter();
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		SetButtons();
		prepareFirst();
	}

	private void checkUncheck() {
		// Flips, then applies the negation: the first call sets checkedAll false and checks every
		// box, and the second unchecks them. Only on-screen rows have views, so the model flags
		// are set too for rows not shown.
		checkedAll = !checkedAll;
		int i;
		for (i = 0; i < listView.getChildCount(); i++) {
			CheckBox cb = (CheckBox) listView.getChildAt(i).findViewById(R.id.chk_contactChecked);
			cb.setChecked(!checkedAll);
		}
		for (i = 0; i < contents.size(); i++) {
			contents.get(i).setChecked(!checkedAll);
		}

	}

	private void prepareFirst() {
		adv = new Advertisement(act, (LinearLayout) findViewById(R.id.linearLayout_advertisement), R.string.addmobAppCode, R.string.addmobAppCode);
		adv.setAdvBanner();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_application, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean status = false;
		switch (item.getItemId()) {
		case R.id.menu_sort:
			showSortMenu();
			status = true;
			break;
		case R.id.menu_checkUncheck:
			checkUncheck();
			status = true;
			break;
		case R.id.menu_deleteSelected:
			menu_deleteSelected();
			status = true;
			break;
		default:
			status = super.onOptionsItemSelected(item);
			break;
		}
		return status;

	}

	private void menu_deleteSelected() {
		// Walks only the filtered list, so checked entries hidden by the current search are kept.
		// Removing from allContents rather than contents keeps the loop index valid.
		for (int i = 0; i < contents.size(); i++) {
			if (contents.get(i).isChecked()) {
				allContents.remove(allContents.indexOf(contents.get(i)));
			}
		}
		saveList();
		startSearch();
	}

	private void SetButtons() {
		Button btn_addcontact = (Button) findViewById(R.id.btn_addcontact);
		btn_addcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddMenu();
			}
		});

		final TextView editText_search = (TextView) findViewById(R.id.editTextSearch);
		editText_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The case-insensitive compare means a change of letter case alone starts no new
				// search; matching ignores case anyway.
				if (editText_search.getText() != null && lastSearchedText != null && !lastSearchedText.equalsIgnoreCase(editText_search.getText().toString())) {
					lastSearchedText = editText_search.getText().toString();
					startSearch();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		Button btn_aramatextsil = (Button) findViewById(R.id.btn_aramatextsil);
		btn_aramatextsil.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing the field fires afterTextChanged; with empty text, search shows the
				// whole list.
				editText_search.setText(null);
			}
		});

	}

	private void startSearch() {
		search(lastSearchedText);
	}

	private void openPhoneBook() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Asks a picker for a single phone item; the chosen row comes back as a content Uri under
		// PICK_CONTACT.
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		startActivityForResult(intent, PICK_CONTACT);
	}

	private void openCallHistory() {
		Intent intent = new Intent(this, CallHistoryList.class);
		startActivityForResult(intent, PICK_CALL_HISTORY);
	}

	private void newContact() {
		Intent i = new Intent(act, ContactEdit.class);
		Contact c = new Contact();
		// New entries start enabled and blocking both calls and SMS, the same defaults used for
		// entries picked in onActivityResult.
		c.setEnabled(true);
		c.setBlockCall(true);
		c.setBlockSms(true);
		i.putExtra("contact", c);
		startActivityForResult(i, EDIT_CONTACT);
	}

	private void showSortMenu() {
		final String[] items = { getResources().getString(R.string.byNameAsc), getResources().getString(R.string.byNameDsc), getResources().getString(R.string.byNumberAsc),
				getResources().getString(R.string.byNumberDsc), getResources().getString(R.string.byDateAsc), getResources().getString(R.string.byDateDsc),
				getResources().getString(R.string.close) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The tapped label is mapped back to a SortType by string comparison. "Close"
				// matches nothing and leaves st null, so nothing is sorted.
				SortType st = null;
				if (getResources().getString(R.string.byNameAsc).equals(items[item])) {
					st = SortType.byNameAsc;
				} else if (getResources().getString(R.string.byNameDsc).equals(items[item])) {
					st = SortType.byNameDsc;
				} else if (getResources().getString(R.string.byNumberAsc).equals(items[item])) {
					st = SortType.byNumberAsc;
				} else if (getResources().getString(R.string.byNumberDsc).equals(items[item])) {
					st = SortType.byNumberDsc;
				} else if (getResources().getString(R.string.byDateAsc).equals(items[item])) {
					st = SortType.byDateAsc;
				} else if (getResources().getString(R.string.byDateDsc).equals(items[item])) {
					st = SortType.byDateDsc;
				}

				if (st != null) {
					// Only contents is sorted. The next search rebuilds it in allContents' stored
					// order, so the sort order is lost.
					Collections.sort(contents, new ComparerContact(st));
					adapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showAddMenu() {
		final String[] items = { getResources().getString(R.string.fromPhoneBook), getResources().getString(R.string.fromCallHistory), getResources().getString(R.string.newContact),
				getResources().getString(R.string.close) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (getResources().getString(R.string.fromPhoneBook).equals(items[item])) {
					openPhoneBook();
				} else if (getResources().getString(R.string.fromCallHistory).equals(items[item])) {
					openCallHistory();
				} else if (getResources().getString(R.string.newContact).equals(items[item])) {
					newContact();
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void saveList() {
		// Always writes the whole allContents, never the filtered view.
		ContactLst c = new ContactLst();
		c.setList(allContents);
		JsonData d = new JsonData(ContactLst.class, this);
		d.setList(c);
	}

	private void getList() {
		JsonData d = new JsonData(ContactLst.class, this);
		Object o = d.getList();
		// When nothing is stored, allContents keeps its current list; on first start that is the
		// empty ArrayList.
		if (o != null) {
			ContactLst lst = ((ContactLst) o);
			allContents = lst.getList();
		}
	}

	private void search(String text) {
		// Builds a new list on each call; null or empty text copies every entry. Otherwise an
		// entry is kept if its name or number contains the text, ignoring case. For example, "ali"
		// matches the name "Ali Veli" and "532" matches "05321234567".
		contents = new ArrayList<Contact>();
		if (text != null && text.length() > 0) {
			contents = new ArrayList<Contact>();

			for (Contact content : allContents) {
				// && binds tighter than ||, so this reads as (name non-empty and containing text)
				// or (number non-empty and containing text).
				if (content.getName() != null && content.getName().length() > 0 && content.getName().toLowerCase().indexOf(text.toLowerCase()) > -1 || content.getNumber() != null
						&& content.getNumber().length() > 0 && content.getNumber().toLowerCase().indexOf(text.toLowerCase()) > -1) {
					contents.add(content);
				}
			}
		} else {
			contents.addAll(allContents);
		}
		adapter.notifyDataSetChanged();
	}

	private void editContact(Contact content) {
		Intent i = new Intent(act, ContactEdit.class);
		i.putExtra("contact", content);
		startActivityForResult(i, EDIT_CONTACT);
	}

	private void deleteContact(Contact content) {
		try {
			// If the entry isn't in allContents, indexOf gives -1 and remove throws. The empty
			// catch then skips saving and refreshing.
			int index = allContents.indexOf(content);
			allContents.remove(index);
			saveList();
			startSearch();
		} catch (Exception e) {
		}
	}

	private void callContact(Contact content) {
		// ACTION_CALL places the call directly with a tel: URI built from the stored number,
		// rather than opening the dialer.
		Intent intent = new Intent(Intent.ACTION_CALL);

		if (content != null && content.getNumber() != null) {

			String phone = content.getNumber();

			if (phone != null) {
				String tel = "tel:" + phone;
				intent.setData(Uri.parse(tel));
				startActivity(intent);
			}
		}
	}

	private void showContactMenu(final Contact content) {
		final String[] items = { getResources().getString(R.string.editContact), getResources().getString(R.string.deleteContact), getResources().getString(R.string.callContact),
				getResources().getString(R.string.close) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (getResources().getString(R.string.editContact).equals(items[item])) {
					editContact(content);
				} else if (getResources().getString(R.string.deleteContact).equals(items[item])) {
					deleteContact(content);
				} else if (getResources().getString(R.string.callContact).equals(items[item])) {
					callContact(content);
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only when nothing is displayed. Returning from a child activity with a populated
		// list keeps the in-memory data, but an empty filter result also triggers a reload.
		if (contents == null || contents.size() <= 0) {
			startLoader();
		}
	}

	private void startLoader() {
		// The new task is kept in listTask so onActivityResult can wait for it with get().
		contents = new ArrayList<Contact>();
		listTask = new ListLoaderTask();
		listTask.execute();
	}

	private boolean isInTheList(String number) {
		// Compares the whole number string, ignoring case. The same number written differently,
		// e.g. with and without a country prefix, counts as a different entry.
		boolean status = false;
		if (number != null) {
			for (Contact c : allContents) {
				if (c.getNumber() != null && c.getNumber().equalsIgnoreCase(number)) {
					status = true;
				}
			}
			return status;
		} else {
			return status;
		}
	}

	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// The loader that onStart began replaces allContents, so it has to finish before an entry
		// is added or changed here.
		try {
			listTask.get();
		} catch (Exception e) {
		}

		Contact contact;
		String name;
		String number;

		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// Reads only the first row of the picked item for its display name and number.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					contact = new Contact();
					name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					contact.setNumber(number);
					contact.setName(name);
					contact.setEnabled(true);
					contact.setBlockCall(true);
					contact.setBlockSms(true);
					// A number already in the list is refused with an alert, and the list is left
					// unchanged.
					if (!isInTheList(number)) {
						allContents.add(contact);
						saveList();
						startSearch();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(act);
						builder.setMessage(act.getResources().getString(R.string.NumberIsIntheBlacklist)).setCancelable(false)
								.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

									}
								});
						builder.create().show();

					}

				}
			}
			break;
		case (PICK_CALL_HISTORY):
			if (resultCode == Activity.RESULT_OK) {
				// CallHistoryList returns the picked entry under the "CallHistory" extra.
				CallHistory ch = (CallHistory) data.getExtras().get("CallHistory");
				contact = new Contact();
				name = ch.getName();
				contact.setName(name);
				number = ch.getNumber();
				contact.setNumber(number);
				contact.setEnabled(true);
				contact.setBlockCall(true);
				contact.setBlockSms(true);
				if (!isInTheList(number)) {
					allContents.add(contact);
					saveList();
					startSearch();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage(act.getResources().getString(R.string.NumberIsIntheBlacklist)).setCancelable(false).setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.create().show();
				}

			}
			break;
		case (EDIT_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				// ContactEdit fills both extras: "Contact" is the edited (or, on cancel,
				// unchanged) entry and "ContactOld" is the one passed in.
				contact = (Contact) data.getExtras().get("Contact");
				Contact contactOld = (Contact) data.getExtras().get("ContactOld");
				// The old entry is found by name and number rather than by reference. It is
				// removed, and the returned one is appended at the end. If no match is found, the
				// entry is simply added.
				Contact c = findContact(contactOld);
				if (c != null) {
					allContents.remove(c);
				}
				allContents.add(contact);
				startSearch();
				saveList();
			}
			break;
		}

	}

	private Contact findContact(Contact cnt) {

		for (Contact c : allContents) {
			if (c.getName() != null && c.getName().equalsIgnoreCase(cnt.getName()) && c.getNumber() != null && c.getNumber().equalsIgnoreCase(cnt.getNumber())) {
				return c;
			}
		}
		return null;
	}

	private String getPhones(String id) {
		String number = "";
		ContentResolver cr = getContentResolver();
		// Walks every phone row for the contact id and keeps only the last value read. It returns
		// an empty string when there are no rows.
		Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
		while (pCur.moveToNext()) {
			number = pCur.getString(22);
		}
		pCur.close();
		return number;

	}

	private class ListAdapter extends SectionListAdapter {

		/**
		 * The only section index; getSectionCount reports one section.
		 */
		private static final int CONTENTS = 0;

		public ListAdapter() {
			super();
		}

		@Override
		public int getSectionCount() {
			return 1;
		}

		@Override
		public int getRowCount(int section) {
			int i = 0;
			switch (section) {
			case CONTENTS:
				if (contents != null) {
					i = contents.size();
				}
				break;
			}
			return i;
		}

		@Override
		public boolean isEnabled(int section, int row) {
			return true;
		}

		@Override
		public View getView(int section, int row, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call rather than reusing convertView, so colours and
			// icon visibility always start from the layout defaults. Only disabled entries need
			// greying.
			final LinearLayout item = (LinearLayout) inflater.inflate(R.layout.listview_item_aramasonuclari, null);

			TextView textView_number = (TextView) item.findViewById(R.id.textView_number);
			TextView textView_name = (TextView) item.findViewById(R.id.textView_name);
			final CheckBox chk_contactChecked = (CheckBox) item.findViewById(R.id.chk_contactChecked);

			// If contents has shrunk below row, the catch returns the bare inflated row.
			try {
				final Contact content = contents.get(row);

				// The row index is captured for the listener. setChecked runs before the listener
				// is attached, so the initial state isn't written back into the model.
				final int rIndex = row;

				chk_contactChecked.setChecked(contents.get(rIndex).isChecked());

				textView_number.setText(content.getNumber());
				textView_name.setText(content.getName());

				if (content.isEnabled() == false) {
					textView_name.setTextColor(Color.GRAY);
					textView_number.setTextColor(Color.GRAY);
				}

				chk_contactChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						contents.get(rIndex).setChecked(isChecked);
					}
				});

				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showContactMenu(content);
					}
				});
				// The phone and SMS icons are hidden for channels this entry does not block.
				if (content.isBlockCall() == false) {
					ImageView iPhone = (ImageView) item.findViewById(R.id.imageView_phone);
					iPhone.setVisibility(View.INVISIBLE);
				}
				if (content.isBlockSms() == false) {
					ImageView iSms = (ImageView) item.findViewById(R.id.imageView_sms);
					iSms.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {
			}
			return item;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
			// Taps are handled by the OnClickListener set on each row in getView, which opens
			// showContactMenu.
			super.onItemClick(parent, view, section, row, id);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int section, int row, long id) {
			return false;
		}

	}

	private class ListLoaderTask extends AsyncTask<Integer, Void, Void> {

		ProgressDialog prgd;

		public ListLoaderTask() {
			// Built in the constructor, which startLoader calls on the UI thread.
			prgd = new ProgressDialog(act);
		}

		@Override
		protected void onPreExecute() {
			listView.setVisibility(View.GONE);
			prgd.setMessage(getResources().getString(R.string.loading));
			prgd.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Only reads storage here. Views are touched in onPreExecute and onPostExecute, which
			// run on the UI thread.
			getList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				totalResults = contents.size();
				prgd.hide();
				prgd.dismiss();
				listView.setVisibility(View.VISIBLE);
				// Fills contents from the freshly loaded allContents using the current search
				// text, and refreshes the adapter.
				search(lastSearchedText);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * doInBackground runs search on a worker thread and onPostExecute refreshes the adapter. As
	 * with any AsyncTask, an instance can be executed only once.
	 */
	class SearchTask extends AsyncTask<Integer, Void, Void> {

		public SearchTask() {
		}

		@Override
		protected void onPreExecute() {
			// Uses the indeterminate title-bar progress requested in onCreate.
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				search(lastSearchedText);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				adapter.notifyDataSetChanged();
				setProgressBarIndeterminateVisibility(false);
			} catch (Exception e) {
			}
		}

	}
}
