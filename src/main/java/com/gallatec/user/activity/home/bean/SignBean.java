/*
 * A ResponseResult whose only payload is one string, exposed through a getter and a setter.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

/** The check-in reply: data is the path of the check-in page. */
public class SignBean extends ResponseResult {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
