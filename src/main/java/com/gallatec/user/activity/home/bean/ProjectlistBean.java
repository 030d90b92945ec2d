/*
 * Response wrapper holding a list of Project entries. Each entry is one project row with class,
 * title, picture, sold count, a range of price fields and a star total, all kept as strings.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ProjectlistBean extends ResponseResult {
	private static final long serialVersionUID = 1L;
	private List<Project>   data;

	public List<Project> getData() {
		return data;
	}

	public void setData(List<Project> data) {
		this.data = data;
	}

	public class Project implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * orderprice is text like every price here, so sorting by it needs parsing first; compared
		 * as strings, 100.00 sorts before 20.00.
		 */
		public String            orderprice;
		public String            tid;
		public String            classid;
		public String            classtitle;
		public String            projectid;
		public String            projecttitle;
		public String            projectpicurl;
		public String            projectnum;
		public String            projectrprice;
		public String            projecteprice;
		public String            projectfprice;
		public String            rnum;
		public String            projectnprice;
		public String            projectoprice;
		public String            fprice;
		public String            tprice;
		public String            star1total;
	}
}
