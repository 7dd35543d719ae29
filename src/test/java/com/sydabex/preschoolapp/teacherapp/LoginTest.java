/*
 * Covers staff login and what follows it. TeacherAuth_Activity checks the fields and credentials,
 * saves preferences and routes by staff type, and SplashScreen does the same on later starts. The
 * two menus sync data, show badge counts and open tiles; a connectivity broadcast sends queued
 * rows, and a push broadcast starts GCMIntentService. m_standIn, from TestSupport.standIn(), both
 * answers the app and keeps what the app sends, so the tests assert against its store rows.
 * Started services are not run by themselves here, so runGcmService builds and runs the last one.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydabex.preschoolapp.webservice.SchoolWebService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff login, later starts, the teacher menu, queued uploads and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private SchoolWebService m_standIn;

	@Before
	public void setUp() {
		m_standIn = TestSupport.standIn();
	}

	private static SharedPreferences prefs() {
		// TestSupport.PREFS names the preferences file the app keeps its login values in.
		return TestSupport.app().getSharedPreferences(TestSupport.PREFS, Context.MODE_PRIVATE);
	}

	private static TeacherAuth_Activity loginScreen() {
		// Clearing the preferences first makes every login start from no saved staff.
		prefs().edit().clear().commit();
		// The extra key "SchooName" is used exactly as written here.
		Intent i = new Intent(TestSupport.app(), TeacherAuth_Activity.class).putExtra("SchoolId", "1").putExtra("BranchId", "1")
				.putExtra("SchooName", "Demo Preschool").putExtra("BranchName", "Main Branch");
		return Robolectric.buildActivity(TeacherAuth_Activity.class, i).setup().get();
	}

	private static void type(TeacherAuth_Activity a, String user, String password) {
		((EditText) TestSupport.view(a, R.id.et_user_name)).setText(user);
		((EditText) TestSupport.view(a, R.id.et_user_password)).setText(password);
		TestSupport.view(a, R.id.btn_enter).performClick();
	}

	/** Runs the service Intent the app started last, as the system would. */
	private static void runGcmService() {
		// getNextStartedService takes the oldest service Intent not yet taken, so each call
		// handles one start.
		Intent started = shadowOf((android.app.Application) TestSupport.app()).getNextStartedService();
		assertNotNull("no service started", started);
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent is called directly on the created service, so the work runs on the test
		// thread.
		Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	private static void execute(String sql, Object... args) {
		// createDataBase is called first so the database file exists before it is opened by path.
		DatabaseManager.getInstance(TestSupport.app()).createDataBase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getDataDirectory() + "/data/" + TestSupport.app().getPackageName()
				+ "/databases/KidKonnectDB.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		TeacherAuth_Activity a = loginScreen();
		// The user name is checked before the password, so this reports the user name even though
		// the password is set.
		type(a, "", "x");
		assertEquals("Enter username.", ShadowToast.getTextOfLatestToast());
		type(a, "asha", "");
		assertEquals("Enter password.", ShadowToast.getTextOfLatestToast());
		type(a, "asha", "wrong");
		// A wrong password is refused only after the server answers, hence the wait; the screen
		// then empties the user name and stays open.
		TestSupport.idleUntil(() -> "Please enter correct username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) TestSupport.view(a, R.id.et_user_name)).getText().toString());
		assertFalse(a.isFinishing());
	}

	@Test
	public void teacherLoginSavesPreferencesRegistersForPushAndOpensMenu() {
		// Clearing the preferences file of the GCM client library leaves no saved registration, so
		// this login has to register again.
		TestSupport.app().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().clear().commit();
		TeacherAuth_Activity a = loginScreen();
		type(a, "asha", "asha123");
		TestSupport.idleUntil(() -> a.isFinishing());
		// Saved values: StaffId 1, YearId 5, username Asha_M_Rao, Staff_TypeID 1, the typed
		// password, and firstTime set to false.
		assertEquals("1|5|Asha_M_Rao|1|asha123|false", prefs().getString("StaffId", "") + "|" + prefs().getString("YearId", "") + "|"
				+ prefs().getString("username", "") + "|" + prefs().getString("Staff_TypeID", "") + "|"
				+ prefs().getString("password", "") + "|" + prefs().getBoolean("firstTime", true));
		assertEquals(TeacherMenu_Activity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		runGcmService();
		Map<String, String> device = m_standIn.store.first("StaffDevice", "Staffid", "1");
		assertNotNull("registration id not sent", device);
		// A registration id with the "standin-" prefix shows the one sent for staff 1 came from
		// this run's service.
		assertTrue(device.get("deviceTokan").startsWith("standin-"));

		// ravi is non-teaching staff, so the same login saves IsNonTeachingStaff and routes to
		// BusSelectionActivity instead of the menu.
		TeacherAuth_Activity bus = loginScreen();
		type(bus, "ravi", "ravi123");
		TestSupport.idleUntil(() -> bus.isFinishing());
		assertTrue(prefs().getBoolean("IsNonTeachingStaff", false));
		assertEquals(BusSelectionActivity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartRefreshesYearAndRoutesByStaffType() {
		TestSupport.signIn("1");
		// A stale year id of 4 must be replaced by the server's 5 on a later start.
		prefs().edit().putString("YearId", "4").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestSupport.idleUntil(() -> splash.isFinishing());
		assertEquals("5", prefs().getString("YearId", ""));
		// The splash starts the login screen, which finishes at once and forwards a signed-in
		// teacher to the menu.
		TeacherAuth_Activity auth = TestSupport.next(splash, TeacherAuth_Activity.class);
		assertTrue(auth.isFinishing());
		assertEquals(TeacherMenu_Activity1.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

		TestSupport.signIn("2");
		// For staff 2 the saved journeyid picks the route: "0" opens bus selection and "1" opens
		// the pickup and drop screen.
		prefs().edit().putString("journeyid", "0").commit();
		SplashScreen bus = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestSupport.idleUntil(() -> bus.isFinishing());
		assertEquals(BusSelectionActivity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
		prefs().edit().putString("journeyid", "1").commit();
		SplashScreen trip = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestSupport.idleUntil(() -> trip.isFinishing());
		assertEquals(PickupDropActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
		// journeyid is removed so later starts in the same run are not routed by it.
		prefs().edit().remove("journeyid").commit();
	}

	@Test
	public void menuSyncsShowsBadgesAndOpensTiles() {
		TestSupport.signIn("5");
		// StudentTable is emptied, so the count of 6 below can only come from the menu's sync.
		DatabaseManager.getInstance(TestSupport.app()).deleteDataFromTable("StudentTable");
		// The static badge is reset, so the wait below sees the value this menu sets.
		ImageAdapter2.ABSENTEE = "";
		TeacherMenu_Activity1 menu = Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get();
		assertEquals("Welcome Meera Iyer", ((TextView) TestSupport.view(menu, R.id.tvUserName)).getText().toString());
		// the seeded Absentee count of staff 5, unless another area's test has cleared it since
		String absentees = m_standIn.store.first("NotificationCount", "staffid", "5", "modulename", "Absentee").get("notificationCount");
		TestSupport.idleUntil(() -> absentees.equals(ImageAdapter2.ABSENTEE));
		assertEquals("[6]", TestSupport.query("SELECT count(*) FROM StudentTable").toString());
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// Measuring and laying out the grid makes it create its cells; before that getChildAt
		// returns null.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		TestSupport.idleUntil(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		// Tile 0 opens the absentee report when absentees are waiting and the attendance dashboard
		// when the count is 0.
		if (absentees.equals("0")) {
			assertEquals(AttendanceDashboard_Activity.class.getName(), opened.getComponent().getClassName());
		} else {
			assertEquals(AbsenteeForm_Activity.class.getName(), opened.getComponent().getClassName());
			assertEquals("REPORT", opened.getStringExtra("CALL_TYPE"));
		}
		grid.getChildAt(2).performClick();
		assertEquals(ViewCommentActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// a cell the grid hands back for reuse when scrolling shows and opens its new tile
		grid.getAdapter().getView(2, grid.getChildAt(0), grid).performClick();
		assertEquals(ViewCommentActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changedPasswordShowsDeactivatedDialogAndGoesBackToSchoolChoice() {
		TestSupport.signIn("1");
		// A saved password that differs from the server's makes the menu treat the account as
		// deactivated.
		prefs().edit().putString("password", "old-password").commit();
		TeacherMenu_Activity1 menu = Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tvText) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Your account is deactivated.\n Kindly contact to administrator.",
				((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
		// The saved password is removed while the dialog is still open.
		assertFalse(prefs().contains("password"));
		((Button) dialog.findViewById(R.id.btn_status)).performClick();
		// After the dialog, firstTime is true again and the school choice screen starts.
		assertTrue(prefs().getBoolean("firstTime", false));
		assertEquals(SchoolAuth_Activity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineMenuWarnsAndLogoffAsksFirst() {
		TestSupport.signIn("1");
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Staff type 10 gets a menu of 6 tiles.
		prefs().edit().putString("Staff_TypeID", "10").commit();
		assertEquals(6, ((GridView) TestSupport.view(Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get(), R.id.grid_view))
				.getAdapter().getCount());
		prefs().edit().putString("Staff_TypeID", "1").commit();
		TeacherMenu_Activity1 menu = Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get();
		// the bus staff's reduced tiles are static: a teacher in the same process gets the full menu back
		assertEquals(9, ((GridView) TestSupport.view(menu, R.id.grid_view)).getAdapter().getCount());
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please connect to working Internet connection", shadowOf(offline).getMessage().toString());
		// Called directly, as the logoff button's handler; the Exit dialog must come up before
		// anything finishes.
		menu.CallLogoff(null);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(exit).getTitle().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> menu.isFinishing());
	}

	@Test
	public void oldMenuSyncsGetsServerDateAndOpensDashboards() {
		TestSupport.signIn("1");
		// Emptied first, so the wait below sees the date this menu fetches.
		ConfigurationParameter.getInstance().m_todaysDate = "";
		TeacherMenu_Activity menu = Robolectric.buildActivity(TeacherMenu_Activity.class).setup().get();
		// The date is expected as MM/dd/yyyy followed by a single space.
		TestSupport.idleUntil(() -> ConfigurationParameter.getInstance().m_todaysDate.matches("\\d\\d/\\d\\d/\\d{4} "));
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// Position 1 of the old menu opens the daily diary dashboard.
		grid.performItemClick(null, 1, 1);
		assertEquals(DailyDiaryDashboard_Activity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void queuedRowsAreSentWhenTheNetworkComesBack() {
		TestSupport.signIn("1");
		// On 02/03/2025 student 105 is queued with status "000" and 106 with "100"; the store's
		// absent field for that day must then be just "105".
		execute("INSERT INTO AttendanceTable (classid, divisionid, studentid, date, time, staffid, status) VALUES (?,?,?,?,?,?,?)", "2", "1",
				"105", "02/03/2025", "09:00:00 AM", "1", "000");
		execute("INSERT INTO AttendanceTable (classid, divisionid, studentid, date, time, staffid, status) VALUES (?,?,?,?,?,?,?)", "2", "1",
				"106", "02/03/2025", "09:00:00 AM", "1", "100");
		// a second day queued for the same class: sending the first does not drop it
		execute("INSERT INTO AttendanceTable (classid, divisionid, studentid, date, time, staffid, status) VALUES (?,?,?,?,?,?,?)", "2", "1",
				"106", "02/04/2025", "09:00:00 AM", "1", "000");
		execute("INSERT INTO DiaryTable (classid, divisionid, categoryid, staffid, comment, datetime, title) VALUES (?,?,?,?,?,?,?)", "1",
				"1", "1", "1", "queued diary from login test", "02/03/2025 10:00:00 AM", "Queued");
		execute("INSERT INTO CommentTable (classid, divisionid, studentid, staffid, comment, date) VALUES (?,?,?,?,?,?)", "1", "1", "101",
				"1", "queued comment from login test", "02/03/2025");
		// The connectivity broadcast alone must start sending the queued rows.
		TestSupport.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The wait ends when the queued comment has left CommentTable; the attendance, diary and
		// comment rows are checked in the store after that.
		TestSupport.idleUntil(() -> TestSupport.query("SELECT count(*) FROM CommentTable WHERE comment = ?", "queued comment from login test")
				.equals(java.util.Collections.singletonList("0")));
		assertEquals("105", m_standIn.store.first("Attendance", "classid", "2", "divisionid", "1", "date", "02/03/2025").get("absent"));
		assertEquals("106", m_standIn.store.first("Attendance", "classid", "2", "divisionid", "1", "date", "02/04/2025").get("absent"));
		assertNotNull(m_standIn.store.first("Diary", "comment", "queued diary from login test"));
		assertNotNull(m_standIn.store.first("PersonalComment", "comment", "queued comment from login test"));
		// UNION ALL returns both counts in one query, attendance first and diary second.
		assertEquals("[0, 0]", TestSupport.query("SELECT count(*) FROM AttendanceTable WHERE date = ? UNION ALL "
				+ "SELECT count(*) FROM DiaryTable WHERE title = ?", "02/03/2025", "Queued").toString());
	}

	@Test
	public void pushMessageShowsNotificationAndMenuRereadsBadges() {
		TestSupport.signIn("5");
		// Emptied, so the wait below sees the first count the menu reads.
		ImageAdapter2.COMMENT = "";
		TeacherMenu_Activity1 menu = Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get();
		TestSupport.idleUntil(() -> !ImageAdapter2.COMMENT.isEmpty());
		m_standIn.store.insert("NotificationCount", "staffid", "5", "modulename", "Comment", "notificationCount", "3");
		// The pending count starts at 0, so one push gives a notification number of 1.
		NotificationCount.setPendingNotificationsCount(0);
		// The RECEIVE action with the package as category is how a push message is delivered to
		// the app's receiver.
		TestSupport.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(TestSupport.app().getPackageName())
				.putExtra("message", "New comment"));
		// Idling once delivers the broadcast, whose receiver starts the service that runGcmService
		// then runs.
		TestSupport.idleUntil(() -> true);
		runGcmService();
		NotificationManager nm = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getNotification(0).number);
		// After the push, the menu must read the store's new Comment count of 3.
		TestSupport.idleUntil(() -> "3".equals(ImageAdapter2.COMMENT));
		// The added count is deleted so later tests see the seeded counts again.
		m_standIn.store.delete("NotificationCount", "staffid", "5", "modulename", "Comment");
		menu.finish();
	}
}
