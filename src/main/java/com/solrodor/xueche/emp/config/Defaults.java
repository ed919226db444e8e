/*
 * Holds a shared, mutable static empty string for callers to use.
 */
package com.solrodor.xueche.emp.config;

/**
 * 默认的变量或者数据集合
 */
public class Defaults {
	public static String empty = "";
}
