/*
 * Reads the child regions of one parent from the ecs_region table of a SQLite database and appends
 * them, as GoodsAddress objects, to a list the caller supplies. The method is synchronized on the
 * class, so concurrent calls run one at a time.
 */
package com.quabenia.starnetapp.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quabenia.starnetapp.bean.GoodsAddress;

import java.util.List;

public class AddressDatabaseQueryUtil {
	/**
	 * 数据库地址查询
	 * @param db 数据库实例
	 * @param goodsAddressList 等待添加的List
	 * @param parentId 上级地址的region_id(parent_id)
	 * @param level 当前地址等级
	 * @return 完成拼装的地址等级List，数据库为空时返回null
	 */
	public synchronized static List<GoodsAddress> getAddressList(SQLiteDatabase db,
			List<GoodsAddress> goodsAddressList, String parentId, int level) {
		Cursor cursor;
		GoodsAddress goodsAddress;

		if (db != null) {
			String[] columns = { "region_id", "region_name" };
			// Only region_id and region_name are selected, for rows whose parent_id equals
			// parentId; each new object also gets parentId and the level, the level stored as a
			// string.
			cursor = db.query("ecs_region", columns, "parent_id=?",new String[] {parentId}, null,
					null, null);

			while (cursor.moveToNext()) {

				goodsAddress = new GoodsAddress();
				goodsAddress.setParent_id(parentId);
				goodsAddress.setRegion_type(level + "");
				goodsAddress.setRegion_id(cursor.getString(cursor.getColumnIndex("region_id")));
				goodsAddress.setRegion_name(cursor.getString(cursor.getColumnIndex("region_name")));

				goodsAddressList.add(goodsAddress);

			}
			cursor.close();
			// The same list passed in is returned, so calls for several parents can accumulate
			// into one list; with no matching rows it comes back unchanged.
			return goodsAddressList;
		} else {
			// A null database gives null instead of the list, so callers must check for null.
			return null;
		}

	}
}
