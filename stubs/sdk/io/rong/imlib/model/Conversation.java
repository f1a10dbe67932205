// Stand-in for the RongCloud IM SDK, which no registry serves: a conversation kept on this device (type, peer id, title, last time, unread count).
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system");
		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final ConversationType type;
	private final String targetId;
	private String title;
	private long sentTime;
	private int unread;

	public Conversation(ConversationType type, String targetId) {
		this.type = type;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return type;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return title;
	}

	public void setConversationTitle(String title) {
		this.title = title;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public int getUnreadMessageCount() {
		return unread;
	}

	public void setUnreadMessageCount(int unread) {
		this.unread = unread;
	}
}
