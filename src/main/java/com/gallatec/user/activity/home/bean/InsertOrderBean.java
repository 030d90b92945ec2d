/*
 * Response wrapper for an InsertOrder record describing one order. It holds the order's trade
 * number, money and payablemoney amounts, shop, project and class ids, user name and phone, and
 * payment fields. It also holds activity, card, coupon and integral ids and amounts, plus ctime
 * and ip. Every field, amounts included, is a String.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;

public class InsertOrderBean extends ResponseResult {
	     private InsertOrder data;


		public InsertOrder getData() {
			return data;
		}


		public void setData(InsertOrder data) {
			this.data = data;
		}


		public class InsertOrder implements Serializable{
            private static final long serialVersionUID = 1L;
            public String id;
            public String trade_sn;//订单号
            /**
             * Amounts such as money, couponmoney and integralmoney arrive as text, so arithmetic
             * on them needs parsing, and a malformed value fails at that point rather than here.
             */
            public String money;//支付金额
            public String matters;
            public String type;
            public String shopid;
            public String shopcname;
            public String projectid;
            public String classid;
            public String picurl;
            public String title;
            public String protype;
            public String userid;
            public String user_name;
            public String user_tel;
            public String des;
            public String pay_id;
            public String ctime;
            public String payablemoney;
            public String pay_name;
            public String activityid;
            public String timelid;
            public String cardid;
            public String couponid;
            public String couponmoney;
            public String integral;
            public String integralmoney;
            public String num;
            public String serve;
            public String ip;
		}
}
