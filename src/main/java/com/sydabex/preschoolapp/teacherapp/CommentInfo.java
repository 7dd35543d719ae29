/*
 * Holds one comment's id, text, student, class, division and date, all defaulting to empty
 * strings.
 */
package com.sydabex.preschoolapp.teacherapp;

public class CommentInfo 
{
	String commentId = "";
	String comment = "";
	String studentName = "";
	String classname = "";
	String divisionname = "";
	String addedon = "";
}
