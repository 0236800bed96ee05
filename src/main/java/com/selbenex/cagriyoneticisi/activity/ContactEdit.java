/*
 * Shows one blocked-list Contact received under the "contact" extra, lets the user change it, and
 * hands the result back to the launching screen. onCreate looks up the views, fills them from that
 * Contact, then wires the save button. Saving and cancelling both go through CloseIt, which builds
 * a new Contact from the widgets and returns it with the original under "Contact" and
 * "ContactOld", then finishes.
 */
package com.selbenex.cagriyoneticisi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.classes.Contact;

public class ContactEdit extends Activity {
	Activity act = this;
	TextView textView_name, textView_number;
	CheckBox chk_enabled;
	CheckBox chk_blockCall;
	CheckBox chk_blockSms;
	Contact cNew, cOld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_edit);
		// setObjects must run first, because setValues writes into the view fields it fills in.
		setObjects();
		setValues();
		SetButtons();
	}

	private void setObjects() {
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_number = (TextView) findViewById(R.id.textView_number);
		chk_enabled = (CheckBox) findViewById(R.id.chk_enabled);
		chk_blockCall = (CheckBox) findViewById(R.id.chk_blockCall);
		chk_blockSms = (CheckBox) findViewById(R.id.chk_blockSms);

	}

	private void setValues() {
		// Precondition: the caller puts a Contact under "contact". ContactList does this for new
		// entries (flags all true) and for existing ones.
		cOld = (Contact) this.getIntent().getExtras().getSerializable("contact");

		textView_number.setText(cOld.getNumber());
		textView_name.setText(cOld.getName());
		chk_enabled.setChecked(cOld.isEnabled());
		chk_blockCall.setChecked(cOld.isBlockCall());
		chk_blockSms.setChecked(cOld.isBlockSms());
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_contact_edit, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean status = false;
		switch (item.getItemId()) {
		case R.id.menu_save:
			CloseIt(true);
			status = true;
			break;
		case R.id.menu_cancel:
			CloseIt(false);
			status = true;
			break;
		default:
			status = super.onOptionsItemSelected(item);
			break;
		}
		return status;

	}

	private void getValues() {
		// Always a fresh object, so cOld stays unchanged and can still identify the stored entry
		// for the caller.
		cNew = new Contact();
		cNew.setName(textView_name.getText().toString());
		cNew.setNumber(textView_number.getText().toString());
		cNew.setEnabled(chk_enabled.isChecked());
		cNew.setBlockCall(chk_blockCall.isChecked());
		cNew.setBlockSms(chk_blockSms.isChecked());
	}

	private void CloseIt(boolean save) {
		getValues();
		Bundle bdl = new Bundle();
		if (save) {
			// Saving with an empty name or number returns without setting a result, so the screen
			// stays open.
			if (cNew.getName().length() > 0 && cNew.getNumber().length() > 0) {
				bdl.putSerializable("Contact", cNew);
			} else {
				return;
			}
		} else {
			// Cancel still reports RESULT_OK and returns the unchanged cOld as "Contact", so the
			// caller swaps the entry for an equal copy.
			bdl.putSerializable("Contact", cOld);
		}
		bdl.putSerializable("ContactOld", cOld);
		// Reusing the launch intent means the returned extras also still carry the original
		// "contact" extra.
		getIntent().putExtras(bdl);

		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	private void SetButtons() {
		Button btn_saveChanges = (Button) findViewById(R.id.btn_saveChanges);
		btn_saveChanges.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseIt(true);
			}
		});
	}
}
