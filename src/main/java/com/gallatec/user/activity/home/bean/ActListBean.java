/*
 * Response wrapper whose data field holds a list of Acts records. Each record is a set of string
 * fields for one activity, read and written through plain public fields.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ActListBean extends ResponseResult {
   private static final long serialVersionUID = 1L;
private List<Acts> data;

public List<Acts> getData() {
    return data;
}

public void setData(List<Acts> data) {
    this.data = data;
}

public class Acts implements Serializable{
	private static final long serialVersionUID = 1L;
	public String btime;
	public String atime;
    public String description;
    public String id;
    public String issystem;
    public String title;
    public String timein;
    public String prcurl;
}
}
