/*
 * Response payload holding one Meitao_Person record: a url plus three lists of Coupon entries,
 * dataList, invalid and overdueData. Each coupon carries name, price, time, picture, avail and
 * id-list strings.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class MeitaoBean extends ResponseResult {
	private Meitao_Person data;
	
	public class Meitao_Person implements Serializable{
		public class Coupon implements Serializable{
			public String couponid;
			public String coupon_name;
			public String coupon_price;
			public String coupon_atime;
			public String coupon_btime;
			public String projectids;
			public String cityids;
			public String shopids;
			public String activityids;
			public String itemsids;
			public String coupon_picurl;
			public String avail;
		}
		
		public List<Coupon> dataList;
		
		public List<Coupon> invalid;
		public List<Coupon> overdueData;
		
		/**
		 * Prints all four fields, with each list appearing through its own toString. Coupon does
		 * not override toString, so its entries print as default object text.
		 */
		@Override
		public String toString() {
			return "Meitao_Person [dataList=" + dataList + ", invalid="
					+ invalid + ", overdueData=" + overdueData + ", url=" + url + "]";
		}
		public String url;
		
	}
	public Meitao_Person getData() {
		return data;
	}
	
	public void setData(Meitao_Person data) {
		this.data = data;
	}
}
