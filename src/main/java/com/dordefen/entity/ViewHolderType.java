/*
 * Integer view-type constants for RecyclerView rows. Their values run from 0 to 6 and are all
 * distinct, so tag rows and city rows never share a type.
 */
package com.dordefen.entity;

/**
 * RecyclerView行的类型：标签页（TagRecyclerviewAdapter按0/1/2区分）和城市页
 */
public class ViewHolderType {
	public static final int TAG_TITLE_VIEWHOLDER = 0;
	public static final int TAG_GRID_VIEWHOLDER = 1;
	public static final int TAG_LIST_VIEWHOLDER = 2;
	public static final int CITY_TITLE_VIEWHOLDER = 3;
	/**
	 * CityRecyclerviewAdapter gives a clickable text row to every type other than the title and
	 * the grid, including this one.
	 */
	public static final int CITY_ITEM_VIEWHOLDER = 4;
	public static final int CITY_GRID_VIEWHOLDER = 5;
	/**
	 * HotCityAdapter stamps this type on the entities it builds for grid cells.
	 */
	public static final int CITY_LIST_VIEWHOLDER = 6;
}
