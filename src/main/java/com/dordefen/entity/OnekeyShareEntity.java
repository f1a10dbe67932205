/*
 * Four strings describing shared content, stored and returned unchanged.
 */
package com.dordefen.entity;

/**
 * 分享的内容，image为网址或本地路径
 */
public class OnekeyShareEntity {
	private String title;
	private String text;
	private String url;
	/**
	 * This string can hold either form, so a reader has to tell from the text which one it is.
	 */
	private String image;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
