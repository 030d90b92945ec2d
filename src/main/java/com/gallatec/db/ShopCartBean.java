/*
 * A plain holder of two strings, product id and count, with getters and setters; nothing is
 * checked, and both are null until set.
 */
package com.gallatec.db;

/**
 * 购物车: one product and its count, as kept in table shopcart.
 */
public class ShopCartBean {
	private String productId;
	private String productNum;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
}
