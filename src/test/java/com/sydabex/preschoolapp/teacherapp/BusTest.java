/*
 * Drives the teacher app's bus and daycare screens under Robolectric and checks both what they
 * show and what they post to the in-memory Store from TestSupport.standIn(). Each test signs in as
 * a staff id, opens an activity, taps views, confirms dialogs through ok() and feeds GPS fixes
 * through feed(). It then polls with TestSupport.idleUntil until the store holds the expected
 * rows. setUp empties BusTrack_Dashboard's static lists before every test, and the pick-up test
 * calls it again mid-test to load the lists from scratch. Several columns are joined with "|" so
 * that one assertEquals checks them together.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydabex.preschoolapp.teacherapp.bus.BusTrack_Dashboard;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareDashboard;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareIn;
import com.sydabex.preschoolapp.teacherapp.bus.DayCareOut;
import com.sydabex.preschoolapp.teacherapp.bus.StudentList_Drop;
import com.sydabex.preschoolapp.teacherapp.bus.StudentList_Pickup;
import com.sydabex.preschoolapp.teacherapp.bus.bean.StudentDetailsBean;
import com.sydabex.preschoolapp.webservice.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Bus tracking, pick-up and drop, breakdown, daycare in and out, the bus attendant's journey. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {
	/**
	 * Formatted once, when the class loads, as MM/dd/yyyy in the default zone; seeded and
	 * looked-up BusTrip and DaycareTrans rows use this exact string.
	 */
	private static final String TODAY = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
	private Store m_store;

	@Before
	public void setUp() {
		// Each test reads and seeds this store directly, next to what the screens post to it.
		m_store = TestSupport.standIn().store;
		// The dashboard's lists are static: a new process starts with none.
		BusTrack_Dashboard.busList.clear();
		BusTrack_Dashboard.totalStudentList.clear();
		BusTrack_Dashboard.pickupStudents.clear();
		BusTrack_Dashboard.dropStudents.clear();
	}

	@Test
	public void busTrackingTileStartsTrackingAndSendsThePosition() {
		// Staff 3 is signed in, so the position row below is expected to carry DriverId 3.
		TestSupport.signIn("3");
		Activity menu = TestSupport.menu();
		tile(menu, "Bus Tracking").performClick();
		BusTrack_Dashboard dashboard = TestSupport.next(menu, BusTrack_Dashboard.class);
		// The dashboard loads bus details asynchronously, so the test waits for the bus number
		// before it reads the capacity.
		TestSupport.idleUntil(() -> text(dashboard, R.id.busNumberTV).equals("MH12 AB 1234"));
		assertEquals("30", text(dashboard, R.id.capacityTV));

		TestSupport.view(dashboard, R.id.startLayout).performClick();
		assertEquals("Bus Start", text(dashboard, R.id.startTV));
		// The count is taken before the fix, so the wait below only passes once a new position row
		// arrives, not on an older one.
		int sent = m_store.where("BusPosition", "BusId", "1").size();
		feed(18.5204, 73.8567);
		TestSupport.idleUntil(() -> m_store.where("BusPosition", "BusId", "1").size() > sent);
		Map<String, String> position = last(m_store.where("BusPosition", "BusId", "1"));
		// Four fields in one string: latitude and longitude from the fed fix, DriverId 3 from the
		// sign-in, TripID 1.
		assertEquals("18.5204|73.8567|3|1", position.get("latitude") + "|" + position.get("longitude") + "|"
				+ position.get("DriverId") + "|" + position.get("TripID"));
	}

	@Test
	public void pickUpPostsTheTripAndTheStudentLeavesTheList() {
		TestSupport.signIn("4");
		BusTrack_Dashboard dashboard = dashboard();
		// The trip is started before Pickup is opened, following the order the dashboard's layouts
		// are meant to be used in.
		TestSupport.view(dashboard, R.id.startLayout).performClick();
		TestSupport.view(dashboard, R.id.pickupLayout).performClick();
		StudentList_Pickup list = TestSupport.next(dashboard, StudentList_Pickup.class);
		RecyclerView rows = (RecyclerView) TestSupport.view(list, R.id.recyclerView);
		int before = rows.getAdapter().getItemCount();
		// tapRow returns the row's mobileNumberTV text, and this test uses that text as the
		// student id in the store queries.
		String studentId = tapRow(rows, 0, R.id.pickupButton);
		assertEquals("Student Pickup", ShadowToast.getTextOfLatestToast());
		// The row is gone as soon as the dialog is confirmed, before the BusTrip row is awaited on
		// the next line.
		assertEquals(before - 1, rows.getAdapter().getItemCount());
		TestSupport.idleUntil(() -> !m_store.where("BusTrip", "StudentId", studentId, "TripDate", TODAY).isEmpty());
		// Flag 1 marks a pick-up, on bus 1, by staff 4.
		assertEquals("1|1|4", trip(studentId));

		// The app's next start (a new process) downloads the stand-in's record: the student is on the drop side.
		setUp();
		// setUp has just emptied the static lists, so this rebuild refills them from the store,
		// which now holds the pick-up.
		dashboard();
		assertFalse(ids(BusTrack_Dashboard.pickupStudents).contains(studentId));
		assertTrue(ids(BusTrack_Dashboard.dropStudents).contains(studentId));
	}

	@Test
	public void dropPostsTheTripAndTheStudentLeavesTheList() {
		TestSupport.signIn("4");
		// A pick-up record for student 105 today puts that student on the dashboard's drop list.
		m_store.insert("BusTrip", "TripDate", TODAY, "BusId", "1", "StaffId", "4", "StudentId", "105", "Flag", "1", "schoolid", "1");
		// The count includes the seeded row, so the wait below needs the drop row on top of it.
		int posted = m_store.where("BusTrip", "StudentId", "105", "TripDate", TODAY).size();
		BusTrack_Dashboard dashboard = dashboard();
		TestSupport.view(dashboard, R.id.dropLayout).performClick();
		StudentList_Drop list = TestSupport.next(dashboard, StudentList_Drop.class);
		RecyclerView rows = (RecyclerView) TestSupport.view(list, R.id.recyclerView);
		// The index in the static dropStudents list is used as the adapter position, so the list
		// and the rows are expected in the same order.
		int position = ids(BusTrack_Dashboard.dropStudents).indexOf("105");
		// any feed status but 1 lists the student here; the posted Flag is the action (2), not that status
		BusTrack_Dashboard.dropStudents.get(position).setStatus("3");
		// The drop rows reuse the pickupButton id for their action button.
		tapRow(rows, position, R.id.pickupButton);
		assertEquals("Student Drop", ShadowToast.getTextOfLatestToast());
		assertFalse(ids(BusTrack_Dashboard.dropStudents).contains("105"));
		TestSupport.idleUntil(() -> m_store.where("BusTrip", "StudentId", "105", "TripDate", TODAY).size() > posted);
		// Flag 2 marks a drop, on bus 1, by staff 4.
		assertEquals("2|1|4", trip("105"));
	}

	/** The breakdown time is sent on the 24-hour clock (an afternoon time stays afternoon). */
	@Test
	public void breakdownIsReportedWithTheTime() {
		// The default zone is saved here and restored in the finally block, so later tests see the
		// original zone.
		TimeZone zone = TimeZone.getDefault();
		SimpleDateFormat utc = new SimpleDateFormat("H", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The current UTC hour decides which offset makes the local time 14:00-15:59.
		int utcHour = Integer.parseInt(utc.format(new Date()));
		// A zone where it is now afternoon (14:00-15:59).
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.min(14, 15 - utcHour))));
		try {
			TestSupport.signIn("3");
			BusTrack_Dashboard dashboard = dashboard();
			int reported = m_store.where("BusBreakdown", "BusId", "1").size();
			// Lower bound taken before the tap. With fixed-width yyyy-MM-dd HH:mm strings, string
			// order matches time order, and a 12-hour "03:xx" would sort below an afternoon bound.
			String earliest = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
			TestSupport.view(dashboard, R.id.breakDownLayout).performClick();
			// Confirms the breakdown dialog. Only then is the report sent.
			ok();
			TestSupport.idleUntil(() -> "Request submit successfully".equals(ShadowToast.getTextOfLatestToast()));
			Map<String, String> breakdown = last(m_store.where("BusBreakdown", "BusId", "1"));
			assertEquals(reported + 1, m_store.where("BusBreakdown", "BusId", "1").size());
			// DriverId 3 is the staff signed in above.
			assertEquals("3", breakdown.get("DriverId"));
			String latest = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
			String sent = breakdown.get("BrkDwnDatetime");
			// The sent time must lie between the minute before the tap and the minute after the
			// toast; the assertion message shows the sent value.
			assertTrue(sent, sent.compareTo(earliest) >= 0 && sent.compareTo(latest) <= 0);
		} finally {
			// Restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void dayCareTileChecksAChildIn() {
		TestSupport.signIn("1");
		Activity menu = TestSupport.menu();
		tile(menu, "Day Care").performClick();
		DayCareDashboard dashboard = TestSupport.next(menu, DayCareDashboard.class);
		// Selecting Nursery A gives classid 1 and divisionid 1 in the check-in row asserted at the
		// end.
		choose(dashboard, "Nursery", "A");
		TestSupport.view(dashboard, R.id.inIV).performClick();
		DayCareIn in = TestSupport.next(dashboard, DayCareIn.class);
		RecyclerView rows = (RecyclerView) TestSupport.view(in, R.id.recyclerView);
		// The adapter is only set once the student list has loaded.
		TestSupport.idleUntil(() -> rows.getAdapter() != null);
		int before = rows.getAdapter().getItemCount();
		// The static DayCareIn.list backs the rows, so its first entry is the student in row 0.
		String studentId = DayCareIn.list.get(0).getStudentId();
		// a check-in the server fails keeps the row for another try
		TestSupport.failing("Mobile_DC_InOutTransactionINAdd", () -> tapRow(rows, 0, R.id.pickupButton));
		assertEquals("Check-in could not be saved. Please try again.", ShadowToast.getTextOfLatestToast());
		// The failed call leaves the row count unchanged.
		assertEquals(before, rows.getAdapter().getItemCount());
		tapRow(rows, 0, R.id.pickupButton);
		// The row disappears only after the successful post, so the test waits for the smaller
		// count.
		TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == before - 1);
		assertEquals("Student Successfully In", ShadowToast.getTextOfLatestToast());
		// An open check-in is a DaycareTrans row for the student with an empty OutTime.
		TestSupport.idleUntil(() -> m_store.first("DaycareTrans", "studentid", studentId, "OutTime", "") != null);
		Map<String, String> checkIn = m_store.first("DaycareTrans", "studentid", studentId, "OutTime", "");
		// Class 1, division 1 and AddedBy 1, the signed-in staff member.
		assertEquals("1|1|1", checkIn.get("classid") + "|" + checkIn.get("divisionid") + "|" + checkIn.get("AddedBy"));
	}

	@Test
	public void dayCareChecksAChildOut() {
		TestSupport.signIn("1");
		// A fresh id, so the row can be found again in DayCareOut.list and in the store.
		String transId = m_store.nextId("DaycareTrans", "dcTransId");
		// An open check-in (empty OutTime) for student 106 in class 2, division 1; choose(Junior
		// KG, A) below is expected to select that class and division.
		m_store.insert("DaycareTrans", "dcTransId", transId, "schoolid", "1", "classid", "2", "divisionid", "1", "studentid", "106",
				"AddedBy", "1", "InDate", TODAY, "InTime", "08:30 AM", "OutTime", "");
		DayCareDashboard dashboard = Robolectric.buildActivity(DayCareDashboard.class).setup().get();
		choose(dashboard, "Junior KG", "A");
		TestSupport.view(dashboard, R.id.outIV).performClick();
		DayCareOut out = TestSupport.next(dashboard, DayCareOut.class);
		RecyclerView rows = (RecyclerView) TestSupport.view(out, R.id.recyclerView);
		TestSupport.idleUntil(() -> rows.getAdapter() != null);
		// Stays -1 if the seeded transaction is not in the list; if the id appears more than once,
		// the last match wins.
		int position = -1;
		for (int i = 0; i < DayCareOut.list.size(); i++)
			if (DayCareOut.list.get(i).getDcTransId().equals(transId))
				position = i;
		// Effectively final copies for the lambda below.
		int row = position, before = rows.getAdapter().getItemCount();
		TestSupport.failing("Mobile_DC_InOutTransactionOUTAdd", () -> tapRow(rows, row, R.id.pickupButton));
		assertEquals("Check-out could not be saved. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows.getAdapter().getItemCount());
		tapRow(rows, position, R.id.pickupButton);
		TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == before - 1);
		assertEquals("Student Successfully Out", ShadowToast.getTextOfLatestToast());
		// A successful check-out fills the seeded row's OutTime.
		assertFalse(m_store.first("DaycareTrans", "dcTransId", transId).get("OutTime").isEmpty());
	}

	@Test
	public void attendantPickUpJourneyTracksTheBusAndPostsTheStudentsReached() {
		TestSupport.signIn("2");
		// Staff 2 is signed in and goes through bus selection and the attendant dashboard.
		BusSelectionActivity selection = Robolectric.buildActivity(BusSelectionActivity.class).setup().get();
		Spinner buses = (Spinner) TestSupport.view(selection, R.id.spinner_busSelection);
		// The spinner is filled asynchronously, and the test waits for all three entries before
		// picking a bus.
		TestSupport.idleUntil(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 3);
		TestSupport.pick(buses, "MH12 AB 1234");
		TestSupport.view(selection, R.id.btn_submit).performClick();
		AttendarDashboardActivity attendant = TestSupport.next(selection, AttendarDashboardActivity.class);
		TestSupport.view(attendant, R.id.btn_pickUP).performClick();
		PickupDropActivity journey = TestSupport.next(attendant, PickupDropActivity.class);
		// The pref holds "0" until the journey is created, and then holds its JourneyId.
		TestSupport.idleUntil(() -> !prefs().getString("journeyid", "0").equals("0"));
		String journeyId = prefs().getString("journeyid", "0");
		assertEquals("pickup", m_store.first("BusJourney", "JourneyId", journeyId).get("Journey_Type"));

		// Robolectric records the started service without running it, so the test builds
		// LocationService itself from the same intent.
		Intent started = shadowOf(journey).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create()
				.startCommand(0, 1);
		try {
			LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
			// Fixes are fed only after the service has registered a GPS listener; before that,
			// simulateLocation would reach no one.
			TestSupport.idleUntil(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
			feed(18.53, 73.85);
			TestSupport.idleUntil(() -> !m_store.where("JourneyTrack", "JourneyId", journeyId).isEmpty());
			assertEquals("18.53|73.85", m_store.first("JourneyTrack", "JourneyId", journeyId).get("latitude") + "|"
					+ m_store.first("JourneyTrack", "JourneyId", journeyId).get("longitude"));

			// The keypad entries one, zero, one enter student id 101, which the JourneyStudent
			// assertion checks at the end.
			for (int key : new int[] { R.id.one, R.id.zero, R.id.one })
				TestSupport.view(journey, key).performClick();
			TestSupport.view(journey, R.id.btn_submit).performClick();
			ok();
			// After the confirmation, the latest dialog shows the name of the entered student.
			assertEquals("Aarav Mehta", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals("Total Added Student=1", text(journey, R.id.totalAddedStudent));

			// Reach posts the students added so far and stops the service.
			TestSupport.view(journey, R.id.btn_reach).performClick();
			ok();
			TestSupport.idleUntil(() -> "Successfully posted.".equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			Intent stopped = shadowOf(journey).getNextStoppedService();
			assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
			assertNotNull(m_store.first("JourneyStudent", "JourneyId", journeyId, "StudentId", "101"));
		} finally {
			// Destroyed even on failure, so its location listener does not carry over into later
			// tests.
			service.destroy();
		}
	}

	private BusTrack_Dashboard dashboard() {
		BusTrack_Dashboard dashboard = Robolectric.buildActivity(BusTrack_Dashboard.class).setup().get();
		// A dashboard counts as ready only when both the bus list and the full student list have
		// been filled.
		TestSupport.idleUntil(() -> !BusTrack_Dashboard.busList.isEmpty() && !BusTrack_Dashboard.totalStudentList.isEmpty());
		return dashboard;
	}

	/** The menu cell with that title, as the grid shows it. */
	private static View tile(Activity menu, String title) {
		// Cells are built with getView and a null convertView rather than read from the laid-out
		// grid, so every tile can be matched by its tvTitle text.
		ListAdapter cells = ((GridView) TestSupport.view(menu, R.id.grid_view)).getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			View cell = cells.getView(i, null, (GridView) TestSupport.view(menu, R.id.grid_view));
			if (title.equals(((TextView) cell.findViewById(R.id.tvTitle)).getText().toString()))
				return cell;
		}
		// No cell carries that title.
		throw new AssertionError("no tile " + title);
	}

	/** Picks the class (from the stand-in) and then the division (from the database). */
	private static void choose(DayCareDashboard dashboard, String className, String divisionName) {
		Spinner classes = (Spinner) TestSupport.view(dashboard, R.id.classIdSP);
		// The wait needs more than one entry before a class is picked. The division spinner then
		// fills in response, so it is awaited the same way.
		TestSupport.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 1);
		TestSupport.pick(classes, className);
		Spinner divisions = (Spinner) TestSupport.view(dashboard, R.id.divisionSP);
		TestSupport.idleUntil(() -> divisions.getAdapter() != null && divisions.getAdapter().getCount() > 1);
		TestSupport.pick(divisions, divisionName);
	}


	/** Taps the row's button and confirms; returns the row's second line. */
	private static String tapRow(RecyclerView rows, int position, int buttonId) {
		// A RecyclerView only binds rows during layout, so it is measured and laid out at
		// 1080x5000; without this, findViewHolderForAdapterPosition returns null.
		rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 1080, 5000);
		View row = rows.findViewHolderForAdapterPosition(position).itemView;
		// The text is read before the click, because confirming removes the row.
		String second = ((TextView) row.findViewById(R.id.mobileNumberTV)).getText().toString();
		((Button) row.findViewById(buttonId)).performClick();
		// Every row action asks for confirmation, so the dialog's positive button is pressed here.
		ok();
		return second;
	}

	private static void ok() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test if no dialog has been shown at all.
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void feed(double latitude, double longitude) {
		LocationManager lm = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before each fix so GPS listeners accept it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// Idling before the fix runs pending listener registrations; idling after it runs the
		// callbacks the fix triggers.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The student's latest trip today: Flag|BusId|StaffId. */
	private String trip(String studentId) {
		// A student can have several BusTrip rows today, such as a seeded pick-up and a posted
		// drop, so the latest one is read.
		Map<String, String> trip = last(m_store.where("BusTrip", "StudentId", studentId, "TripDate", TODAY));
		return trip.get("Flag") + "|" + trip.get("BusId") + "|" + trip.get("StaffId");
	}

	private static Map<String, String> last(List<Map<String, String>> rows) {
		// Throws IndexOutOfBoundsException on an empty list, so callers first wait until a row
		// exists.
		return rows.get(rows.size() - 1);
	}

	private static List<String> ids(List<StudentDetailsBean> students) {
		List<String> ids = new ArrayList<String>();
		for (StudentDetailsBean s : students)
			ids.add(s.getStudentId());
		return ids;
	}

	private static String text(Activity a, int id) {
		return ((TextView) TestSupport.view(a, id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		// The same prefs file the app writes the journey id to.
		return TestSupport.app().getSharedPreferences(TestSupport.PREFS, Context.MODE_PRIVATE);
	}
}
