/*
 * Holds extra details for a client: notes, coordinates, like and service counts, average score,
 * name, portrait, and a list of BackgroundEntity album photos. Every value except that list is a
 * String, and each has a plain getter and setter with no validation.
 */
package com.dordefen.entity;

import java.util.List;

/**
 * Clients信息层下面的数据结构的其它信息，比如：地址，标签，点评等等
 */
public class ClientInfoEntity {
	private String notes;//用户备注信息
	/**
	 * Longitude and latitude are strings, so callers must parse them before any map or distance
	 * math.
	 */
	private String Longitude;//经度
	private String Latitude;//纬度
	/**
	 * The like and service counts and the score are text; any numeric comparison needs parsing
	 * first.
	 */
	private String fingertimes;//被点赞的次数
	private String appointmenttimes;//服务次数
	private String pinfen;//平均分数
	private String client_name;
	private String touxiang;
	/**
	 * Null until setBackgoundimg is called; the setter stores the caller's list reference, so
	 * later changes to that list show through the getter.
	 */
	private List<BackgroundEntity> backgoundimg;
	public void setBackgoundimg(List<BackgroundEntity> backgoundimg){
		this.backgoundimg=backgoundimg;
	}
	public List<BackgroundEntity> getBackgoundimg(){
		return backgoundimg;
	}
	public void setNotes(String notes){
		this.notes=notes;
	}
	public String getNotes(){
		return notes;
	}
	public void setLongitude(String Longitude){
		this.Longitude=Longitude;
	}
	public String getLongitude(){
		return Longitude;
	}
	public void setLatitude(String Latitude){
		this.Latitude=Latitude;
	}
	public String getLatitude(){
		return Latitude;
	}
	public void setFingertimes(String fingertimes){
		this.fingertimes=fingertimes;
	}
	public String getFingertimes(){
		return fingertimes;
	}
	public void setAppointmenttimes(String appointmenttimes){
		this.appointmenttimes=appointmenttimes;
	}
	public String getAppointmenttimes(){
		return appointmenttimes;
	}
	public void setPinfen(String pinfen){
		this.pinfen=pinfen;
	}
	public String getPinfen(){
		return pinfen;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getTouxiang() {
		return touxiang;
	}

	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}
	
}
