/*
 * An immutable carrier of one string, set at construction and read through getMsg.
 */
package com.gallatec.user.event;

/** A message posted on the EventBus between screens. */
public class AnyEventType {
	private final String msg;

	public AnyEventType(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
