/*
 * Ends the ringing call through TelecomManager, then reads the stored blocked history from
 * JsonData and passes the number of its last entry to BlockerReceiver.deleteLastCallLog, which
 * removes that number's call-log row.
 */
package com.selbenex.cagriyoneticisi;

import android.app.IntentService;
import android.content.Intent;
import android.telecom.TelecomManager;

import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistoryLst;
import com.selbenex.cagriyoneticisi.data.JsonData;

import java.util.List;

/**
 * Started by BlockerReceiver for each blocked call: ends the ringing call, then removes that call
 * from the call log. The number is taken from the newest blocked-history entry, the one the
 * receiver has just stored.
 */
public class IntService extends IntentService {

	public IntService() {
		super("IntService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		TelecomManager tm = (TelecomManager) getSystemService(TELECOM_SERVICE);
		tm.endCall();

		List<BlockedCallHistory> lst = ((BlockedCallHistoryLst) new JsonData(BlockedCallHistoryLst.class, this).getList()).getList();
		// With an empty history only the call is ended, and no call-log row is touched.
		if (lst.size() > 0) {
			BlockerReceiver.deleteLastCallLog(this, lst.get(lst.size() - 1).getNumber());
		}
	}
}
