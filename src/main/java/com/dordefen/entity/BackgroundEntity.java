/*
 * Holds one album photo: its own id, the owning client's id and the photo address, all as Strings
 * with plain accessors.
 */
package com.dordefen.entity;

/**
 * 服务类别的相册
 */
public class BackgroundEntity {
	String id;
	String client_id;
	String photourl;

	public void setId(String id){
		this.id=id;
	}
	public String getId(){
		return id;
	}
	public void setClient_id(String client_id){
		this.client_id=client_id;
	}
	public String getClient_id(){
		return client_id;
	}
	public void setPhotourl(String photourl){
		this.photourl=photourl;
	}
	public String getPhotourl(){
		return photourl;
	}
}
