/*
 * Part of the web-service stand-in: the web methods of alerts, insta alerts and alert categories.
 * Posted alerts are kept in the store's table "Alert" (alertid, schoolid, branchid, classid, divisionid,
 * categoryid, comment, staffid, datetime); class, division or category "0" means all.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlertMethods {
	private final Store m_store;

	AlertMethods(Store store) {
		m_store = store;
	}

	public String GetAlertCategory(Map<String, String> p) {
		return Reply.rows(m_store.where("AlertCategoryTable", "schoolid", p.get("schoolid")), "categoryid", "categoryname");
	}

	public String postDailyAlert(Map<String, String> p) {
		m_store.insert("Alert", "alertid", m_store.nextId("Alert", "alertid"), "schoolid", p.get("schoolid"), "branchid",
				p.get("branchid"), "classid", p.get("classid"), "divisionid", p.get("divisionid"), "categoryid",
				p.get("categoryid"), "comment", p.get("comment"), "staffid", p.get("staffid"), "datetime", p.get("datetime"));
		return "success";
	}

	/** The staff member's alerts, filtered on class, division, category ("0" = all) and the date span. */
	public String Mobile_GetAllAlertbyStaffid(Map<String, String> p) {
		Date from = Reply.day(p.get("SDate")), to = Reply.day(p.get("EDate"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : m_store.where("Alert", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"staffid", p.get("staffid"))) {
			Date d = Reply.day(a.get("datetime"));
			if (fits(a.get("classid"), p.get("classId")) && fits(a.get("divisionid"), p.get("divId"))
					&& fits(a.get("categoryid"), p.get("catId")) && (d == null || ((from == null || !d.before(from))
							&& (to == null || !d.after(to)))))
				rows.add(shown(a));
		}
		return Reply.rows(rows, "alertid", "comment", "AddedOn1", "categoryname", "classname", "divisionname");
	}

	/** The reader takes the first result text, which it looks for under postDailyDiaryResult. */
	public String Mobile_GetUpdateAlertbyStaffid(Map<String, String> p) {
		Map<String, String> a = m_store.first("Alert", "schoolid", p.get("schoolid"), "alertid", p.get("alertid"));
		if (a != null)
			a.put("comment", p.get("comment"));
		String result = a == null ? "failure" : "success";
		return Reply.RAW + "<postDailyDiaryResult>" + result + "</postDailyDiaryResult><Mobile_GetUpdateAlertbyStaffidResult>"
				+ result + "</Mobile_GetUpdateAlertbyStaffidResult>";
	}

	public String Mobile_GetDeleteAlertbyStaffid(Map<String, String> p) {
		return m_store.delete("Alert", "schoolid", p.get("schoolid"), "alertid", p.get("alertid")) > 0 ? "success" : "failure";
	}

	/** Alerts for a class, division and category; an alert sent to all classes or divisions is for each. */
	public String GetInstantAlerts(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : m_store.where("Alert", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"))) {
			if (fits(a.get("classid"), p.get("classid")) && fits(a.get("divisionid"), p.get("divisionid"))
					&& fits(a.get("categoryid"), p.get("categoryid"))) {
				Map<String, String> row = new LinkedHashMap<String, String>(a);
				row.put("addedon", a.get("datetime"));
				rows.add(row);
			}
		}
		return Reply.rows(rows, "comment", "staffid", "addedon");
	}

	private static boolean fits(String stored, String asked) {
		return asked == null || asked.isEmpty() || asked.equals("0") || "0".equals(stored) || asked.equals(stored);
	}

	/** An alert as the list shows it: the names of its category, class and division. */
	private Map<String, String> shown(Map<String, String> a) {
		Map<String, String> row = new LinkedHashMap<String, String>(a);
		row.put("AddedOn1", a.get("datetime"));
		Map<String, String> cat = m_store.first("AlertCategoryTable", "schoolid", a.get("schoolid"), "categoryid", a.get("categoryid"));
		row.put("categoryname", cat == null ? "" : cat.get("categoryname"));
		Map<String, String> cls = m_store.first("ClassTable", "schoolid", a.get("schoolid"), "classid", a.get("classid"));
		row.put("classname", cls == null ? "All Class" : cls.get("classname"));
		Map<String, String> div = m_store.first("DivisionTable", "schoolid", a.get("schoolid"), "divisionid", a.get("divisionid"));
		row.put("divisionname", div == null ? "All Division" : div.get("divisionname"));
		return row;
	}
}
