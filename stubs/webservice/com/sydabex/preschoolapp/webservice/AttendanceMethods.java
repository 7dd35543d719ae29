/*
 * Part of the web-service stand-in: the web methods of attendance, late mark, reports, absentee forms, student profiles.
 */
package com.sydabex.preschoolapp.webservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AttendanceMethods {
	private final Store m_store;

	AttendanceMethods(Store store) {
		m_store = store;
	}

	/**
	 * A class's attendance of one day (table Attendance: the absent ids joined by ','). "holiday" on a
	 * day of the school's Holiday table, "duplicate" for a class and day already taken.
	 */
	public String postAttendanceDailyIn(Map<String, String> p) {
		String date = day(p.get("datetime"));
		for (Map<String, String> h : m_store.where("Holiday", "schoolid", p.get("schoolid"))) {
			if (!date(date).before(date(h.get("StartDate"))) && !date(date).after(date(h.get("EndDate"))))
				return "holiday";
		}
		if (m_store.first("Attendance", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"), "classid", p.get("classid"),
				"divisionid", p.get("divisionid"), "date", date) != null)
			return "duplicate";
		List<String> absent = new ArrayList<String>();
		for (String id : p.get("absentstudentlist").split(","))
			if (!id.trim().isEmpty())
				absent.add(id.trim());
		m_store.insert("Attendance", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"), "classid", p.get("classid"),
				"divisionid", p.get("divisionid"), "date", date, "absent", String.join(",", absent), "teacherid", p.get("teacherid"),
				"datetime", p.get("datetime"));
		return "success";
	}

	/** A student's late mark ("1") or half day ("2") of one day (table LateMark), the last one kept. */
	public String postLatemark(Map<String, String> p) {
		String date = day(p.get("datetime"));
		m_store.delete("LateMark", "schoolid", p.get("schoolid"), "studentid", p.get("studentid"), "date", date);
		m_store.insert("LateMark", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"), "studentid", p.get("studentid"),
				"date", date, "teacherid", p.get("teacherid"), "daystatus", p.get("daystatus"));
		return "success";
	}

	/**
	 * Totals of the student's class attendance between the two dates (either order): working days are
	 * the days the class's attendance was taken, absent the days the student was in the absent list and
	 * got no late mark ("1": came late, so present).
	 */
	public String mobile_GetStudentAttendanceReport(Map<String, String> p) {
		Map<String, String> student = m_store.first("StudentTable", "schoolid", p.get("schoolid"), "studentid", p.get("studentid"));
		if (student == null)
			return Reply.rows(new ArrayList<Map<String, String>>());
		Date a = date(p.get("currentDate")), b = date(p.get("lastDate"));
		Date from = a.before(b) ? a : b, to = a.before(b) ? b : a;
		Set<String> days = new LinkedHashSet<String>();
		int absent = 0;
		for (Map<String, String> row : m_store.where("Attendance", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"classid", student.get("classid"), "divisionid", student.get("divisionid"))) {
			Date d = date(row.get("date"));
			if (d.before(from) || d.after(to) || !days.add(row.get("date")))
				continue;
			if (Arrays.asList(row.get("absent").split(",")).contains(student.get("studentid")) && m_store.first("LateMark",
					"schoolid", p.get("schoolid"), "studentid", student.get("studentid"), "date", row.get("date"), "daystatus", "1") == null)
				absent++;
		}
		int working = days.size();
		Map<String, String> report = new LinkedHashMap<String, String>();
		report.put("TotalWorkingDays", String.valueOf(working));
		report.put("TotalDaysPresent", String.valueOf(working - absent));
		report.put("TotalDaysAbsent", String.valueOf(absent));
		report.put("Average", String.format(Locale.US, "%.2f %%", (working - absent) * 100.0 / working));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(report);
		return Reply.rows(rows, "TotalWorkingDays", "TotalDaysPresent", "TotalDaysAbsent", "Average");
	}

	/**
	 * The parents' absentee forms of the school, branch and year, unread first; AddedOn carries
	 * "date,photoUrl,readFlag".
	 */
	public String Mobile_GetStudentAbsenteeForm(Map<String, String> p) {
		List<Map<String, String>> unread = new ArrayList<Map<String, String>>();
		List<Map<String, String>> read = new ArrayList<Map<String, String>>();
		for (Map<String, String> form : m_store.where("AbsenteeForm", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"yearid", p.get("yearid"))) {
			Map<String, String> student = m_store.first("StudentTable", "studentid", form.get("studentid"));
			Map<String, String> row = new LinkedHashMap<String, String>(form);
			row.put("AddedOn", form.get("date") + "," + form.get("photo") + "," + form.get("readflag"));
			row.put("StudentName", student.get("firstname") + " " + student.get("lastname"));
			row.put("classname", m_store.first("ClassTable", "classid", student.get("classid")).get("classname"));
			row.put("divisionname", m_store.first("DivisionTable", "divisionid", student.get("divisionid")).get("divisionname"));
			(Boolean.parseBoolean(form.get("readflag")) ? read : unread).add(row);
		}
		unread.addAll(read);
		return Reply.rows(unread, "absenteeid", "studentid", "parentname", "reason", "AddedOn", "replyby", "repliedcomment",
				"StudentName", "classname", "divisionname");
	}

	/** Marks an absentee form read. */
	public String mobile_ReadAbsenteeFormbyAbsenteeId(Map<String, String> p) {
		Map<String, String> form = m_store.first("AbsenteeForm", "schoolid", p.get("schoolid"), "absenteeid", p.get("absenteeid"));
		if (form == null)
			return "failure";
		form.put("readflag", "true");
		return "success";
	}

	/** The student's details: StudentTable's columns, the class and division names, and the StudentProfile table's. */
	public String mobile_GetStudentProfileInfo(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> student = m_store.first("StudentTable", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"studentid", p.get("studentid"));
		if (student != null) {
			Map<String, String> row = new LinkedHashMap<String, String>(student);
			Map<String, String> profile = m_store.first("StudentProfile", "studentid", p.get("studentid"));
			if (profile != null)
				row.putAll(profile);
			row.put("classname", m_store.first("ClassTable", "classid", student.get("classid")).get("classname"));
			row.put("divisionname", m_store.first("DivisionTable", "divisionid", student.get("divisionid")).get("divisionname"));
			rows.add(row);
		}
		return Reply.rows(rows, "admissiondate", "birthdate", "classid", "classname", "currentaddress", "divisionid", "divisionname",
				"emailid", "firstname", "lastname", "middlename", "phoneno", "photoname", "primarymobile", "Sex", "mothername",
				"guardianname", "secondarymobile", "disability");
	}

	/** The day of a posted time "MM/dd/yyyy ..." as MM/dd/yyyy. */
	private static String day(String dateTime) {
		return dateTime.trim().substring(0, 10);
	}

	private static Date date(String mmddyyyy) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			f.setLenient(false);
			return f.parse(mmddyyyy.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a MM/dd/yyyy date: " + mmddyyyy);
		}
	}
}
