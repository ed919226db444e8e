/*
 * Request bean with three strings (school id, student token, user id), each with a plain getter
 * and setter, no checks, and null until set.
 */
package com.solrodor.xueche.emp.bean;

public class GetDeductReq {
	private String schoolId;
	private String stu_token;
	private String user_id;
	
	public void setSchoolId(String schoolId){
		this.schoolId = schoolId;
	}
	public String getSchoolId(){
		return this.schoolId;
	}
	public void setStu_token(String stu_token){
		this.stu_token = stu_token;
	}
	public String getStu_token(){
		return this.stu_token;
	}
	public void setUser_id(String user_id){
		this.user_id = user_id;
	}
	public String getUser_id(){
		return this.user_id;
	}
}
