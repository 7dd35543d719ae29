/*
 * Part of the web-service stand-in: the web methods of start, school choice, login, menu, sync, push registration.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.Date;
import java.util.Map;

public class CoreMethods {
	private final Store m_store;

	CoreMethods(Store store) {
		m_store = store;
	}

	public String GetAllSchoolName(Map<String, String> p) {
		return Reply.rows(m_store.table("SchoolListTable"), "schoolName", "schoolId");
	}

	public String GetAllBranches(Map<String, String> p) {
		return Reply.rows(m_store.where("SchoolBranches", "schoolId", p.get("schoolid")), "Name", "branchId");
	}

	/** The year id comes first in the reply: the reader keeps the first text. */
	public String UpdateYearIdForstaff(Map<String, String> p) {
		Map<String, String> year = m_store.first("Year", "schoolId", p.get("schoolid"), "branchId", p.get("branchid"));
		return year == null ? "0" : Reply.esc(year.get("yearId"));
	}

	public String GetServerDateTime(Map<String, String> p) {
		return Reply.serverTime(new Date());
	}

	public String GetAllStudents(Map<String, String> p) {
		return Reply.rows(m_store.where("StudentTable", "schoolid", p.get("schoolid"), "branchid", p.get("branchid")),
				"studentid", "rollno", "firstname", "middlename", "lastname", "birthdate", "gender", "primarymobile",
				"divisionid", "classid", "photoname", "nfcid");
	}

	public String GetAllClasses(Map<String, String> p) {
		return Reply.rows(m_store.where("ClassTable", "schoolid", p.get("schoolid")), "classid", "classname");
	}

	public String GetAllDivisions(Map<String, String> p) {
		return Reply.rows(m_store.where("DivisionTable", "schoolid", p.get("schoolid")), "divisionid", "divisionname");
	}

	public String GetClassDivisionAllocation(Map<String, String> p) {
		return Reply.rows(m_store.table("ClassDivisionAllocationTable"), "classid", "divisionid");
	}

	/** Account check: "true" while the staff member's password is the stored one, else "false". */
	public String Mobile_GetStaffstatusPass(Map<String, String> p) {
		Map<String, String> staff = m_store.first("StaffTable", "schoolid", p.get("schoolid"), "staffid", p.get("staffid"));
		boolean active = staff != null && staff.get("password").equals(p.get("password"));
		return Reply.json("{\"Templatelist\":[{\"Result\":\"" + active + "\",\"PlanID\":\"1\"}]}");
	}
}
