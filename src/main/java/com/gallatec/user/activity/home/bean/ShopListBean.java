/*
 * Response envelope whose data is a list of Shoplist records, one per shop, alongside the fields
 * inherited from ResponseResult.
 */
package com.gallatec.user.activity.home.bean;

import com.gallatec.protocol.ResponseResult;

import java.util.List;

public class ShopListBean extends ResponseResult{

	private static final long serialVersionUID = 1L;
	
	private List<Shoplist> data;

	public List<Shoplist> getData() {
		return data;
	}

	public void setData(List<Shoplist> data) {
		this.data = data;
	}

}
