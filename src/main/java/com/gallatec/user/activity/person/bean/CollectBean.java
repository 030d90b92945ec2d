/*
 * Response payload for a list of collected entries. Each Collects record holds string fields such
 * as title, address, star, comment count, and project titles, prices and pictures.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CollectBean extends ResponseResult {
	private List<Collects> data;
	/**
	 * A non-static inner class, so creating one needs an enclosing CollectBean instance.
	 */
	public class Collects implements Serializable{
		public String collectionid;
		public String shopid;
		public String projectid;
		public String title;
		public String picurl;
		public String star;
		public String commentcount;
		public String address;
		public String distancestring;
		public String isspecial;
		public String isauthority;
		public String projecttitle;
		public String projectnum;
		public String star1total;
		public String classtitle;
		public String iscbc;
		public String projectoprice;
		public String projectnprice;
		public String projectpicurl;
	}
	public List<Collects> getData() {
		return data;
	}
	public void setData(List<Collects> data) {
		this.data = data;
	}
	
}
