/*
 * Extends ResponseResult with one data field of the inner type ActListInfo, whose values all
 * arrive as Strings alongside three lists of further inner types for comments, shops and pictures.
 * Every nested class is a non-static inner class, so an instance can only be created through an
 * instance of its enclosing class.
 */
package com.gallatec.user.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 精品活动详情bean--data
 */
public class ActListInfoBean extends ResponseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until setData is called, and getData returns it unchanged.
	 */
	private ActListInfo data;

	public ActListInfo getData() {
		return data;
	}

	public void setData(ActListInfo data) {
		this.data = data;
	}

	public class ActListInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String atime;
		public String btime;
		public String commentCount;
		public String companyid;
		public String description;
		public String id;
		public String matters;
		public String nprice;
		public String num;
		public String oprice;
		public String projecttitle;
		public String title;
		public String webviewurl;
		/**
		 * The three lists start as null, not empty, so a reader must check them before iterating.
		 */
		public List<CommentLists> commentList;
		public List<ShopLists> shopList;
		public List<PicArrs> picArr;

		public class CommentLists implements Serializable {
			private static final long serialVersionUID = 1L;
			public String commentid;
			public String content;
			public String ctime;
			public String headimg;
			public String mobile;
			public String name;
			public String star1total;
			public String shopcname;
			/**
			 * Picture URLs of one comment; null when never set.
			 */
			public List<String> picurls;
		}

		public class ShopLists implements Serializable {
			private static final long serialVersionUID = 1L;
			public String address;
			public String commentcount;
			public String dist;
			public String distancestring;
			public String isauthority;
			public String iscbc;
			public String picurl;
			public String shopid;
			public String star;
			public String title;
		}
		
		public class PicArrs implements Serializable
		{
			private static final long serialVersionUID = 1L;
			public String picurl;
		}
	}
}
