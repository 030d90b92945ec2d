/*
 * Response bean for a page of forum posts: data holds the list returned by the server, one Fourms
 * per post. Fourms keeps every value as a String, counts and 0/1 flags included, so readers must
 * parse them before doing arithmetic or comparisons. Each field can be read either directly or
 * through its getter and setter, and both routes touch the same value.
 */
package com.gallatec.user.activity.fourm.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/***
 * 论坛帖子列表
 * 
 * 
 */
public class FourmBean extends ResponseResult {

	/**
	 * Stays null until setData is called, so readers should check it before iterating.
	 */
	private List<Fourms> data;

	public List<Fourms> getData() {
		return data;
	}

	public void setData(List<Fourms> data) {
		this.data = data;
	}

	/**
	 * Fourms is a non-static inner class, so building one directly needs an enclosing instance,
	 * for example bean.new Fourms().
	 */
	public class Fourms implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 "posts_id":1,             //帖子ID
		 "posts_title":"示例帖子01",  //标题
		 "picurl":"ddetail678.jpg,ddetail678_23.jpg,ddetail678_5.jpg",  //帖子图片
		 "thumb_pic": "ddetail678.jpg",
		 "name":"user01",            //发帖人姓名
		 "headimg":"ddetail678.jpg",  //发帖人头像
		 "typename":"小区版",           //帖子板块类型
		 "ctime":"2017-06-13 20:52:10",    //发帖时间
		 "replynum":2,              //帖子回复数量
		 "praisenum":0,             //帖子点赞数量
		 "concernnum":0,            //帖子关注数目
		 "browsenum":0,           //浏览次数
		 "isconcern":0,          //0 未关注 1已关注
		 "ispraise":0,          //0 未点赞 1已点赞
		 "isreply":0,          //0 未回复 1已回复
		 */

		public String posts_id;
		public String posts_title;
		/**
		 * The sample above shows several image names joined by commas, such as "a.jpg,b.jpg", so
		 * callers split on "," to get each picture; thumb_pic carries a single name.
		 */
		public String picurl;
		public String thumb_pic;
		public String name;
		public String headimg;
		public String typename;
		public String ctime;
		/**
		 * The counts arrive as text, for example "2" for two replies, so Integer.parseInt or
		 * similar is needed before adding or comparing them.
		 */
		public String replynum;
		public String praisenum;
		public String concernnum;
		public String browsenum;
		/**
		 * These three flags are compared as strings, so a check must test equals("1") rather than
		 * a boolean or an int.
		 */
		public String isconcern;
		public String ispraise;
		public String isreply;

		/**
		 * The getters and setters only read and write the public fields, so a direct field write
		 * is seen by the getter and the other way round.
		 */
		public String getPosts_id() {
			return posts_id;
		}

		public void setPosts_id(String posts_id) {
			this.posts_id = posts_id;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

		public String getThumb_pic() {
			return thumb_pic;
		}

		public void setThumb_pic(String thumb_pic) {
			this.thumb_pic = thumb_pic;
		}

		public String getPosts_title() {
			return posts_title;
		}

		public void setPosts_title(String posts_title) {
			this.posts_title = posts_title;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public String getReplynum() {
			return replynum;
		}

		public void setReplynum(String replynum) {
			this.replynum = replynum;
		}

		public String getPraisenum() {
			return praisenum;
		}

		public void setPraisenum(String praisenum) {
			this.praisenum = praisenum;
		}

		public String getConcernnum() {
			return concernnum;
		}

		public void setConcernnum(String concernnum) {
			this.concernnum = concernnum;
		}

		public String getBrowsenum() {
			return browsenum;
		}

		public void setBrowsenum(String browsenum) {
			this.browsenum = browsenum;
		}

		public String getIsconcern() {
			return isconcern;
		}

		public void setIsconcern(String isconcern) {
			this.isconcern = isconcern;
		}

		public String getIspraise() {
			return ispraise;
		}

		public void setIspraise(String ispraise) {
			this.ispraise = ispraise;
		}

		public String getIsreply() {
			return isreply;
		}

		public void setIsreply(String isreply) {
			this.isreply = isreply;
		}

	}
}
