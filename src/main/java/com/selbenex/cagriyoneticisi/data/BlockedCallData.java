/*
 * Stores blocked-call history through JsonData, keyed by the BlockedCallHistoryLst class name.
 * addBlockedCall reads the whole stored list, appends one entry and writes the whole list back,
 * while saveBlockedCallList replaces it outright.
 */
package com.selbenex.cagriyoneticisi.data;

import android.content.Context;

import com.selbenex.cagriyoneticisi.classes.BlockedCallHistory;
import com.selbenex.cagriyoneticisi.classes.BlockedCallHistoryLst;

public class BlockedCallData {
	JsonData j ;
	Context act;
	public BlockedCallData(Context a) {
		
		j = new JsonData(BlockedCallHistoryLst.class, a);
		act = a;		
	}
	
	public void addBlockedCall(BlockedCallHistory c) {
		Object o = j.getList();
		// getList returns null only when the list class cannot be instantiated; in that case the
		// new call is not saved.
		if (o != null){
			BlockedCallHistoryLst lst = (BlockedCallHistoryLst) o; 
			lst.getList().add(c);
			j.setList(lst);
		}
	}
	
	public void saveBlockedCallList(BlockedCallHistoryLst lst) {
		j.setList(lst);
	}
}
