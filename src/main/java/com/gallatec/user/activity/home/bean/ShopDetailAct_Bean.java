/*
 * Response envelope for one shop's detail. On top of what ResponseResult carries, it holds a
 * single ShopDetail in data. All of ShopDetail's fields are strings, coordinates, prices and
 * ratings included, so callers parse numbers themselves. data stays null until setData is called.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ShopDetailAct_Bean extends ResponseResult{

	private static final long serialVersionUID = 1L;

	private ShopDetail data;
	
	public ShopDetail getData() {
		return data;
	}

	public void setData(ShopDetail data) {
		this.data = data;
	}


	public class ShopDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String shopid;
		public String shopname;
		public String title;
		public String address;
		public String tel;
		public String tel2;
		public String lng; 
		public String lat;
		public String webviewurl;
		public String reco;
		public String companyid;
		public String picurl;
		public String star;
		public String atitle;
		public String iscbc;
		public String isauthority;
		public String expert;
		public String matters;
		public String projecttitle;
		public String atime;
		public String btime;
		public String oprice;
		public String nprice;
		public String description;
		public String num;

		/**
		 * Unlike the public fields above, picurls and commentList have package access and no
		 * accessors, so only code in this package, or reflection-based mapping, can reach them.
		 */
		List<String> picurls;

		List<CommentLists> commentList;
		
		
		public class CommentLists implements Serializable {
			private static final long serialVersionUID = 1L;
			
			public String commentid;
			public String mobile;
			public String headimg;
			public String name;
			public String shopcname;
			public String ctime;
			public String content ;
			public String star1total ;
			public List<String> picurls;
			
		}


	}

   
}
