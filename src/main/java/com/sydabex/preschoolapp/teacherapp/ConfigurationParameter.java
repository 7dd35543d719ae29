/*
 * One lazily created object holds session state shared across screens. Callers read and write its
 * package-private fields directly, with no locking on those fields.
 */
package com.sydabex.preschoolapp.teacherapp;

public class ConfigurationParameter {
	private static ConfigurationParameter m_instance = null;
	// all the variable declared here
	String m_schoolId = "2"; // demo school_id = 2
	String m_schoolName = "Demo Preschool";
	String m_branchId = "1"; //default value 
	String m_branchName = "";
	String m_staffId = "10"; // teacher id

	String m_Username = "";
	String m_classId = "";
	String m_divisionId = "";
	String m_className = "";
	String m_divisionName = "";
	String m_todaysDate = "";
	String m_staffName = "";
	String m_timeZoneID = "";
	String m_subjectName = "";
	String m_startDate = "";
	String m_endDate = "";
	String staffTypeId = "";
	String m_studentId = "";
	String m_yearId = "";
	
	
	String m_commentId = "";
	String m_catId = "";
	String m_diaryId = "";

	/**
	 * Starts true and is cleared once syncing has happened.
	 */
	boolean m_deviceNotSynched = true;
	boolean m_studentsDataDownloaded = false;

	/**
	 * Synchronized so that first calls from two threads create only one instance.
	 */
	public static synchronized ConfigurationParameter getInstance() {
		if (m_instance == null) {
			m_instance = new ConfigurationParameter();
		}
		return m_instance;
	}

}
