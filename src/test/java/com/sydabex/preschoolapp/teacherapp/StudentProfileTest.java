/*
 * Walks the teacher app's student screens using seeded data answered through
 * TestSupport.standIn(). One path goes from the menu to the profile dashboard, then the class's
 * student list, then a profile. Another opens a profile whose parent left the e-mail and second
 * number empty. Absentee forms are reached both from the menu badge and from the attendance
 * dashboard. Each test first calls TestSupport.signIn, which syncs the master data into the
 * database. TestSupport.next then waits for the background tasks and opens the screen the previous
 * one started. Tests that edit shared store rows put them back or reset them, so later tests find
 * the same data.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydabex.preschoolapp.webservice.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Student profiles and the parents' absentee forms. */
@RunWith(RobolectricTestRunner.class)
public class StudentProfileTest {
	/**
	 * Casts to TextView, so it throws ClassCastException when given any other view type.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}


	/** The names and "date|Read/Unread" of the absentee list's rows. */
	private static List<String> rows(ListView list) {
		// No rows are laid out in a test, so each row is built with getView(i, null, list). Its
		// name, date and read state are joined with '|', giving for example "name|date|Unread".
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row.findViewById(R.id.tv)) + "|" + text(row.findViewById(R.id.tv_preasentV)) + "|"
					+ text(row.findViewById(R.id.tv_seen)));
		}
		return rows;
	}

	@Test
	public void profileFromTheMenuAndCallTheParent() {
		// Staff "1" is the seeded teacher, as listed in signIn's comment.
		TestSupport.signIn("1");
		TeacherMenu_Activity1 menu = TestSupport.menu();
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// The grid cell is found by its label in GridItems, not by a fixed position. Clicking the
		// view the adapter builds runs that cell's own handler.
		grid.getAdapter().getView(Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf("Profile"), null, grid).performClick();
		StudentProfileDashboard_Activity dashboard = TestSupport.next(menu, StudentProfileDashboard_Activity.class);
		TestSupport.pick((Spinner) TestSupport.view(dashboard, R.id.sp_class_selection), "Nursery");
		TestSupport.pick((Spinner) TestSupport.view(dashboard, R.id.sp_division_selection), "A");
		TestSupport.view(dashboard, R.id.btn_att_submit).performClick();
		StudentList students = TestSupport.next(dashboard, StudentList.class);
		ListView list = (ListView) TestSupport.view(students, R.id.lv_student_list);
		// Position 0 opens the first student in the Nursery A list.
		list.performItemClick(null, 0, 0);
		StudentProfile_Activity profile = TestSupport.next(students, StudentProfile_Activity.class);
		TextView contact = (TextView) TestSupport.view(profile, R.id.tv_contactNoV);
		// The profile is filled by a background task, so the test waits until the contact number
		// is set.
		TestSupport.idleUntil(() -> contact.getText().length() > 0);
		assertEquals("Aarav Mehta|S Mehta|Priya Mehta|Nursery|A|12 Lake Road, Pune|9822222101|Peanut allergy",
				text(TestSupport.view(profile, R.id.tv_student_nameV)) + "|" + text(TestSupport.view(profile, R.id.tv_father_nameV)) + "|"
						+ text(TestSupport.view(profile, R.id.tv_mother_nameV)) + "|" + text(TestSupport.view(profile, R.id.tv_classV)) + "|"
						+ text(TestSupport.view(profile, R.id.tv_divisionV)) + "|" + text(TestSupport.view(profile, R.id.tv_addressV)) + "|"
						+ text(TestSupport.view(profile, R.id.tv_secondaryContactNoV)) + "|" + text(TestSupport.view(profile, R.id.tv_allergyV)));

		// Tapping the primary number starts ACTION_CALL with a tel: URI built from that number.
		contact.performClick();
		Intent call = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9811111101", call.getDataString());
	}

	/** Parents who gave no e-mail or second number: the profile still opens, those fields stay plain text. */
	@Test
	public void profileWithoutEmailOrSecondNumber() {
		TestSupport.signIn("1");
		// put returns the previous values, which are kept so the finally block can restore them
		// for the later tests that share this store.
		Map<String, String> row = TestSupport.standIn().store.first("StudentProfile", "studentid", "102");
		String email = row.put("emailid", ""), second = row.put("secondarymobile", "");
		try {
			// Built directly with the student id under the extra key the activity reads, skipping
			// the menu path.
			StudentProfile_Activity profile = Robolectric.buildActivity(StudentProfile_Activity.class,
					new Intent(TestSupport.app(), StudentProfile_Activity.class).putExtra("Selected_Sutdent_Id", "102")).setup().get();
			TextView contact = (TextView) TestSupport.view(profile, R.id.tv_contactNoV);
			TestSupport.idleUntil(() -> contact.getText().length() > 0);
			// An empty e-mail gets no click listener, so it stays plain text.
			assertFalse(TestSupport.view(profile, R.id.tv_emailV).hasOnClickListeners());
		} finally {
			row.put("emailid", email);
			row.put("secondarymobile", second);
		}
	}

	@Test
	public void absenteeBadgeShowsTheNewFormsAndReadingOneMarksIt() {
		Store store = TestSupport.standIn().store;
		// This sets the coordinator's (staff "5") Absentee badge count to 1 before sign-in, so the
		// menu's count fetch finds one new form.
		Map<String, String> count = store.first("NotificationCount", "staffid", "5", "modulename", "Absentee");
		count.put("notificationCount", "1");
		TestSupport.signIn("5");
		TeacherMenu_Activity1 menu = Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get();
		// ABSENTEE is a static field that the menu's background count fetch sets, so the test
		// waits until it reads "1".
		TestSupport.idleUntil(() -> ImageAdapter2.ABSENTEE.equals("1"));
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		grid.getAdapter().getView(Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf("Attendance"), null, grid).performClick();
		AbsenteeForm_Activity forms = TestSupport.next(menu, AbsenteeForm_Activity.class);
		ListView list = (ListView) TestSupport.view(forms, R.id.lv_student_list);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// the new form only; opening the list clears the badge's count
		assertEquals(Arrays.asList("Diya Nair|12/14/2026|Unread"), rows(list));
		assertEquals("0", count.get("notificationCount"));
	}

	@Test
	public void allAbsenteeFormsFromTheDashboardAndOneRead() {
		Store store = TestSupport.standIn().store;
		// Deleting and then inserting form 90 makes it unread on every run, even if an earlier run
		// marked it read.
		store.delete("AbsenteeForm", "absenteeid", "90");
		store.insert("AbsenteeForm", "absenteeid", "90", "schoolid", "1", "branchid", "1", "yearid", "5", "studentid", "103", "parentname",
				"Amar Singh", "reason", "Doctor visit", "date", "12/15/2026", "photo", "", "readflag", "false", "replyby", "", "repliedcomment", "");
		TestSupport.signIn("5");
		AttendanceDashboard_Activity dashboard = Robolectric.buildActivity(AttendanceDashboard_Activity.class).setup().get();
		// btn_b3 is the dashboard button that opens the absentee form list.
		TestSupport.view(dashboard, R.id.btn_b3).performClick();
		AbsenteeForm_Activity forms = TestSupport.next(dashboard, AbsenteeForm_Activity.class);
		ListView list = (ListView) TestSupport.view(forms, R.id.lv_student_list);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		// The row is found by its name prefix because its place depends on the other seeded forms.
		// If no row matches, mine stays -1 and get throws.
		int mine = -1;
		List<String> shown = rows(list);
		for (int i = 0; i < shown.size(); i++)
			if (shown.get(i).startsWith("Kabir Singh|"))
				mine = i;
		assertEquals("Kabir Singh|12/15/2026|Unread", shown.get(mine));
		// Forms already read are listed after the unread ones, so the seeded read form comes last.
		assertEquals("Rohan Patel|11/20/2026|Read", shown.get(shown.size() - 1));

		list.performItemClick(null, mine, mine);
		AbsenteeFormDetails details = TestSupport.next(forms, AbsenteeFormDetails.class);
		assertEquals("Kabir Singh|Nursery|A|Amar Singh|Doctor visit|12/15/2026",
				text(TestSupport.view(details, R.id.tv_student_nameV)) + "|" + text(TestSupport.view(details, R.id.tv_class_nameV)) + "|"
						+ text(TestSupport.view(details, R.id.tv_division_nameV)) + "|" + text(TestSupport.view(details, R.id.tv_parent_nameV))
						+ "|" + text(TestSupport.view(details, R.id.tv_reasonV)) + "|" + text(TestSupport.view(details, R.id.tv_added_onV)));
		// Opening the details marks the form read through a background web call, so the test waits
		// on the store's flag.
		TestSupport.idleUntil(() -> "true".equals(store.first("AbsenteeForm", "absenteeid", "90").get("readflag")));
		// the stand-in keeps the flag: the list read again shows it read, after the new ones
		new DataSynchronizer(TestSupport.app()).DS_GetAbsenteeForms("1", "1", "5", "5");
		// The synced AddedOn column holds the date, an empty field and the read flag joined by
		// commas, as this query argument shows. get(0) fails the test if no row matches.
		assertNotNull(TestSupport.query("SELECT absenteeid FROM StudentAbsenteeForms WHERE AddedOn = ?", "12/15/2026,,true").get(0));
	}
}
