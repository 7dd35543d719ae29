package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The legacy screens: update sync with offline staff login, class choice. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Before
	public void setUp() {
		TestSupport.standIn();
	}

	private static SharedPreferences legacyPrefs() {
		return TestSupport.app().getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) TestSupport.view(a, id)).setText(text);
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
}
