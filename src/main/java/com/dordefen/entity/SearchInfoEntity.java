/*
 * Bundles a found user's profile strings with an already decoded avatar Bitmap. Each field has a
 * plain getter and setter, and no parsing happens here.
 */
package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * 按手机号查到的用户资料（LoadInfoTask），touxiang是已下载的头像
 */
public class SearchInfoEntity {
	/**
	 * The id is a string here, unlike the int ids of some other row models.
	 */
	private String id;
	private String client_name;
	private String realname;
	private String email;
	private String phone;
	private String server;
	private String gender;
	/**
	 * The birthday is text as received, with no date type or format check.
	 */
	private String birthday;
	private String qq;
	private String address;
	/**
	 * This is null until set, so readers must handle a missing avatar.
	 */
	private Bitmap touxiang;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClient_name() {
		return client_name;
	}
	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Bitmap getTouxiang() {
		return touxiang;
	}
	public void setTouxiang(Bitmap touxiang) {
		this.touxiang = touxiang;
	}
}
