/*
 * Part of the web-service stand-in: the web methods of School Diary activity posts and the timeline.
 * A post (Mobile_AddtoPostActivityAndActivityDetails) is stored as one ActivityPost row per student; the
 * timeline is computed from those rows. Categories and templates are seeded
 * (ActivityCategory, ActivityTemplate).
 */
package com.sydabex.preschoolapp.webservice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityMethods {
	/** Posts a timeline page holds. */
	static final int PAGE_SIZE = 10;
	/** Where a posted file is served from (its name is the post's id and extension; see SchoolWebService.file). */
	static final String FILES = "http://preschoolwebservice.example/mobile/ActivityFiles/";

	private final Store m_store;

	ActivityMethods(Store store) {
		m_store = store;
	}

	/** Every category of the school with its templates for the year. */
	public String GetTemplatesByCategory(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("{\"TemplateList\":[");
		for (Map<String, String> cat : m_store.where("ActivityCategory", "schoolid", p.get("schoolid"))) {
			if (sb.charAt(sb.length() - 1) != '[')
				sb.append(',');
			sb.append("{\"CategoryId\":").append(Reply.quote(cat.get("CategoryId"))).append(",\"CategoryName\":")
					.append(Reply.quote(cat.get("CategoryName"))).append(",\"TemplateList\":")
					.append(Reply.array(m_store.where("ActivityTemplate", "schoolid", p.get("schoolid"), "yearid", p.get("yearid"),
							"CategoryId", cat.get("CategoryId")), "tempID", "TemplateName"))
					.append('}');
		}
		return Reply.json(sb.append("]}").toString());
	}

	/** Stores the post once per student id in parentid (comma list), dated today. */
	public String Mobile_AddtoPostActivityAndActivityDetails(Map<String, String> p) {
		String master = m_store.nextId("ActivityPost", "masterid");
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		for (String student : p.get("parentid").split(",")) {
			if (student.trim().isEmpty())
				continue;
			m_store.insert("ActivityPost", "activityid", m_store.nextId("ActivityPost", "activityid"), "masterid", master,
					"schoolid", p.get("schoolid"), "yearid", p.get("yearid"), "branchid", p.get("branchID"),
					"staffid", p.get("staffid"), "studentid", student.trim(), "catid", p.get("catid"), "postdate", today,
					"time", p.get("hour") + ":" + p.get("minute") + " " + p.get("timezone"), "rating", p.get("rating"),
					"foodpercentage", p.get("foodparcentage"), "tempId", p.get("tempId"), "temp_text", p.get("temp_text"),
					"file_extns", p.get("file_extns"), "filestream", p.get("filestream"), "wakeuptime", p.get("wakeuptime"),
					"islike", "False");
		}
		return Reply.json("{\"TemplateList\":[{\"result\":\"success\"}]}");
	}

	/** One student's posts, newest first, PAGE_SIZE a page (pagenumber from 1), one entry per date. */
	public String Mobile_getTimelinedatebyParentId(Map<String, String> p) {
		List<Map<String, String>> posts = newestFirst(m_store.where("ActivityPost", "schoolid", p.get("schoolid"),
				"yearid", p.get("yearid"), "studentid", p.get("parentid")));
		int pages = (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page = Integer.parseInt(p.get("pagenumber"));
		List<Map<String, String>> onPage = posts.subList(Math.min(posts.size(), (page - 1) * PAGE_SIZE),
				Math.min(posts.size(), page * PAGE_SIZE));
		Map<String, String> student = m_store.first("StudentTable", "studentid", p.get("parentid"));
		String pic = student == null ? "" : student.get("photoname");
		StringBuilder sb = new StringBuilder("{\"TemplateList\":[");
		for (Map.Entry<String, List<Map<String, String>>> day : byDate(onPage).entrySet()) {
			List<Map<String, String>> entries = new ArrayList<Map<String, String>>();
			for (Map<String, String> post : day.getValue()) {
				String file = post.get("file_extns") == null || post.get("file_extns").isEmpty() ? ""
						: post.get("activityid") + "." + post.get("file_extns");
				Map<String, String> e = new LinkedHashMap<String, String>();
				e.put("activityname", categoryName(post));
				e.put("islike", post.get("islike"));
				e.put("icon", "");
				e.put("activitytext", text(post));
				e.put("activityid", post.get("activityid"));
				e.put("TemplateId", post.get("tempId"));
				e.put("rating_count", post.get("rating"));
				e.put("attachment", attachment(post));
				e.put("time", post.get("time"));
				e.put("WakeupTime", post.get("wakeuptime"));
				e.put("file_text_type", file);
				e.put("Food_Percentage", post.get("foodpercentage"));
				entries.add(e);
			}
			if (sb.charAt(sb.length() - 1) != '[')
				sb.append(',');
			sb.append("{\"reportdate\":").append(Reply.quote(day.getKey())).append(",\"studentname\":")
					.append(Reply.quote(studentName(p.get("parentid")))).append(",\"studentpic\":").append(Reply.quote(pic))
					.append(",\"total_pagecount\":\"").append(pages).append("\",\"lst\":")
					.append(Reply.array(entries, "activityname", "islike", "icon", "activitytext", "activityid", "TemplateId",
							"rating_count", "attachment", "time", "WakeupTime", "file_text_type", "Food_Percentage"))
					.append('}');
		}
		return Reply.json(sb.append("]}").toString());
	}

	/** Newest date first; the later post first within a date. */
	private static List<Map<String, String>> newestFirst(List<Map<String, String>> posts) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(posts);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				int c = b.get("postdate").compareTo(a.get("postdate"));
				return c != 0 ? c : Integer.parseInt(b.get("activityid")) - Integer.parseInt(a.get("activityid"));
			}
		});
		return sorted;
	}

	/** Posts grouped by their date as the readers show it ("MMM dd, yyyy"), in the given order. */
	private static Map<String, List<Map<String, String>>> byDate(List<Map<String, String>> posts) {
		Map<String, List<Map<String, String>>> days = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map<String, String> post : posts) {
			String date;
			try {
				date = new SimpleDateFormat("MMM dd, yyyy", Locale.US)
						.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(post.get("postdate")));
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
			if (!days.containsKey(date))
				days.put(date, new ArrayList<Map<String, String>>());
			days.get(date).add(post);
		}
		return days;
	}

	private String categoryName(Map<String, String> post) {
		Map<String, String> cat = m_store.first("ActivityCategory", "schoolid", post.get("schoolid"), "CategoryId", post.get("catid"));
		return cat == null ? "" : cat.get("CategoryName");
	}

	private String studentName(String studentId) {
		Map<String, String> s = m_store.first("StudentTable", "studentid", studentId);
		return s == null ? "" : s.get("firstname") + " " + s.get("lastname");
	}

	/** The ticked templates' names, else the typed text (or note). */
	private String text(Map<String, String> post) {
		StringBuilder sb = new StringBuilder();
		for (String id : post.get("tempId").split(",")) {
			Map<String, String> t = m_store.first("ActivityTemplate", "tempID", id.trim());
			if (t != null)
				sb.append(sb.length() == 0 ? "" : ", ").append(t.get("TemplateName"));
		}
		return sb.length() > 0 ? sb.toString() : post.get("temp_text");
	}

	static String attachment(Map<String, String> post) {
		String ext = post.get("file_extns");
		return ext == null || ext.isEmpty() ? "" : FILES + post.get("activityid") + "." + ext;
	}
}
