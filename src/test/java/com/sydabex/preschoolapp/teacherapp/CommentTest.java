/*
 * Exercises the personal comment screens (recent comments with reply threads, adding, viewing by
 * date range and deleting) under Robolectric, signed in as staff 1. Tests seed PersonalComment
 * rows straight into the Store through stored(), drive the screens, and check both the rendered
 * rows and the rows the app writes back. texts() and bubbles() build each adapter row with getView
 * to read its text views. bubbles() tells a parent's message from the staff's by whether llLeft is
 * visible. openThread, commentList and waitForStart wait on asynchronous loads through
 * TestSupport.idleUntil before the assertions run.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydabex.preschoolapp.webservice.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal comments to parents: recent comments with threads, writing, reading and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
	private Store m_store;

	@Before
	public void setUp() {
		// Staff 1 is signed in before the store is fetched, so every comment posted here carries
		// staffid 1.
		TestSupport.signIn("1");
		m_store = TestSupport.standIn().store;
	}

	/** A comment of staff 1 the stand-in holds (as if posted earlier); returns its id. */
	private String stored(String studentId, String classId, String divisionId, String text, String addedon) {
		// A fresh commentid, returned so tests can find the row on screen and in the store.
		String id = m_store.nextId("PersonalComment", "commentid");
		// Seeded as unread by the parent, read by the teacher, with zero parent replies.
		m_store.insert("PersonalComment", "commentid", id, "schoolid", "1", "branchid", "1", "classid", classId, "divisionid",
				divisionId, "studentid", studentId, "staffid", "1", "comment", text, "addedon", addedon, "IsRead", "false",
				"IsReadTeacher", "true", "parentreplycount", "0");
		return id;
	}

	private static List<String> texts(ListView list, int id) {
		Adapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// An id of 0 means the row view itself is the TextView.
			texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
		}
		return texts;
	}

	/** A thread's bubbles: "L name: text" for a parent's (left), "R name: text" for the staff's (right). */
	private static List<String> bubbles(ListView thread) {
		List<String> bubbles = new ArrayList<String>();
		for (int i = 0; i < thread.getAdapter().getCount(); i++) {
			View row = thread.getAdapter().getView(i, null, thread);
			// A row whose left layout is not VISIBLE (gone or invisible) counts as a right-hand,
			// staff bubble.
			boolean left = row.findViewById(R.id.llLeft).getVisibility() == View.VISIBLE;
			bubbles.add((left ? "L " : "R ") + ((TextView) row.findViewById(left ? R.id.tvNameLeft : R.id.tvNameRight)).getText()
					+ ": " + ((TextView) row.findViewById(left ? R.id.tvReplyLeft : R.id.tvReplyRight)).getText());
		}
		return bubbles;
	}


	private static void confirm() {
		// The confirmation dialog may be shown by an asynchronous task, so the test waits for it
		// first; callers wait for the effects themselves.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The Recent Comments screen, its list loaded. */
	private static ViewCommentActivity recentComments() {
		ViewCommentActivity recent = Robolectric.buildActivity(ViewCommentActivity.class).setup().get();
		ListView list = (ListView) TestSupport.view(recent, R.id.lvViewComments);
		// The adapter is set only after the comments have loaded.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		return recent;
	}

	/** Taps a comment's row on Recent Comments and waits for its thread. */
	private static CustomAdaptorViewComments openThread(ViewCommentActivity recent, String commentId) {
		ListView list = (ListView) TestSupport.view(recent, R.id.lvViewComments);
		CustomAdaptorViewComments adapter = (CustomAdaptorViewComments) list.getAdapter();
		// The position of the id in the static arrCommentIdMain list is the row's adapter
		// position.
		adapter.getView(ViewCommentActivity.arrCommentIdMain.indexOf(commentId), null, list).performClick();
		// Tapping a row opens the thread in the adapter's dialogConversation.
		TestSupport.idleUntil(() -> adapter.dialogConversation != null && adapter.dialogConversation.isShowing());
		TestSupport.settle();   // the read count is cleared by a task after the one that shows the thread
		return adapter;
	}

	@Test
	public void commentsTileListsThreadsAndAReplyShowsInTheThread() {
		// Two pending comment notifications for staff 1; opening the screen should reset the count
		// to 0.
		m_store.insert("NotificationCount", "staffid", "1", "modulename", "Comment", "notificationCount", "2");
		TeacherMenu_Activity1 menu = TestSupport.menu();
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// The tile's index in GridItems is its grid position.
		grid.getAdapter().getView(Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf("Comments"), null, grid).performClick();
		ViewCommentActivity recent = TestSupport.next(menu, ViewCommentActivity.class);
		ListView list = (ListView) TestSupport.view(recent, R.id.lvViewComments);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		assertEquals("0", m_store.first("NotificationCount", "staffid", "1", "modulename", "Comment").get("notificationCount"));

		// the seeded comment with one unread reply from Aarav's parents
		View row = list.getAdapter().getView(ViewCommentActivity.arrCommentIdMain.indexOf("1"), null, list);
		// Student name, then class and division separated by four spaces.
		assertEquals("Aarav Mehta\nNursery    A", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		// The badge is read from the view holder stored as the row's tag.
		TextView badge = ((CustomAdaptorViewComments.Holder) row.getTag()).badge;
		assertEquals("1", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		CustomAdaptorViewComments adapter = openThread(recent, "1");
		// Opening the thread clears the parent reply count in the store.
		assertEquals("0", m_store.first("PersonalComment", "commentid", "1").get("parentreplycount"));
		ListView thread = (ListView) adapter.dialogConversation.findViewById(R.id.lvReply);
		// Only the first two bubbles are checked: the staff comment on the right, then the
		// parent's reply on the left.
		assertEquals("[R Asha Rao: Aarav painted a rainbow today, L Parent of Aarav: Thank you, he loved it!]",
				bubbles(thread).subList(0, 2).toString());

		int before = thread.getAdapter().getCount();
		((EditText) adapter.dialogConversation.findViewById(R.id.etReply)).setText("He can take it home today");
		adapter.dialogConversation.findViewById(R.id.ivSend).performClick();
		// A sent reply adds exactly one bubble, after the ones already there.
		TestSupport.idleUntil(() -> thread.getAdapter().getCount() == before + 1);
		assertEquals("R Asha Rao: He can take it home today", bubbles(thread).get(before));
		Map<String, String> reply = m_store.first("PersonalCommentReply", "commentid", "1", "PCcomment", "He can take it home today");
		// The reply is stored under staff 1 with ComentStatus "false".
		assertEquals("1|false", reply.get("staffid") + "|" + reply.get("ComentStatus"));
		// Dismissed so the dialog does not stay open after the test.
		adapter.dialogConversation.dismiss();
	}

	@Test
	public void deletingAConversationRemovesItsRow() {
		// Stored for student 103 in class 1, division 1, so it shows on Recent Comments.
		String id = stored("103", "1", "1", "Kabir shared his toys", "12/03/2026 09:00:00 AM");
		ViewCommentActivity recent = recentComments();
		CustomAdaptorViewComments adapter = openThread(recent, id);
		adapter.dialogConversation.findViewById(R.id.ivDeleteConversation).performClick();
		confirm();
		// Confirming the delete closes the thread dialog.
		TestSupport.idleUntil(() -> !adapter.dialogConversation.isShowing());
		assertEquals("Comment deleted successfully", ShadowToast.getTextOfLatestToast());
		assertNull(m_store.first("PersonalComment", "commentid", id));
		// The id list and the adapter must shrink together; a mismatch would put rows out of step
		// with their ids.
		assertTrue(!ViewCommentActivity.arrCommentIdMain.contains(id) && adapter.getCount() == ViewCommentActivity.arrCommentIdMain.size());
		// a search, then clearing it, refills the list from the full copy: the deleted thread stays gone
		EditText search = (EditText) TestSupport.view(recent, R.id.edtSearch);
		// Each setText runs the search field's filter; the second one clears it and refills the
		// list.
		search.setText("Kabir");
		search.setText("");
		assertTrue(!ViewCommentActivity.arrCommentIdMain.contains(id) && adapter.getCount() == ViewCommentActivity.arrCommentIdMain.size());
	}

	@Test
	public void addOnRecentCommentsWritesToAStudentsParentsThenReplies() {
		ViewCommentActivity recent = recentComments();
		TestSupport.view(recent, R.id.btnAdd).performClick();
		StudentSelectionActivity students = TestSupport.next(recent, StudentSelectionActivity.class);
		TestSupport.idleUntil(() -> true);
		ListView list = (ListView) TestSupport.view(students, R.id.lv_student1);
		// The row is found by student name, so the test does not rely on list order.
		int rohan = texts(list, R.id.tv_studentName).indexOf("Rohan Patel");
		// Tapping a student opens a conversation dialog for writing to that student's parents.
		list.performItemClick(list.getAdapter().getView(rohan, null, list), rohan, rohan);
		EditText text = (EditText) students.dialogConversation.findViewById(R.id.etReply);
		text.setText("Rohan was brave at the check-up");
		students.dialogConversation.findViewById(R.id.ivSend).performClick();
		TestSupport.idleUntil(() -> "Comment added successfully".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> posted = m_store.first("PersonalComment", "comment", "Rohan was brave at the check-up");
		// Rohan is student 105 in class 2, division 1, written by staff 1.
		assertEquals("105|2|1|1", posted.get("studentid") + "|" + posted.get("classid") + "|" + posted.get("divisionid") + "|"
				+ posted.get("staffid"));

		// the second send replies to the comment just written
		text.setText("Please send his card");
		// Both sends show the same toast text, so it is reset here and the wait below can only
		// pass on the second send's toast.
		ShadowToast.reset();
		students.dialogConversation.findViewById(R.id.ivSend).performClick();
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Comment added successfully", ShadowToast.getTextOfLatestToast());
		// The second send becomes a reply tied to the commentid of the first post.
		assertEquals("Please send his card", m_store.first("PersonalCommentReply", "commentid", posted.get("commentid")).get("PCcomment"));
		ListView thread = (ListView) students.dialogConversation.findViewById(R.id.lvReply);
		// Both bubbles are the staff's, on the right: the comment and then the reply.
		assertEquals("[R Asha Rao: Rohan was brave at the check-up, R Asha Rao: Please send his card]", bubbles(thread).toString());
	}

	@Test
	public void addCommentFromTheDashboardPostsForTheChosenStudent() {
		PersonalCommentsDashboard_Activity dashboard = Robolectric.buildActivity(PersonalCommentsDashboard_Activity.class).setup().get();
		TestSupport.view(dashboard, R.id.btn_b1).performClick();
		AddComment_Activity add = TestSupport.next(dashboard, AddComment_Activity.class);
		// Class, division and student are picked in this order on the add screen.
		TestSupport.pick((Spinner) TestSupport.view(add, R.id.sp_class_selection), "Nursery");
		TestSupport.pick((Spinner) TestSupport.view(add, R.id.sp_division_selection), "A");
		TestSupport.pick((Spinner) TestSupport.view(add, R.id.sp_search_student), "Diya Nair");
		((EditText) TestSupport.view(add, R.id.et_comment)).setText("Diya sang a song for the class");
		TestSupport.view(add, R.id.btn_att_submit).performClick();

		Intent done = waitForStart(add);
		// The next screen carries the success text in its DisplayMessage extra.
		assertEquals(add.getString(R.string.str_add_comment_msg), done.getStringExtra("DisplayMessage"));
		Map<String, String> posted = m_store.first("PersonalComment", "comment", "Diya sang a song for the class");
		// Diya is student 102 in class 1, division 1, written by staff 1.
		assertEquals("102|1|1|1", posted.get("studentid") + "|" + posted.get("classid") + "|" + posted.get("divisionid") + "|"
				+ posted.get("staffid"));
	}

	private static Intent waitForStart(Activity activity) {
		List<Intent> started = new ArrayList<Intent>();
		TestSupport.idleUntil(() -> {
			// getNextStartedActivity removes the intent it returns, so it is kept in a list and
			// stays available after the wait.
			Intent i = shadowOf(activity).getNextStartedActivity();
			if (i != null)
				started.add(i);
			return !started.isEmpty();
		});
		return started.get(0);
	}

	/** Dashboard View or Delete, class Nursery A and the given dates: the comment list. */
	private static ViewCommentStdList_Activity commentList(int dashboardButton, String from, String to) {
		// The dashboard button picks the mode: View or Delete, as the callers pass it.
		PersonalCommentsDashboard_Activity dashboard = Robolectric.buildActivity(PersonalCommentsDashboard_Activity.class).setup().get();
		TestSupport.view(dashboard, dashboardButton).performClick();
		ViewComment_Activity search = TestSupport.next(dashboard, ViewComment_Activity.class);
		TestSupport.pick((Spinner) TestSupport.view(search, R.id.sp_class_selection), "Nursery");
		TestSupport.pick((Spinner) TestSupport.view(search, R.id.sp_division_selection), "A");
		((EditText) TestSupport.view(search, R.id.et_from_date)).setText(from);
		((EditText) TestSupport.view(search, R.id.et_to_date)).setText(to);
		TestSupport.view(search, R.id.btn_att_submit).performClick();
		ViewCommentStdList_Activity list = TestSupport.next(search, ViewCommentStdList_Activity.class);
		ListView rows = (ListView) TestSupport.view(list, R.id.lv_student_list);
		// Waits for either a filled list or the no-records view, so an empty result still lets the
		// test continue.
		TestSupport.idleUntil(() -> rows.getAdapter() != null || TestSupport.view(list, R.id.no_records).isShown());
		return list;
	}

	@Test
	public void viewCommentsInADateRangeAndReadAThread() {
		// btn_b2 opens the list in view mode, with a range that covers the seeded comments.
		ViewCommentStdList_Activity list = commentList(R.id.btn_b2, "12/01/2026", "12/02/2026");
		ListView rows = (ListView) TestSupport.view(list, R.id.lv_student_list);
		// Rohan's comment is listed before Aarav's.
		assertEquals("[Rohan needs a spare set of clothes, Aarav painted a rainbow today]", texts(rows, R.id.tv).toString());
		// The seen column shows Unread for Rohan's comment and Read for Aarav's.
		assertEquals("[Unread, Read]", texts(rows, R.id.tv_seen).toString());
		// Position 1 is Aarav's comment.
		rows.performItemClick(null, 1, 1);

		ViewCommentDetail_Activity detail = TestSupport.next(list, ViewCommentDetail_Activity.class);
		assertEquals("Aarav Mehta", ((TextView) TestSupport.view(detail, R.id.tv_student_nameV)).getText().toString());
		assertEquals("Aarav painted a rainbow today", ((TextView) TestSupport.view(detail, R.id.tv_parent_nameV)).getText().toString());
		// In view mode, the btn_delete view is labelled Reply and opens the reply thread.
		TextView reply = (TextView) TestSupport.view(detail, R.id.btn_delete);
		assertEquals("Reply", reply.getText().toString());
		reply.performClick();
		TestSupport.idleUntil(() -> detail.dialogReply != null && detail.dialogReply.isShowing());
		// The thread starts with the parent's reply, shown on the left.
		assertEquals("L Parent of Aarav: Thank you, he loved it!",
				bubbles((ListView) detail.dialogReply.findViewById(R.id.lvReply)).get(0));
	}

	@Test
	public void deleteFromTheCommentDetail() {
		// Seeded for student 102 in class 1, division 1, on a single day.
		String id = stored("102", "1", "1", "Diya needs her nap mat", "08/10/2026 09:00:00 AM");
		// btn_b4 opens the list in delete mode; the from and to dates are equal, so the range
		// covers only the seeded comment's day.
		ViewCommentStdList_Activity list = commentList(R.id.btn_b4, "08/10/2026", "08/10/2026");
		ListView rows = (ListView) TestSupport.view(list, R.id.lv_student_list);
		assertEquals("[Diya needs her nap mat]", texts(rows, R.id.tv).toString());
		rows.performItemClick(null, 0, 0);
		ViewCommentDetail_Activity detail = TestSupport.next(list, ViewCommentDetail_Activity.class);
		// In delete mode, the same button is labelled Delete.
		assertEquals("Delete", ((TextView) TestSupport.view(detail, R.id.btn_delete)).getText().toString());
		TestSupport.view(detail, R.id.btn_delete).performClick();
		confirm();
		// After the confirmed delete, the detail screen finishes and starts a screen carrying the
		// message.
		TestSupport.idleUntil(detail::isFinishing);
		assertEquals(detail.getString(R.string.str_delete_comment_msg),
				shadowOf(detail).getNextStartedActivity().getStringExtra("DisplayMessage"));
		assertNull(m_store.first("PersonalComment", "commentid", id));
		// The static list behind the comment list is emptied once the only comment is deleted.
		assertTrue(ViewCommentStdList_Activity.mCommentInformation.isEmpty());
	}
}
