/*
 * Holds one friend relationship: the relationship id, the two party ids, the friend's phone, and
 * the deletion flag, vip value and datetime. Every field is a String with a matching getter and
 * setter.
 */
package com.dordefen.entity;

public class FriendEntity {
	String phone;
	String relationship_id;
	String me_id;
	String friend_id;
	/**
	 * The deletion state is text the class never reads, so callers compare the string themselves.
	 */
	String isdeleted;
	String vip;
	String datetime;
	public String getRelationship_id() {
		return relationship_id;
	}
	public void setRelationship_id(String relationship_id) {
		this.relationship_id = relationship_id;
	}
	public String getMe_id() {
		return me_id;
	}
	public void setMe_id(String me_id) {
		this.me_id = me_id;
	}
	public String getFriend_id() {
		return friend_id;
	}
	public void setFriend_id(String friend_id) {
		this.friend_id = friend_id;
	}
	public String getIsdeleted() {
		return isdeleted;
	}
	public void setIsdeleted(String isdeleted) {
		this.isdeleted = isdeleted;
	}
	public String getVip() {
		return vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

}
