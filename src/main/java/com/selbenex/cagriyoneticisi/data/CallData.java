/*
 * Reads the device call log into CallHistory objects, newest first.
 */
package com.selbenex.cagriyoneticisi.data;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.selbenex.cagriyoneticisi.classes.CallHistory;

import java.util.ArrayList;
import java.util.List;

public class CallData {

	Activity act;


	public CallData(Activity a) {
		act = a;
	}
	
	
	/**
	 * Queries every call-log column sorted by DATE descending and copies each row's number, date,
	 * type and cached name into a CallHistory. If the query yields no cursor, an empty list is
	 * returned.
	 */
	public List<CallHistory> getCallHistoryList() {
		List<CallHistory> lst = new ArrayList<CallHistory>();
		final String[] projection = null;
		final String selection = null;
		final String[] selectionArgs = null;
		final String sortOrder = android.provider.CallLog.Calls.DATE + " DESC";
		Cursor c = act.getContentResolver().query(Uri.parse("content://call_log/calls"), projection, selection, selectionArgs, sortOrder);
		if (c != null){
			try {
				while (c.moveToNext()){
					String callNumber  = c.getString( c.getColumnIndex(android.provider.CallLog.Calls.NUMBER ));
					String callDate  =  c.getString( c.getColumnIndex( android.provider.CallLog.Calls.DATE));
					String callType =  c.getString(c.getColumnIndex( android.provider.CallLog.Calls.TYPE ));
				
					// CACHED_NAME may be null, for example for a number that is not in the
					// contacts; it is stored as is.
					String name= c.getString(c.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME));
					CallHistory ch = new CallHistory();
					// DATE is the call time in milliseconds, read as text and parsed to a long.
					ch.setDate(Long.parseLong(callDate));
					ch.setName(name);
					ch.setNumber(callNumber);
					ch.setType(Integer.parseInt(callType));
					lst.add(ch);
				}
			} finally {
				// The finally block closes the cursor even when a parse throws partway through the
				// rows.
				c.close();
			}
			return lst;
		}else{
			return lst;
		}
		
	}

}
