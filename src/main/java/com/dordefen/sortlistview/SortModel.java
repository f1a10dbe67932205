/*
 * A plain holder of one friend's fields, all kept as strings as received. sortLetters must be set
 * before sorting, because PinyinComparator and SortAdapter read it without null checks.
 */
package com.dordefen.sortlistview;

/**
 * 好友列表的一项，txurl为头像的完整网址，sortLetters为分组字母（A-Z或#）
 */
public class SortModel {
	private String username;
	private String phone;
	private String userid;
	/**
	 * Decimal strings that SortAdapter parses to doubles, with null or unparsable values meaning
	 * no location.
	 */
	private String longitude;
	private String latitude;
	private String txurl;
	private String sortLetters;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getTxurl() {
		return txurl;
	}
	public void setTxurl(String txurl) {
		this.txurl = txurl;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
