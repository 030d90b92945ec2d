/*
 * Response payload holding one Jifen record with url, integral_num and a dataList of DataLists
 * entries, each carrying id, value, msg and ctime strings.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class JifenBean extends ResponseResult {
	private Jifen data;


	public class Jifen implements Serializable {
		public List<DataLists> dataList;
		public class DataLists implements Serializable {
			public String id;
			public String value;
			public String msg;
			public String ctime;
		}

		public String url;
		public String integral_num;
	}

	public Jifen getData() {
		return data;
	}

	public void setData(Jifen data) {
		this.data = data;
	}

}
