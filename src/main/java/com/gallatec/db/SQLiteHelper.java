/*
 * Adds nothing to SQLiteOpenHelper: the constructor passes the name, factory and version straight
 * through, and subclasses still have to supply onCreate and onUpgrade.
 */
package com.gallatec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类: the base of the app's local databases.
 */
public abstract class SQLiteHelper extends SQLiteOpenHelper {

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
}
