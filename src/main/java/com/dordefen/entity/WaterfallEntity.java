/*
 * Minimal service summary of id, name, first picture and distance, all strings with plain
 * accessors.
 */
package com.dordefen.entity;

/**
 * 瀑布流中的一项服务，字段名即服务器JSON的键（Gson），distance为公里数文本
 */
public class WaterfallEntity {
	private String id;
	private String service_name;
	private String img1;
	/**
	 * Distance is text, and no numeric conversion happens here.
	 */
	private String distance;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getImg1() {
		return img1;
	}
	public void setImg1(String img1) {
		this.img1 = img1;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
