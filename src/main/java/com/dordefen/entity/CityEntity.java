/*
 * Holds one city-picker section: a title, an array of hot city names, an int type code and a text.
 * The fields are public, so direct access and the getters reach the same state.
 */
package com.dordefen.entity;

/**
 * city类
 *
 */
public class CityEntity {
	public String title;
	public String[] hotCity;
	/**
	 * Defaults to 0 until set; no values are defined here.
	 */
	public int Citytype ;
	public String  Citytext;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getHotCity() {
		return hotCity;
	}

	public void setHotCity(String[] hotCity) {
		this.hotCity = hotCity;
	}

	public int getCitytype() {
		return Citytype;
	}

	public void setCitytype(int citytype) {
		Citytype = citytype;
	}

	public String getCitytext() {
		return Citytext;
	}

	public void setCitytext(String citytext) {
		Citytext = citytext;
	}
}
