/*
 * Copies a SQLite city database bundled in the raw resources to a fixed path under the data
 * directory, then opens it there. openDatabase() must run before getDatabase(), which otherwise
 * returns null. The open handle stays in a field until closeDatabase() closes it. Any failure
 * while copying or opening is logged, and the handle is set to null.
 */
package com.gallatec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.rndchina.duomeitaouser.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	// 数据库文件所在目录
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath()
			+ "/com.rndchina.duomeitaouser";
	public static final String DB_NAME = "city_cn.s3db";// 数据库名称
	public static final String PACKAGE_NAME = "com.rndchina.duomeitaouser";
	private final int BUFFER_SIZE = 1024;
	private SQLiteDatabase database;
	private Context context;
	private File file = null;

	public DBManager(Context context) {
		Log.e("asd", "DBManager");
		this.context = context;
	}

	public void openDatabase() {
		Log.e("asd", "openDatabase()");
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		Log.e("asd", "getDatabase()");
		return this.database;
	}

	private SQLiteDatabase openDatabase(String path) {
		try {
			Log.e("asd", "open and return");
			file = new File(path);
			// The copy runs only when nothing exists at the path, so an existing file is opened as
			// it is.
			if (!file.exists()) {
				Log.e("asd", "file");
//				 获取res/raw下数据库文件的输入流
				InputStream is = context.getResources().openRawResource(
						R.raw.city);
				if (is != null)
					Log.e("asd", "城市 is null");
				FileOutputStream fos = new FileOutputStream(path);
				if (is != null)
					Log.e("asd", " 城市是不是空fosnull");
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
//					将数据库文件复制到手机系统中
					fos.write(buffer, 0, count);
					Log.e("asd", "while");
					fos.flush();
				}
//				关闭文件流
				fos.close();
				is.close();
			}
			// openOrCreateDatabase creates an empty database if the file is still missing at this
			// point.
			database = SQLiteDatabase.openOrCreateDatabase(path, null);
			return database;
		} catch (FileNotFoundException e) {
			Log.e("asd", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("asd", "IO exception");
			e.printStackTrace();
			// A copy that broke off is dropped, so that the next open copies again.
			file.delete();
		} catch (Exception e) {
			Log.e("asd", "exception " + e.toString());
		}
		return null;
	}

	public void closeDatabase() {
		Log.e("asd", "closeDatabase()");
		if (this.database != null) {
			this.database.close();
		}
	}
}
