/*
 * Response bean split into head and body: head holds an int result code, and body wraps one
 * Student with name, telephone, photo URL, card number and vehicle kind strings. Only setters fill
 * it and nothing is validated. Head, body and student stay null until set, so callers reading
 * getBody().getStudent() need null checks.
 */
package com.solrodor.xueche.emp.bean;

public class GetU3dStuInfoRsp {
	private Head head;
	private Body body;
	
	public void setHead(Head head){
		this.head = head;
	}
	public Head getHead(){
		return this.head;
	}
	public void setBody(Body body){
		this.body = body;
	}
	public Body getBody(){
		return this.body;
	}
	
	public static class Head{
		/**
		 * resultCode reads as 0 when never set.
		 */
		private int resultCode;
		
		public void setResultCode(int resultCode){
			this.resultCode = resultCode;
		}
		public int getResultCode(){
			return this.resultCode;
		}
	}
	
	public static class Student{
		private String studentName;
		private String telephoneCode;
		private String photoUrl;
		private String cardNo;
		private String vehicleKind;
		
		public void setStudentName(String studentName){
			this.studentName = studentName;
		}
		public String getStudentName(){
			return this.studentName;
		}
		public void setTelephoneCode(String telephoneCode){
			this.telephoneCode = telephoneCode;
		}
		public String getTelephoneCode(){
			return this.telephoneCode;
		}
		public void setPhotoUrl(String photoUrl){
			this.photoUrl = photoUrl;
		}
		public String getPhotoUrl(){
			return this.photoUrl;
		}
		public void setCardNo(String cardNo){
			this.cardNo = cardNo;
		}
		public String getCardNo(){
			return this.cardNo;
		}
		public void setVehicleKind(String vehicleKind){
			this.vehicleKind = vehicleKind;
		}
		public String getVehicleKind(){
			return this.vehicleKind;
		}
	}
	
	/**
	 * These nested classes are static, so each can be built without an outer response object.
	 */
	public static class Body{
		private Student student;
		
		public void setStudent(Student student){
			this.student = student;
		}
		public Student getStudent(){
			return this.student;
		}
	}
}
