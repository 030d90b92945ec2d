/*
 * Keeps a local shopping cart in a SQLite table of product ids and quantity strings, using
 * SQLiteHelper's onCreate and onUpgrade hooks to build and rebuild it. Each public method is
 * synchronized on the helper and opens its own database. It runs one read or write, then closes
 * the database in a finally block. Writes that fail inside their try return false instead of
 * throwing.
 */
package com.gallatec.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteHelper {
	private static final String DB_NAME = "dmt.db";
	private static final String SHPOCART_TABLE_NAME = "shopcart";
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final int version = 1;

	public DbHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DB_NAME, null, version);
	}

	/**
	 * product_id has no unique constraint, so only saveToShopCart's update-if-present path keeps
	 * one row per product.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 数据库第一次被创建时onCreate会被调用
		String shopcart_sql = "create table " + SHPOCART_TABLE_NAME + "("
				+ "id integer primary key autoincrement, "
				+ "product_id varchar(20) not null , "
				+ "product_num varchar(20) not null);";
		db.execSQL(shopcart_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果version值被改大,系统发现现有数据库版本不同,即会调用onUpgrade
		if (oldVersion < newVersion) {
			// Existing cart rows are thrown away, not migrated; onCreate then rebuilds an empty
			// table.
			db.execSQL("drop table if exists " + SHPOCART_TABLE_NAME);
			onCreate(db);
		}
	}

	/** 获取列表页面数据 */
	public synchronized List<ShopCartBean> getLocalShopCartList() {
		// Rows come back in whatever order the unordered query yields them. On a failure the rows
		// read so far are returned, and an empty table gives an empty list.
		List<ShopCartBean> list = new ArrayList<ShopCartBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery("select * from " + SHPOCART_TABLE_NAME,
					new String[] {});
			if (cursor == null) {
				return list;
			}
			while (cursor.moveToNext()) {
				ShopCartBean shopCartBean = new ShopCartBean();
				shopCartBean.setProductId(cursor.getString(cursor
						.getColumnIndex("product_id")));
				shopCartBean.setProductNum(cursor.getString(cursor
						.getColumnIndex("product_num")));
				list.add(shopCartBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return list;
	}

	/** 通过产品ID 查找对应在数据中的产品数量 */
	public synchronized int getNumByProductId(String proId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// -1 is the not-found marker that saveToShopCart tests. It is also returned when the
		// stored quantity does not parse as a number, because that exception is caught.
		int num = -1;
		try {
			db = getReadableDatabase();
			cursor = db.rawQuery("select * from " + SHPOCART_TABLE_NAME
					+ " where product_id=?", new String[] { proId });
			if (cursor != null && cursor.moveToNext()) {
				String temp = cursor.getString(cursor
						.getColumnIndex("product_num"));
				num = Integer.parseInt(temp.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return num;
	}

	/** 存储商品 到本地 */
	public synchronized boolean saveToShopCart(String productId,
			String productNum) {
		int currentNum = getNumByProductId(productId);
		SQLiteDatabase db = getWritableDatabase();

		try {
			// Example: a stored "2" plus productNum "3" updates the row to "5". With no row, the
			// insert stores "3" unparsed, so a non-numeric productNum fails only on the update
			// path and returns false.
			if (currentNum == -1) { // 添加商品
				db.execSQL("insert into " + SHPOCART_TABLE_NAME
						+ "(product_id,product_num) values(?,?)", new String[] {
						productId, productNum });
			} else { // 修改已有商品数量
				currentNum += Integer.parseInt(productNum);
				db.execSQL("update " + SHPOCART_TABLE_NAME
						+ " set product_num = ? where product_id = ?",
						new String[] { String.valueOf(currentNum), productId });
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}

		return true;
	}

	/** 修改购物车 */
	public synchronized boolean modifyShopCart(List<ShopCartBean> list) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// All updates share one transaction, so if any one throws, none is committed and false
			// is returned. Ids that have no row simply match nothing.
			db.beginTransaction();

			for (ShopCartBean item : list) {
				db.execSQL("update " + SHPOCART_TABLE_NAME + " set "
						+ "product_num=? where product_id=?", new String[] {
						item.getProductNum(), item.getProductId() });
			}
			db.setTransactionSuccessful();
			// The finally block still runs after this return, committing the transaction and
			// closing the database.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/** 删除购物车单个物品 */
	public synchronized boolean deleteFromShopCart(String id) {
		SQLiteDatabase db = getWritableDatabase();

		try {
			// Removes every row with this id; an absent id still returns true.
			db.execSQL("delete from " + SHPOCART_TABLE_NAME
					+ " where product_id=?", new String[] { id });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/** 删除购物车多个物品 */
	public synchronized boolean deleteShopCart(String[] ids) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			for (String item : ids) {
				db.execSQL("delete from " + SHPOCART_TABLE_NAME
						+ " where product_id=?", new String[] { item });
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return false;
	}

	/** 删除购物车中所有物品 */
	public synchronized boolean deleteShopCart() {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// Clears all rows but keeps the table, and SQLite keeps its autoincrement counter.
			db.execSQL("delete from " + SHPOCART_TABLE_NAME,
					new String[] {});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}
}
