/*
 * Part of the web-service stand-in: the web methods of start, school choice, login, menu, sync, push registration.
 */
package com.sydabex.preschoolapp.webservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

	/** A student without a photo has an empty photoname, which the screens test for. */
	public String GetAllStudents(Map<String, String> p) {
		return Reply.rowsKeepingEmpty(m_store.where("StudentTable", "schoolid", p.get("schoolid"), "branchid", p.get("branchid")),
				"studentid", "rollno", "firstname", "middlename", "lastname", "birthdate", "gender", "primarymobile",
				"divisionid", "classid", "photoname", "nfcid");
	}

	public String GetAllClasses(Map<String, String> p) {
		return Reply.rows(m_store.where("ClassTable", "schoolid", p.get("schoolid")), "classid", "classname");
	}

	public String GetAllDivisions(Map<String, String> p) {
		return Reply.rows(m_store.where("DivisionTable", "schoolid", p.get("schoolid")), "divisionid", "divisionname");
	}

	/** The allocations of the school's classes. */
	public String GetClassDivisionAllocation(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : m_store.where("ClassDivisionAllocationTable")) {
			if (m_store.first("ClassTable", "classid", row.get("classid"), "schoolid", p.get("schoolid")) != null)
				rows.add(row);
		}
		return Reply.rows(rows, "classid", "divisionid");
	}

	/** Account check: "true" while the staff member's password is the stored one, else "false". */
	public String Mobile_GetStaffstatusPass(Map<String, String> p) {
		Map<String, String> staff = m_store.first("StaffTable", "schoolid", p.get("schoolid"), "staffid", p.get("staffid"));
		boolean active = staff != null && staff.get("password").equals(p.get("password"));
		return Reply.json("{\"Templatelist\":[{\"Result\":\"" + active + "\",\"PlanID\":\"1\"}]}");
	}

	/** Staff login (JSON): the staff member of that school with that user name and password. */
	public String BusTrakingAuthentication(Map<String, String> p) {
		Map<String, String> staff = m_store.first("StaffTable", "schoolid", p.get("schoolid"), "username", p.get("username"),
				"password", p.get("password"));
		if (staff == null)
			return Reply.json("{\"LoginDetail\":[{\"Result\":\"Invalid\"}]}");
		Map<String, String> year = m_store.first("Year", "schoolId", staff.get("schoolid"), "branchId", staff.get("branchid"));
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("Result", "Success");
		login.put("staffid", staff.get("staffid"));
		login.put("YearID", year == null ? "0" : year.get("yearId"));
		login.put("Staff_Name", staff.get("firstname") + "_" + staff.get("middlename") + "_" + staff.get("lastname"));
		login.put("Staff_TypeID", staff.get("Staff_TypeID"));
		return Reply.json("{\"LoginDetail\":[" + Reply.object(login, "Result", "staffid", "YearID", "Staff_Name", "Staff_TypeID") + "]}");
	}

	/** The menu's badges: one row per module, in the order the menu reads them (Absentee, Evaluation, Comment). */
	public String Mobile_GetNotificationCountForStaff(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String module : new String[] { "Absentee", "Evaluation", "Comment" }) {
			Map<String, String> count = m_store.first("NotificationCount", "staffid", p.get("staffid"), "modulename", module);
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("modulename", module);
			row.put("notificationCount", count == null ? "0" : count.get("notificationCount"));
			rows.add(row);
		}
		return Reply.rows(rows, "modulename", "notificationCount");
	}

	/** The staff member has seen that module's news: its count goes back to 0. */
	public String Mobile_ClearNotificationCountForStaff(Map<String, String> p) {
		for (Map<String, String> row : m_store.where("NotificationCount", "staffid", p.get("staffid"), "modulename", p.get("moduleName")))
			row.put("notificationCount", "0");
		return "success";
	}

	/** A staff device's push registration id; a device registering again replaces its old id. */
	public String mobile_RegisterStaffDeviceForNotification(Map<String, String> p) {
		m_store.delete("StaffDevice", "schoolid", p.get("schoolid"), "Staffid", p.get("Staffid"), "deviceUniqueId", p.get("deviceUniqueId"));
		m_store.insert("StaffDevice", "schoolid", p.get("schoolid"), "Staffid", p.get("Staffid"), "deviceTokan", p.get("deviceTokan"),
				"devicetype", p.get("devicetype"), "deviceUniqueId", p.get("deviceUniqueId"));
		return "success";
	}

	/** School (admin) login: the school's name, or "invalid". */
	public String AuthenticateSchool(Map<String, String> p) {
		Map<String, String> admin = m_store.first("SchoolAdmin", "schoolId", p.get("schoolid"), "branchId", p.get("branchid"),
				"password", p.get("password"));
		Map<String, String> school = admin == null ? null : m_store.first("SchoolListTable", "schoolId", p.get("schoolid"));
		return school == null ? "invalid" : Reply.esc(school.get("schoolName"));
	}

	/** Teacher login of the old screens: the staff id, or "invalid". */
	public String AuthenticateTeacher(Map<String, String> p) {
		Map<String, String> staff = m_store.first("StaffTable", "schoolid", p.get("schoolid"), "username", p.get("username"),
				"password", p.get("password"));
		return staff == null ? "invalid" : staff.get("staffid");
	}

	/** The names of the tables of the school changed after the given time (MM/dd/yyyy kk:mm:ss). */
	public String GetDataUpdates(Map<String, String> p) throws ParseException {
		Date since = new SimpleDateFormat("MM/dd/yyyy kk:mm:ss", Locale.US).parse(p.get("date"));
		SimpleDateFormat stored = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
		List<Map<String, String>> changed = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : m_store.where("DataUpdates", "schoolid", p.get("schoolid"))) {
			if (stored.parse(row.get("updatedon")).after(since))
				changed.add(row);
		}
		return Reply.rows(changed, "tablename");
	}

	public String GetAllStaff(Map<String, String> p) {
		return Reply.rows(m_store.where("StaffTable", "schoolid", p.get("schoolid"), "branchid", p.get("branchid")),
				"staffid", "firstname", "middlename", "lastname", "mobile", "Role", "photoname", "nfcid", "username", "password");
	}

	public String GetAllSubjects(Map<String, String> p) {
		return Reply.rows(m_store.where("SubjectTable", "schoolid", p.get("schoolid")), "subjectid", "subjectname");
	}

	public String GetClassSubjectAllocation(Map<String, String> p) {
		return Reply.rows(m_store.where("ClassSubjectAllocationTable", "schoolid", p.get("schoolid")), "classid", "subjectid");
	}
}
