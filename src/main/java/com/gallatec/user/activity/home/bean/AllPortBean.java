/*
 * Response wrapper for one Allport payload that groups four lists: Htmls links, Menus entries,
 * Recos pictures with a shop id, and Timelimits offers, the last of which TimeLimtsAdapter
 * renders. data is public here and is also exposed through getData and setData.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class AllPortBean extends ResponseResult{
	/**
	 * Pins the serialized form's version so that the id is not recomputed when fields change.
	 */
	private static final long serialVersionUID = 1L;
	public   Allport  data;
	
	public Allport getData() {
		return data;
	}


	public void setData(Allport data) {
		this.data = data;
	}


	public class  Allport  implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<Htmls> html;
		public List<Menus> menu;
		public List<Recos> reco;
		public List<Timelimits> timelimit;
		public List<Menus> getMenu() {
			return menu;
		}
		public void setMenu(List<Menus> menu) {
			this.menu = menu;
		}
		public List<Htmls> getHtml() {
			return html;
		}
		public void setHtml(List<Htmls> html) {
			this.html = html;
		}

		public List<Timelimits> getTimelimit() {
			return timelimit;
		}
		public void setTimelimit(List<Timelimits> timelimit) {
			this.timelimit = timelimit;
		}
		public List<Recos> getReco() {
			return reco;
		}
		public void setReco(List<Recos> reco) {
			this.reco = reco;
		}
		
		
		public class  Htmls implements Serializable{
			private static final long serialVersionUID = 1L;
			public String hurl ;
			public String id ;
			public String picurl ;
			public String title ;
		}
		
		public class  Menus implements Serializable{
			private static final long serialVersionUID = 1L;
			public String id ;
			public String picurl ;
			public String menu ;
		}
		
		/**
		 * Prices and times stay strings. TimeLimtsAdapter passes tprice and oprice through
		 * AbStrUtil before display and loads picurl at a size derived from the screen width.
		 */
		public class  Timelimits implements Serializable{
			private static final long serialVersionUID = 1L;
			public String projectid ;
			public String tprice ;
			public String title ;
			public String oprice ;
			public String btime ;
			public String atime ;
			public String picurl ;
		}
		
		
		
		public class  Recos implements Serializable{
			private static final long serialVersionUID = 1L;
			public String picurl ;
			public String shopid ;
		}
	}

	}
