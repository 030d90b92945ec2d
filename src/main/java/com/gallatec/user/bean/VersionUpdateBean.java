/*
 * Extends ResponseResult with a data field of type NewVersionInfo and prints that field through
 * toString. NewVersionInfo holds eight String fields with plain getters and setters: an id, two
 * parallel groups prefixed u and s that each hold a version, an md5 value and a file URL, and
 * etime.
 */
package com.gallatec.user.bean;

import com.gallatec.protocol.ResponseResult;

/**
 * 版本更新对象
 */
public class VersionUpdateBean extends ResponseResult {

	private static final long serialVersionUID = 8058238580119761944L;
	
	/**
	 * Package-private with no initialiser, so it is null until setData runs, and toString then
	 * prints data=null.
	 */
	NewVersionInfo data;

	public NewVersionInfo getData() {
		return data;
	}

	public void setData(NewVersionInfo data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "VersionUpdateBean [data=" + data + "]";
	}
	
	/**
	 * Non-static inner class, so creating one needs an enclosing VersionUpdateBean instance.
	 */
	public class NewVersionInfo{
		String id;
		String uversion;
		String ufilemd5;
		String ufileurl;
		String sversion;
		String sfilemd5;
		String sfileurl;
		String etime;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUversion() {
			return uversion;
		}
		public void setUversion(String uversion) {
			this.uversion = uversion;
		}
		public String getUfilemd5() {
			return ufilemd5;
		}
		public void setUfilemd5(String ufilemd5) {
			this.ufilemd5 = ufilemd5;
		}
		public String getUfileurl() {
			return ufileurl;
		}
		public void setUfileurl(String ufileurl) {
			this.ufileurl = ufileurl;
		}
		public String getSversion() {
			return sversion;
		}
		public void setSversion(String sversion) {
			this.sversion = sversion;
		}
		public String getSfilemd5() {
			return sfilemd5;
		}
		public void setSfilemd5(String sfilemd5) {
			this.sfilemd5 = sfilemd5;
		}
		public String getSfileurl() {
			return sfileurl;
		}
		public void setSfileurl(String sfileurl) {
			this.sfileurl = sfileurl;
		}
		public String getEtime() {
			return etime;
		}
		public void setEtime(String etime) {
			this.etime = etime;
		}
		
		/**
		 * Labels itself VersionInfo in the output and prints null for any field never set.
		 */
		@Override
		public String toString() {
			return "VersionInfo [id=" + id + ", uversion=" + uversion
					+ ", ufilemd5=" + ufilemd5 + ", ufileurl=" + ufileurl
					+ ", sversion=" + sversion + ", sfilemd5=" + sfilemd5
					+ ", sfileurl=" + sfileurl + ", etime=" + etime + "]";
		}
	}
}
