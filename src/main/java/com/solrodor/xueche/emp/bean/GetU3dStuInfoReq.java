/*
 * Builds a nested request with one student id; the body is null until setBody is called, so
 * callers must create and set a Body.
 */
package com.solrodor.xueche.emp.bean;

/**
 * {body:{studentId}} for getRobotStudentInfo.do.
 */
public class GetU3dStuInfoReq {
	private Body body;

	public void setBody(Body body){
		this.body = body;
	}
	public Body getBody(){
		return this.body;
	}

	public static class Body{
		private String studentId;

		public void setStudentId(String studentId){
			this.studentId = studentId;
		}
		public String getStudentId(){
			return this.studentId;
		}
	}
}
