/*
 * One row model serves every row kind. type picks the kind, and each kind reads only the fields it
 * needs, while any field left unset stays null. Because type defaults to 0, an entity whose type
 * was never set reads as the name-and-introduction row.
 */
package com.dordefen.entity;

import java.util.List;

/**
 * 服务详情列表（AndroidDetailAdapter）的一行，type：0 名称和介绍，1 图片，2 点赞，3 “评论”标题，4 评论，5 结尾
 */
public class DetailEntity {
	private int type;
	private String servicename;
	private String servicecontent;
	private String serviceimage;
	/**
	 * The list is stored by reference, so it is shared with whoever passed it in rather than
	 * copied.
	 */
	private List<AllDetailEntity.Fingerlist> fingers;
	private String username;
	private String userface;
	private String commenttime;
	private String comments;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getServicename() {
		return servicename;
	}
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}
	public String getServicecontent() {
		return servicecontent;
	}
	public void setServicecontent(String servicecontent) {
		this.servicecontent = servicecontent;
	}
	public String getServiceimage() {
		return serviceimage;
	}
	public void setServiceimage(String serviceimage) {
		this.serviceimage = serviceimage;
	}
	public List<AllDetailEntity.Fingerlist> getFingers() {
		return fingers;
	}
	/**
	 * The setter is spelled with a lowercase f while the getter is getFingers, so code that pairs
	 * accessors by name will not match them.
	 */
	public void setfingers(List<AllDetailEntity.Fingerlist> fingers) {
		this.fingers = fingers;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserface() {
		return userface;
	}
	public void setUserface(String userface) {
		this.userface = userface;
	}
	public String getCommenttime() {
		return commenttime;
	}
	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
}
