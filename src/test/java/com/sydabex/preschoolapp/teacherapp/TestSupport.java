package com.sydabex.preschoolapp.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sydabex.preschoolapp.webservice.SchoolWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared by the tests: the stand-in, waiting for AsyncTasks, the app's preferences and database. */
final class TestSupport {
	static final String PREFS = "com.sydabex.demoschool.teacherapp";

	private TestSupport() {
	}

	/** The AsyncTasks handed on and not yet ended; see settle(). */
	private static final AtomicInteger s_tasks = new AtomicInteger();

	/**
	 * The web-service stand-in, started once per run. Each test's AsyncTasks go on to Android's own serial
	 * executor through a counter, so that settle() knows of a task before a thread takes it up.
	 */
	static SchoolWebService standIn() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			s_tasks.incrementAndGet();
			android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					s_tasks.decrementAndGet();
				}
			});
		});
		try {
			return SchoolWebService.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Does what a step does while the stand-in fails the given web method, and waits for its replies. */
	static void failing(String method, Runnable step) {
		standIn().failing = method;
		try {
			step.run();
			settle();
		} finally {
			standIn().failing = null;
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** AsyncTasks run on real threads; their results are posted to the paused main looper. */
	static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * What a seeded staff member's login leaves behind (TeacherAuth_Activity's preferences, the ids
	 * TeacherMenu_Activity1 copies into ConfigurationParameter) and the master data in the database.
	 * staff: "1" teacher asha, "2" bus attendant ravi, "3"/"4" bus staff (types 10, 11), "5" coordinator (type 7).
	 */
	static void signIn(String staffId) {
		settle();   // the screens of the test before
		standIn();
		java.util.Map<String, String> staff = standIn().store.first("StaffTable", "staffid", staffId);
		app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("firstTime", false)
				.putBoolean("IsNonTeachingStaff", staff.get("Staff_TypeID").equals("2")).putString("SchoolId", "1")
				.putString("SchoolName", "Demo Preschool").putString("BranchId", "1").putString("BranchName", "Main Branch")
				.putString("StaffId", staffId).putString("YearId", "5")
				.putString("username", staff.get("firstname") + "_" + staff.get("middlename") + "_" + staff.get("lastname"))
				.putString("Staff_TypeID", staff.get("Staff_TypeID")).putString("password", staff.get("password")).commit();
		ConfigurationParameter config = ConfigurationParameter.getInstance();
		config.m_schoolId = "1";
		config.m_branchId = "1";
		config.m_yearId = "5";
		config.m_staffId = staffId;
		config.staffTypeId = staff.get("Staff_TypeID");
		Config.isBackPressed = false;   // as in a new process: another test's screens may have set it
		new DataSynchronizer(app()).synchronizeAllData();
	}

	/**
	 * The teacher menu after its background work (account check, sync, badge counts) is done: that work
	 * opens and closes the shared database, so the next screen waits for it as a user would.
	 */
	static TeacherMenu_Activity1 menu() {
		TeacherMenu_Activity1 menu = Robolectric.buildActivity(TeacherMenu_Activity1.class).setup().get();
		settle();
		return menu;
	}

	/**
	 * Waits until every AsyncTask handed on has ended and the main looper has nothing due: the screens'
	 * background work shares one database handle, which each task opens and closes.
	 */
	static void settle() {
		idleUntil(() -> s_tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Rows of a query on the app's database, each row's columns joined by '|'. */
	static List<String> query(String sql, String... args) {
		DatabaseManager.getInstance(app()).createDataBase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Environment.getDataDirectory() + "/data/" + app().getPackageName()
				+ "/databases/KidKonnectDB.sqlite", null, SQLiteDatabase.OPEN_READONLY);
		List<String> rows = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			rows.add(sb.toString());
		}
		c.close();
		db.close();
		return rows;
	}

	/** Starts the Activity that the given one started last, as the system would, once the first one's background work is done. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		settle();
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null)
			throw new AssertionError("no Activity was started");
		if (!expected.getName().equals(started.getComponent().getClassName()))
			throw new AssertionError("started " + started.getComponent().getClassName());
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	/** Selects the spinner's item with that text, as a user's pick would. */
	static void pick(android.widget.Spinner spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (String.valueOf(spinner.getAdapter().getItem(i)).equals(item)) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + item + " in the spinner");
	}

	static View view(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + id);
		return v;
	}
}
