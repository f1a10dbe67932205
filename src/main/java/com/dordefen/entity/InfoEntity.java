/*
 * Plain holder of an int id, two display strings and an optional avatar Bitmap.
 */
package com.dordefen.entity;

import android.graphics.Bitmap;

/**
 * 我的资料列表的一行（MyinfoActivity）
 */
public class InfoEntity {
	private int id;
	private String left;
	private String right;
	/**
	 * This holds a decoded Bitmap rather than a path, and it is null when none has been set.
	 */
	private Bitmap touxiang;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLeft() {
		return left;
	}
	public void setLeft(String left) {
		this.left = left;
	}
	public String getRight() {
		return right;
	}
	public void setRight(String right) {
		this.right = right;
	}
	public Bitmap getTouxiang() {
		return touxiang;
	}
	public void setTouxiang(Bitmap touxiang) {
		this.touxiang = touxiang;
	}
}
