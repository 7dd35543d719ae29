/*
 * Drives the app's first screens under Robolectric. A cleared preferences file sends the splash
 * screen on to the school choice, and a null active network makes the school choice show an error
 * toast and close. With TestSupport.standIn() answering the web calls, picking a school and a
 * branch opens the teacher login with those picks as extras. TestSupport.idleUntil pumps the
 * paused main looper until the background results have been posted.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: splash screen on a first run, then the school and branch choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstRunGoesFromSplashToSchoolChoice() {
		// Other tests' signIn leaves firstTime=false here, so wiping the file lets the splash
		// screen run as on a first install.
		TestSupport.app().getSharedPreferences(TestSupport.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash screen moves on only after some delay or work, so the next started intent is
		// read once it is finishing.
		TestSupport.idleUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SchoolAuth_Activity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offlineSchoolChoiceSaysSoAndCloses() {
		// With no active network info, the connectivity check finds no network while the activity
		// is being set up.
		shadowOf((ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SchoolAuth_Activity a = Robolectric.buildActivity(SchoolAuth_Activity.class).setup().get();
		assertEquals(a.getString(R.string.str_networkError), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pickSchoolAndBranchThenNext() {
		TestSupport.standIn();
		SchoolAuth_Activity a = Robolectric.buildActivity(SchoolAuth_Activity.class).setup().get();
		AutoCompleteTextView school = (AutoCompleteTextView) a.findViewById(R.id.atv_school_name);
		// The adapter appears only once the school list has come back from the web call.
		TestSupport.idleUntil(() -> school.getAdapter() != null);

		// Pressing next before any school is chosen only gives a toast and starts nothing.
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("Select school", ShadowToast.getTextOfLatestToast());

		school.setText("Demo");
		// Typing filters the list asynchronously, so the test waits until just one school is
		// offered.
		TestSupport.idleUntil(() -> school.getAdapter().getCount() == 1);
		ListAdapter offered = school.getAdapter();
		assertEquals("Demo Preschool", offered.getItem(0));
		// There is no dropdown popup here, so a ListView holding the same adapter acts as the
		// parent for the item click.
		ListView dropDown = new ListView(a);
		dropDown.setAdapter(offered);
		school.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		Spinner branch = (Spinner) a.findViewById(R.id.sp_branch_name);
		TestSupport.idleUntil(() -> branch.getAdapter() != null && branch.getAdapter().getCount() > 0);
		assertEquals("Main Branch", branch.getSelectedItem());

		a.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(TeacherAuth_Activity.class.getName(), next.getComponent().getClassName());
		// All four extras are joined with '|' so a single assert checks them, with the key names
		// spelled as the activity writes them.
		assertEquals("Demo Preschool|1|1|Main Branch", next.getStringExtra("SchooName") + "|" + next.getStringExtra("SchoolId")
				+ "|" + next.getStringExtra("BranchId") + "|" + next.getStringExtra("BranchName"));
	}
}
