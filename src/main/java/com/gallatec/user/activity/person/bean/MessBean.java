/*
 * Response payload holding a list of Mess records, each with is_read, messageid, title, content
 * and ctime strings.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class MessBean extends ResponseResult {
	private List<Mess> data;
	
	public class Mess implements Serializable{
		/**
		 * A fixed value, so Java serialization does not compute one from the class layout.
		 */
		private static final long serialVersionUID = -4125425575512462159L;
		public String is_read;
		public String messageid;
		public String title;
		public String content;
		public String ctime;
	}

	public List<Mess> getData() {
		return data;
	}

	public void setData(List<Mess> data) {
		this.data = data;
	}
	
}
