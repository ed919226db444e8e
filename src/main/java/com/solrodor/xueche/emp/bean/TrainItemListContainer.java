/*
 * Builds two shared, ordered lists of training items once when the class loads: 20 entries for
 * subject 2 and 16 for subject 3. Each entry gets a code string, a second numeric string and a
 * Chinese item name. The lists are public, static and mutable, and TrainItemStatus writes status
 * into these same entries, so every holder of a list sees the latest values.
 */
package com.solrodor.xueche.emp.bean;

import java.util.ArrayList;

public class TrainItemListContainer {
	public static ArrayList<ItemStatusBean> sub2list = new ArrayList<ItemStatusBean>();
	public static ArrayList<ItemStatusBean> sub3list = new ArrayList<ItemStatusBean>();

	static {
		// Order matters: TrainItemStatus.parseData gives entry i the bits at positions 2i and
		// 2i+1, so inserting or reordering entries changes which bits each item reads.
		sub2list.add(new ItemStatusBean("20100", "1", "倒车入库"));
		sub2list.add(new ItemStatusBean("21900", "24", "起步停车"));
		sub2list.add(new ItemStatusBean("20300", "3", "坡道定点停车和起步"));
		sub2list.add(new ItemStatusBean("20400", "4", "侧方停车"));
		sub2list.add(new ItemStatusBean("20500", "5", "通过单边桥"));
		sub2list.add(new ItemStatusBean("20600", "6", "曲线行驶"));
		sub2list.add(new ItemStatusBean("20700", "7", "直角转弯"));
		sub2list.add(new ItemStatusBean("20800", "8", "通过限宽门"));
		sub2list.add(new ItemStatusBean("20900", "9", "通过连续障碍"));
		sub2list.add(new ItemStatusBean("21000", "30", "起伏路行驶"));
		sub2list.add(new ItemStatusBean("21100", "10", "窄路掉头"));
		sub2list.add(new ItemStatusBean("21200", "13", "模拟高速公路停车取卡"));
		sub2list.add(new ItemStatusBean("21300", "33", "模拟连续急弯山区路行驶"));
		sub2list.add(new ItemStatusBean("21400", "11", "模拟隧道行驶"));
		sub2list.add(new ItemStatusBean("21500", "35", "模拟雨（雾）天行驶"));
		sub2list.add(new ItemStatusBean("21600", "36", "模拟湿滑路行驶"));
		sub2list.add(new ItemStatusBean("21700", "16", "模拟紧急情况处理"));
		sub2list.add(new ItemStatusBean("21800", "38", "模拟紧急情况处置（高速公路车辆故障）"));
		// These last two entries take bit pairs 18 and 19, bits 36 to 39, so all 40 bits of a
		// five-byte report are used by subject 2.
		sub2list.add(new ItemStatusBean("20100L", "20", "反手倒车入库"));
		sub2list.add(new ItemStatusBean("20100R", "19", "正手倒车入库"));
		// Subject 3 has 16 entries, so it reads only the first 32 of the 40 bits.
		sub3list.add(new ItemStatusBean("40100", "101", "上车准备"));
		sub3list.add(new ItemStatusBean("40200", "102", "起步"));
		sub3list.add(new ItemStatusBean("40300", "103", "直线行驶"));
		sub3list.add(new ItemStatusBean("40400", "104", "加减挡位操作"));
		sub3list.add(new ItemStatusBean("40500", "105", "变更车道"));
		sub3list.add(new ItemStatusBean("40600", "106", "靠边停车"));
		sub3list.add(new ItemStatusBean("40700", "107", "直行通过路口"));
		sub3list.add(new ItemStatusBean("40800", "108", "路口左转弯"));
		sub3list.add(new ItemStatusBean("40900", "109", "路口右转弯"));
		sub3list.add(new ItemStatusBean("41000", "110", "通过人行横道线"));
		sub3list.add(new ItemStatusBean("41100", "111", "通过学校区域"));
		sub3list.add(new ItemStatusBean("41200", "112", "通过公共汽车站"));
		sub3list.add(new ItemStatusBean("41300", "113", "会车"));
		sub3list.add(new ItemStatusBean("41400", "114", "超车"));
		sub3list.add(new ItemStatusBean("41500", "115", "掉头"));
		sub3list.add(new ItemStatusBean("41600", "116", "夜考"));
	}
}
