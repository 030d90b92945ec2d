/*
 * Response wrapper for a single-project detail that closely matches ProjectDetailBean but has no
 * shop list and no projectfprice. In their place it has one shop1 value of type Shoplist. Its
 * PicArrs and Uses are separate types from those in ProjectDetailBean, so instances of one cannot
 * be assigned to the other.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ProjectDetailOneBean extends ResponseResult {
   private static final long serialVersionUID = 1L;
private ProjectDetailOne data;

public ProjectDetailOne getData() {
    return data;
}

public void setData(ProjectDetailOne data) {
    this.data = data;
}



public class ProjectDetailOne implements Serializable{
	private static final long serialVersionUID = 1L;
		public String projectid ;
		public String atime ;
	    public String btime ;
	    public String description ;
	    public String matters ;
	    public String gender ;
	    public String projecttitle ;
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
	    public List<PicArrs> picArr ;
	    public List<Uses> use ;
	    public String shortname ;
		public String projecteprice ;
	    public String webviewurl ;
	    public String companyid ;
	    public String shareurl ;
	    public String rnum ;
	    public String collectionid ;
		public String iscollection ;
	    public String serve ;
		public String tprice;
	    public String commentnum ;
	    /**
	     * A single object, not a list, and not initialised here, so it is null until set.
	     */
	    public Shoplist shop1 ;
        /**
         * Non-static, so each PicArrs or Uses keeps a reference to the ProjectDetailOne that
         * encloses it.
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
}
}
