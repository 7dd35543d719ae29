/*
 * Part of the web-service stand-in: the web methods of events, holidays, notices, time table.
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

public class EventMethods {
	private final Store m_store;

	EventMethods(Store store) {
		m_store = store;
	}

	/**
	 * The school year's events that start between SDate and EDate (M/d/yyyy, both days included), as
	 * rows with every column the list reads.
	 */
	public String Mobile_Staff_AllEventbyStaffid(Map<String, String> p) throws ParseException {
		SimpleDateFormat asked = new SimpleDateFormat("M/d/yyyy", Locale.US);
		Date from = asked.parse(p.get("SDate"));
		Date to = asked.parse(p.get("EDate"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		for (Map<String, String> event : m_store.where("Event", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"yearid", p.get("yearid"))) {
			Date start = day.parse(event.get("StartEvent").substring(0, 10));
			if (!start.before(from) && !start.after(to))
				events.add(event);
		}
		return Reply.rows(events, "EventID", "Title", "EventDesc", "CreatedOn", "EventHour", "EventMin", "EventTimeZone",
				"StartEvent", "EventEndSchedule", "Status", "CategoryName", "username", "classname");
	}

	/** The school's holidays (dates MM/dd/yyyy) as the JSON TemplateList. */
	public String Mobile_GetHolidayDetails(Map<String, String> p) {
		return Reply.json("{\"TemplateList\":" + Reply.array(m_store.where("Holiday", "schoolid", p.get("schoolid")),
				"HolidayName", "StartDate", "EndDate", "TotalDays") + "}");
	}

	/** The school's notice categories and the year's notices, each notice with its category's name. */
	public String Mobile_GetNoticeDetails(Map<String, String> p) {
		List<Map<String, String>> categories = m_store.where("NoticeCategory", "schoolid", p.get("schoolid"));
		List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
		for (Map<String, String> notice : m_store.where("Notice", "schoolid", p.get("schoolid"), "yearid", p.get("yearid"))) {
			Map<String, String> category = m_store.first("NoticeCategory", "schoolid", p.get("schoolid"), "CategoryId",
					notice.get("CategoryId"));
			Map<String, String> row = new LinkedHashMap<String, String>(notice);
			row.put("CategoryName", category == null ? "" : category.get("Category_Name"));
			notices.add(row);
		}
		return Reply.json("{\"CategoryList\":" + Reply.array(categories, "CategoryId", "Category_Name") + ",\"NoticeboardList\":"
				+ Reply.array(notices, "NoticeID", "Title", "CategoryId", "CategoryName", "Description", "Posted_On",
						"Posted_by", "userId") + "}");
	}
}
