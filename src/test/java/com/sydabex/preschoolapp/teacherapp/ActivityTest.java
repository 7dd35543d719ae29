/*
 * Drives the School Diary screens with Robolectric the way a teacher would: pick students on
 * Add_Evaluation_New, choose a category in its dialog, fill in that category's dialog and submit,
 * then read back what reached the server store through TestSupport.standIn(). The private helpers
 * at the bottom do the clicking. Most of them call layout() after each change, because list and
 * grid rows exist as child views only after a measure and layout pass, and rows(), texts() and
 * click() see only those children. setUp signs in teacher 1 before each test.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import file_chooser.FileChooser;

/** School Diary: activity posts and their attachments, the timeline. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Before
	public void setUp() {
		// Config gets the same 480 by 800 size that layout() measures every window at.
		TestSupport.signIn("1");
		Config.screenWidth = 480;
		Config.screenHeight = 800;
	}

	@Test
	public void postActivityWithTemplateTimeAndRating() {
		TeacherMenu_Activity1 menu = TestSupport.menu();
		GridView tiles = (GridView) TestSupport.view(menu, R.id.grid_view);
		// The tile position is the index of "School Diary" in TeacherMenu_Activity1.GridItems. The
		// click goes to the view the grid's adapter builds for that position, not through the grid
		// itself.
		tiles.getAdapter().getView(Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf("School Diary"), null, tiles).performClick();
		Add_Evaluation_New a = TestSupport.next(menu, Add_Evaluation_New.class);
		// Pressing Post with no student ticked must be refused, and the toast text is the only
		// sign of it.
		a.findViewById(R.id.btnAdd).performClick();
		assertEquals("Select atleast one student", ShadowToast.getTextOfLatestToast());

		((Spinner) a.findViewById(R.id.sp_search)).setSelection(2);
		// The layout pass gives the spinner a selected view to read below.
		layout(a.getWindow().getDecorView());
		// Non-breaking spaces become plain ones and runs of spaces collapse to one, so the check
		// does not depend on how the label pads class and division.
		assertEquals("Class: Nursery Division: A", ((TextView) ((Spinner) a.findViewById(R.id.sp_search)).getSelectedView()).getText().toString().replace('\u00a0', ' ').replaceAll(" +", " "));
		tick(a, "Diya");
		// The category at grid position 0 opens the template dialog; its catid is asserted as 1 at
		// the end.
		Dialog templates = category(a, 0);
		click(templates.findViewById(R.id.llTemplates), "Painting", R.id.cb_templateCheckBox);
		// Positions 10, 31 and 1 of the hour, minute and AM/PM spinners are what the stored post
		// shows as 10:30 AM.
		time(templates, 10, 31, 1);
		((RatingBar) templates.findViewById(R.id.ratingBar1)).setRating(4);
		templates.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Activity posted successfully", posted(a));
		// 102 is the student id the post carries for Diya, the only student ticked. last() takes
		// her newest post, so older posts for her do not matter.
		Map<String, String> post = last("102");
		// Expected in order: category 1, template 11 for Painting, the rating of 4 stored as 4.0,
		// and the picked time.
		assertEquals("[1, 11, 4.0, 10:30 AM]", Arrays.asList(post.get("catid"), post.get("tempId"), post.get("rating"), post.get("time")).toString());
	}

	@Test
	public void attachmentsFromFileChooserAndCamera() throws IOException {
		// The PDF bytes are kept to compare against the Base64 the post sends; the PNG is written
		// beside the PDF in the same directory.
		byte[] pdf = "%PDF-1.4 menu".getBytes("UTF-8");
		write(new File(Environment.getExternalStorageDirectory(), "menu.pdf"), pdf);
		write(new File(Environment.getExternalStorageDirectory(), "photo.png"), new byte[] { 1 });
		Add_Evaluation_New a = Robolectric.buildActivity(Add_Evaluation_New.class).setup().get();
		tick(a, "Kabir");
		Dialog attach = category(a, 1);
		// Submitting the attachment dialog before any file is chosen is refused.
		attach.findViewById(R.id.btnSubmit).performClick();
		assertEquals("File not selected", ShadowToast.getTextOfLatestToast());

		// Position 2 of the Browse source list starts the file chooser for a result.
		browse(attach, 2);
		ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
		FileChooser chooser = Robolectric.buildActivity(FileChooser.class, choose.intent).setup().get();
		// The chooser, built from the intent the screen sent, must hold a single entry, which row
		// 0 then picks.
		assertEquals(1, chooser.getListAdapter().getCount());
		shadowOf(chooser.getListView()).performItemClick(0);
		// Hands the chooser's result code and intent back to the screen as the answer to the
		// request it started, as the system would once the chooser finishes.
		shadowOf(a).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		attach.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Attachment posted successfully", posted(a));
		Map<String, String> post = last("103");
		// The category at position 1 posts with catid 2, and the extension is taken from the
		// chosen file.
		assertEquals("2 pdf", post.get("catid") + " " + post.get("file_extns"));
		// The post carries the whole file as Base64, so decoding it must give back the bytes
		// written above.
		assertArrayEquals(pdf, Base64.getDecoder().decode(post.get("filestream")));

		// Kabir is ticked again and a fresh attachment dialog is opened for the second post.
		tick(a, "Kabir");
		attach = category(a, 1);
		// Position 3 of the source list goes through CameraActivity with request code 1234.
		browse(attach, 3);
		ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1234, record.requestCode);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, record.intent).setup().get();
		// CameraActivity itself asks for a video capture; the test answers that request with the
		// URI of a file it writes.
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		byte[] mp4 = "....ftypmp42 clip".getBytes("UTF-8");
		write(video, mp4);
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		// After the capture result, CameraActivity finishes, and its result is passed on to the
		// screen as the answer to request 1234.
		assertTrue(camera.isFinishing());
		shadowOf(a).receiveResult(record.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		attach.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Attachment posted successfully", posted(a));
		post = last("103");
		assertEquals("mp4", post.get("file_extns"));
		assertArrayEquals(mp4, Base64.getDecoder().decode(post.get("filestream")));

		// the timeline's newest entry plays the video from the URL the stand-in gave, which answers the posted bytes
		tick(a, "Kabir");
		// Category 7 starts the timeline screen instead of opening a dialog.
		category(a, 7);
		Evaluation_Of_Student timeline = TestSupport.next(a, Evaluation_Of_Student.class);
		ListView list = (ListView) timeline.findViewById(R.id.lv_activity);
		// The list gets its adapter only once the timeline's entries have loaded, so the click
		// waits for it.
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 1);
		// The click must start an activity whose data is a URL; reading that URL must return the
		// video's bytes.
		try (InputStream in = new URL(shadowOf(timeline).getNextStartedActivity().getData().toString()).openStream()) {
			assertArrayEquals(mp4, ByteStreams.toByteArray(in));
		}
	}

	/** A note is refused while empty, then posted. */
	@Test
	public void noteIsPostedOnlyWithText() {
		Add_Evaluation_New a = Robolectric.buildActivity(Add_Evaluation_New.class).setup().get();
		tick(a, "Meher");
		// The category at position 2 opens the note dialog.
		Dialog note = category(a, 2);
		note.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Note is empty", ShadowToast.getTextOfLatestToast());
		((EditText) note.findViewById(R.id.etNotes)).setText("Lost a tooth today");
		note.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Note posted successfully", posted(a));
	}

	/** One ticked student offers the timeline; scrolling to its end brings the next page (it asked for page 1 again). */
	@Test
	public void timelinePagesThroughAStudentsPosts() {
		Add_Evaluation_New a = Robolectric.buildActivity(Add_Evaluation_New.class).setup().get();
		tick(a, "Rohan");
		category(a, 7);
		// peek leaves the intent queued, so TestSupport.next can still open the screen from it.
		Intent started = shadowOf(a).peekNextStartedActivity();
		// Rohan's id, 105, goes to the timeline as the studentId extra.
		assertEquals("105", started.getStringExtra("studentId"));
		Evaluation_Of_Student timeline = TestSupport.next(a, Evaluation_Of_Student.class);
		ListView list = (ListView) timeline.findViewById(R.id.lv_activity);
		TestSupport.idleUntil(() -> list.getAdapter() != null);
		assertEquals("Rohan Patel", ((TextView) timeline.findViewById(R.id.txt_studentName)).getText().toString());
		// Rows must be laid out before texts() can read them.
		layout(timeline.getWindow().getDecorView());
		assertTrue(texts(list).contains("Happy"));
		// The first page's row count, kept to compare once more rows arrive.
		int firstPage = list.getCount();

		// the next page is fetched inside execute()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each round scrolls to the last row and lays out again, since reaching the end is what
		// asks for the next page. The loop stops once a row shows "Sand play".
		TestSupport.idleUntil(() -> {
			list.setSelection(list.getCount() - 1);
			layout(timeline.getWindow().getDecorView());
			return texts(list).contains("Sand play");
		});
		// its rows come below the first page's
		assertTrue(list.getCount() > firstPage);
		// Only laid-out rows are children, so the clicked position is the child index plus the
		// first visible position; child 2 with first visible 5 clicks item 7.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains("Sand play"))
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
		}
		// The detail screen shows the tapped row's category as its title and the row's text as its
		// description.
		ActivityCenterDetailActivity detail = TestSupport.next(timeline, ActivityCenterDetailActivity.class);
		assertEquals("Activities", ((TextView) detail.findViewById(R.id.txt_activityTitle)).getText().toString());
		assertEquals("Sand play", ((TextView) detail.findViewById(R.id.txt_description)).getText().toString());
	}

	// ---- what a user does on these screens

	/** Lays a window out at the screen size and runs what the layout posted. */
	private static void layout(View decor) {
		// Exact specs force the whole tree to 480 by 800. Idling the main looper then runs what
		// the measure, the layout or earlier clicks posted.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches for a name and ticks what the search shows with Select All. */
	private static void tick(Activity a, String name) {
		((EditText) a.findViewById(R.id.etSearch)).setText(name);
		// The first pass lets the search result reach the list, so Select All acts on the filtered
		// rows. The second pass lets the ticks show in the rows.
		layout(a.getWindow().getDecorView());
		a.findViewById(R.id.btnSelectAll).performClick();
		layout(a.getWindow().getDecorView());
	}

	/** Post, then the category at that position of the grid; returns the dialog it opens. */
	private static Dialog category(Activity a, int position) {
		// Post opens the category dialog; the wait ends when the newest dialog is showing and
		// holds the category grid.
		a.findViewById(R.id.btnAdd).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gridView_Category) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.gridView_Category);
		// The item click makes that category's dialog the latest. When a category starts an
		// activity instead, no new dialog appears, and the category dialog itself is returned.
		grid.performItemClick(null, position, position);
		Dialog next = ShadowDialog.getLatestDialog();
		layout(next.getWindow().getDecorView());
		return next;
	}

	/** Clicks the view with the given id in the row (a direct child of a list or grid) that shows the text. */
	private static void click(View container, String text, int id) {
		// rows() stops at the first AdapterView on each branch, so each row is a whole list or
		// grid item, never one of its inner views.
		for (View row : rows(container)) {
			if (texts(row).contains(text)) {
				((CheckBox) row.findViewById(id)).performClick();
				layout(container.getRootView());
				return;
			}
		}
		// The failure lists every visible text under the container, which shows what rows there
		// were.
		throw new AssertionError("no row " + text + " in " + texts(container));
	}

	private static List<View> rows(View v) {
		List<View> rows = new ArrayList<View>();
		// An AdapterView's children are its laid-out rows and are taken whole. Other groups are
		// searched further down, and a plain view adds nothing.
		if (v instanceof AdapterView) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				rows.add(((ViewGroup) v).getChildAt(i));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				rows.addAll(rows(((ViewGroup) v).getChildAt(i)));
		}
		return rows;
	}

	/** The texts of the visible TextViews under v. */
	private static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		// A view that is invisible or gone hides its whole subtree, so texts in parts of a dialog
		// that are not shown never match.
		if (v.getVisibility() != View.VISIBLE)
			return texts;
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return texts;
	}

	/** Picks hour, minute and AM/PM by position in their arrays. */
	private static void time(Dialog d, int hour, int minute, int meridiem) {
		((Spinner) d.findViewById(R.id.spHour)).setSelection(hour);
		((Spinner) d.findViewById(R.id.spMin)).setSelection(minute);
		((Spinner) d.findViewById(R.id.spMeridiem)).setSelection(meridiem);
		// Layout lets the selections reach the spinners' shown views before the dialog is
		// submitted.
		layout(d.getWindow().getDecorView());
	}

	/** Picks the spinner entry with that text. */
	/** Browse, then the attachment source at that position. */
	private static void browse(Dialog attach, int item) {
		attach.findViewById(R.id.btnBrowse).performClick();
		// Browse opens an AlertDialog listing sources, and clickOnItem chooses one by position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Waits for the confirmation screen the post starts (a chooser started for a result stays listed); returns its message. */
	private static String posted(Activity a) {
		TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null && shadowOf(a).peekNextStartedActivity().getComponent() != null
				&& ClassAttendenceDialog.class.getName().equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
		// The confirmation's message travels as the DisplayMessage extra; getNextStartedActivity
		// also takes the intent off the queue.
		return shadowOf(a).getNextStartedActivity().getStringExtra("DisplayMessage");
	}

	/** The stand-in's latest post for a student. */
	private static Map<String, String> last(String studentId) {
		// Of the rows matching the student, the last is taken as the newest post.
		List<Map<String, String>> posts = TestSupport.standIn().store.where("ActivityPost", "studentid", studentId);
		// With no post, the test fails naming the student instead of with an index error.
		assertFalse("no post for " + studentId, posts.isEmpty());
		return posts.get(posts.size() - 1);
	}

	private static void write(File f, byte[] content) throws IOException {
		// The directory is made first, because the FileOutputStream would fail without it.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content);
		}
	}
}
