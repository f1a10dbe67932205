// Stand-in for the RongCloud IM SDK, which no registry serves: a push message and its text.
package io.rong.notification;

public class PushNotificationMessage {
	private final String pushContent;

	public PushNotificationMessage(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushContent() {
		return pushContent;
	}
}
