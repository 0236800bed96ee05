/*
 * getList returns the field itself, so callers such as Given.blacklist add entries to it in place
 * before handing the whole wrapper to JsonData.
 */
package com.selbenex.cagriyoneticisi.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the blacklist so JsonData can store it as one JSON object. The list starts empty.
 */
public class ContactLst implements Serializable {
	public List<Contact> getList() {
		return list;
	}

	public void setList(List<Contact> list) {
		this.list = list;
	}

	List<Contact> list=new ArrayList<Contact>();
}
