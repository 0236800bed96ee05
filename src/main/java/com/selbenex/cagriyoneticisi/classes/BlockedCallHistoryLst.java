/*
 * Wraps the list of blocked-call history entries in one serializable object, so JsonData can save
 * and load the whole list as a single JSON value.
 */
package com.selbenex.cagriyoneticisi.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlockedCallHistoryLst implements Serializable {
	public List<BlockedCallHistory> getList() {
		return list;
	}

	public void setList(List<BlockedCallHistory> list) {
		this.list = list;
	}

	List<BlockedCallHistory> list=new ArrayList<BlockedCallHistory>();
}
