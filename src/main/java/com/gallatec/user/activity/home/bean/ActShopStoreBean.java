/*
 * Response wrapper holding a list of ActShopStore entries. Each entry describes one store by
 * address, picture, title, rating, comment count and company id, all as strings.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class ActShopStoreBean extends ResponseResult {
  private List<ActShopStore> data;

public List<ActShopStore> getData() {
    return data;
}

public void setData(List<ActShopStore> data) {
    this.data = data;
}

public class ActShopStore implements Serializable{
	public String address;
	public String id;
	public String picurl;
    public String commentcount;
    public String title;
    public String isauthority;
    public String star;
    public String companyid;
}
}
