/*
 * Runs IntService against a stored history of two blocked calls and a recording call-log provider.
 * It checks which call-log requests the service makes and that a failing call log is only logged.
 */
package com.selbenex.cagriyoneticisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistoryLst;
import com.selbenex.cagriyoneticisi.data.BlockedCallData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntServiceTest {
	@Before
	public void storeTwoBlockedCalls() {
		BlockedCallHistoryLst lst = new BlockedCallHistoryLst();
		for (String number : new String[] { "05321234567", "08501112233" }) {
			BlockedCallHistory h = new BlockedCallHistory();
			h.setNumber(number);
			lst.getList().add(h);
		}
		// The second number is stored last, so it is the one the service deletes.
		new BlockedCallData(RuntimeEnvironment.getApplication()).saveBlockedCallList(lst);
	}

	@Test
	public void removesTheNewestCallLogRowOfTheLastBlockedNumber() {
		Given.Provider callLog = Given.callLog(new Object[] { "08501112233", "1700000000000", "3", "1", null });
		Robolectric.buildIntentService(IntService.class).handleIntent();
		// Expected: one query by number sorted newest first, then a delete by the _id of the first
		// returned row.
		assertEquals(List.of("query content://call_log/calls number = ?  [08501112233] date DESC",
				"delete content://call_log/calls _id = ?  [1]"), callLog.calls);
	}

	@Test
	public void aCallLogFailureIsLoggedNotThrown() {
		// No call_log provider is registered here, so the lookup fails; the service must still
		// return and log under deleteNumber.
		Robolectric.buildIntentService(IntService.class).handleIntent();
		assertFalse(ShadowLog.getLogsForTag("deleteNumber").isEmpty());
	}
}
