/*
 * Nested in a BlockedCallHistory entry. With deleteBlockedSmsText on, message is stored empty, and
 * timestamp becomes the inbox date when the message is moved to the inbox.
 */
package com.selbenex.cagriyoneticisi.classes;

import java.io.Serializable;

/**
 * The body and sending time (epoch milliseconds) of a blocked message.
 */
public class BlockedSms implements Serializable {
	String message;
	long timestamp;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
