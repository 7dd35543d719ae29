/*
 * Part of the web-service stand-in: the web methods of the daily diary.
 * Entries live in the table Diary (with the posted photo as Base64 text and the URL the lists give
 * for it), categories in DiaryCategory.
 */
package com.sydabex.preschoolapp.webservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DiaryMethods {
	private static final String PHOTO_URL = "http://webservice.example/mobile/DiaryImages/";

	private final Store m_store;

	DiaryMethods(Store store) {
		m_store = store;
	}

	public String GetDiaryCategory(Map<String, String> p) {
		return Reply.rows(m_store.where("DiaryCategory", "schoolid", p.get("schoolid")), "CatID", "categoryname");
	}

	/** Stores the entry; datetime is the day it is for (MM/dd/yyyy), imgstream "" or a Base64 photo. */
	public String postDailyDiary(Map<String, String> p) {
		String id = m_store.nextId("Diary", "diaryid");
		String photo = text(p.get("imgstream"));
		m_store.insert("Diary", "diaryid", id, "schoolid", text(p.get("schoolid")), "branchid", text(p.get("branchid")),
				"classid", text(p.get("classid")), "divisionid", text(p.get("divisionid")),
				"categoryid", text(p.get("categoryid")), "staffid", text(p.get("staffid")), "comment", text(p.get("comment")),
				"datetime", text(p.get("datetime")), "title", text(p.get("title")), "photo", photo,
				"photourl", photo.isEmpty() ? "" : PHOTO_URL + id + ".jpg");
		return "success";
	}

	/** The staff member's entries in the date range; "0" for class, division or category means all. */
	public String Mobile_GetAllDiaryByStaffid(Map<String, String> p) {
		Date from = Reply.day(p.get("SDate"));
		Date to = Reply.day(p.get("EDate"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : m_store.where("Diary", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"staffid", p.get("staffid"))) {
			Date on = Reply.day(d.get("datetime"));
			if (!all(p.get("classId"), d.get("classid")) || !all(p.get("divId"), d.get("divisionid"))
					|| !all(p.get("catId"), d.get("categoryid")) || on == null || (from != null && on.before(from))
					|| (to != null && on.after(to)))
				continue;
			Map<String, String> row = new LinkedHashMap<String, String>(d);
			row.put("classname", d.get("classid").equals("0") ? "All Class" : name("ClassTable", "classid", d.get("classid"), "classname"));
			row.put("divisionname", d.get("divisionid").equals("0") ? "All Division"
					: name("DivisionTable", "divisionid", d.get("divisionid"), "divisionname"));
			row.put("categoryname", name("DiaryCategory", "CatID", d.get("categoryid"), "categoryname"));
			row.put("dairyTitle", d.get("title"));
			Map<String, String> staff = m_store.first("StaffTable", "staffid", d.get("staffid"));
			String postedBy = staff == null ? "Staff " + d.get("staffid") : staff.get("firstname") + " " + staff.get("lastname");
			row.put("AddedOn1", d.get("datetime") + "," + d.get("photourl") + "," + postedBy);
			rows.add(row);
		}
		return Reply.rows(rows, "diaryid", "comment", "AddedOn1", "classname", "divisionname", "categoryname", "dairyTitle",
				"classid", "divisionid", "categoryid", "datetime", "staffid");
	}

	/** The client reads the update's result from postDailyDiaryResult, so that comes first. */
	public String Mobile_GetUpdateDiarybyStaffid(Map<String, String> p) {
		Map<String, String> d = m_store.first("Diary", "schoolid", p.get("schoolid"), "diaryid", p.get("diaryid"));
		if (d != null)
			d.put("comment", text(p.get("comment")));
		String result = d == null ? "failure" : "success";
		return Reply.RAW + "<postDailyDiaryResult>" + result + "</postDailyDiaryResult><Mobile_GetUpdateDiarybyStaffidResult>"
				+ result + "</Mobile_GetUpdateDiarybyStaffidResult>";
	}

	public String Mobile_GetDeleteDiarybyStaffid(Map<String, String> p) {
		return m_store.delete("Diary", "schoolid", p.get("schoolid"), "diaryid", p.get("diaryid")) > 0 ? "success" : "failure";
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static boolean all(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals("0") || wanted.equals(value);
	}

	private String name(String table, String idColumn, String id, String nameColumn) {
		Map<String, String> row = m_store.first(table, idColumn, id);
		return row == null ? "" : row.get(nameColumn);
	}
}
