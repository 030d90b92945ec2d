/*
 * Response wrapper for one CreateOrder record holding a title, a picture, several price fields,
 * trade_sn, and integral and coupon counts, all kept as strings.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;

public class CreateOrderBean extends ResponseResult {
	/**
	 * Only the outer class pins its serialVersionUID; CreateOrder relies on the computed one.
	 */
	private static final long serialVersionUID = 1L;
	     private CreateOrder data;


		public CreateOrder getData() {
			return data;
		}


		public void setData(CreateOrder data) {
			this.data = data;
		}


		public class CreateOrder implements Serializable{
			public String  title;
			public String  rnum;
			public String  tprice ;
			public String  picurl;
			public String  oprice;
			public String  nprice;
			public String  sprice;
			public String  rprice;
			public String  eprice;
            public String trade_sn;
            public String integral_num;
            public String coupon_count;
		}
}
