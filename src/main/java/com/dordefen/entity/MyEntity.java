/*
 * Row data combining a decoded avatar Bitmap, text fields and an int icon resource id. Fields that
 * are never set stay null or 0.
 */
package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * “我的”列表的一行（MyFragment），icon是图标资源id
 */
public class MyEntity {
	private int id;
	private Bitmap touxiang;
	private String name;
	private String phone;
	/**
	 * The default of 0 is not a valid Android resource id, so a row without an icon keeps 0.
	 */
	private int icon;
	private String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Bitmap getTouxiang() {
		return touxiang;
	}
	public void setTouxiang(Bitmap touxiang) {
		this.touxiang = touxiang;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
