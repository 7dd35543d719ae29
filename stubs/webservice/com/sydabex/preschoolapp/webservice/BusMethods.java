/*
 * Part of the web-service stand-in: the web methods of bus tracking, pick-up and drop, the bus attendant's journey, daycare.
 */
package com.sydabex.preschoolapp.webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BusMethods {
	private final Store m_store;

	BusMethods(Store store) {
		m_store = store;
	}

	/**
	 * The staff member's bus (Table) and its students (Table1) in one document. sStatus is "1" (to pick
	 * up) until the day's last TripPosting for the student says Flag 1 (picked up: "2", to drop).
	 */
	public String GetBusDetailsnStudent(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		Map<String, String> staff = m_store.first("BusStaff", "staffid", p.get("UserId"));
		Map<String, String> bus = staff == null ? null : m_store.first("BusTable", "schoolid", p.get("schoolid"), "BusId",
				staff.get("BusId"));
		if (bus != null) {
			sb.append("<Table>").append(Reply.elements(bus, "BusId", "BusNo", "SeatingCapacity")).append("</Table>");
			for (Map<String, String> onBus : m_store.where("BusStudent", "BusId", bus.get("BusId"))) {
				Map<String, String> student = m_store.first("StudentTable", "studentid", onBus.get("studentid"));
				Map<String, String> row = new LinkedHashMap<String, String>(student);
				row.put("id", onBus.get("id"));
				row.put("Name", student.get("firstname") + " " + student.get("lastname"));
				row.put("SrNo", student.get("rollno"));
				row.put("classname", name("ClassTable", "classid", student.get("classid"), "classname"));
				row.put("divisionname", name("DivisionTable", "divisionid", student.get("divisionid"), "divisionname"));
				List<Map<String, String>> trips = m_store.where("BusTrip", "TripDate", p.get("TripDate"), "BusId", bus.get("BusId"),
						"StudentId", student.get("studentid"));
				boolean pickedUp = !trips.isEmpty() && "1".equals(trips.get(trips.size() - 1).get("Flag"));
				row.put("sStatus", pickedUp ? "2" : "1");
				sb.append("<Table1>").append(Reply.elements(row, "id", "studentid", "Name", "divisionid", "divisionname", "classid",
						"classname", "SrNo", "primarymobile", "photoname", "sStatus")).append("</Table1>");
			}
		}
		return sb.append("</NewDataSet>").toString();
	}

	/** One student picked up (Flag 1) or dropped (Flag 2) on the day's trip. */
	public String TripPosting(Map<String, String> p) {
		m_store.insert("BusTrip", "TripDate", p.get("TripDate"), "BusId", p.get("BusId"), "StaffId", p.get("StaffId"),
				"StudentId", p.get("StudentId"), "Flag", p.get("Flag"), "schoolid", p.get("schoolid"));
		return "success";
	}

	public String BusBreakdown(Map<String, String> p) {
		m_store.insert("BusBreakdown", "schoolid", p.get("schoolid"), "BusId", p.get("BusId"), "DriverId", p.get("DriverId"),
				"TripId", p.get("TripId"), "BrkDwnDatetime", p.get("BrkDwnDatetime"));
		return "success";
	}

	public String BusLatLongDtlsAdd(Map<String, String> p) {
		m_store.insert("BusPosition", "schoolid", p.get("schoolid"), "BusId", p.get("BusId"), "DriverId", p.get("DriverId"),
				"TripID", p.get("TripID"), "tDatetime", p.get("tDatetime"), "latitude", p.get("latitude"), "longitude",
				p.get("longitude"));
		return "success";
	}

	/** The school's buses, for the attendant to choose one. */
	public String Mobile_BusDetails(Map<String, String> p) {
		List<Map<String, String>> buses = new ArrayList<Map<String, String>>();
		for (Map<String, String> bus : m_store.where("BusTable", "schoolid", p.get("schoolid"), "branchid", p.get("branchId"))) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("BusDetailsID", bus.get("BusId"));
			row.put("Bus_Name", bus.get("Bus_Name"));
			row.put("BusNumber", bus.get("BusNo"));
			buses.add(row);
		}
		return Reply.json("{\"BusDetails\":" + Reply.array(buses, "BusDetailsID", "Bus_Name", "BusNumber") + "}");
	}

	/** The bus's journey of that type today (made on the first ask) with the bus's students. */
	public String Mobile_JourneyDetailsWithStudentList(Map<String, String> p) {
		String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
		Map<String, String> journey = m_store.first("BusJourney", "schoolid", p.get("schoolid"), "BusDetailsID",
				p.get("BusDetailsID"), "Journey_Type", p.get("Journey_Type"), "JourneyDate", today);
		if (journey == null)
			journey = m_store.insert("BusJourney", "JourneyId", m_store.nextId("BusJourney", "JourneyId"), "schoolid",
					p.get("schoolid"), "BusDetailsID", p.get("BusDetailsID"), "Journey_Type", p.get("Journey_Type"), "JourneyDate",
					today, "staffid", p.get("staffid"));
		List<Map<String, String>> students = new ArrayList<Map<String, String>>();
		for (Map<String, String> onBus : m_store.where("BusStudent", "BusId", p.get("BusDetailsID"))) {
			Map<String, String> student = m_store.first("StudentTable", "studentid", onBus.get("studentid"));
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("StudId", student.get("studentid"));
			row.put("Student_Name", student.get("firstname") + " " + student.get("lastname"));
			students.add(row);
		}
		return Reply.json("{\"ApplyForBusStudentList\":[{\"JourneyId\":" + Reply.quote(journey.get("JourneyId"))
				+ ",\"studlist\":" + Reply.array(students, "StudId", "Student_Name") + "}]}");
	}

	/** The students (comma-joined ids) who reached school (pick-up) or boarded (drop) on the journey. */
	public String InsertReachedStudentbyjorneyId(Map<String, String> p) {
		String result = "Failure";
		if (m_store.first("BusJourney", "schoolid", p.get("schoolid"), "JourneyId", p.get("JourneyID")) != null) {
			for (String id : p.get("studentid").split(","))
				m_store.insert("JourneyStudent", "JourneyId", p.get("JourneyID"), "StudentId", id.trim());
			result = "Success";
		}
		return Reply.json("{\"BusTrakingResult\":[{\"result\":\"" + result + "\"}]}");
	}

	public String Mobile_insertJorneyInfo(Map<String, String> p) {
		m_store.insert("JourneyTrack", "schoolid", p.get("schoolid"), "JourneyId", p.get("JourneyID"), "latitude",
				p.get("latitude"), "longitude", p.get("longitude"));
		return Reply.json("{\"result\":\"Success\"}");
	}

	/** The school's classes for the daycare screen. */
	public String Mobile_Dc_FillClass(Map<String, String> p) {
		return Reply.rows(m_store.where("ClassTable", "schoolid", p.get("schoolid")), "classid", "classname");
	}

	/** The class-division's students with no open check-in. */
	public String Mobile_DC_GetStudentsByClassDivisionIN(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> student : m_store.where("StudentTable", "schoolid", p.get("schoolid"), "classid", p.get("classid"),
				"divisionid", p.get("DivId"))) {
			if (m_store.first("DaycareTrans", "studentid", student.get("studentid"), "OutTime", "") == null)
				rows.add(daycareRow(student));
		}
		return Reply.rows(rows, "studentid", "Name", "primarymobile", "classid", "classname", "divisionid", "divisionname",
				"photoname");
	}

	/** The class-division's open check-ins (the OUT feed spells Classid and DivisionId so). */
	public String Mobile_DC_GetStudentsByClassDivisionOUT(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> in : m_store.where("DaycareTrans", "schoolid", p.get("schoolid"), "classid", p.get("classid"),
				"divisionid", p.get("DivId"), "OutTime", "")) {
			Map<String, String> row = daycareRow(m_store.first("StudentTable", "studentid", in.get("studentid")));
			row.putAll(in);
			row.put("Classid", in.get("classid"));
			row.put("DivisionId", in.get("divisionid"));
			rows.add(row);
		}
		return Reply.rows(rows, "dcTransId", "InDate", "InTime", "studentid", "Name", "primarymobile", "Classid", "classname",
				"DivisionId", "divisionname", "photoname");
	}

	/** Checks a student in: an open transaction. */
	public String Mobile_DC_InOutTransactionINAdd(Map<String, String> p) {
		Date now = new Date();
		m_store.insert("DaycareTrans", "dcTransId", m_store.nextId("DaycareTrans", "dcTransId"), "schoolid", p.get("schoolid"),
				"classid", p.get("classid"), "divisionid", p.get("DivId"), "studentid", p.get("studentId"), "AddedBy",
				p.get("AddedBy"), "InDate", new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(now), "InTime",
				new SimpleDateFormat("hh:mm a", Locale.US).format(now), "OutTime", "");
		return "success";
	}

	/** Checks a student out: closes the open transaction. */
	public String Mobile_DC_InOutTransactionOUTAdd(Map<String, String> p) {
		Map<String, String> in = m_store.first("DaycareTrans", "dcTransId", p.get("dcTransId"), "studentid", p.get("studentId"),
				"OutTime", "");
		if (in == null)
			return "failure";
		in.put("OutTime", new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()));
		return "success";
	}

	private Map<String, String> daycareRow(Map<String, String> student) {
		Map<String, String> row = new LinkedHashMap<String, String>(student);
		row.put("Name", student.get("firstname") + " " + student.get("lastname"));
		row.put("classname", name("ClassTable", "classid", student.get("classid"), "classname"));
		row.put("divisionname", name("DivisionTable", "divisionid", student.get("divisionid"), "divisionname"));
		return row;
	}

	private String name(String table, String idColumn, String id, String nameColumn) {
		Map<String, String> row = m_store.first(table, idColumn, id);
		return row == null ? "" : row.get(nameColumn);
	}
}
