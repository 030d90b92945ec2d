/*
 * Response wrapper for a Coupons object that pairs one url with a dataList of Coupon entries. Each
 * Coupon holds its name, picture, price, validity times and the id sets it applies to, all as
 * strings.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class CouponBean extends ResponseResult {

    private Coupons data;

    public Coupons getData() {
        return data;
    }

    public void setData(Coupons data) {
        this.data = data;
    }

    public class Coupons implements Serializable {
        public String url;
        public List<Coupon> dataList;
        public class Coupon implements Serializable {
            public String couponid;
            public String coupon_name;
            /**
             * The plural id fields are single strings, so any group of ids held in one of them
             * must be split by the caller.
             */
            public String activityids;
            public String itemsids;
            public String projectids;
            public String coupon_picurl;
            public String coupon_atime;
            public String coupon_btime;
            public String avail;
            public String coupon_price;
            public String cityids;
            public String shopids;

        }
    }
}
