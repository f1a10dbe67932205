// Stand-in for the RongCloud IM SDK, which no registry serves: the event types that the conversation list listens for.
package io.rong.imkit.model;

public class Event {
	public static class OnMessageSendErrorEvent {
	}

	public static class PublicServiceFollowableEvent {
	}

	public static class ConversationTopEvent {
	}

	public static class ConversationNotificationEvent {
	}

	public static class ConversationUnreadEvent {
	}

	public static class ConversationRemoveEvent {
	}

	public static class MessageListenedEvent {
	}

	public static class MessagesClearEvent {
	}

	public static class MessageDeleteEvent {
	}

	public static class ConnectEvent {
	}

	public static class CreateDiscussionEvent {
	}

	public static class QuitDiscussionEvent {
	}

	public static class QuitGroupEvent {
	}

	public static class OnReceiveMessageEvent {
	}
}
