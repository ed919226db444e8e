/*
 * Callback receiving an operation's type, table class, resulting models and failed models.
 */
package com.solrodor.xueche.library.db;

import java.util.List;

public interface DBOperateAsyncListener
{
	public <T extends BaseModel> void onPostExecute(
			DatabaseOptionType operateType, Class<T> claz, List<T> models,
			List<T> failedModels);
}
