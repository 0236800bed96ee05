/*
 * Checks that the contact, call history and blocked call comparers place an entry that lacks the
 * sorted field consistently in both directions, each time testing a filled entry against a blank
 * one.
 */
package com.selbenex.cagriyoneticisi.helper;

import static org.junit.Assert.assertEquals;

import com.selbenex.cagriyoneticisi.SortType;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.CallHistory;
import com.selbenex.cagriyoneticisi.classes.Contact;

import org.junit.Test;

import java.util.Comparator;

public class ComparerTest {
	/** An entry without the field comes first ascending and last descending, both ways round. */
	private static <T> void missingFieldSortsConsistently(Comparator<T> asc, Comparator<T> dsc, T with, T without) {
		// Exact values of -1, 1 and 0 are asserted, so the comparers must return those values, not
		// just values with the right sign.
		assertEquals(-1, asc.compare(without, with));
		assertEquals(1, asc.compare(with, without));
		assertEquals(-1, dsc.compare(with, without));
		// Two blank entries compare equal even when sorting descending.
		assertEquals(0, dsc.compare(without, without));
	}

	@Test
	public void entriesWithoutANameOrNumberSortConsistently() {
		Contact contact = new Contact();
		contact.setName("Ali");
		contact.setNumber("0532");
		missingFieldSortsConsistently(new ComparerContact(SortType.byNameAsc), new ComparerContact(SortType.byNameDsc), contact, new Contact());
		missingFieldSortsConsistently(new ComparerContact(SortType.byNumberAsc), new ComparerContact(SortType.byNumberDsc), contact, new Contact());
		CallHistory call = new CallHistory();
		call.setName("Ali");
		// Call history is checked on name only, and blocked calls on number only.
		missingFieldSortsConsistently(new ComparerCallHistory(SortType.byNameAsc), new ComparerCallHistory(SortType.byNameDsc), call, new CallHistory());
		BlockedCallHistory blocked = new BlockedCallHistory();
		blocked.setNumber("0532");
		missingFieldSortsConsistently(new ComparerBlockedCallHistory(SortType.byNumberAsc), new ComparerBlockedCallHistory(SortType.byNumberDsc), blocked,
				new BlockedCallHistory());
	}
}
