/*
 * Checks the local stores under Robolectric: the shop cart table through DbHelper and DbTools, and
 * the city database that DBManager copies to DB_PATH and opens.
 */
package com.gallatec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void shopCartRowsAreAddedChangedReadAndDeleted() {
		new DbHelper(context).saveToShopCart("11", "1");
		new DbHelper(context).saveToShopCart("12", "2");
		ShopCartBean changed = new ShopCartBean();
		changed.setProductId("11");
		changed.setProductNum("5");
		// Only product 11 changes here; the read below expects rows in insertion order, so index 0
		// is product 11 with its new count of 5.
		assertTrue(DbTools.modifyShopCartInfo(context, Arrays.asList(changed)));
		List<ShopCartBean> cart = DbTools.getShopCartInfo(context);
		assertEquals(2, cart.size());
		assertEquals("5", cart.get(0).getProductNum());
		assertTrue(DbTools.deleteShopCartInfo(context, new String[] { "11" }));
		assertEquals("12", DbTools.getShopCartInfo(context).get(0).getProductId());
		// The delete with no arguments clears every row, unlike the id array above, which removed
		// only product 11.
		assertTrue(DbTools.deleteShopCartInfo(context));
		assertTrue(DbTools.getShopCartInfo(context).isEmpty());
	}

	@Test
	public void cityDatabaseIsCopiedAndOpened() {
		new File(DBManager.DB_PATH).mkdirs();
		// Deleting any earlier copy forces openDatabase to copy the file afresh; mkdirs runs first
		// so the folder exists to receive it.
		new File(DBManager.DB_PATH, DBManager.DB_NAME).delete();
		DBManager manager = new DBManager(context);
		manager.openDatabase();
		Cursor cursor = manager.getDatabase().rawQuery("select name from city where id = ?", new String[] { "2" });
		assertTrue(cursor.moveToFirst());
		assertEquals("北京市", cursor.getString(0));
		cursor.close();
		manager.closeDatabase();
	}
}
