/*
 * Checks the events, holiday calendar, notice board, visitor diary and gallery screens. They are
 * reached either through the new menu, TeacherMenu_Activity1, whose tile is found by its label in
 * GridItems, or through the old menu, TeacherMenu_Activity, by fixed grid positions. Tests sign in
 * staff 1, click through to the screen, wait with TestSupport.idleUntil for its data, and compare
 * the texts the adapters render. texts() builds every row from the adapter with no recycled view,
 * so it reads all rows, not only those laid out on screen.
 */
package com.sydabex.preschoolapp.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Events, holiday calendar, notice board, gallery and visitor diary. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
	/** The menu a login lands on, with the given tile tapped; returns the Activity the tile started. */
	private static <T extends Activity> T tapMenuTile(String tile, Class<T> expected) {
		TestSupport.signIn("1");
		TeacherMenu_Activity1 menu = TestSupport.menu();
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// indexOf gives -1 when the label is not offered, which the next assertion reports by tile
		// name.
		int position = Arrays.asList(TeacherMenu_Activity1.GridItems).indexOf(tile);
		assertTrue(tile + " is on the menu", position >= 0);
		// The click goes to the cell view that getView builds, not through the grid's
		// performItemClick.
		grid.getAdapter().getView(position, null, grid).performClick();
		return TestSupport.next(menu, expected);
	}

	private static List<String> texts(ListAdapter adapter, ListView parent, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString());
		return texts;
	}

	@Test
	public void eventsInADateRangeFromTheOldMenu() {
		TestSupport.signIn("1");
		TeacherMenu_Activity menu = Robolectric.buildActivity(TeacherMenu_Activity.class).setup().get();
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// On the old menu, position 5 opens the event dashboard; the id is passed equal to the
		// position.
		grid.performItemClick(null, 5, 5);
		EventDashboard_Activity dashboard = TestSupport.next(menu, EventDashboard_Activity.class);
		TestSupport.view(dashboard, R.id.btn_b2).performClick();
		ViewEvent_Activity search = TestSupport.next(dashboard, ViewEvent_Activity.class);
		((EditText) TestSupport.view(search, R.id.etFrom)).setText("10/1/2026");
		((EditText) TestSupport.view(search, R.id.etTo)).setText("10/31/2026");
		TestSupport.view(search, R.id.btnView).performClick();

		Event_StudentList_Activity list = TestSupport.next(search, Event_StudentList_Activity.class);
		ListView events = (ListView) TestSupport.view(list, R.id.list_view_add_comment);
		// The wait ends either on a filled list or on the shown no-records text, so an empty reply
		// fails on the assertion instead of timing out.
		TestSupport.idleUntil(() -> events.getAdapter() != null || TestSupport.view(list, R.id.tvNoRecords).isShown());
		// the saved school, branch and year are sent: the seeded school's October events, not December's
		assertEquals("[Annual Sports Day, Parents Meeting]", texts(events.getAdapter(), events, R.id.tv).toString());

		// Position 1 is Parents Meeting; its details come up in a dialog, with the date in
		// yyyy-MM-dd form.
		events.performItemClick(null, 1, 1);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("Junior KG", ((TextView) details.findViewById(R.id.tv_class_nameV)).getText().toString());
		assertEquals("2026-10-16", ((TextView) details.findViewById(R.id.tv_added_onV)).getText().toString());
	}

	@Test
	public void holidayListAndCalendarFromTheMenuTile() {
		HolidayCalendar_Activity holidays = tapMenuTile("Holiday Calendar", HolidayCalendar_Activity.class);
		// findViewById returns null until the holiday layout is in place, so the list is looked up
		// only after the wait.
		TestSupport.idleUntil(() -> holidays.findViewById(R.id.lv_viewHoliday) != null);
		ListView list = (ListView) TestSupport.view(holidays, R.id.lv_viewHoliday);
		assertEquals("[Holiday Name: Gandhi Jayanti, Holiday Name: Diwali]",
				texts(list.getAdapter(), list, R.id.tv_holidayName).toString());

		TestSupport.view(holidays, R.id.btnHolidayCalendar).performClick();
		TestSupport.idleUntil(() -> holidays.findViewById(R.id.gv_calendar) != null);
		// from this month back to November 2026: each of Diwali's three days is marked
		Calendar now = Calendar.getInstance();
		// Months from November 2026 to now: in March 2027, (2027 − 2026) × 12 + 2 − 10 = 4, so
		// Prev is clicked four times; in August 2026, 0 + 7 − 10 = −3, so Next is clicked three
		// times.
		int back = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.NOVEMBER;
		Button step = (Button) TestSupport.view(holidays, back >= 0 ? R.id.btnPrevMonth : R.id.btnNextMonth);
		for (int i = 0; i < Math.abs(back); i++)
			step.performClick();
		assertEquals("11/09/2026: Diwali\n11/10/2026: Diwali\n11/11/2026: Diwali",
				((TextView) TestSupport.view(holidays, R.id.tv_holidayInfo)).getText().toString());
	}

	@Test
	public void noticeBoardFromTheMenuTileShowsAllOrOneCategory() {
		NoticeBoard_Activity board = tapMenuTile("Notice Board", NoticeBoard_Activity.class);
		TestSupport.idleUntil(() -> board.findViewById(R.id.spCategory) != null
				&& ((Spinner) board.findViewById(R.id.spCategory)).getAdapter() != null);
		Spinner category = (Spinner) TestSupport.view(board, R.id.spCategory);
		ListView notices = (ListView) TestSupport.view(board, R.id.listview);
		// Idling the main looper lets the spinner's first selection callback run before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Position 0 is "Select All", which lists every notice.
		assertEquals("Select All", category.getSelectedItem());
		assertEquals("[School reopens, Fee reminder, Uniform day]", texts(notices.getAdapter(), notices, R.id.tvNoticeTitle).toString());

		// Position 2 shows only the Fee reminder notice; selecting 0 again brings all three back.
		category.setSelection(2);
		TestSupport.idleUntil(() -> notices.getAdapter().getCount() == 1);
		assertEquals("[Fee reminder]", texts(notices.getAdapter(), notices, R.id.tvNoticeTitle).toString());
		category.setSelection(0);
		TestSupport.idleUntil(() -> notices.getAdapter().getCount() == 3);
	}

	/** The board turned while its notices load: the first screen's late reply is dropped and the new one fills. */
	@Test
	public void noticeBoardTurnedWhileLoading() {
		TestSupport.signIn("1");
		ActivityController<NoticeBoard_Activity> board;
		synchronized (TestSupport.standIn().store) {   // the stand-in answers once the screen has turned
			board = Robolectric.buildActivity(NoticeBoard_Activity.class).setup();
			board.recreate();
		}
		// settle() runs the work that queued up while the store was locked; the recreated screen
		// must end with all 3 notices.
		TestSupport.settle();
		assertEquals(3, ((ListView) TestSupport.view(board.get(), R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void visitorDiaryAndGalleryFromTheOldMenu() {
		TestSupport.signIn("1");
		TeacherMenu_Activity menu = Robolectric.buildActivity(TeacherMenu_Activity.class).setup().get();
		GridView grid = (GridView) TestSupport.view(menu, R.id.grid_view);
		// Position 6 of the old menu opens the visitor diary; position 7 further down opens the
		// gallery.
		grid.performItemClick(null, 6, 6);
		VisitorDiaryDashboard_Activity visitors = TestSupport.next(menu, VisitorDiaryDashboard_Activity.class);
		TestSupport.view(visitors, R.id.btn_b2).performClick();
		ViewVisitorDiary_Activity range = TestSupport.next(visitors, ViewVisitorDiary_Activity.class);
		// Submitted with the default range; the first listed visit must open its detail screen.
		TestSupport.view(range, R.id.btn_att_submit).performClick();
		ViewVisitorDiary_DiaryList_Activity diary = TestSupport.next(range, ViewVisitorDiary_DiaryList_Activity.class);
		((ListView) TestSupport.view(diary, R.id.list_view_add_comment)).performItemClick(null, 0, 0);
		TestSupport.next(diary, ViewVisitorDiary_DiaryDetail_Activity.class);

		grid.performItemClick(null, 7, 7);
		GalleryDashboard_Activity gallery = TestSupport.next(menu, GalleryDashboard_Activity.class);
		// Each dashboard button is checked only for the screen it starts: b1 adds, b3 edits and b2
		// views albums.
		TestSupport.view(gallery, R.id.btn_b1).performClick();
		TestSupport.next(gallery, AddAlbum_Activity.class);
		TestSupport.view(gallery, R.id.btn_b3).performClick();
		TestSupport.next(gallery, EditAlbum_Activity.class);
		TestSupport.view(gallery, R.id.btn_b2).performClick();
		ViewAlbum_Activity album = TestSupport.next(gallery, ViewAlbum_Activity.class);
		TestSupport.view(album, R.id.btn_select_album).performClick();
		TestSupport.next(album, ViewAlbum_PhotoView_Activity.class);
	}
}
