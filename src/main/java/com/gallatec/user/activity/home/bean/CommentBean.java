/*
 * Response wrapper holding a list of Comments. Each comment has an author name, mobile, head
 * image, content, star total and shop name, plus lists of thumbnail and picture URLs.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CommentBean extends ResponseResult {
private List<Comments> data;

public List<Comments> getData() {
    return data;
}

public void setData(List<Comments> data) {
    this.data = data;
}

public class Comments implements Serializable{
	public String commentid;
	public String ctime;
    public String headimg;
    public String name;
    public String mobile;
    public String content;
    public String star1total;
    public String shopcname;
    public List<String> thumb;
    public List<String> picurl;
    public List<replyList> replyList;
	/**
	 * replyList declares no fields, so each entry in a comment's replyList carries no data of its
	 * own.
	 */
	public class replyList implements Serializable{
     
	}
}
}
