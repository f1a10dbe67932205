/*
 * Carries one appointment as strings plus an int id, with a getter and setter for each field.
 * Nothing is parsed or validated, so times, prices and status values stay exactly as set, and
 * callers must compare and convert them themselves.
 */
package com.dordefen.entity;

/**
 * 日程中的一个预约，starttime/endtime为"yyyy-MM-dd HH:mm:ss"，private_or_not "1"私密 "2"公开
 */
public class AppointmentEntity {
	/**
	 * This is the only int field, and it is 0 until set.
	 */
	private int appointment_id;
	private String client_id;
	private String client_name;
	private String client_phone;
	private String address;
	private String starttime;
	/**
	 * Stored as text, with no check here that it falls after starttime.
	 */
	private String endtime;
	private String apmcontent;
	private String friend_id1;
	private String fridend_name;
	private String service_id;
	private String service_name;
	/**
	 * The price is text, so any arithmetic needs parsing by the caller.
	 */
	private String prices;
	/**
	 * This is compared as a string, so "1" and 1 are different to callers using equals.
	 */
	private String private_or_not;
	private String isconfirm;
	private String paid_ornot;
	/**
	 * The paid amount is also text, with no link to prices enforced here.
	 */
	private String paidmoney;
	private String repeat_id;

	public int getAppointment_id() {
		return appointment_id;
	}
	public void setAppointment_id(int appointment_id) {
		this.appointment_id = appointment_id;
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
	public String getClient_phone() {
		return client_phone;
	}
	public void setClient_phone(String client_phone) {
		this.client_phone = client_phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getApmcontent() {
		return apmcontent;
	}
	public void setApmcontent(String apmcontent) {
		this.apmcontent = apmcontent;
	}
	public String getFriend_id1() {
		return friend_id1;
	}
	public void setFriend_id1(String friend_id1) {
		this.friend_id1 = friend_id1;
	}
	public String getFridend_name() {
		return fridend_name;
	}
	public void setFridend_name(String fridend_name) {
		this.fridend_name = fridend_name;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getPrices() {
		return prices;
	}
	public void setPrices(String prices) {
		this.prices = prices;
	}
	public String getPrivate_or_not() {
		return private_or_not;
	}
	public void setPrivate_or_not(String private_or_not) {
		this.private_or_not = private_or_not;
	}
	public String getIsconfirm() {
		return isconfirm;
	}
	public void setIsconfirm(String isconfirm) {
		this.isconfirm = isconfirm;
	}
	public String getPaid_ornot() {
		return paid_ornot;
	}
	public void setPaid_ornot(String paid_ornot) {
		this.paid_ornot = paid_ornot;
	}
	public String getPaidmoney() {
		return paidmoney;
	}
	public void setPaidmoney(String paidmoney) {
		this.paidmoney = paidmoney;
	}
	public String getRepeat_id() {
		return repeat_id;
	}
	public void setRepeat_id(String repeat_id) {
		this.repeat_id = repeat_id;
	}
	// 创建时间：LoadMySchedulerTask用setDate存入，UpdateMySchedulerTask用getDatetime取出，是同一个字段
	private String datetime;
	public void setDate(String datetime) {
		this.datetime = datetime;
	}
	public String getDatetime() {
		return datetime;
	}
}
