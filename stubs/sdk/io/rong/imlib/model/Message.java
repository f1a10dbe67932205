// Stand-in for the RongCloud IM SDK, which no registry serves: a received message and its content.
package io.rong.imlib.model;

public class Message {
	private final MessageContent content;

	public Message(MessageContent content) {
		this.content = content;
	}

	public MessageContent getContent() {
		return content;
	}
}
