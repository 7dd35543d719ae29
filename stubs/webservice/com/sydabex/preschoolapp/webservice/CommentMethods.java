/*
 * Part of the web-service stand-in: the web methods of personal comments and their threads.
 * Comments live in the table PersonalComment (addedon "MM/dd/yyyy hh:mm:ss AM"; IsRead: the parents read it;
 * IsReadTeacher and parentreplycount: the parents' replies the staff member has not opened), the replies of a
 * thread in PersonalCommentReply (ComentStatus "true" for a parent's reply, "false" for the staff's).
 */
package com.sydabex.preschoolapp.webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommentMethods {
	private final Store m_store;

	CommentMethods(Store store) {
		m_store = store;
	}

	/**
	 * Stores the comment. Two readers: CommunicationManager takes postPersonalCommentResult,
	 * StudentSelectionActivity the posted comment's fields after it (its first bubble).
	 */
	public String postPersonalComment(Map<String, String> p) {
		String id = m_store.nextId("PersonalComment", "commentid");
		Date on = Reply.day(p.get("postdate"));
		String addedon = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(on == null ? new Date() : on) + " "
				+ new SimpleDateFormat("hh:mm:ss a", Locale.US).format(new Date());
		m_store.insert("PersonalComment", "commentid", id, "schoolid", text(p.get("schoolid")), "branchid",
				text(p.get("branchid")), "classid", text(p.get("classid")), "divisionid", text(p.get("divisionid")),
				"studentid", text(p.get("studentid")), "staffid", text(p.get("staffid")), "comment", text(p.get("comment")),
				"addedon", addedon, "IsRead", "false", "IsReadTeacher", "true", "parentreplycount", "0");
		Map<String, String> posted = staffRow(p.get("staffid"), id, "false", addedon);
		posted.put("PCNotificationId", id);
		return Reply.RAW + "<postPersonalCommentResult>success</postPersonalCommentResult>"
				+ Reply.elements(posted, "PCNotificationId", "staffname", "staffid", "staffphotoName", "commentid", "ComentStatus",
						"addedDate");
	}

	/** The staff member's comments in the date range (MM/dd/yyyy or yyyy-MM-dd), newest first. */
	public String Mobile_GetAllCommentByStaffid(Map<String, String> p) {
		Date from = Reply.day(p.get("SDate"));
		Date to = Reply.day(p.get("EDate"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : m_store.where("PersonalComment", "schoolid", p.get("schoolid"), "branchid", p.get("branchid"),
				"staffid", p.get("staffid"))) {
			Date on = Reply.day(c.get("addedon"));
			if (on == null || (from != null && on.before(from)) || (to != null && on.after(to)))
				continue;
			Map<String, String> student = m_store.first("StudentTable", "studentid", c.get("studentid"));
			Map<String, String> row = new LinkedHashMap<String, String>(c);
			row.put("studentName", student == null ? "Student " + c.get("studentid") : student.get("firstname") + " " + student.get("lastname"));
			row.put("classname", name("ClassTable", "classid", c.get("classid"), "classname"));
			row.put("divisionname", name("DivisionTable", "divisionid", c.get("divisionid"), "divisionname"));
			// "added on,photo URL,read by the parents": the list screens split it on the commas.
			row.put("addedon", c.get("addedon") + ",," + c.get("IsRead"));
			row.put("photoname", student == null || text(student.get("photoname")).isEmpty() ? "NULL" : student.get("photoname"));
			row.put("staffname", staffName(c.get("staffid")));
			row.put("staffphotoName", "NULL");
			rows.add(0, row);
		}
		return Reply.rows(rows, "commentid", "comment", "studentName", "classname", "divisionname", "addedon", "photoname",
				"IsReadTeacher", "staffname", "staffphotoName", "parentreplycount");
	}

	/** The thread's replies for the Recent Comments screen (the sender's name as sendername). */
	public String mobile_GetCommentsfromPersonalCommentforStaff(Map<String, String> p) {
		return Reply.rows(thread(p.get("comentid")), "PCNotificationId", "PCcomment", "sendername", "staffid", "staffphotoName",
				"commentid", "ComentStatus", "addedDate");
	}

	/** The same thread for the comment detail screen (the sender's name as staffname). */
	public String mobile_GetCommentsfromPersonalComment(Map<String, String> p) {
		List<Map<String, String>> rows = thread(p.get("comentid"));
		for (Map<String, String> r : rows)
			r.put("staffname", r.get("sendername"));
		return Reply.rows(rows, "PCNotificationId", "PCcomment", "staffname", "staffid", "staffphotoName", "commentid",
				"ComentStatus", "addedDate");
	}

	/**
	 * Adds the staff member's reply to the thread. The reply carries no PCcomment: both callers add the typed text
	 * themselves.
	 */
	public String mobile_PostCommentsReplyforStaff(Map<String, String> p) {
		if (m_store.first("PersonalComment", "commentid", text(p.get("comentid"))) == null)
			return "failure";
		String id = m_store.nextId("PersonalCommentReply", "PCNotificationId");
		String addedDate = Reply.serverTime(new Date());
		m_store.insert("PersonalCommentReply", "PCNotificationId", id, "commentid", p.get("comentid"), "PCcomment",
				text(p.get("strComment")), "staffid", text(p.get("staffid")), "sendername", staffName(p.get("staffid")),
				"ComentStatus", "false", "addedDate", addedDate);
		Map<String, String> row = staffRow(p.get("staffid"), p.get("comentid"), "false", addedDate);
		row.put("PCNotificationId", id);
		return Reply.rows(java.util.Collections.singletonList(row), "PCNotificationId", "staffname", "staffid",
				"staffphotoName", "commentid", "ComentStatus", "addedDate");
	}

	/** The staff member opened the thread: the parents' replies count as read. */
	public String commentClearNotificationCount(Map<String, String> p) {
		Map<String, String> c = m_store.first("PersonalComment", "commentid", text(p.get("commentid")), "staffid",
				text(p.get("staffid")));
		if (c == null)
			return "failure";
		c.put("parentreplycount", "0");
		c.put("IsReadTeacher", "true");
		return "success";
	}

	public String mobile_DeleteComentConversationbyComentId(Map<String, String> p) {
		return delete(p.get("comentid"));
	}

	public String Mobile_GetDeleteCommentbyStaffid(Map<String, String> p) {
		return delete(p.get("commentid"));
	}

	private String delete(String commentId) {
		if (m_store.delete("PersonalComment", "commentid", text(commentId)) == 0)
			return "failure";
		m_store.delete("PersonalCommentReply", "commentid", commentId);
		return "success";
	}

	private List<Map<String, String>> thread(String commentId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : m_store.where("PersonalCommentReply", "commentid", text(commentId))) {
			Map<String, String> row = new LinkedHashMap<String, String>(r);
			row.put("staffphotoName", "NULL");
			rows.add(row);
		}
		return rows;
	}

	private Map<String, String> staffRow(String staffId, String commentId, String status, String addedDate) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("staffname", staffName(staffId));
		row.put("staffid", text(staffId));
		row.put("staffphotoName", "NULL");
		row.put("commentid", commentId);
		row.put("ComentStatus", status);
		row.put("addedDate", addedDate);
		return row;
	}

	private String staffName(String staffId) {
		Map<String, String> staff = m_store.first("StaffTable", "staffid", text(staffId));
		return staff == null ? "Staff " + staffId : staff.get("firstname") + " " + staff.get("lastname");
	}

	private String name(String table, String idColumn, String id, String nameColumn) {
		Map<String, String> row = m_store.first(table, idColumn, text(id));
		return row == null ? "" : row.get(nameColumn);
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
