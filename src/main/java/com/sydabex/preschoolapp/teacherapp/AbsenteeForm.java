/*
 * Plain record for one absentee form: ten string fields, each set by the constructor to an empty
 * string rather than left null.
 */
package com.sydabex.preschoolapp.teacherapp;

public class AbsenteeForm 
{
	String absenteeid;
	String studentid;
	String parentname;
	String reason;
	String AddedOn ;
	String replyby;
	String repliedcomment;
	String StudentName;
	String classname;
	String divisionname;
	
	public AbsenteeForm()
	{
		absenteeid="";
		studentid="";
		parentname="";
		reason="";
		AddedOn ="";
		replyby="";
		repliedcomment="";
		StudentName="";
		classname="";
		divisionname="";
	}
}
