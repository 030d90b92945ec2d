/*
 * Response payload holding one OrderDel record for a single order, with string fields for shop,
 * payment, money, booking, address and user details. It also holds a use list of Uses entries and
 * a pricedata list of PriceData entries.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class OrderDelBean extends ResponseResult {

	private OrderDel data;

	public class OrderDel implements Serializable {
		/**
		 * PriceDataAdapter reads confcode and codetime from each entry, treating an empty codetime
		 * as unverified.
		 */
		public class PriceData implements Serializable {

			public String id;
			public String trade_sn;
			public String number;
			public String engineerid;
			public String userid;
			public String ctime;
			public String codetime;
			public String confcode;
		}

		/**
		 * Each entry pairs a produce string with a purl string.
		 */
		public class Uses implements Serializable {
			private static final long serialVersionUID = 1L;
			public String produce;
			public String purl;
		}

		/**
		 * Fields such as status, isbooking, booking_status, verifytime and iscomment share names
		 * with those in OrderBean.Orders.
		 */
		public String id;
		public String shoptel;
		public String trade_sn;
		public String pay_id;
		public String pay_name;
		public String status;
		public String prcurl;
		public String protype;
		public String timelid;
		public String shopid;
		public String shopcname;
		public String shoptel2;
		public String userid;
		public String cardid;
		public String ctime;
		public String couponid;
		public String payablemoney;
		public String num;
		public String title;
		public String verifycode;
		public String money;
		public String couponmoney;
		public String integral;
		public String integralmoney;
		public String verifytime;
		public String activityid;
		public String iscomment;
		public String isbooking;
		public String booking_name;
		public String booking_time;
		public String booking_num;
		public String booking_note;
		public String booking_status;
		public String itemsid;
		public String projectid;
		public String type;
		public String des;
		public String desc;
		public String unionpay_tn;
		public String address;
		public String serve;
		public String matters;
		public String classid;
		public String notify_url;
		public String user_tel;
		public String user_name;
		public String webviewurl;
		public List<Uses> use;
		/**
		 * The list PriceDataAdapter displays, one row per entry; a null list makes its getCount
		 * throw.
		 */
		public List<PriceData> pricedata;
	}

	public OrderDel getData() {
		return data;
	}

	public void setData(OrderDel data) {
		this.data = data;
	}

}
