/*
 * Plain package-private holder for a student's name, birth, contact and class-placement fields,
 * with no methods; four fields start as empty strings and the rest start as null.
 */
package com.sydabex.preschoolapp.teacherapp;

public class Student_Information {
String firstname;
String middlename;
String lastname;
String birthdate;
String Sex;
String photoname;
String primarymobile;
String admissiondate;
String classname;
String divisionname;
String classid;
String divisionid;
String motherName="";
String secondaryNo="";
String guardianName="";
String phoneno;
String disability="";
String currentaddress;
String emailid;
}
