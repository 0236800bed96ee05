/*
 * A serializable holder for one call-log row. Its fields are package-private, so code in this
 * package can read them directly, including type, which has only a setter here.
 */
package com.selbenex.cagriyoneticisi.classes;

import java.io.Serializable;

/**
 * One call-log row; date is in epoch milliseconds and type is the call log's call type.
 */
public class CallHistory implements Serializable {
	String name;
	String number;
	long date;
	int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setType(int type) {
		this.type = type;
	}
}
