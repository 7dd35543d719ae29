package com.sydabex.preschoolapp.teacherapp;

/**
 * One row of StudentTable. Plain data holder with package-level fields and no accessors,
 * filled column by column by DatabaseManager.populateStudents.
 */
public class Student {

	String studentid;
	String rollno;
	String firstname;
	String middlename;
	String lastname;
	String birthdate;
	String gender;
	String primarymobile;
	String divisionid;
	String classid;
	String photoname;
	String nfcid;

}
