/*
 * Carries the code and message that every reply shares. Gson fills it through the no-argument
 * constructor, and Request builds failure results with the two-argument one.
 */
package com.gallatec.protocol;

import java.io.Serializable;

/**
 * The envelope of every reply: code "0" is success, message is for the user.
 */
public class ResponseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;

	public ResponseResult() {
	}

	public ResponseResult(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
