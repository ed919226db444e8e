package com.solrodor.xueche.library.db;

/**
 * Called after a delete with the table class and the number of rows removed.
 */
public interface DBOperateDeleteListener
{
	/**
	 * 
	 * @param claz 对应的表
	 * @param count 删除的个数
	 */
	public <T extends BaseModel> void onDeleteCallback(Class<T> claz, int count);
}
