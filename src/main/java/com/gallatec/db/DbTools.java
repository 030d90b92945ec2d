/*
 * Static shortcuts that build a new DbHelper from the given context on every call, forward to one
 * cart operation and return its result. Each call overwrites the helper kept in one shared static
 * field.
 */
package com.gallatec.db;

import android.content.Context;

import java.util.List;

public class DbTools {

	private static DbHelper dbHelper;

	/** 获取购物车物品列表信息 */
	public static List<ShopCartBean> getShopCartInfo(Context context) {
		dbHelper = new DbHelper(context);
		return dbHelper.getLocalShopCartList();
	}

	/** 根据产品ID修改购物车中的产品数量 */
	public static boolean modifyShopCartInfo(Context context,
			List<ShopCartBean> list) {
		dbHelper = new DbHelper(context);
		return dbHelper.modifyShopCart(list);
	}

	/** 删除购物车物品 */
	public static boolean deleteShopCartInfo(Context context, String[] ids) {
		dbHelper = new DbHelper(context);
		return dbHelper.deleteShopCart(ids);
	}

	/** 清空购物车 */
	public static boolean deleteShopCartInfo(Context context) {
		dbHelper = new DbHelper(context);
		return dbHelper.deleteShopCart();
	}

}
