/*
 * Drives the course screens after login: the attendance timeline on main tab 3, check-in, booking
 * by month calendar, the day timetable with leave, a child's upcoming and finished timetable, and
 * the reminder screen opened from the notification that AlarmReceiver raises. Tests change rows in
 * the schedules, lessons and enrolments tables of StubServer.store(), and derive the expected
 * texts from schedule begin times in seconds, formatted in the default time zone. The helpers at
 * the top find laid-out rows, dialog replies and toasts. The tall screen qualifier matters because
 * row() and pickDay only see children that are actually laid out.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norratec.aytParent.activity.ArrearsNotifiAct;
import com.norratec.aytParent.activity.BookingConfAct;
import com.norratec.aytParent.activity.BookingCourseAct;
import com.norratec.aytParent.activity.BookingSuccessAct;
import com.norratec.aytParent.activity.KeBiaoActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MsgTixingActivity;
import com.norratec.aytParent.activity.MyBabyDatumActivity;
import com.norratec.aytParent.activity.StuBookCourseAct;
import com.norratec.aytParent.activity.TimetableActivity;
import com.norratec.aytParent.adapter.BookCalendarAdapter;
import com.norratec.aytParent.fragment.ClassEndFragment;
import com.norratec.aytParent.fragment.ClassFragment;
import com.norratec.aytParent.receiver.AlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import server.StubServer;

/** Courses: timeline, check-in, booking, timetable, leave and arrears, driven from the login screen. */
@Config(qualifiers = "w400dp-h3000dp")
public class CourseJobsTest extends AppTest {

	static long begin(int scheduleId) {
		// The begin time is in epoch seconds, which time() multiplies by 1000.
		return find("schedules", "id", scheduleId).get("begin").getAsLong();
	}

	static String time(long sec, String pattern) {
		// SimpleDateFormat uses the default locale and zone; for example, "MM月dd号" gives the
		// timeline's day label and "HH:mm" a lesson's start.
		return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
	}

	/** The first shown row of a list whose views match. */
	static View row(ViewGroup list, Predicate<View> match) {
		// Only laid-out child views are searched, not every adapter item; it returns null when
		// none match.
		for (int i = 0; i < list.getChildCount(); i++)
			if (match.test(list.getChildAt(i)))
				return list.getChildAt(i);
		return null;
	}

	static boolean shows(View row, int id) {
		View v = row.findViewById(id);
		// Checks only the view's own visibility, so a VISIBLE view inside a hidden parent still
		// counts as shown.
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** The message of the dialog that answers a request (not the progress dialog). */
	static String reply() {
		// dialog() returns the latest alert dialog; resetting afterwards makes the next reply()
		// read a new dialog.
		String message = shadowOf(dialog()).getMessage().toString();
		ShadowAlertDialog.reset();
		return message;
	}

	static String toastAfter(Runnable action) {
		// Resetting first makes toast() return a toast raised by the action, not a leftover one.
		ShadowToast.reset();
		action.run();
		return toast();
	}

	// ---------- 21 course timeline ----------

	@Test
	public void timelineShowsUpcomingAndPastLessonsByMonth() {
		// Status 16 marks a lesson taken as leave; the timeline leaves it out, so its day must not
		// appear.
		find("lessons", "id", 5004).addProperty("status", 16);// on leave: not shown
		MainActivity main = logIn();
		View kaoq = tab(main, 3);
		ViewGroup list = kaoq.findViewById(R.id.kaoq_listview);
		String next = time(begin(1003), "MM月dd号"), past = time(begin(1002), "MM月dd号");
		// Waits for both an upcoming lesson (1003) and a past one (1002), since the timeline shows
		// both, grouped under year/month headers.
		waitFor("the timeline", () -> texts(list).contains(next) && texts(list).contains(past));
		String shown = texts(list);
		assertTrue(shown, shown.contains(time(begin(1003), "yyyy/MM")));
		assertTrue(shown, shown.contains("钢琴一对一") && shown.contains("李小明") && shown.contains("张丽"));
		// The day of schedule 1004 is absent because the lesson on leave was placed there.
		assertFalse(shown, shown.contains(time(begin(1004), "MM月dd号")));
	}

	@Test
	public void emptyTimelineSaysNoData() {
		// An empty lessons table makes tab 3 toast not_data; the toasts are reset first so the
		// check is not met by an earlier toast.
		StubServer.store().add("lessons", new JsonArray());
		MainActivity main = logIn();
		ShadowToast.reset();
		tab(main, 3);
		assertEquals(main.getString(R.string.not_data), toast());
	}

	// ---------- 22 check-in ----------

	@Test
	public void checkInToTodaysLesson() {
		MainActivity main = logIn();
		ViewGroup list = tab(main, 3).findViewById(R.id.kaoq_listview);
		// Only a lesson that can still be checked in shows the check-in icon; that lesson is
		// expected to be schedule 1003's.
		waitFor("a lesson to check in", () -> row(list, r -> shows(r, R.id.kaoq_child_kaoqinIv)) != null);
		View row = row(list, r -> shows(r, R.id.kaoq_child_kaoqinIv));
		assertTrue(texts(row), texts(row).contains(time(begin(1003), "MM月dd号")));
		row.findViewById(R.id.kaoq_child_kaoqinIv).performClick();
		// confirm() accepts the check-in dialog, and the success toast must follow from that
		// confirmation.
		assertEquals(main.getString(R.string.attendance_success), toastAfter(AppTest::confirm));
		assertNotEquals(0, find("lessons", "id", 5003).get("timeSigned").getAsLong());
		// After reloading, the same day stays listed but no row shows the icon, because the lesson
		// now has timeSigned set.
		waitFor("the reloaded row", () -> row(list, r -> shows(r, R.id.kaoq_child_kaoqinIv)) == null
				&& texts(list).contains(time(begin(1003), "MM月dd号")));
	}

	@Test
	public void refusedCheckInSaysItFailed() {
		MainActivity main = logIn();
		ViewGroup list = tab(main, 3).findViewById(R.id.kaoq_listview);
		waitFor("a lesson to check in", () -> row(list, r -> shows(r, R.id.kaoq_child_kaoqinIv)) != null);
		// meanwhile the teacher signed the pupil in on the web
		find("lessons", "id", 5003).addProperty("timeSigned", System.currentTimeMillis() / 1000 - 60);
		row(list, r -> shows(r, R.id.kaoq_child_kaoqinIv)).findViewById(R.id.kaoq_child_kaoqinIv).performClick();
		assertEquals(main.getString(R.string.attendance_fail), toastAfter(AppTest::confirm));
	}

	// ---------- 23 booking ----------

	/** Tab 3's booking button, the child and course chooser, then the first child's first course. */
	static BookingCourseAct openBooking(MainActivity main) {
		View kaoq = tab(main, 3);
		waitFor("the booking button", () -> shows(kaoq, R.id.titleImage_button));
		kaoq.findViewById(R.id.titleImage_button).performClick();
		StuBookCourseAct pick = next(main, StuBookCourseAct.class);
		ExpandableListView courses = pick.findViewById(R.id.bookCourse_Elv);
		waitFor("the courses", () -> texts(courses).contains("钢琴一对一"));
		// In the expanded list, view 1 and position 1 are the first course under the first child;
		// position 0 is that child's group header.
		courses.performItemClick(courses.getChildAt(1), 1, 0);
		return next(pick, BookingCourseAct.class);
	}

	/** Taps a day on the month calendar of a booking or timetable screen, turning the month if needed. */
	static void pickDay(Activity screen, long sec) {
		GridView grid = screen.findViewById(R.id.kebiao_gridview);
		// Months are counted as year × 12 + month so that they can be compared across years, for
		// example December 2024 → 24300 and January 2025 → 24301.
		int month = Integer.parseInt(time(sec, "yyyy")) * 12 + Integer.parseInt(time(sec, "M")), shown;
		// Clicks next while the shown month is earlier than the target and last while it is later,
		// stopping when the two counts are equal.
		while ((shown = Integer.parseInt(((BookCalendarAdapter) grid.getAdapter()).getShowYear()) * 12
				+ Integer.parseInt(((BookCalendarAdapter) grid.getAdapter()).getShowMonth())) != month)
			click(screen, shown < month ? R.id.kebiao_next_month : R.id.kebiao_last_month);
		BookCalendarAdapter days = (BookCalendarAdapter) grid.getAdapter();
		// The calendar's cells are strings; the day wanted is the number followed by ".1", for
		// example day 7 gives "7.1".
		String day = Integer.parseInt(time(sec, "d")) + ".1";
		for (int i = 0; i < days.getCount(); i++)
			if (day.equals(days.getItem(i))) {
				// The cell is clicked through its laid-out child at the same index, which needs
				// the whole grid to be on screen.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return;
			}
		fail("no day " + day);
	}

	static View lessonRow(Activity screen, String hours) {
		ViewGroup list = screen.findViewById(R.id.kebiao_listview);
		waitFor("the lesson at " + hours, () -> row(list, r -> texts(r).contains(hours)) != null);
		return row(list, r -> texts(r).contains(hours));
	}

	@Test
	public void bookALessonAndSeeItOnTheTimeline() {
		MainActivity main = logIn();
		BookingCourseAct book = openBooking(main);
		pickDay(book, begin(1006));
		// Schedule 1007 on the same day is full: it shows booking_text2 and hides the book button,
		// which has the kebiao_qingjia_bt id.
		View full = lessonRow(book, time(begin(1007), "HH:mm"));
		assertTrue(texts(full), texts(full).contains(book.getString(R.string.booking_text2)));
		assertFalse(shows(full, R.id.kebiao_qingjia_bt));
		View free = lessonRow(book, time(begin(1006), "HH:mm"));
		free.findViewById(R.id.kebiao_qingjia_bt).performClick();
		BookingConfAct conf = next(book, BookingConfAct.class);
		assertTrue(screen(conf).contains("李小明"));
		click(conf, R.id.booking_submitBt);
		BookingSuccessAct done = next(conf, BookingSuccessAct.class);
		String shown = screen(done);
		assertTrue(shown, shown.contains("李小明") && shown.contains("钢琴一对一") && shown.contains("钢琴室1")
				&& shown.contains(time(begin(1006), "yyyy-MM-dd HH:mm")));
		// Booking creates a lesson for s-0001 on schedule 1006 and raises that schedule's bookNum
		// to 1.
		assertEquals("s-0001", find("lessons", "scheduleId", 1006).get("student").getAsString());
		assertEquals(1, find("schedules", "id", 1006).get("bookNum").getAsInt());
		click(done, R.id.backButton);
		// Going back from the success screen finishes it and also the confirmation and booking
		// screens.
		assertTrue(done.isFinishing() && conf.isFinishing() && book.isFinishing());
		click(book, R.id.titleImage);// back to this month for the next test (the month shown is kept)

		// back on the main screen the timeline reloads and shows the booked lesson
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		ViewGroup list = main.findViewById(R.id.kaoq_listview);
		String day = time(begin(1006), "MM月dd号");
		waitFor("the booked lesson", () -> row(list, r -> texts(r).contains(day) && shows(r, R.id.booking_stateTv)) != null);
	}

	@Test
	public void bookingADayWithoutLessonsAndARefusedBooking() {
		MainActivity main = logIn();
		BookingCourseAct book = openBooking(main);
		pickDay(book, begin(1006));
		lessonRow(book, time(begin(1006), "HH:mm"));
		// Two days (2 × 86400 s) before schedule 1006, a day with no lessons: picking it toasts
		// not_courseInfo and empties the list.
		long tomorrow = begin(1006) - 2 * 86400;
		assertEquals(book.getString(R.string.not_courseInfo), toastAfter(() -> pickDay(book, tomorrow)));
		assertEquals("", texts(book.findViewById(R.id.kebiao_listview)));
		pickDay(book, begin(1006));
		lessonRow(book, time(begin(1006), "HH:mm")).findViewById(R.id.kebiao_qingjia_bt).performClick();
		BookingConfAct conf = next(book, BookingConfAct.class);
		// Raising bookNum to 1 after the confirmation screen opened makes the submit fail with the
		// server's "full" message and start no screen.
		find("schedules", "id", 1006).addProperty("bookNum", 1);// another pupil took the place meanwhile
		assertEquals("这节课已约满", toastOn(conf, R.id.booking_submitBt));
		assertNull(shadowOf(conf).getNextStartedActivity());
		click(book, R.id.titleImage);
	}

	// ---------- 24 timetable ----------

	@Test
	public void timetableShowsADaysClassesAndTakesLeave() {
		MainActivity main = logIn();
		View kaoq = tab(main, 3);
		// The tab's titleImage opens the day timetable, KeBiaoActivity, and lessons there are
		// matched by their "MM/dd" text.
		kaoq.findViewById(R.id.titleImage).performClick();
		KeBiaoActivity kebiao = next(main, KeBiaoActivity.class);
		pickDay(kebiao, begin(1005));
		View row = lessonRow(kebiao, time(begin(1005), "MM/dd"));
		assertTrue(texts(row), texts(row).contains("钢琴一对一") && texts(row).contains("李小明"));
		// a lesson more than a day away can be left: reason, then send
		row.findViewById(R.id.kebiao_qingjia_bt).performClick();
		View again = lessonRow(kebiao, time(begin(1005), "MM/dd"));
		assertTrue(shows(again, R.id.msg_bottom_linear));
		((TextView) again.findViewById(R.id.msg_send_content)).setText("家里有事");
		again.findViewById(R.id.msg_send_button).performClick();
		assertEquals("请假请求已发送成功，正在处理中！", reply());
		// Sending stores the leave status 16 and the typed reason as the lesson's remark.
		assertEquals(16, find("lessons", "id", 5005).get("status").getAsInt());
		assertEquals("家里有事", find("lessons", "id", 5005).get("remark").getAsString());
		click(kebiao, R.id.titleImage);
	}

	/** 李小明's details, with the timetable page's upcoming lessons pressed. */
	MyBabyDatumActivity upcomingLessonsPressed() {
		MyBabyDatumActivity child = details(me(), "李小明");
		click(child, R.id.timetable_relative);
		// The child details page shows the timetable page's iv_no_over entry once
		// timetable_relative is pressed; clicking it opens TimetableActivity.
		waitFor("the timetable page", () -> shows(child.getWindow().getDecorView(), R.id.iv_no_over));
		click(child, R.id.iv_no_over);
		return child;
	}

	@Test
	public void childTimetableShowsUpcomingAndFinishedLessons() {
		TimetableActivity timetable = next(upcomingLessonsPressed(), TimetableActivity.class);
		View body = timetable.findViewById(R.id.timetable_body);
		String next = time(begin(1004), "MM-dd"), past = time(begin(1002), "MM-dd");
		waitFor("upcoming lessons", () -> texts(body).contains(next));
		// Upcoming lessons (1004 here) show first; the finished tab swaps in past ones (1002) and
		// drops the upcoming ones.
		assertFalse(texts(body).contains(past));
		click(timetable, R.id.timetable_finished);
		waitFor("finished lessons", () -> texts(body).contains(past) && !texts(body).contains(next));
		assertTrue(texts(body).contains("钢琴一对一") && texts(body).contains("张丽老师"));
	}

	/** The subject tabs of a timetable list, once the child's subjects have come back. */
	static RadioGroup subjectTabs(TimetableActivity timetable, Class<? extends Fragment> list) {
		for (Fragment f : timetable.getSupportFragmentManager().getFragments())
			if (list.isInstance(f)) {
				RadioGroup tabs = f.getView().findViewById(R.id.record_rg_container);
				// The tabs are filled once the child's subjects return; with two subjects there
				// are two buttons, and index 1 is the second subject.
				waitFor("the subject tabs", () -> tabs.getChildCount() == 2);
				return tabs;
			}
		throw new AssertionError("no " + list.getSimpleName());
	}

	@Test
	public void childTimetableShowsTheChosenSubjectsLessons() {
		// 李小明 learns 古筝 too: a past and a coming 古筝 lesson beside his 钢琴 lessons
		JsonObject guzheng = find("enrolments", "student", "s-0002").deepCopy();
		guzheng.addProperty("student", "s-0001");
		StubServer.store().getAsJsonArray("enrolments").add(guzheng);
		for (int id : new int[] { 5006, 5007 }) {
			JsonObject lesson = find("lessons", "id", id).deepCopy();
			lesson.addProperty("id", id + 10);
			lesson.addProperty("student", "s-0001");
			StubServer.store().getAsJsonArray("lessons").add(lesson);
		}
		TimetableActivity timetable = next(upcomingLessonsPressed(), TimetableActivity.class);
		View body = timetable.findViewById(R.id.timetable_body);
		waitFor("upcoming lessons of both subjects", () -> texts(body).contains("古筝小组课") && texts(body).contains("钢琴一对一"));
		((RadioButton) subjectTabs(timetable, ClassFragment.class).getChildAt(1)).performClick();
		waitFor("only the upcoming 古筝 lessons", () -> texts(body).contains("古筝小组课") && !texts(body).contains("钢琴一对一"));
		click(timetable, R.id.timetable_finished);
		waitFor("finished lessons of both subjects", () -> texts(body).contains("古筝小组课") && texts(body).contains("钢琴一对一"));
		((RadioButton) subjectTabs(timetable, ClassEndFragment.class).getChildAt(1)).performClick();
		waitFor("only the finished 古筝 lessons", () -> texts(body).contains("古筝小组课") && !texts(body).contains("钢琴一对一"));
	}

	@Test
	public void childTimetableKeepsOneListWhenRecreated() {
		// The intent the details screen started is reused under a controller, which can then
		// recreate the activity.
		Intent open = shadowOf(upcomingLessonsPressed()).getNextStartedActivity();
		ActivityController<TimetableActivity> controller = Robolectric.buildActivity(TimetableActivity.class, open).setup();
		String next = time(begin(1004), "MM-dd");
		waitFor("upcoming lessons", () -> texts(controller.get().findViewById(R.id.timetable_body)).contains(next));
		// a rotation: the fragment manager brings back the shown list
		controller.recreate();
		TimetableActivity timetable = controller.get();
		int lists = 0;
		for (Fragment f : timetable.getSupportFragmentManager().getFragments())
			if (f instanceof ClassFragment)
				lists++;
		// After recreation exactly one ClassFragment exists: the restored one, and no second list
		// added next to it.
		assertEquals(1, lists);
		waitFor("upcoming lessons again", () -> texts(timetable.findViewById(R.id.timetable_body)).contains(next));
	}

	// ---------- 25 leave, 26 arrears: the class reminder's screen ----------

	/** The day-before reminder fires (as its alarm does at the set time); its notification opens the class reminders. */
	static MsgTixingActivity openReminder(MainActivity main) {
		// onReceive is called directly, and the notification it posts carries a content intent
		// whose saved Intent opens MsgTixingActivity.
		new AlarmReceiver().onReceive(main.getApplicationContext(), new Intent(main, AlarmReceiver.class));
		NotificationManager notes = main.getSystemService(NotificationManager.class);
		waitFor("the reminder", () -> !shadowOf(notes).getAllNotifications().isEmpty());
		Intent open = shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent();
		return Robolectric.buildActivity(MsgTixingActivity.class, open).setup().get();
	}

	static View leaveRow(MsgTixingActivity tixing) {
		ViewGroup list = tixing.findViewById(R.id.listView1);
		// Only a lesson that can still be left shows tixing_leave_bt.
		waitFor("a reminded lesson", () -> row(list, r -> shows(r, R.id.tixing_leave_bt)) != null);
		return row(list, r -> shows(r, R.id.tixing_leave_bt));
	}

	@Test
	public void takeLeaveFromARemindedLesson() {
		MsgTixingActivity tixing = openReminder(logIn());
		View row = leaveRow(tixing);
		row.findViewById(R.id.tixing_leave_bt).performClick();
		type(tixing, R.id.msg_send_content, "孩子发烧");
		click(tixing, R.id.msg_send_button);
		confirm();
		assertEquals(tixing.getString(R.string.request_sendSuccess), reply());
		// The lesson is found by the typed reason, which the leave request stores in remark.
		JsonObject lesson = find("lessons", "remark", "孩子发烧");
		assertEquals(16, lesson.get("status").getAsInt());
		waitFor("the row on leave", () -> shows(row, R.id.tixing_leave_text) && !shows(row, R.id.tixing_leave_bt));
		// With no arrears, the tixing_relative banner stays hidden.
		assertFalse("no arrears, no banner", shows(tixing.getWindow().getDecorView(), R.id.tixing_relative));
	}

	@Test
	public void leaveNeedsAReasonAndShowsARefusal() {
		MsgTixingActivity tixing = openReminder(logIn());
		leaveRow(tixing).findViewById(R.id.tixing_leave_bt).performClick();
		// Sending with an empty reason toasts leaveInfo_isEmpty once the dialog is confirmed, and
		// sends nothing.
		click(tixing, R.id.msg_send_button);
		assertEquals(tixing.getString(R.string.leaveInfo_isEmpty), toastAfter(AppTest::confirm));
		// the lesson was left from another phone meanwhile
		for (JsonElement e : StubServer.store().getAsJsonArray("lessons"))
			if (e.getAsJsonObject().get("status").getAsInt() == 4)
				e.getAsJsonObject().addProperty("status", 16);
		type(tixing, R.id.msg_send_content, "孩子发烧");
		click(tixing, R.id.msg_send_button);
		confirm();
		assertEquals("这节课已经请过假了", reply());
	}

	@Test
	public void arrearsBannerOpensTheArrearsNotice() {
		for (JsonElement e : StubServer.store().getAsJsonArray("enrolments"))
			if (e.getAsJsonObject().get("student").getAsString().equals("s-0002"))
				e.getAsJsonObject().addProperty("beenHours", 33);// 30 bought
		MsgTixingActivity tixing = openReminder(logIn());
		waitFor("the arrears banner", () -> shows(tixing.getWindow().getDecorView(), R.id.tixing_relative));
		click(tixing, R.id.tixing_relative);
		ArrearsNotifiAct owes = next(tixing, ArrearsNotifiAct.class);
		String shown = screen(owes);
		assertTrue(shown, shown.contains("星光音乐培训中心") && shown.contains("古筝小组课") && shown.contains("李小红")
				&& shown.contains("3课时\t共360元") && shown.contains("30课时"));
	}
}
