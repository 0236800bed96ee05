/*
 * Opens the contact editor on an entry passed in the contact extra and checks the result it hands
 * back. On save it returns the edited entry under Contact and the original under ContactOld, on
 * cancel the original under Contact, and nothing while the name is empty.
 */
package com.selbenex.cagriyoneticisi.activity;

import static com.selbenex.cagriyoneticisi.Given.contact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbenex.cagriyoneticisi.R;
import com.selbenex.cagriyoneticisi.classes.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ContactEditTest {
	ContactEdit edit;

	@Before
	public void setUp() {
		Intent intent = new Intent().putExtra("contact", contact("Ali", "0532", true, true, true));
		edit = Robolectric.buildActivity(ContactEdit.class, intent).setup().get();
	}

	private Contact returned(String key) {
		return (Contact) shadowOf(edit).getResultIntent().getSerializableExtra(key);
	}

	@Test
	public void menuSaveHandsBackTheEditedEntryWithTheOriginal() {
		((TextView) edit.findViewById(R.id.textView_number)).setText("0533");
		((CheckBox) edit.findViewById(R.id.chk_blockSms)).setChecked(false);
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The edited fields, the number and the cleared SMS flag, come back in Contact.
		assertEquals("0533", returned("Contact").getNumber());
		assertFalse(returned("Contact").isBlockSms());
		// ContactOld keeps the number the screen opened with, unchanged by the edit.
		assertEquals("0532", returned("ContactOld").getNumber());
	}

	@Test
	public void saveWithAnEmptyNameKeepsTheScreenOpen() {
		((TextView) edit.findViewById(R.id.textView_name)).setText("");
		edit.findViewById(R.id.btn_saveChanges).performClick();
		// An empty name stops the save: the activity stays open and no result is set.
		assertFalse(edit.isFinishing());
		assertNull(shadowOf(edit).getResultIntent());
	}

	@Test
	public void cancelHandsBackTheOriginal() {
		((TextView) edit.findViewById(R.id.textView_name)).setText("Başka");
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cancel));
		assertTrue(edit.isFinishing());
		// Cancel discards the typed name and returns the entry as it arrived.
		assertEquals("Ali", returned("Contact").getName());
	}
}
