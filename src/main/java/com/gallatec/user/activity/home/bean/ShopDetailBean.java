/*
 * Response envelope for a shop's full detail screen. data holds one ShopDetail with the shop's own
 * string fields, its favourite state and carousel images. It also has four lists: latest
 * activities, packages, comments and the shops an offer applies to. The activity and package lists
 * are both typed as TotalLists, a flat class carrying the union of the activity and package
 * fields. One element type therefore serves either list, and every value, numeric ones included,
 * is a string.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ShopDetailBean extends ResponseResult{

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
		
		public String shopid;			//门店id
		public String title;			//门店名称
		public String address;			//地址
		public String tel;				//电话1
		public String tel2;				//电话2
		public String star;				//星级分数
		public String expert;			//专家
		public String reco;				//推荐
		public String picurl;			//头图
		public String webviewurl; 		//服务说明
		public String lng; 		//经度
		public String lat; 		//纬度
		public String iscbc;			//1 CBC夫妇养生
		public String isauthority;		//1 多美淘执业认证
		public String companyid;		//手机公司id
		public String iscollection;		//是否收藏
		public String collectionid;		//收藏id
		
		
		public List<String> picurls;			//店铺轮播图
		
		/**
		 * Holds TotalLists rather than ActLists, so each activity entry also exposes the
		 * package-only fields.
		 */
		public List<TotalLists> actList;			//最新活动
		public class ActLists implements Serializable {
			private static final long serialVersionUID = 1L;
			
			public String id;					//活动id
			public String title;					//标题
			public String prcurl;
			public String description;
			public String atime;
			public String btime;
			public String oprice;
			public String nprice;
			public String timein;
			public String isactivity;
			public String issystem;
			
		}

		/**
		 * The element type here is also TotalLists, so package entries and activity entries share
		 * one shape.
		 */
		public List<TotalLists> ProList;				//套餐
		public class ProLists implements Serializable {
			private static final long serialVersionUID = 1L;
			
			public String id;					//项目id
			public String tid;					//节点id
			public String classtitle;
			public String title;			
			public String picurl;
			public String oprice;
			public String nprice;
            public String eprice;
            public String isspecial;
            public String isactivity;
            public String tprice;
            public String star1total;
		}
		
		public List<CommentLists> commentList;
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
		
		
		/**
		 * The field set is the union of ActLists and ProLists, with id and title shared. One
		 * instance can describe either an activity or a package, and any field its source does not
		 * supply stays null.
		 */
		public class TotalLists implements Serializable {
			public String prcurl;
			public String description;
			public String atime;
			public String btime;
			public String oprice;
			public String nprice;
			public String timein;
			public String isactivity;
			public String issystem;
			
			
			
			public String tid;					//节点id
			public String classtitle;
			public String picurl;
			public String eprice;
			public String isspecial;
			public String tprice;
			public String star1total;
            

			public String id;					//活动id
			public String title;					//标题
	}
		
		public List<ShopLists> shopList;			//适用门店
		/**
		 * Each entry repeats the shop summary fields of ShopDetail and adds distancestring and
		 * commentcount, all kept as strings.
		 */
		public class ShopLists implements Serializable {
			private static final long serialVersionUID = 1L;
			
			public String shopid;					//门店ID
			public String title;					//标题
			public String address;  				//地址
			public String reco;						//推荐
			public String star;						//星级
			public String lng;						//经度
			public String lat;						//纬度
			public String distancestring;			//距离
			public String picurl;					//图
			public String companyid;				//公司id
			public String commentcount;				//评论数
			public String iscbc;					//CBC类型
			public String isauthority;				//多美淘执业认证
		
		
		}
		
		
	}

   
}
