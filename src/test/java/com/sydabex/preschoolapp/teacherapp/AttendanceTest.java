/*
 * Takes class attendance through the register screens and checks where it lands: in
 * AttendanceTable on the device, read through TestSupport.query, and in the Attendance and
 * LateMark rows of the server store. Tests use their own class and division pairs and call
 * forget() first, so a row from an earlier run on the same day does not turn a first post into a
 * duplicate. ConfigurationParameter's m_todaysDate holds the date key of the device rows; tests
 * that open the class screen without the menu set it themselves from the server time. setOnline
 * switches the reported network, and with no connection a post waits on the device for
 * DataSynchronizer.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydabex.preschoolapp.webservice.Store;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Taking class attendance, late mark and half day, attendance reports, student details. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	/**
	 * A singleton shared with the app, so values set here, such as m_todaysDate, are the ones the
	 * screens read.
	 */
	private final ConfigurationParameter m_config = ConfigurationParameter.getInstance();
	private Store m_store;

	@Before
	public void setUp() {
		TestSupport.signIn("1");
		m_store = TestSupport.standIn().store;
	}

	/** The server's today as the stand-in stores it. */
	private static String today() {
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
	}

	/** Forgets the class's attendance of today, on the device and at the stand-in (this test's own rows). */
	private void forget(String classId, String divisionId) {
		// The device delete covers every date of that class and division, while the server delete
		// removes only today's row.
		DatabaseManager db = DatabaseManager.getInstance(TestSupport.app());
		db.openWritableDataBase();
		db.performDeleteOperation("AttendanceTable", "classid=? and divisionid=?", new String[] { classId, divisionId });
		m_store.delete("Attendance", "classid", classId, "divisionid", divisionId, "date", today());
	}


	/** From the attendance dashboard: the register, class and division, then the class's list. */
	private static ClassAttandance_Activity openClass(AttendanceDashboard_Activity dashboard, String className, String division) {
		TestSupport.view(dashboard, R.id.btn_b1).performClick();
		AttendenceRegister_Activity register = TestSupport.next(dashboard, AttendenceRegister_Activity.class);
		TestSupport.pick((Spinner) TestSupport.view(register, R.id.sp_class_selection), className);
		TestSupport.pick((Spinner) TestSupport.view(register, R.id.sp_division_selection), division);
		// Submitting the register opens the class list for that class and division.
		TestSupport.view(register, R.id.btn_att_submit).performClick();
		return TestSupport.next(register, ClassAttandance_Activity.class);
	}

	private static ClassAttandance_Activity openClass(String className, String division) {
		return openClass(Robolectric.buildActivity(AttendanceDashboard_Activity.class).setup().get(), className, division);
	}

	/** Unticks the named students, submits and confirms. */
	private static void submit(ClassAttandance_Activity screen, String... absent) {
		ListView list = (ListView) TestSupport.view(screen, R.id.student_list_view);
		for (int i = 0; i < list.getCount(); i++) {
			// Rows start ticked, and a click on a named student's row unticks it. Rows are matched
			// by the item's toString, the full name.
			if (Arrays.asList(absent).contains(list.getItemAtPosition(i).toString()))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		// OK, then the positive button of the confirmation dialog, sends the attendance.
		TestSupport.view(screen, R.id.btnShowCheckedItemsOk).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void waitForToast(String text) {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void setOnline(boolean online) {
		// A Wi-Fi NetworkInfo, connected or disconnected, becomes the active network that the
		// app's connectivity checks see.
		NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void takeAttendanceFromTheMenuThenAgainTheSameDay() {
		forget("1", "1");
		// Cleared so the wait below ends only once the menu has set it again.
		m_config.m_todaysDate = "";
		TeacherMenu_Activity1 menu = TestSupport.menu();
		// the login's menu sets today's date as the attendance rows store it (11 characters)
		TestSupport.idleUntil(() -> m_config.m_todaysDate.length() > 0);
		// Today's month/day/year is 10 characters, plus one trailing space.
		assertEquals(today() + " ", m_config.m_todaysDate);
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		grid.getAdapter().getView(Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf("Attendance"), null, grid).performClick();
		ClassAttandance_Activity screen = openClass(TestSupport.next(menu, AttendanceDashboard_Activity.class), "Nursery", "A");
		// All 3 students of Nursery A start ticked.
		assertEquals(3, ((ListView) TestSupport.view(screen, R.id.student_list_view)).getCheckedItemCount());

		submit(screen, "Diya Nair");
		TestSupport.idleUntil(() -> screen.isFinishing());
		ClassAttendenceDialog done = TestSupport.next(screen, ClassAttendenceDialog.class);
		assertEquals("Attendance posted successfully.", ((TextView) TestSupport.view(done, R.id.display_msg)).getText().toString());
		// The server row lists only Diya's id, 102, as absent. On the device each student has a
		// status row: 100 for the two ticked students and 000 for her.
		assertEquals("102", m_store.first("Attendance", "classid", "1", "divisionid", "1", "date", today()).get("absent"));
		assertEquals(Arrays.asList("101|100", "102|000", "103|100"),
				TestSupport.query("SELECT studentid, status FROM AttendanceTable WHERE classid = '1' AND divisionid = '1' ORDER BY studentid"));

		// Home from the class screen opens the older menu, which keeps the same date form
		ClassAttandance_Activity again = Robolectric.buildActivity(ClassAttandance_Activity.class).setup().get();
		// CallHome(null) queues TeacherMenu_Activity, and the date is cleared before
		// TestSupport.next opens that menu, so the wait shows this menu setting it.
		again.CallHome(null);
		m_config.m_todaysDate = "";
		TestSupport.next(again, TeacherMenu_Activity.class);
		TestSupport.idleUntil(() -> m_config.m_todaysDate.length() > 0);
		assertEquals(today() + " ", m_config.m_todaysDate);
		// A new class screen on the same day shows the first row ticked and the second unticked,
		// and sending again is refused.
		ClassAttandance_Activity second = Robolectric.buildActivity(ClassAttandance_Activity.class).setup().get();
		ListView list = (ListView) TestSupport.view(second, R.id.student_list_view);
		assertFalse(list.isItemChecked(1));
		assertTrue(list.isItemChecked(0));
		TestSupport.view(second, R.id.btnShowCheckedItemsOk).performClick();
		assertEquals(second.getString(R.string.attendance_already_posted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void holidayIsRefused() {
		forget("2", "1");
		// A holiday of today for school 1, removed in finally so that later tests can still post.
		Map<String, String> holiday = m_store.insert("Holiday", "schoolid", "1", "HolidayName", "Test holiday", "StartDate", today(),
				"EndDate", today(), "TotalDays", "1");
		try {
			ClassAttandance_Activity screen = openClass("Junior KG", "A");
			// Nobody is unticked.
			submit(screen);
			waitForToast(screen.getString(R.string.attendance_hd));
			// When refused, the screen stays open and no server row is written.
			assertFalse(screen.isFinishing());
			assertNull(m_store.first("Attendance", "classid", "2", "divisionid", "1", "date", today()));
		} finally {
			m_store.table("Holiday").remove(holiday);
		}
	}

	@Test
	public void offlineAttendanceWaitsForTheUploadThenTheSameDayIsADuplicate() {
		forget("2", "1");
		// Without the menu, the date key is the first 11 characters of the server time, the same
		// form the menu sets.
		m_config.m_todaysDate = new CommunicationManager(TestSupport.app()).GetServerDateTime().substring(0, 11);
		setOnline(false);
		ClassAttandance_Activity offline = openClass("Junior KG", "A");
		submit(offline, "Saanvi Reddy");
		waitForToast(offline.getString(R.string.attendance_er));
		// Offline, both rows stay on the device with isSent 0: 105 present as 100 and 106 absent
		// as 000.
		assertEquals(Arrays.asList("105|100|0", "106|000|0"), TestSupport.query(
				"SELECT studentid, status, isSent FROM AttendanceTable WHERE classid = '2' AND divisionid = '1' ORDER BY studentid"));
		assertNull(m_store.first("Attendance", "classid", "2", "divisionid", "1", "date", today()));

		setOnline(true);
		// Uploading the unsent rows writes the server row with 106 absent and removes the device
		// rows.
		new DataSynchronizer(TestSupport.app()).postDataToServer(0);
		assertEquals("106", m_store.first("Attendance", "classid", "2", "divisionid", "1", "date", today()).get("absent"));
		assertEquals(0, TestSupport.query("SELECT * FROM AttendanceTable WHERE classid = '2' AND divisionid = '1'").size());

		ClassAttandance_Activity twice = openClass("Junior KG", "A");
		// A second post on the same day is refused as a duplicate and leaves the server's absent
		// list unchanged.
		submit(twice);
		waitForToast(twice.getString(R.string.attendance_dp));
		assertEquals("106", m_store.first("Attendance", "classid", "2", "divisionid", "1", "date", today()).get("absent"));
	}

	@Test
	public void lateMarkAndHalfDayFromTheSearchBox() {
		forget("1", "2");
		// Meher's id, 104, is the one the later queries use. Her LateMark rows from earlier runs
		// are removed so the store checks see only this run's.
		m_store.delete("LateMark", "studentid", "104");
		m_config.m_todaysDate = new CommunicationManager(TestSupport.app()).GetServerDateTime().substring(0, 11);
		ClassAttandance_Activity screen = openClass("Nursery", "B");
		submit(screen, "Meher Joshi");
		TestSupport.idleUntil(() -> screen.isFinishing());
		TestSupport.next(screen, ClassAttendenceDialog.class);

		// late over absent, then late again (refused), then half day over late
		String[] taps = { "late", "late", "half" };
		// Per tap, the expected device status and the LateMark daystatus posted: late gives 110
		// and 1, half day gives 101 and 2. The refused second tap keeps 110.
		String[] statuses = { "110", "110", "101" };
		String[] posted = { "1", "1", "2" };
		for (int i = 0; i < taps.length; i++) {
			TestSupport.settle();   // the tap before's post shares the database handle with this screen
			ClassAttandance_Activity list = Robolectric.buildActivity(ClassAttandance_Activity.class).setup().get();
			AutoCompleteTextView search = (AutoCompleteTextView) TestSupport.view(list, R.id.et_searchStudent);
			// the suggestion picked from the search box's drop-down list
			ListView suggestions = new ListView(list);
			suggestions.setAdapter(search.getAdapter());
			search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			Attendence_Selection_Activity choice = TestSupport.next(list, Attendence_Selection_Activity.class);
			// Reset so the refusal check cannot see a toast from an earlier round.
			ShadowToast.reset();
			if (taps[i].equals("late"))
				choice.LateMark(null);
			else
				choice.HalfDay(null);
			assertTrue(choice.isFinishing());
			// The second late tap is refused with a toast.
			if (i == 1) {
				assertEquals("Sorry! Action invalid", ShadowToast.getTextOfLatestToast());
			} else {
				// An accepted tap starts the confirmation with the message Attendence. The wait
				// then lasts until the server has a LateMark row with that daystatus and the
				// device row with that status is marked sent.
				assertEquals("Attendence", shadowOf(choice).getNextStartedActivity().getStringExtra("DisplayMessage"));
				String status = statuses[i], day = posted[i];
				TestSupport.idleUntil(() -> m_store.first("LateMark", "studentid", "104", "daystatus", day) != null
						&& TestSupport.query("SELECT isSent FROM AttendanceTable WHERE studentid = '104' AND status = ?", status).equals(Arrays.asList("1")));
			}
			// A single device row for 104 remains, holding the latest accepted status.
			assertEquals(Arrays.asList(statuses[i]), TestSupport.query("SELECT status FROM AttendanceTable WHERE studentid = '104'"));
		}
		// The LateMark date is stored in the same month/day/year form as today().
		assertEquals(today(), m_store.first("LateMark", "studentid", "104").get("date"));
	}

	@Test
	public void attendanceReportOfAStudent() {
		// Four Attendance days for Junior KG A; an empty absent list means nobody was absent.
		m_store.insert("Attendance", "schoolid", "1", "branchid", "1", "classid", "2", "divisionid", "1", "date", "09/01/2026", "absent", "");
		m_store.insert("Attendance", "schoolid", "1", "branchid", "1", "classid", "2", "divisionid", "1", "date", "09/02/2026", "absent", "105,106");
		m_store.insert("Attendance", "schoolid", "1", "branchid", "1", "classid", "2", "divisionid", "1", "date", "08/31/2026", "absent", "105");
		// absent, then marked late: present that day
		m_store.insert("Attendance", "schoolid", "1", "branchid", "1", "classid", "2", "divisionid", "1", "date", "09/03/2026", "absent", "105");
		m_store.insert("LateMark", "schoolid", "1", "branchid", "1", "studentid", "105", "date", "09/03/2026", "daystatus", "1");
		AttendanceDashboard_Activity dashboard = Robolectric.buildActivity(AttendanceDashboard_Activity.class).setup().get();
		TestSupport.view(dashboard, R.id.btn_b2).performClick();
		AttendanceReport_Activity search = TestSupport.next(dashboard, AttendanceReport_Activity.class);
		TestSupport.pick((Spinner) TestSupport.view(search, R.id.sp_class_selection), "Junior KG");
		TestSupport.pick((Spinner) TestSupport.view(search, R.id.sp_division_selection), "A");
		// DatePickerDialog months count from 0, so month 8 is September. The range becomes
		// 09/01/2026 to 09/30/2026, which the to-date field must show.
		int[][] dates = { { 2026, 8, 1 }, { 2026, 8, 30 } };
		int[] fields = { R.id.et_from_date, R.id.et_to_date };
		for (int i = 0; i < 2; i++) {
			TestSupport.view(search, fields[i]).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(dates[i][0], dates[i][1], dates[i][2]);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// An always-true condition just lets the work posted by the date button run.
			TestSupport.idleUntil(() -> true);
		}
		assertEquals("09/30/2026", ((TextView) TestSupport.view(search, R.id.et_to_date)).getText().toString());
		TestSupport.view(search, R.id.btn_att_submit).performClick();
		AttendanceReport_StdList_Activity students = TestSupport.next(search, AttendanceReport_StdList_Activity.class);
		ListView list = (ListView) TestSupport.view(students, R.id.lv_student_list);
		// Opens the report of the first student listed.
		list.performItemClick(null, 0, 0);
		TestSupport.idleUntil(() -> shadowOf(students).peekNextStartedActivity() != null);
		ShowStudent_AttendanceReport report = TestSupport.next(students, ShowStudent_AttendanceReport.class);
		// Traced: 08/31 is outside the range, 09/01 has nobody absent, 09/02 lists both 105 and
		// 106, and on 09/03 the LateMark for 105 counts that day as present. Either student
		// therefore gets 2 present and 1 absent over 3 days, and 2 / 3 shows as 66.67 %.
		assertEquals("2|1|3|66.67 %", ((TextView) TestSupport.view(report, R.id.tv_preasentV)).getText() + "|"
				+ ((TextView) TestSupport.view(report, R.id.tv_absentV)).getText() + "|"
				+ ((TextView) TestSupport.view(report, R.id.tv_totalV)).getText() + "|"
				+ ((TextView) TestSupport.view(report, R.id.tv_averageV)).getText());
	}
}
