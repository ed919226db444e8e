/*
 * Carries one database request: the model class, per-row conditions (model, values, where clause,
 * arguments) and package-private callback listeners.
 */
package com.solrodor.xueche.library.db;

import android.content.ContentValues;

import java.util.List;

public class DBMsgObject<T extends BaseModel>
{
	DBOperateAsyncListener listener;
	DBOperateDeleteListener deleteListener;
	public List<ContentCondition<T>> contentConditionList;
	public Class<T> claz;

	public static class ContentCondition<T extends BaseModel>
	{
		public T model;
		public ContentValues contentValues;
		public String whereClause;
		public String[] whereArgs;
	}
}
