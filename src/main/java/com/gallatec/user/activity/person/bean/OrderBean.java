/*
 * Response payload holding the order list that OrderAdapter displays. In each Orders record,
 * status, isbooking, booking_status, verifytime and iscomment pick a row's label and buttons, and
 * shopcname, title, prcurl, payablemoney and num fill its text and picture.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class OrderBean extends ResponseResult{
	private List<Orders> data;
	public class Orders implements Serializable{
		private static final long serialVersionUID = 1L;
		public String booking_status;
		public String status;
		public String verifytime;
		public String iscomment;
		public String isbooking;
		public String verifycode;
		public String trade_sn;
		public String protype;
		public String timelid;
		public String shopid;
		public String shopcname;
		public String payablemoney;
		public String num;
		public String title;
		public String prcurl;
		public String pay_id;
	}
	public List<Orders> getData() {
		return data;
	}
	public void setData(List<Orders> data) {
		this.data = data;
	}
}
