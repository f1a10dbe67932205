/*
 * Three strings per row (a name, the last message text and a time), with no parsing of the time.
 */
package com.dordefen.entity;

/**
 * 消息列表的一行
 */
public class MessageEntity {
	private String username;
	private String lastsay;
	private String time;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getLastsay() {
		return lastsay;
	}
	public void setLastsay(String lastsay) {
		this.lastsay = lastsay;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
