/*
 * Response wrapper for one ShopDetailAct record that combines a shop's details, an activity and
 * its comments. It carries shop contact and location fields, the activity title, times, prices and
 * description, and a list of picture URLs. Its commentList holds Comments entries with author,
 * content, star total, time and their own picture URLs.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ShopDetailActBean extends ResponseResult {
private static final long serialVersionUID = 1L;
private ShopDetailAct data;

public ShopDetailAct getData() {
    return data;
}

public void setData(ShopDetailAct data) {
    this.data = data;
}

public class ShopDetailAct implements Serializable{
    private static final long serialVersionUID = 1L;
    public String shopname;
    public String star;
    public String picurl;
    public String isauthority;
    public String reco;
    public String num;
    public String tel;
    public String tel2;
    /**
     * lng and lat are strings, so map or distance code must parse them, and an empty or malformed
     * value fails at that point.
     */
    public String lng;
    public String lat;
    public String address;
    public String id;
    public String title;
    public String atitle;
    public String btime;
    public String matters;
    public String companyid;
    public String expert;
    public String description;
    public String atime;
    public String shopid;
    public String nprice;
    public String oprice;
    public String iscbc;
    public String webviewurl;
    public String projecttitle;
    public List<String> picurls;
    public List<Comments> commentList;
    public class Comments implements Serializable{
        private static final long serialVersionUID = 1L;
        public String commentid;
        public String star1total;
        public String name;
        public String mobile;
        public String headimg;
        public String content;
        public String shopcname;
        public String ctime;
        public List<String> picurls;
    }
}

}
