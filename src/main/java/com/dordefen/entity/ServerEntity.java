/*
 * Holds one service order. Its twelve String fields cover time, status, payment, seller and
 * service details, plus an id, each with a plain getter and setter and no validation. toString
 * joins a subset of these fields into one string.
 */
package com.dordefen.entity;

/**
 * 服务实体
 *
 */
public class ServerEntity {
	String server_time;
	String server_status;
	String had_paid;
	String seller_touxiang;
	String seller_name;
	String server_touxiang;
	String server_name;
	String server_price;
	String server_address;
	String server_phone;
	String total_fee;
	/**
	 * Holds the record's identifier; toString leaves it out.
	 */
	String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getServer_time() {
		return server_time;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public String getServer_status() {
		return server_status;
	}
	public void setServer_status(String server_status) {
		this.server_status = server_status;
	}
	public String getHad_paid() {
		return had_paid;
	}
	public void setHad_paid(String had_paid) {
		this.had_paid = had_paid;
	}
	public String getSeller_touxiang() {
		return seller_touxiang;
	}
	public void setSeller_touxiang(String seller_touxiang) {
		this.seller_touxiang = seller_touxiang;
	}
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	public String getServer_touxiang() {
		return server_touxiang;
	}
	public void setServer_touxiang(String server_touxiang) {
		this.server_touxiang = server_touxiang;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
	public String getServer_price() {
		return server_price;
	}
	public void setServer_price(String server_price) {
		this.server_price = server_price;
	}
	public String getServer_address() {
		return server_address;
	}
	public void setServer_address(String server_address) {
		this.server_address = server_address;
	}
	public String getServer_phone() {
		return server_phone;
	}
	public void setServer_phone(String server_phone) {
		this.server_phone = server_phone;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	@Override
	public String toString(){
		return server_touxiang+
				server_name+
				server_price+
				server_address+
				server_phone+
				had_paid+
				total_fee;
	}
}
