package com.dordefen.constant;

/** 
 * @ClassName: Constant 
 * @Description: 常用 常量，服务器接口地址
 */
public class Constant {
	public static int DISPLAYHEIGHT=0;
	public static int DISPLAYWIDTH=0;
	/**
	 * No trailing slash, so every appended path must start with one.
	 */
	public static String url = "http://www.app-host.example";
}
