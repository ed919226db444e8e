/*
 * Holds the parsed deduction reply: a code and a message, plus a data section with the list of
 * deduction items and the list of causes.
 */
package com.solrodor.xueche.emp.bean;

import java.util.List;

/**
 * The getDeduct.do reply: code "1" is success.
 */
public class GetDeductRsp {
	private String code;
	private String msg;
	private Data data;

	public String getCode(){
		return this.code;
	}
	public String getMsg(){
		return this.msg;
	}
	public Data getData(){
		return this.data;
	}

	/**
	 * Either list is null when the reply leaves it out.
	 */
	public static class Data{
		private List<Deducts> deducts;
		private List<Causes> causes;

		public List<Deducts> getDeducts(){
			return this.deducts;
		}
		public List<Causes> getCauses(){
			return this.causes;
		}
	}
}
