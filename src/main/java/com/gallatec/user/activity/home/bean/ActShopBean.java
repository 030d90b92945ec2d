/*
 * Response wrapper for one ActShop record, holding activity fields plus two nested lists: Projects
 * entries with their prices, counts and class, and Company entries with an id and names. Every
 * value, prices and counts included, is kept as a String, so callers must parse them themselves.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ActShopBean extends ResponseResult {
private ActShop data;

public ActShop getData() {
    return data;
}

public void setData(ActShop data) {
    this.data = data;
}

public class ActShop implements Serializable{
    public String atime;
    public String btime;
    public String description;
    public String id;
    public String title;
    public String type;
    public String content;
    public List<Projects> projects;
    public List<Company> companys;
    /**
     * Non-static, so each Projects instance holds a reference to the ActShop that encloses it; the
     * same holds for Company.
     */
    public class Projects implements Serializable{
        public String classid;
        public String classtitle;
        public String projectid;
        public String projecttitle;
        public String projectpicurl;
        public String projectnprice;
        public String projectoprice;
        public String projectrprice;
        public String projecteprice;
        public String fprice;
        public String tid;
        public String tprice;
        public String projectnum;
        public String star1total;
        public String rnum;
        public String shortname;
    }
    public class Company implements Serializable{
        public String id;
        public String fullname;
        public String shortname;
    }
}

}
