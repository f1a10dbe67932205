/*
 * Mutable holder for one published service. Every field is a string, including the id and the
 * price, and each accessor only stores or returns its value.
 */
package com.dordefen.entity;

/**
 * 用户发布的一项服务，字段名即服务器JSON的键（Gson）
 */
public class MServiceEntity {
	/**
	 * MserviceFragment passes this as the "service_id" extra when opening the editor.
	 */
	private String id;
	private String client_id;
	private String service_name;
	private String service_content;
	private String service_type;
	/**
	 * The price travels unconverted in the "service_price" extra.
	 */
	private String service_price;
	private String service_unit;
	/**
	 * Only the first picture field exists here, and MserviceFragment passes it on as the "img1"
	 * extra.
	 */
	private String img1;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getService_content() {
		return service_content;
	}
	public void setService_content(String service_content) {
		this.service_content = service_content;
	}
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
	public String getService_unit() {
		return service_unit;
	}
	public void setService_unit(String service_unit) {
		this.service_unit = service_unit;
	}
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
}
