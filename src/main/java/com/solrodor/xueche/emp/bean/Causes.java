package com.solrodor.xueche.emp.bean;

/**
 * A deduction cause of getDeduct.do; the screen only keeps the list.
 */
public class Causes {
}
