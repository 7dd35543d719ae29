package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydabex.preschoolapp.webservice.SchoolWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The legacy screens: school admin login, update sync with offline staff login, class choice, alerts by category. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private SchoolWebService m_standIn;

	@Before
	public void setUp() {
		m_standIn = TestSupport.standIn();
	}

	private static SharedPreferences legacyPrefs() {
		return TestSupport.app().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) TestSupport.view(a, id)).setText(text);
	}

	@Test
	public void adminLoginChecksSchoolPasswordSyncsAndOpensStaffLogin() {
		AdminLogin_Activity admin = Robolectric.buildActivity(AdminLogin_Activity.class).setup().get();
		type(admin, R.id.school_authentication_edt_schoolid, "1");
		type(admin, R.id.school_authentication_edt_branchid, "1");
		type(admin, R.id.school_authentication_edt_password, "wrong");
		TestSupport.view(admin, R.id.school_authentication_btn_ok).performClick();
		TestSupport.idleUntil(() -> "Please enter correct School ID, Branch ID & Password".equals(ShadowToast.getTextOfLatestToast()));
		type(admin, R.id.school_authentication_edt_schoolid, "1");
		type(admin, R.id.school_authentication_edt_branchid, "1");
		type(admin, R.id.school_authentication_edt_password, "admin123");
		TestSupport.view(admin, R.id.school_authentication_btn_ok).performClick();
		TestSupport.idleUntil(() -> admin.isFinishing());
		assertEquals("Demo Preschool", legacyPrefs().getString("SchoolName", ""));
		Intent next = shadowOf(admin).getNextStartedActivity();
		assertEquals(KidKonnect_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("AdminLoginScreen", next.getStringExtra("caller"));
	}

	@Test
	public void kidKonnectDownloadsUpdatesThenLogsInFromStaffTable() {
		legacyPrefs().edit().putString("SchoolId", "1").putString("BranchId", "1").putString("SchoolName", "Demo Preschool")
				.putString("lastSyncDate", "06/01/2025 10:00:00 AM").commit();
		DatabaseManager.getInstance(TestSupport.app()).deleteDataFromTable("StaffTable");
		KidKonnect_Activity kk = Robolectric.buildActivity(KidKonnect_Activity.class).setup().get();
		type(kk, R.id.et_login_username, "asha");
		type(kk, R.id.et_login_password, "asha123");
		TestSupport.view(kk, R.id.btn_authenticate).performClick();
		TestSupport.idleUntil(() -> shadowOf(kk).peekNextStartedActivity() != null);
		assertEquals(ClassDivision_SelectionActivity.class.getName(), shadowOf(kk).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Asha Rao", ConfigurationParameter.getInstance().m_staffName);
		assertEquals("[English, Numbers]", TestSupport.query("SELECT subjectname FROM SubjectTable ORDER BY subjectname").toString());
		assertEquals("[3]", TestSupport.query("SELECT count(*) FROM ClassSubjectAllocationTable").toString());
	}

	@Test
	public void classAndDivisionFromDatabaseOpenTheOldMenu() {
		TestSupport.signIn("1");
		ConfigurationParameter.getInstance().m_divisionName = "";
		ClassDivision_SelectionActivity pick = Robolectric.buildActivity(ClassDivision_SelectionActivity.class).setup().get();
		TestSupport.pick((Spinner) TestSupport.view(pick, R.id.sp_Class), "Junior KG");
		Spinner divisions = (Spinner) TestSupport.view(pick, R.id.sp_Division);
		TestSupport.idleUntil(() -> divisions.getAdapter() != null && divisions.getAdapter().getCount() == 1);
		assertEquals("A", divisions.getAdapter().getItem(0));
		TestSupport.pick(divisions, "A");
		TestSupport.view(pick, R.id.btn_okk).performClick();
		assertEquals(ShadowToast.getTextOfLatestToast(), TeacherMenu_Activity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void informationListsAlertsOfACategoryAndOpensDetails() {
		TestSupport.signIn("1");
		m_standIn.store.insert("Alert", "alertid", m_standIn.store.nextId("Alert", "alertid"), "schoolid", "1", "branchid", "1", "classid",
				"1", "divisionid", "2", "categoryid", "4", "comment", "Meeting on Friday (legacy list)", "staffid", "1", "datetime",
				"02/03/2025 10:00:00 AM");
		new DataSynchronizer(TestSupport.app()).DS_GetAlertCategory();
		DatabaseManager.getInstance(TestSupport.app()).PopulateDatabase();
		ConfigurationParameter config = ConfigurationParameter.getInstance();
		config.m_classId = "1";
		config.m_divisionId = "2";
		Information info = Robolectric.buildActivity(Information.class).setup().get();
		Spinner categories = (Spinner) TestSupport.view(info, R.id.sp_insta_alert);
		int meeting = DatabaseManager.getInstance(TestSupport.app()).m_alertsListId.indexOf("4");
		categories.setSelection(meeting);
		ListView list = (ListView) TestSupport.view(info, R.id.lv_insta_alert);
		TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
				&& "Meeting on Friday (legacy list)".equals(list.getAdapter().getItem(0)));
		list.performItemClick(null, 0, 0);
		AlertDetails_Activity details = TestSupport.next(info, AlertDetails_Activity.class);
		assertEquals("Parents Meeting", ((TextView) TestSupport.view(details, R.id.tv_alert_Category)).getText().toString());
		assertEquals("Meeting on Friday (legacy list)", ((TextView) TestSupport.view(details, R.id.tv_alert_details)).getText().toString());
		assertNotNull(((TextView) TestSupport.view(details, R.id.tv_alert_postedby)).getText());
	}

	@Test
	public void otherLegacyScreens() {
		TestSupport.app().getSharedPreferences(TestSupport.PREFS, Context.MODE_PRIVATE).edit().putBoolean("firstTime", true).commit();
		// the screen always sends school "4": a staff member of that school of our own
		m_standIn.store.insert("StaffTable", "staffid", "41", "schoolid", "4", "username", "legacy", "password", "legacy123");
		ParentsAuth_Activity parents = Robolectric.buildActivity(ParentsAuth_Activity.class).setup().get();
		type(parents, R.id.et_user_name, "legacy");
		type(parents, R.id.et_user_password, "legacy123");
		TestSupport.view(parents, R.id.btn_enter).performClick();
		TestSupport.idleUntil(() -> parents.isFinishing());
		assertEquals(TeacherMenu_Activity.class.getName(), shadowOf(parents).getNextStartedActivity().getComponent().getClassName());

		StatusDialog status = Robolectric.buildActivity(StatusDialog.class).setup().get();
		TestSupport.view(status, R.id.btn_status).performClick();
		Intent back = shadowOf(status).getNextStartedActivity();
		assertEquals(TeacherAuth_Activity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		assertNotNull(Robolectric.buildActivity(RegisterStudent_Activity.class).setup().get());
	}
}
