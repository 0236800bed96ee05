/*
 * A serializable record for one blacklist entry, passed between screens as an intent extra and
 * stored inside ContactLst. enabled switches the entry as a whole, while blockCall and blockSms
 * choose which kinds it stops. The receiver tests show that an entry blocks only when enabled and
 * the matching flag are both true.
 */
package com.selbenex.cagriyoneticisi.classes;

import java.io.Serializable;

/**
 * One blacklist entry. checked is the row's selection on the list screen.
 */
public class Contact implements Serializable {
	String name;
	String number;
	boolean enabled;
	boolean blockCall;
	boolean blockSms;
	boolean checked;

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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isBlockCall() {
		return blockCall;
	}

	public void setBlockCall(boolean blockCall) {
		this.blockCall = blockCall;
	}

	public boolean isBlockSms() {
		return blockSms;
	}

	public void setBlockSms(boolean blockSms) {
		this.blockSms = blockSms;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
