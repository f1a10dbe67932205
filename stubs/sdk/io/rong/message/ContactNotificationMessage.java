// Stand-in for the RongCloud IM SDK, which no registry serves: a contact notification and its extra text.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {
	private final String extra;

	public ContactNotificationMessage(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}
}
