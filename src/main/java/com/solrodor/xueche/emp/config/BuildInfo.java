/*
 * Holds one mutable static string with an eight-digit build date code.
 */
package com.solrodor.xueche.emp.config;

/**
 * 版本的名称信息
 */
public class BuildInfo {
	public static String buildDate = "20140909";//发布日期码
}
