// Stand-in for the RongCloud IM SDK, which no registry serves: passes a push on to the listener set with RongIM.setOnReceivePushMessageListener.
package io.rong.imkit;

import io.rong.notification.PushNotificationMessage;

public class PushNotificationManager {
	private static final PushNotificationManager instance = new PushNotificationManager();
	private boolean passing;

	public static PushNotificationManager getInstance() {
		return instance;
	}

	/** Returns the listener's answer. A push the listener hands back here while it handles it is not passed on again. */
	public synchronized boolean onReceivePush(PushNotificationMessage message) {
		if (passing || RongIM.pushListener == null) {
			return false;
		}
		passing = true;
		try {
			return RongIM.pushListener.onReceivePushMessage(message);
		} finally {
			passing = false;
		}
	}
}
