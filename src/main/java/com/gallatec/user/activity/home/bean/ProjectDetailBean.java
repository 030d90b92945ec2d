/*
 * Response wrapper for the detail of one project. ProjectDetail holds the project's text, prices,
 * counts, four star totals and collection state as strings. It also has three lists: PicArrs for
 * pictures, Uses with a purl and a produce text, and Shops for stores with rating, distance and
 * address.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ProjectDetailBean extends ResponseResult {
   private static final long serialVersionUID = 1L;
private ProjectDetail data;

public ProjectDetail getData() {
    return data;
}

public void setData(ProjectDetail data) {
    this.data = data;
}



public class ProjectDetail implements Serializable{
	private static final long serialVersionUID = 1L;
		public String projectid ;
		public String atime ;
	    public String btime ;
	    public String description ;
	    public String matters ;
	    public String gender ;
	    public String projecttitle ;
	    public String tprice ;
	    public String projectrprice ;
	    public String projectnprice ;
	    public String projectoprice ;
	    public String tpaynum ;
	    public String tid ;
	    public String projectnum ;
	    public String star1total ;
	    public String star2total ;
	    public String star3total ;
	    public String star4total ;
	    /**
	     * None of these lists is initialised here, so each stays null until it is set.
	     */
	    public List<PicArrs> picArr ;
	    public List<Uses> use ;
	    public List<Shops> shop ;
	    public String shortname ;
		public String projecteprice ;
		public String projectfprice ;
	    public String webviewurl ;
	    public String companyid ;
	    public String shareurl ;
	    public String rnum ;
	    public String shopnum ;
	    public String collectionid ;
		/**
		 * iscollection and collectionid are strings, so a caller checking collection state
		 * compares text.
		 */
		public String iscollection ;
	    public String serve ;
	    public String commentnum ;
        /**
         * The nested classes are non-static, so each instance holds a reference to its enclosing
         * ProjectDetail.
         */
        public class PicArrs implements Serializable {
            private static final long serialVersionUID = 1L;
    	    public String picurl;
        }
        public class Uses implements Serializable {
            private static final long serialVersionUID = 1L;
    	    public String purl;
        	public String produce;
        }
        public class Shops implements Serializable {
            private static final long serialVersionUID = 1L;
    	    public String  picurl;
    	    public String  shopid;
    	    public String  iscbc;
    	    public String  isauthority;
    	    public String  title;
       	    public String  star;
       	    /**
       	     * dist and distancestring both hold distance as received text; neither is computed in
       	     * this class.
       	     */
       	    public String  dist;
       	    public String  commentcount;
       	    public String  address;
       	    public String  distancestring;

        }
}
}
