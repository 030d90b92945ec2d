/*
 * Response wrapper for a Category object that keeps five separate lists of categorys entries, each
 * read and replaced through its own getter and setter. Every entry carries a categoryid, a pid, a
 * picture URL, a title and an issystem value, all as strings exposed both as public fields and
 * through matching accessors.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CategoryBean extends ResponseResult {
	private static final long serialVersionUID         = 1L;
	private Category          data;

	public Category getData() {
		return data;
	}

	public void setData(Category data) {
		this.data = data;
	}

	public class Category implements Serializable {
		private static final long   serialVersionUID = 1L;
		/**
		 * The five lists are independent and none is initialised here, so a getter can return null
		 * and callers must check each group separately.
		 */
		private List<categorys> meirong;
		private List<categorys> texiang;
		private List<categorys> xianti;
		private List<categorys> yangsheng;
		private List<categorys> zuliao;

		public List<categorys> getMeirong() {
			return meirong;
		}

		public void setMeirong(List<categorys> meirong) {
			this.meirong = meirong;
		}

		public List<categorys> getTexiang() {
			return texiang;
		}

		public void setTexiang(List<categorys> texiang) {
			this.texiang = texiang;
		}

		public List<categorys> getXianti() {
			return xianti;
		}

		public void setXianti(List<categorys> xianti) {
			this.xianti = xianti;
		}

		public List<categorys> getYangsheng() {
			return yangsheng;
		}

		public void setYangsheng(List<categorys> yangsheng) {
			this.yangsheng = yangsheng;
		}

		public List<categorys> getZuliao() {
			return zuliao;
		}

		public void setZuliao(List<categorys> zuliao) {
			this.zuliao = zuliao;
		}

		/**
		 * Fields are public and also have accessors, so code may read them either way; both reach
		 * the same field.
		 */
		public class categorys implements Serializable {
			private static final long serialVersionUID = 1L;
			public String             categoryid;
			public String             categorypicurl;
			public String             categorytitle;
			/**
			 * issystem is kept as a string, not a boolean, so any check against it is a text
			 * comparison.
			 */
			public String             issystem;
			public String             pid;

			public String getCategoryid() {
				return categoryid;
			}

			public void setCategoryid(String categoryid) {
				this.categoryid = categoryid;
			}

			public String getCategorytitle() {
				return categorytitle;
			}

			public void setCategorytitle(String categorytitle) {
				this.categorytitle = categorytitle;
			}

			public String getCategorypicurl() {
				return categorypicurl;
			}

			public void setCategorypicurl(String categorypicurl) {
				this.categorypicurl = categorypicurl;
			}

			public String getIssystem() {
				return issystem;
			}

			public void setIssystem(String issystem) {
				this.issystem = issystem;
			}

			public String getPid() {
				return pid;
			}

			public void setPid(String pid) {
				this.pid = pid;
			}
		}
	}

}
