/*
 * A read-only holder: it has no setters, only getters. Its values come from parsing, and the
 * nested Fingerlist and Liuyanlist types are used the same way. DetailEntity keeps Fingerlist
 * elements directly, so both can refer to the same objects.
 */
package com.dordefen.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务详情（requestserviceinfo），由Gson解析，字段名即服务器JSON的键；图片和头像为相对Constant.url的路径
 */
public class AllDetailEntity {
	private String client_id;
	private String client_name;
	private String phone;
	private String touxiang;
	private String service_name;
	private String service_type;
	private String service_content;
	/**
	 * Price and unit stay text as received, and nothing here converts them to numbers.
	 */
	private String service_price;
	private String service_unit;
	private String pinfen;
	/**
	 * There are nine separate picture fields, each with its own getter. A caller that wants them
	 * as a list has to collect them itself.
	 */
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;
	private String img6;
	private String img7;
	private String img8;
	private String img9;
	/**
	 * Both lists start empty, so their getters return an empty list rather than null unless
	 * parsing overwrites them.
	 */
	private List<Fingerlist> fingerlist = new ArrayList<Fingerlist>();
	private List<Liuyanlist> liuyanlist = new ArrayList<Liuyanlist>();

	public String getClient_id() {
		return client_id;
	}
	public String getClient_name() {
		return client_name;
	}
	public String getPhone() {
		return phone;
	}
	public String gettouxiang() {
		return touxiang;
	}
	public String getService_name() {
		return service_name;
	}
	public String getService_type() {
		return service_type;
	}
	public String getService_content() {
		return service_content;
	}
	public String getService_price() {
		return service_price;
	}
	public String getService_unit() {
		return service_unit;
	}
	public String getPinfen() {
		return pinfen;
	}
	public String getImg1() {
		return img1;
	}
	public String getImg2() {
		return img2;
	}
	public String getImg3() {
		return img3;
	}
	public String getImg4() {
		return img4;
	}
	public String getImg5() {
		return img5;
	}
	public String getImg6() {
		return img6;
	}
	public String getImg7() {
		return img7;
	}
	public String getImg8() {
		return img8;
	}
	public String getImg9() {
		return img9;
	}
	public List<Fingerlist> getFingerlist() {
		return fingerlist;
	}
	public List<Liuyanlist> getLiuyanlist() {
		return liuyanlist;
	}

	/** 点赞的人，touxiang为相对Constant.url的路径 */
	public static class Fingerlist {
		private String client_id;
		private String client_name;
		private String touxiang;
		/**
		 * The time is kept as text, with no date parsing here.
		 */
		private String addtime;
		public String getClient_id() {
			return client_id;
		}
		public String getClient_name() {
			return client_name;
		}
		public String getTouxiang() {
			return touxiang;
		}
		public String getAddtime() {
			return addtime;
		}
	}

	/** 一条评论，pingluntouxiang为评论人头像（相对Constant.url的路径） */
	public static class Liuyanlist {
		private String liuyanren;
		private String pingluntouxiang;
		private String addtime;
		/**
		 * The comment body is kept as received, with no trimming or length limit.
		 */
		private String content;
		public String getLiuyanren() {
			return liuyanren;
		}
		public String getPingluntouxiang() {
			return pingluntouxiang;
		}
		public String getAddtime() {
			return addtime;
		}
		public String getContent() {
			return content;
		}
	}
}
