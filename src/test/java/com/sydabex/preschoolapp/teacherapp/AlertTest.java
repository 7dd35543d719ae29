/*
 * Exercises the alert screens: adding an alert from the menu tile, and viewing, editing and
 * deleting alerts that storedAlert() puts straight into the server store. Every lookup goes
 * through searchAndOpen(). It opens a dashboard button, searches today's alerts and opens the row
 * whose text equals the alert's comment. A nanoTime suffix on each comment keeps rows from other
 * tests from matching. Server rows are checked through TestSupport.standIn().store and the
 * device's own tables through TestSupport.query. Every confirmation is answered with the positive
 * button of the latest AlertDialog, in confirm().
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Alerts: add, view, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	private static String today() {
		// US-locale month/day/year with leading zeros is the form stored in the alert's datetime
		// and typed into the search date fields.
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
	}

	/** An alert of today by teacher 1 (staff id 1) in the stand-in, with a comment no other test uses. */
	private static Map<String, String> storedAlert(String category, String comment) {
		// Signing in here too lets a test call storedAlert before anything else.
		TestSupport.signIn("1");
		// nextId gives a fresh alertid. School, branch, class, division and staff are all 1, and
		// the comment gets a nanoTime suffix, so the search can match exactly this row.
		return TestSupport.standIn().store.insert("Alert", "alertid", TestSupport.standIn().store.nextId("Alert", "alertid"),
				"schoolid", "1", "branchid", "1", "classid", "1", "divisionid", "1", "categoryid", category, "comment",
				comment + " " + System.nanoTime(), "staffid", "1", "datetime", today());
	}

	private static void select(Activity a, int spinnerId, String item) {
		TestSupport.pick((Spinner) TestSupport.view(a, spinnerId), item);
	}

	private static List<String> items(Spinner s) {
		List<String> items = new ArrayList<String>();
		// Entries are compared by toString, the text the spinner shows for each.
		for (int i = 0; i < s.getCount(); i++)
			items.add(s.getItemAtPosition(i).toString());
		return items;
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper after the click runs what the positive button posted.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) TestSupport.view(a, id)).getText().toString();
	}

	private static void waitForStart(Activity a) {
		// Any started activity ends the wait; the caller then checks its type through
		// TestSupport.next.
		TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	/** The alert dashboard's button (btn_b2 View, btn_b3 Edit, btn_b4 Delete), a search of today, the list's row. */
	private static Activity searchAndOpen(int button, String category, String comment, Class<? extends Activity> screen) {
		InstaAlertDashboard_Activity dashboard = Robolectric.buildActivity(InstaAlertDashboard_Activity.class).setup().get();
		TestSupport.view(dashboard, button).performClick();
		ViewAlert_Activity search = TestSupport.next(dashboard, ViewAlert_Activity.class);
		Spinner categories = (Spinner) TestSupport.view(search, R.id.sp_search_student);
		// The category spinner fills asynchronously; more than one entry means the loaded
		// categories have joined the leading Select Category entry.
		TestSupport.idleUntil(() -> categories.getCount() > 1);
		// A null category leaves the spinner at its first entry.
		if (category != null)
			select(search, R.id.sp_search_student, category);
		((EditText) TestSupport.view(search, R.id.et_from_date)).setText(today());
		((EditText) TestSupport.view(search, R.id.et_to_date)).setText(today());
		TestSupport.view(search, R.id.btn_att_submit).performClick();
		waitForStart(search);
		ViewAlert_AlertList_Activity list = TestSupport.next(search, ViewAlert_AlertList_Activity.class);
		ListView rows = (ListView) TestSupport.view(list, R.id.lv_student_list);
		List<String> shown = new ArrayList<String>();
		// Rows are matched by the adapter item's toString, so the item must print the comment.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			shown.add(rows.getAdapter().getItem(i).toString());
		// indexOf takes the first match, and the unique comment makes that this alert's row.
		int pos = shown.indexOf(comment);
		assertTrue(comment + " listed in " + shown, pos >= 0);
		rows.performItemClick(null, pos, pos);
		return TestSupport.next(list, screen);
	}

	@Test
	public void addAlertFromTheMenuTile() {
		TestSupport.signIn("1");
		TeacherMenu_Activity1 menu = TestSupport.menu();
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// The tile position is the index of "Alert" in GridItems.
		int tile = Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf("Alert");
		grid.getAdapter().getView(tile, null, grid).performClick();
		InstaAlertDashboard_Activity dashboard = TestSupport.next(menu, InstaAlertDashboard_Activity.class);
		TestSupport.view(dashboard, R.id.btn_b1).performClick();
		AddAlert_Activity add = TestSupport.next(dashboard, AddAlert_Activity.class);
		Spinner categories = (Spinner) TestSupport.view(add, R.id.sp_category_selection);
		TestSupport.idleUntil(() -> categories.getCount() > 1);
		// GetAlertCategory fills the spinner; Homework is left out
		assertEquals("[Select Category, Fever, Holiday, Parents Meeting]", items(categories).toString());

		// With only a category picked, OK must be refused with the mandatory-fields string.
		select(add, R.id.sp_category_selection, "Holiday");
		TestSupport.view(add, R.id.btn_okk).performClick();
		assertEquals(add.getString(R.string.str_mandatory), ShadowToast.getTextOfLatestToast());

		// Nursery and B are stored below as class 1 and division 2.
		select(add, R.id.sp_class_selection2, "Nursery");
		select(add, R.id.sp_division_selection2, "B");
		String comment = "School closed on Friday " + System.nanoTime();
		((EditText) TestSupport.view(add, R.id.et_comment_add)).setText(comment);
		TestSupport.view(add, R.id.btn_okk).performClick();
		// OK asks for confirmation, and the alert is posted only after the positive button.
		confirm();
		waitForStart(add);
		ClassAttendenceDialog done = TestSupport.next(add, ClassAttendenceDialog.class);
		assertEquals(add.getString(R.string.str_add_alert_msg), text(done, R.id.display_msg));

		Map<String, String> stored = TestSupport.standIn().store.first("Alert", "comment", comment);
		assertNotNull(stored);
		// Expected values: school 1, class 1 for Nursery, division 2 for B, category 2 for
		// Holiday, staff 1 for the signed-in teacher, and today's date.
		assertEquals("1|1|2|2|1|" + today(), stored.get("schoolid") + "|" + stored.get("classid") + "|"
				+ stored.get("divisionid") + "|" + stored.get("categoryid") + "|" + stored.get("staffid") + "|" + stored.get("datetime"));
		// the local copy is removed again, so the alert is not sent later as a diary entry
		assertEquals("[]", TestSupport.query("SELECT comment FROM DiaryTable WHERE comment = ?", comment).toString());
	}

	/** The connection is lost as the alert is confirmed: nothing reaches the server, and the screen does not say it was posted. */
	@Test
	public void alertNotPostedIsNotReportedAsPosted() {
		TestSupport.signIn("1");
		AddAlert_Activity add = Robolectric.buildActivity(AddAlert_Activity.class).setup().get();
		Spinner categories = (Spinner) TestSupport.view(add, R.id.sp_category_selection);
		TestSupport.idleUntil(() -> categories.getCount() > 1);
		select(add, R.id.sp_category_selection, "Holiday");
		select(add, R.id.sp_class_selection2, "Nursery");
		select(add, R.id.sp_division_selection2, "B");
		String comment = "Picnic on Saturday " + System.nanoTime();
		((EditText) TestSupport.view(add, R.id.et_comment_add)).setText(comment);
		TestSupport.view(add, R.id.btn_okk).performClick();
		// The network is dropped after OK but before the confirmation, so it is the posting step
		// that finds no connection.
		shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		confirm();
		waitForStart(add);
		assertEquals("Alert could not be posted", text(TestSupport.next(add, ClassAttendenceDialog.class), R.id.display_msg));
		// No row with the unique comment means nothing was stored on the server.
		assertNull(TestSupport.standIn().store.first("Alert", "comment", comment));
	}

	@Test
	public void viewAlertsOfOneCategory() {
		// Two alerts of today in different categories; only Fever is searched.
		Map<String, String> fever = storedAlert("1", "Fever in Nursery A");
		Map<String, String> holiday = storedAlert("2", "Holiday on Monday");
		ViewAlert_AlertDetail_Activity detail = (ViewAlert_AlertDetail_Activity) searchAndOpen(R.id.btn_b2, "Fever",
				fever.get("comment"), ViewAlert_AlertDetail_Activity.class);
		// The device table AlertbyStaffid holds what the search brought back, so the Holiday
		// alert's absence shows the search was limited to Fever.
		assertFalse(TestSupport.query("SELECT comment FROM AlertbyStaffid").contains(holiday.get("comment")));
		assertEquals(fever.get("comment"), text(detail, R.id.tv_reasonV));
		assertEquals("Fever|Nursery|A|" + today(), text(detail, R.id.tv_parent_nameV) + "|" + text(detail, R.id.tv_class_nameV)
				+ "|" + text(detail, R.id.tv_division_nameV) + "|" + text(detail, R.id.tv_added_onV));
		// Opened through View (btn_b2), the detail screen hides its delete button; opened through
		// btn_b4 in the delete test, it shows it.
		assertEquals(View.GONE, TestSupport.view(detail, R.id.btn_delete).getVisibility());
	}

	@Test
	public void editTodaysAlert() {
		Map<String, String> alert = storedAlert("1", "Fever chekc");
		EditAlert_View_Activity edit = (EditAlert_View_Activity) searchAndOpen(R.id.btn_b3, null, alert.get("comment"),
				EditAlert_View_Activity.class);
		// The edit screen comes prefilled with the stored comment.
		EditText text = (EditText) TestSupport.view(edit, R.id.et_ViewRecentDiary);
		assertEquals(alert.get("comment"), text.getText().toString());
		String changed = "Fever check " + System.nanoTime();
		text.setText(changed);
		// Add comment saves, and confirm() answers its confirmation dialog.
		TestSupport.view(edit, R.id.btn_add_comment).performClick();
		confirm();
		waitForStart(edit);
		assertEquals(edit.getString(R.string.str_update_alert), text(TestSupport.next(edit, ClassAttendenceDialog.class), R.id.display_msg));
		// The server row with the same alertid must now hold the new text.
		assertEquals(changed, TestSupport.standIn().store.first("Alert", "alertid", alert.get("alertid")).get("comment"));

	}

	@Test
	public void deleteAnAlert() {
		Map<String, String> alert = storedAlert("2", "Holiday by mistake");
		// a delete the server fails keeps the alert, here and there, and says so
		ViewAlert_AlertDetail_Activity failed = (ViewAlert_AlertDetail_Activity) searchAndOpen(R.id.btn_b4, null,
				alert.get("comment"), ViewAlert_AlertDetail_Activity.class);
		TestSupport.view(failed, R.id.btn_delete).performClick();
		// The server call Mobile_GetDeleteAlertbyStaffid fails while confirm() runs, so the
		// confirmed delete meets that failure.
		TestSupport.failing("Mobile_GetDeleteAlertbyStaffid", AlertTest::confirm);
		assertEquals("Alert could not be deleted", text(TestSupport.next(failed, ClassAttendenceDialog.class), R.id.display_msg));
		// Both the server row and the device copy from the search remain after the failure.
		assertNotNull(TestSupport.standIn().store.first("Alert", "alertid", alert.get("alertid")));
		assertEquals("[" + alert.get("alertid") + "]",
				TestSupport.query("SELECT alertid FROM AlertbyStaffid WHERE alertid = ?", alert.get("alertid")).toString());

		// A fresh search reopens the same alert for a delete that succeeds.
		ViewAlert_AlertDetail_Activity detail = (ViewAlert_AlertDetail_Activity) searchAndOpen(R.id.btn_b4, null,
				alert.get("comment"), ViewAlert_AlertDetail_Activity.class);
		View delete = TestSupport.view(detail, R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		// Success closes the detail screen. Both copies are then gone, and the message is the
		// delete string.
		TestSupport.idleUntil(() -> detail.isFinishing());
		assertNull(TestSupport.standIn().store.first("Alert", "alertid", alert.get("alertid")));
		assertEquals("[]", TestSupport.query("SELECT alertid FROM AlertbyStaffid WHERE alertid = ?", alert.get("alertid")).toString());
		assertEquals(detail.getString(R.string.str_delete_alert_msg),
				text(TestSupport.next(detail, ClassAttendenceDialog.class), R.id.display_msg));
	}
}
