/*
 * Response bean for one forum post and its replies: data holds a ForumDel with the post's fields
 * as strings, and each ForumDel carries its reply list as nested Replys objects.
 */
package com.gallatec.user.activity.fourm.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * DESCRIPTION：论坛帖子详情及回复列表 Bean
 */
public class ForumDelBean extends ResponseResult {

	private ForumDel data;

	public ForumDel getData() {
		return data;
	}

	public void setData(ForumDel data) {
		this.data = data;
	}

	public class ForumDel implements Serializable {
		private static final long serialVersionUID = 1L;

		public String isshare;
		public String posts_title;
		public String posts_content;
		public String posts_id;
		public String ctime;
		public String replynum;
		public String praisenum;
		public String concernnum;
		public String browsenum;
		public String typename;
		public String name;
		public String isconcern;
		public String ispraise;
		public String thumb_pic;
		public String picurl;
		/**
		 * Each reply is a non-static inner Replys, so building one by hand needs an enclosing
		 * ForumDel instance.
		 */
		public List<Replys> replyList;
		/**
		 * A list of image strings here, whereas each reply carries a single headimg string.
		 */
		public List<String> headimg;

		public class Replys implements Serializable {
			private static final long serialVersionUID = 1L;
			public String name;
			public String headimg;
			public String replycontent;
			public String ctime;
			public String replyid;
			public String userid;
		}

	}

}
