/*
 * Holds the parsed detail reply for one item: its title, picture, shop data and price options,
 * with every value kept as a string.
 */
package com.gallatec.user.activity.home.feidun.adapter;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class FeidunBean extends ResponseResult{
	private FeiDun data;
	
	public FeiDun getData() {
		return data;
	}

	public void setData(FeiDun data) {
		this.data = data;
	}

	public class FeiDun implements Serializable{
		private static final long serialVersionUID = 1L;
		public String title;
		public String num;
		public String desc;
		public String picurl;
		public String star1;
		public String content;
		public shopDatas shopData;
		/**
		 * Each entry becomes one selectable row; the activity sends its id as priceid and parses
		 * its price string to a double.
		 */
		public List<priceDatas> priceData;
		public class priceDatas implements Serializable{
			private static final long serialVersionUID = 1L;
			public String id;
			public String itemsid;
			public String quota;
			public String pricename;
			public String price;
			public String discount;
			public String times;
			public String ctime;
			public String etime;
		}
		public class shopDatas implements Serializable{
			private static final long serialVersionUID = 1L;
			public String shopcname;
			public String tel;
			public String tel2;
			public String address;
		}
	}
}
