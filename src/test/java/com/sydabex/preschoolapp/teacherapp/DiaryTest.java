/*
 * Drives the daily diary screens under Robolectric with staff 1 signed in. Each test seeds or
 * reads Diary rows in the store of TestSupport.standIn(), walks from the dashboard to the add,
 * list, detail, edit or delete screen, and checks both the screen text and the stored row. The
 * private helpers share one pattern: click a button, take the started Activity with next(), fill
 * its spinners and today's date range, and wait with idleUntil for background loads. Titles carry
 * System.nanoTime(), so store.first finds this run's row among rows earlier tests left.
 */
package com.sydabex.preschoolapp.teacherapp;

import static com.sydabex.preschoolapp.teacherapp.TestSupport.app;
import static com.sydabex.preschoolapp.teacherapp.TestSupport.idleUntil;
import static com.sydabex.preschoolapp.teacherapp.TestSupport.next;
import static com.sydabex.preschoolapp.teacherapp.TestSupport.standIn;
import static com.sydabex.preschoolapp.teacherapp.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The daily diary: add (with photo, offline queue), view, edit and delete entries against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {
	/**
	 * Same MM/dd/yyyy form as the date fields and the stored datetime column, e.g. 03/07/2026.
	 * Expected rows and the range screens' from and to dates are built from it.
	 */
	private static final String TODAY = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

	@Before
	public void setUp() {
		// Staff 1 is both the poster entry() writes and the staffid the add tests expect in the
		// stored row.
		TestSupport.signIn("1");
	}

	@Test
	public void addEntryWithPhotoFromDashboard() throws Exception {
		DailyDiaryDashboard_Activity dash = dashboard();
		view(dash, R.id.btn_b1).performClick();
		AddDairy_Activity add = next(dash, AddDairy_Activity.class);
		Spinner category = (Spinner) view(add, R.id.sp_category_selection);
		// "Select Category", Activities, Meals: GetDiaryCategory's "Homework" is not offered
		idleUntil(() -> category.getCount() == 3);

		// With every field still empty, the first refusal reported is for the comment, as a toast,
		// and nothing is posted.
		view(add, R.id.btn_okk).performClick();
		assertEquals("Please enter comment", ShadowToast.getTextOfLatestToast());

		String title = "Sand play " + System.nanoTime();
		((EditText) view(add, R.id.et_dairy_title)).setText(title);
		((EditText) view(add, R.id.et_comment_add)).setText(" Built castles ");
		// The expected ids in the row below come from these labels: Nursery gives classid 1, B
		// gives divisionid 2 and Meals gives categoryid 3.
		pick(add, R.id.sp_class_selection2, "Nursery");
		pick(add, R.id.sp_division_selection2, "B");
		pick(add, R.id.sp_category_selection, "Meals");
		// The photo is chosen before OK, so the Base64 text it leaves in the static field is what
		// the stored photo column must equal.
		String photo = choosePhoto(add);

		view(add, R.id.btn_okk).performClick();
		// Posting waits for the confirmation dialog; the screen finishes only after the upload, so
		// the store is read only after the wait.
		yes();
		idleUntil(add::isFinishing);
		Map<String, String> row = standIn().store.first("Diary", "title", title);
		// The comment was typed as " Built castles " and is expected trimmed; datetime holds only
		// today's date.
		assertEquals("1|1|2|3|Built castles|" + TODAY, row.get("staffid") + "|" + row.get("classid") + "|" + row.get("divisionid")
				+ "|" + row.get("categoryid") + "|" + row.get("comment") + "|" + row.get("datetime"));
		assertEquals(photo, row.get("photo"));
		// encodedBase64Image is static and outlives the screen instance, so the test checks that
		// posting emptied it, not only that this screen finished.
		assertEquals("", AddDairy_Activity.encodedBase64Image);
		// The finished screen hands its result text on to the Activity it starts, in the
		// DisplayMessage extra.
		assertEquals("Diary posted successfully", shadowOf(add).getNextStartedActivity().getStringExtra("DisplayMessage"));
		// the detail shows the photo, which its image loader fetches from the URL the list gives
		DairyList_Activity list = todaysNurseryList(dash);
		ListView lv = listOf(list);
		shadowOf(lv).performItemClick(titles(lv).indexOf(title));
		ImageView shown = (ImageView) view(next(list, ViewDiaryDetail_Activity.class), R.id.ivPreview);
		idleUntil(() -> shown.getDrawable() != null);
		// 40 is the width of the 40×30 bitmap choosePhoto made, so the shown image is that same
		// picture after the trip through the store.
		assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void offlineEntryWaitsInDiaryTableForTheUpload() {
		// Built on its own instead of from the dashboard; setup() runs create, start and resume,
		// and the category spinner still has to load.
		AddDairy_Activity add = Robolectric.buildActivity(AddDairy_Activity.class).setup().get();
		idleUntil(() -> ((Spinner) view(add, R.id.sp_category_selection)).getCount() == 3);
		String title = "Rain walk " + System.nanoTime();
		((EditText) view(add, R.id.et_dairy_title)).setText(title);
		((EditText) view(add, R.id.et_comment_add)).setText(title + " comment");
		pick(add, R.id.sp_category_selection, "Activities");
		// A null active network makes the screen take its offline branch.
		network(null);
		view(add, R.id.btn_okk).performClick();
		yes();
		idleUntil(add::isFinishing);
		assertEquals("No network: the diary entry is saved and will be sent later",
				shadowOf(add).getNextStartedActivity().getStringExtra("DisplayMessage"));
		// Class and division were never picked, so they stay 0; category 1 is Activities, staff 1
		// is the signed-in one, and datetime is today's date.
		assertEquals("[0|0|1|1|" + TODAY + "|Activities]", TestSupport.query(
				"SELECT classid, divisionid, categoryid, staffid, datetime, categoryname FROM DiaryTable WHERE title = ?", title).toString());
		// Nothing has reached the store while offline.
		assertNull(standIn().store.first("Diary", "title", title));

		// A connected Wi-Fi network lets postDataToServer send the queued row.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		new DataSynchronizer(app()).postDataToServer(1);
		assertEquals(title + " comment", standIn().store.first("Diary", "title", title).get("comment"));
		// Once sent, the row is gone from the local DiaryTable queue.
		assertTrue(TestSupport.query("SELECT title FROM DiaryTable WHERE title = ?", title).isEmpty());
	}

	@Test
	public void viewListsTheChosenClassAndShowsTheDetail() {
		// the entry before has an id of one digit fewer (as 99, then 100): the newest is still listed first
		entry(standIn().store.nextId("Diary", "diaryid").replaceAll(".", "9"), "1", "1", "3", "Drawing " + System.nanoTime(), "We drew");
		String title = "Story time " + System.nanoTime();
		entry("1", "1", "3", title, "We read a story");
		String other = "Music " + System.nanoTime();
		// Class 2 is not Nursery, so this entry must stay out of the Nursery list.
		entry("2", "1", "3", other, "We sang");

		DairyList_Activity list = todaysNurseryList(dashboard());
		ListView lv = listOf(list);
		// Index 0 means the newest entry comes first.
		assertEquals(0, titles(lv).indexOf(title));
		assertFalse(titles(lv).contains(other));

		shadowOf(lv).performItemClick(titles(lv).indexOf(title));
		ViewDiaryDetail_Activity detail = next(list, ViewDiaryDetail_Activity.class);
		// Meals, Nursery, A and Asha Rao are the names of category 3, class 1, division 1 and
		// staff 1; the detail screen must show names for the ids that entry() stored.
		assertEquals(title + "|Meals|Nursery|A|We read a story|" + TODAY + "|Asha Rao",
				text(detail, R.id.tv_student_nameV) + "|" + text(detail, R.id.tv_reply_byV) + "|" + text(detail, R.id.tv_class_nameV)
						+ "|" + text(detail, R.id.tv_division_nameV) + "|" + text(detail, R.id.tv_reasonV) + "|"
						+ text(detail, R.id.tv_added_onV) + "|" + text(detail, R.id.tv_replied_commentV));
	}

	/** An entry whose poster the server left out ("date,photo,"): the detail screens still open and show its date. */
	@Test
	public void entryWithoutPosterOpensInTheDetailScreens() {
		String id = entry("1", "1", "3", "Rhymes " + System.nanoTime(), "We sang rhymes");
		listOf(todaysNurseryList(dashboard()));   // the list has stored the download
		ContentValues noPoster = new ContentValues();
		// AddedOn1 holds date, photo and poster joined by commas; here the last two are empty.
		noPoster.put("AddedOn1", TODAY + ",,");
		DatabaseManager db = DatabaseManager.getInstance(app());
		// The cached DiaryByStaffId row is edited directly and the database closed before the
		// three screens below are built, so each screen reads the edited row.
		db.openWritableDataBase();
		db.performUpdateOperation("DiaryByStaffId", noPoster, "diaryid = ?", new String[] { id });
		db.close();
		Activity view = Robolectric.buildActivity(ViewDiaryDetail_Activity.class,
				new Intent(app(), ViewDiaryDetail_Activity.class).putExtra("diaryId", id)).setup().get();
		Activity delete = Robolectric.buildActivity(DeleteDiaryDetail_Activity.class,
				new Intent(app(), DeleteDiaryDetail_Activity.class).putExtra("diaryId", id)).setup().get();
		// The edit screen reads the id from the extra "diaryid", the other two from "diaryId".
		Activity edit = Robolectric.buildActivity(EditDairy_View_Activity.class,
				new Intent(app(), EditDairy_View_Activity.class).putExtra("diaryid", id)).setup().get();
		// The edit screen shows the date after an "Added On: " prefix; the other two show it bare.
		assertEquals(TODAY + "|" + TODAY + "|Added On: " + TODAY,
				text(view, R.id.tv_added_onV) + "|" + text(delete, R.id.tv_added_onV) + "|" + text(edit, R.id.tvAddOn));
	}

	@Test
	public void editChangesTheStoredComment() {
		String title = "Clay " + System.nanoTime();
		// Class 1, division 2, category 1: only the class is chosen on the View screen below, so
		// the division does not have to match.
		String id = entry("1", "2", "1", title, "Made pots");

		DailyDiaryDashboard_Activity dash = dashboard();
		// btn_b3 opens the class choice with no date range filled, unlike btn_b2 in todaysRange.
		view(dash, R.id.btn_b3).performClick();
		ViewDairy_Activity pickClass = next(dash, ViewDairy_Activity.class);
		pick(pickClass, R.id.sp_class_selection, "Nursery");
		view(pickClass, R.id.btn_att_submit).performClick();
		DairyList_Activity list = next(pickClass, DairyList_Activity.class);
		ListView lv = listOf(list);
		shadowOf(lv).performItemClick(titles(lv).indexOf(title));
		// DairyList_Activity hands the class id on in m_classId and keeps the chosen class's name
		assertEquals("1|Nursery", ConfigurationParameter.getInstance().m_classId + "|" + ConfigurationParameter.getInstance().m_className);

		EditDairy_View_Activity edit = next(list, EditDairy_View_Activity.class);
		EditText text = (EditText) view(edit, R.id.et_ViewRecentDiary);
		// The edit screen opens with the stored comment filled in.
		assertEquals("Made pots", text.getText().toString());
		text.setText("Made pots and cups");
		view(edit, R.id.btn_add_comment).performClick();
		yes();
		idleUntil(edit::isFinishing);
		assertEquals("Made pots and cups", standIn().store.first("Diary", "diaryid", id).get("comment"));
	}

	@Test
	public void deleteRemovesTheEntryFromStoreAndList() {
		String title = "Blocks " + System.nanoTime();
		// Class 2 is the one named Junior KG, the class picked on the range screen below.
		String id = entry("2", "1", "1", title, "Built a tower");

		DeleteDairy_Activity pickRange = todaysRange(dashboard(), R.id.btn_b4, DeleteDairy_Activity.class, "Junior KG");
		// The list is built through a controller from the Intent the range screen started, so it
		// can be paused and resumed after the delete.
		ActivityController<DeleteDairyList_Activity> listController = Robolectric
				.buildActivity(DeleteDairyList_Activity.class, shadowOf(pickRange).getNextStartedActivity()).setup();
		ListView lv = listOf(listController.get());
		shadowOf(lv).performItemClick(titles(lv).indexOf(title));

		DeleteDiaryDetail_Activity detail = next(listController.get(), DeleteDiaryDetail_Activity.class);
		// The delete detail shows the comment in tv_reasonV, as the view detail does.
		assertEquals("Built a tower", text(detail, R.id.tv_reasonV));
		view(detail, R.id.btn_delete).performClick();
		yes();
		idleUntil(detail::isFinishing);
		assertNull(standIn().store.first("Diary", "diaryid", id));
		// Pausing and resuming makes the list reload, and the deleted title must be gone from it.
		listController.pause().resume();
		assertFalse(titles(listOf(listController.get())).contains(title));
	}

	// ---------------------------------------------------------------------------------------------

	private static DailyDiaryDashboard_Activity dashboard() {
		// m_staffStatus starts empty and is filled in the background; any other value than "true"
		// fails the test here, before a dashboard button is clicked.
		DailyDiaryDashboard_Activity dash = Robolectric.buildActivity(DailyDiaryDashboard_Activity.class).setup().get();
		idleUntil(() -> !dash.m_staffStatus.isEmpty());
		assertEquals("true", dash.m_staffStatus);
		return dash;
	}

	/** The dashboard's View, class Nursery, today: the diary list. */
	private static DairyList_Activity todaysNurseryList(DailyDiaryDashboard_Activity dash) {
		// btn_b2 opens the View screen; submitting it starts the diary list, which next() returns.
		return next(todaysRange(dash, R.id.btn_b2, ViewDairy_Activity.class, "Nursery"), DairyList_Activity.class);
	}

	/** The dashboard's button, then the class and today's range submitted on the screen it opens; returns that screen. */
	private static <T extends Activity> T todaysRange(DailyDiaryDashboard_Activity dash, int button, Class<T> screen, String className) {
		view(dash, button).performClick();
		// next() takes the Activity the dashboard started, checked against the given class.
		T pickRange = next(dash, screen);
		pick(pickRange, R.id.sp_class_selection, className);
		((EditText) view(pickRange, R.id.et_from_date)).setText(TODAY);
		((EditText) view(pickRange, R.id.et_to_date)).setText(TODAY);
		// Submitting starts the next screen; callers take it from the returned range screen.
		view(pickRange, R.id.btn_att_submit).performClick();
		return pickRange;
	}

	/** A diary entry of today by staff 1, made in the stand-in; returns its id. */
	private static String entry(String classId, String divisionId, String categoryId, String title, String comment) {
		// nextId gives the id for a new Diary row; the six-argument form does the insert.
		return entry(standIn().store.nextId("Diary", "diaryid"), classId, divisionId, categoryId, title, comment);
	}

	private static String entry(String id, String classId, String divisionId, String categoryId, String title, String comment) {
		// Every entry is for school 1, branch 1 and staff 1, dated today, with empty photo and
		// photourl.
		standIn().store.insert("Diary", "diaryid", id, "schoolid", "1", "branchid", "1", "classid", classId, "divisionid", divisionId,
				"categoryid", categoryId, "staffid", "1", "comment", comment, "datetime", TODAY, "title", title, "photo", "",
				"photourl", "");
		return id;
	}

	/** Selects the spinner entry with that label, as a user would. */
	private static void pick(Activity a, int spinnerId, String label) {
		TestSupport.pick((Spinner) view(a, spinnerId), label);
	}

	private static void yes() {
		// Confirms whichever alert dialog was shown last, by its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void network(NetworkInfo info) {
		// A null NetworkInfo means no active network.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/** Picks a photo as the gallery would hand it back; returns the Base64 text the screen keeps. */
	private static String choosePhoto(AddDairy_Activity add) {
		view(add, R.id.btn_add_photo).performClick();
		// The add-photo button must start an Activity for result; its Intent is handed back below
		// with the picked URI, so the screen's result handler runs as after a real pick.
		ShadowActivity.IntentForResult pickIntent = shadowOf(add).getNextStartedActivityForResult();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40×30 PNG; its width is what addEntryWithPhotoFromDashboard checks on the detail
		// screen.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registering the stream lets the screen open the URI through its content resolver.
		shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(add).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertFalse(AddDairy_Activity.encodedBase64Image.isEmpty());
		return AddDairy_Activity.encodedBase64Image;
	}

	private static ListView listOf(Activity a) {
		ListView lv = (ListView) view(a, R.id.lv_student_list);
		// The adapter is set only once the list has loaded, so tests wait for it before reading
		// rows.
		idleUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	private static List<String> titles(ListView lv) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			titles.add(String.valueOf(lv.getAdapter().getItem(i)));
		return titles;
	}

	private static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}
}
