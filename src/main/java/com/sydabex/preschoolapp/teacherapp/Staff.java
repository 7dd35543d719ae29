/*
 * Holds one staff member's ids, names, photo name, mobile and role.
 */
package com.sydabex.preschoolapp.teacherapp;

public class Staff {


	String staffid;
	String nfcid;
	String firstname;
	String middlename;
	String lastname;
	String photoname;
	String mobile;
	String role;

}
