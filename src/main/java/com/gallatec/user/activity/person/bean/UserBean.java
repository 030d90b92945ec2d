/*
 * Reply of the LOGIN call: data holds one User whose fields are public and read directly, for
 * example by PersonInfoActivity, while LoginActivity stores getTicket and getId. User is
 * Serializable, so it can travel as an intent extra.
 */
package com.gallatec.user.activity.person.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;

public class UserBean extends ResponseResult {
	private User data;

	public class User implements Serializable {
		public String id;
		public String ticket;
		public String name;
		public String headimg;
		public String mobile;
		public String gender;
		public String order_num;
		public String coupon_num;
		public String integral_num;
		public String collection;
		public String is_message;
		public String helpurl;
		public String abouturl;
		public String lnvitation_user_code;
		public String erweima;
		public String downloadurl;

		public String getId() {
			return id;
		}

		public String getTicket() {
			return ticket;
		}
	}

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}
}
