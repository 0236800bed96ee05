/*
 * A plain serializable entry in the blocked-history list that JsonData stores; IntService reads
 * the number of the last one.
 */
package com.selbenex.cagriyoneticisi.classes;

import java.io.Serializable;

/**
 * One blocked call or SMS; blockedSms is set only for a message.
 */
public class BlockedCallHistory implements Serializable {
	String name;
	String number;
	long date;
	boolean sms;
	/**
	 * Null for a call; the tests use a null here to tell a call entry from a message.
	 */
	BlockedSms blockedSms;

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

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public BlockedSms getBlockedSms() {
		return blockedSms;
	}

	public void setBlockedSms(BlockedSms blockedSms) {
		this.blockedSms = blockedSms;
	}
}
