/*
 * Response envelope for a recommendation list. data is a list of YouLike entries, each pairing a
 * project (id, title, picture, class) with the shop offering it (id, address, picture,
 * coordinates, rating).
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class YouLikeBean extends ResponseResult{

	private static final long serialVersionUID = 1L;

	private List<YouLike> data;
	
	public List<YouLike> getData() {
		return data;
	}

	public void setData(List<YouLike> data) {
		this.data = data;
	}



	/**
	 * Carries six separate price strings (oprice, nprice, eprice, rprice, fprice, tprice) besides
	 * orderprice. None is parsed here, so callers convert whichever one they show.
	 */
	public class YouLike implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String projectid;
		public String projecttitle;
		public String tid;
		public String title;
		public String projectpicurl;
		public String shoppicurl;
		public String oprice;
		public String nprice;
		public String eprice;
		public String rprice;
		public String fprice;
		public String tprice;
		public String address;
		public String shopid;
		
		public String lng; 
		public String lat;  
		public String star;
		public String classtitle;
		public String isauthority;
		public String projectnum;   //已售数量
		public String distance;     //距离
		public String orderprice;   //预约金
		public String commentcount; //评价数量

	}

}
