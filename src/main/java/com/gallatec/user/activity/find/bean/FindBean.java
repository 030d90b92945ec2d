/*
 * Response holder whose data payload is a list of Finds, each a serializable row of string fields
 * such as shop id, title, picture URL, coordinates and address.
 */
package com.gallatec.user.activity.find.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class FindBean extends ResponseResult{
	private List<Finds> data;
	public List<Finds> getData() {
		return data;
	}

	public void setData(List<Finds> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each Finds instance holds a reference to an enclosing FindBean.
	 */
	public  class Finds implements Serializable{
		private static final long serialVersionUID = 1L;
		public String shopid;
		public String isauthority;
		public String reco;
		public String star;
		public String iscbc;
		public String sellnum;
		public String title;
		public String picurl;
		public String lng;
		public String lat;
		public String distancestring;
		public String address;
	}
}
