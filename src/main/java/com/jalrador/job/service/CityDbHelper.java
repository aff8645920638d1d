/*
 * Keeps a two-level province and city table in a local SQLite database and answers lookups against
 * it. The table is filled from a bundled comma-separated asset when the database is first created.
 * onCreate builds the table and a parent_id index and then loads the file; onUpgrade drops the
 * table and runs onCreate again. The list queries share queryByParent, and the static
 * getCityIDByStr opens a short-lived helper that turns a "province city" text into an id with up
 * to two findId calls.
 */
package com.jalrador.job.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.jalrador.job.util.RCaaaLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库：第一次打开时由 assets/city.txt（每行 id,name,parentId）建立。
 * 省份 parentId 为 0，id 为 10000 的倍数；城市 id 为完整 id（如 20100）。
 */
public class CityDbHelper extends SQLiteOpenHelper {
	private static final String TAG = "CityDbHelper";

	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;
	private static final String CITY_FILE = "city.txt";
	private static final String TABLE_CITY = "city";

	/** 全国 */
	public static final String ALL_COUNTRY = "全国";

	private final Context mContext;

	/**
	 * 一个省份或城市
	 */
	public static class CityItem {
		public final int id;
		public final String name;

		public CityItem(int id, String name) {
			this.id = id;
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public CityDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		RCaaaLog.d(TAG, "==onCreate==");
		db.execSQL("CREATE TABLE " + TABLE_CITY
				+ " (id INTEGER PRIMARY KEY, name TEXT NOT NULL, parent_id INTEGER NOT NULL)");
		// The index serves the parent_id filter that both queryByParent and findId use.
		db.execSQL("CREATE INDEX city_parent ON " + TABLE_CITY + " (parent_id)");
		loadCityFile(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		RCaaaLog.d(TAG, "==onUpgrade== %d -> %d", oldVersion, newVersion);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
		// Everything is rebuilt from the asset, so raising DB_VERSION reloads the data and drops
		// any row that is not in the file.
		onCreate(db);
	}

	// 读取 assets 中的城市文件，逐行插入（参数绑定）
	private void loadCityFile(SQLiteDatabase db) {
		// One compiled INSERT OR REPLACE is reused for every line, so a repeated id in the file
		// overwrites the earlier row instead of failing.
		SQLiteStatement stmt = db.compileStatement(
				"INSERT OR REPLACE INTO " + TABLE_CITY + " (id, name, parent_id) VALUES (?, ?, ?)");
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(mContext.getAssets().open(CITY_FILE), StandardCharsets.UTF_8))) {
			String line;
			int count = 0;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Splits on every comma, so "20100,name,20000" gives three parts; any fields after
				// the third are not read.
				String[] parts = line.split(",");
				if (parts.length < 3) {
					RCaaaLog.e(TAG, "bad line: %s", line);
					continue;
				}
				try {
					stmt.clearBindings();
					stmt.bindLong(1, Integer.parseInt(parts[0].trim()));
					stmt.bindString(2, parts[1].trim());
					stmt.bindLong(3, Integer.parseInt(parts[2].trim()));
					stmt.executeInsert();
					count++;
				} catch (NumberFormatException e) {
					RCaaaLog.e(TAG, "bad line: %s", line);
				}
			}
			RCaaaLog.i(TAG, "loaded %d places", count);
		} catch (IOException e) {
			RCaaaLog.e(TAG, "read %s failed: %s", CITY_FILE, e);
		} finally {
			stmt.close();
		}
	}

	/**
	 * 所有省份（parentId 为 0），按 id 排序
	 */
	public List<CityItem> getProvinces() {
		return queryByParent(0);
	}

	/**
	 * 某省份下的城市；provinceId 为数据库中的省份 id（如 20000）
	 */
	public List<CityItem> getCities(int provinceId) {
		// Zero or a negative id returns an empty list without a query, so 0 never yields the
		// provinces through this method.
		if (provinceId <= 0) {
			return new ArrayList<CityItem>();
		}
		return queryByParent(provinceId);
	}

	private List<CityItem> queryByParent(int parentId) {
		List<CityItem> list = new ArrayList<CityItem>();
		Cursor cursor = getReadableDatabase().query(TABLE_CITY, new String[] { "id", "name" },
				"parent_id = ?", new String[] { String.valueOf(parentId) }, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				list.add(new CityItem(cursor.getInt(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// 按名称和上级 id 查找，找不到返回 0
	private int findId(String name, int parentId) {
		Cursor cursor = getReadableDatabase().query(TABLE_CITY, new String[] { "id" },
				"name = ? AND parent_id = ?", new String[] { name, String.valueOf(parentId) },
				null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * str 为 "省份" 或 "省份 城市"（空格分隔），如 "上海"、"广东 深圳"。
	 * 返回省份 id（如 20000）或城市 id（如 30200）；"全国"、null、"" 或找不到时返回 0。
	 */
	public static int getCityIDByStr(Context context, String str) {
		RCaaaLog.d(TAG, "==getCityIDByStr== %s", str);
		if (str == null) {
			return 0;
		}
		str = str.trim();
		if (str.length() == 0 || ALL_COUNTRY.equals(str) || context == null) {
			return 0;
		}
		// Splits on runs of whitespace, so "广东 深圳" gives two parts; any part after the second is
		// not looked up.
		String[] parts = str.split("\\s+");
		// A new helper is opened for each call and closed in the finally block, so this static
		// method needs no shared instance.
		CityDbHelper helper = new CityDbHelper(context);
		try {
			int provinceId = helper.findId(parts[0], 0);
			// The city is searched only under the province found here, so a city placed under the
			// wrong province gives 0.
			if (provinceId == 0 || parts.length == 1) {
				return provinceId;
			}
			return helper.findId(parts[1], provinceId);
		} catch (Exception e) {
			RCaaaLog.e(TAG, "getCityIDByStr failed: %s", e);
			return 0;
		} finally {
			helper.close();
		}
	}
}
