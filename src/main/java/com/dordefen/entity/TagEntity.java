/*
 * Same shape as CityEntity, for tags: a title, a hot tag array, an int type and a text, with
 * public fields plus accessors.
 */
package com.dordefen.entity;

/**
 * 标签类
 *
 */
public class TagEntity {
	public String title;
	public String[] hotTag;
	/**
	 * Defaults to 0 until set; this class defines no type values.
	 */
	public int Tagtype ;
	public String  Tagtext;

	public String[] getHotTag() {
		return hotTag;
	}

	public void setHotTag(String[] hotTag) {
		this.hotTag = hotTag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTagtype() {
		return Tagtype;
	}

	public void setTagtype(int tagtype) {
		Tagtype = tagtype;
	}

	public String getTagtext() {
		return Tagtext;
	}

	public void setTagtext(String tagtext) {
		Tagtext = tagtext;
	}
}
