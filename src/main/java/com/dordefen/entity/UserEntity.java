/*
 * Mutable record of the signed-in user. Every field is a string with a getter and setter, apart
 * from one transient Bitmap. Nothing is validated or converted, so formats are whatever the setter
 * received.
 */
package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * 当前登录的用户。一行存在本地数据库（DbUtils），头像Bitmap不入库，另存ACache（键为手机号）
 */
public class UserEntity {
	/**
	 * This is separate from client_id. MserviceFragment passes getId() to GetServicelistTask to
	 * load the user's services.
	 */
	private String id;
	private String phone;
	private String password;
	private String token;
	private String client_id;
	private String client_name;
	private String realname;
	private String email;
	private String wechat;
	private String qq;
	private String gender;
	private String birthday;
	private String workphone;
	private String homephone;
	private String address;
	private String notes;
	/**
	 * Kept as text, so any date handling is left to callers.
	 */
	private String datetime;
	private String url;
	private String client_type;
	/**
	 * transient keeps this Bitmap out of Java serialization and, by default, out of Gson. It is
	 * null after any such round trip and has to be set again by the caller.
	 */
	private transient Bitmap portraotUri;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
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
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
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
	public String getWorkphone() {
		return workphone;
	}
	public void setWorkphone(String workphone) {
		this.workphone = workphone;
	}
	public String getHomephone() {
		return homephone;
	}
	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getClient_type() {
		return client_type;
	}
	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}
	public Bitmap getPortraotUri() {
		return portraotUri;
	}
	public void setPortraotUri(Bitmap portraotUri) {
		this.portraotUri = portraotUri;
	}
}
