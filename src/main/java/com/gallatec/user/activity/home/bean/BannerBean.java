/*
 * Response wrapper whose public data field holds a Banner, which in turn holds the bannerList of
 * BannerLists entries. Each entry carries ids, a type, a sort key, a picture, a title, and link
 * and share URLs, all as strings.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class BannerBean extends ResponseResult {
	private static final long serialVersionUID = 1L;

	public Banner data;

	public Banner getData() {
		return data;
	}
	 

	public void setData(Banner data) {
		this.data = data;
	}
 
		public class Banner implements Serializable {
			private static final long serialVersionUID = 1L;
			 
			public List<BannerLists> bannerList ;
				
			public List<BannerLists> getBannerList() {
				return bannerList;
			}


			public void setBannerList(List<BannerLists> bannerList) {
				this.bannerList = bannerList;
			}


			public  class BannerLists implements Serializable{
					 
					private static final long serialVersionUID = 1L;
					
				public String  actid; // ID
				public String  acttype;
				public String  id; // ID
				public String  shareurl;
				/**
				 * Stored as text, so any ordering by it compares characters and places 10 before
				 * 9.
				 */
				public String  orderby; //排序
				public String  type; //类型
				public String  picurl; //图片地址
				public String  title; //标题
				public String  url; //地址
 
			}
	}

	
	
	
}
