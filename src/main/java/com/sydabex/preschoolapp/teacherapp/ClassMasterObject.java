/*
 * Holds the ids and names of one class and one of its divisions.
 */
package com.sydabex.preschoolapp.teacherapp;

public class ClassMasterObject 
{	
	String classid;
	String divisionid;
	String classname;
	String divisionname;
}
