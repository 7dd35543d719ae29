/*
 * Checks the downloads made through TestSupport.standIn(). DataSynchronizer must fill
 * SchoolListTable and then, for school "1", SchoolBranches. CommunicationManager must return year
 * data whose first comma field is the year id 5, and a server time shaped like 03/07/2026 09:05:00
 * AM.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base: school and branch downloads, year id and server time through the SOAP client. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
	@Before
	public void setUp() {
		TestSupport.standIn();
	}

	@Test
	public void schoolAndBranchListsFillTheDatabase() {
		DataSynchronizer sync = new DataSynchronizer(TestSupport.app());
		sync.DS_GetAllSchoolName();
		assertEquals("[Demo Preschool|1]", TestSupport.query("SELECT schoolName, schoolId FROM SchoolListTable").toString());
		sync.DS_GetAllBranches("1");
		assertEquals("[Main Branch|1]", TestSupport.query("SELECT Name, branchId FROM SchoolBranches").toString());
	}

	@Test
	public void yearIdAndServerTime() throws Exception {
		CommunicationManager cm = new CommunicationManager(TestSupport.app());
		assertEquals("5", cm.getYearData("1", "1").split(",")[0]);
		String time = cm.GetServerDateTime();
		// The time is matched against a pattern rather than a value, because it changes with every
		// call; the time itself is the assertion message, so a failure shows what came back.
		assertTrue(time, time.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
	}
}
