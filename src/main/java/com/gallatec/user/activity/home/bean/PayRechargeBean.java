/*
 * Response wrapper for a PayRecharge record that gathers the values a payment step reads. These
 * include the trade number and payable amount, a signature, notify URLs, a nonce, a timestamp and
 * a prepay id, along with order, merchant, product and app fields. All of them are strings.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;

public class PayRechargeBean extends ResponseResult {
    private PayRecharge data;

    public PayRecharge getData() {
        return data;
    }

    public void setData(PayRecharge data) {
        this.data = data;
    }


    public class PayRecharge implements Serializable {
        public String succ;
        public String trade_sn;
        public String payablemoney;
        /**
         * Stored as strings with no conversion, so values such as timestamp and amount keep their
         * exact received text, leading zeros included.
         */
        public String sign;
        public String notify_url;
        public String partnerid;
        public String timestamp;
        public String noncestr;
        public String prepayid;
        public String tn;
        public String xinUrl;
        public String merchantNo;
        public String loginName;
        public String urlKey;
        public String amount;
        public String paySource;
        public String orderNotifyUrl;
        public String orderFrontNotifyUrl;
        public String productNo;
        public String productName;
        public String orderBeginTime;
        public String currency;
        public String outTradeNo;
        public String outCustomerId;
        public String childMerchantNo;


        public String appid;
        public String body;
        public String subject;
        public String type;

    }
}
