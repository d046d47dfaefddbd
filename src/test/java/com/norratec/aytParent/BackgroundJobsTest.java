/*
 * Exercises work that runs outside the screens: alarms, notifications, the local course table, the
 * crash handler and the login notice dialog. Alarms are found in Robolectric's shadow AlarmManager
 * by the receiver class their PendingIntent targets, and then fired by calling that receiver
 * directly. Each test seeds preferences or the stub server's store before logging in, because the
 * app reads them while it starts.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.norratec.aytParent.activity.LoginActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MsgTixingActivity;
import com.norratec.aytParent.db.DatabaseHelper;
import com.norratec.aytParent.receiver.AlarmReceiver;
import com.norratec.aytParent.receiver.AlarmTodayReceiver;
import com.norratec.aytParent.receiver.ClassRemindReceiver;
import com.norratec.aytParent.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;
import java.util.Calendar;

import server.StubServer;

/** Class reminders, the local course database, crash mail and the analytics hooks. */
public class BackgroundJobsTest extends AppTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the first scheduled alarm whose saved intent names this receiver class, or null when
	 * there is none, so callers can assert on it or poll it inside waitFor.
	 */
	private static ScheduledAlarm alarmFor(Class<?> receiver) {
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		return null;
	}

	/** Delivers the alarm's broadcast to its receiver, as the system does when the alarm goes off. */
	private static void fire(ScheduledAlarm alarm) throws Exception {
		// The receiver is created through its no-argument constructor, and onReceive runs
		// synchronously on the test thread with the application context. The looper is not idled
		// here, so callers wait for any work that follows.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app(), intent);
	}

	/** Logs in and starts the main screen as {@link AppTest#logIn()} does (created and resumed), keeping its controller. */
	private static ActivityController<MainActivity> mainAfterLogIn() {
		// Repeats the login and next() steps inline, because next() returns only the activity and
		// the test needs the controller to pause and resume the screen.
		LoginActivity login = typeLogIn();
		Intent[] started = new Intent[1];
		waitFor("the main screen", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
	}

	/**
	 * Waits until any notification has been posted and returns the first one in the manager's
	 * list.
	 */
	private static Notification notification() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("a reminder", () -> !shadowOf(manager).getAllNotifications().isEmpty());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private static String text(Notification notification) {
		// String.valueOf turns a missing text extra into the string "null" instead of throwing, so
		// the assertions report what was shown.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void dayBeforeReminderFillsTheCourseTableAndOpensTheReminders() throws Exception {
		// The reminder time is stored as an "hour:minute" string before login, so the main screen
		// schedules the day-before alarm from it.
		SharedPrefsUtil.putValue(app(), "setting_yesterday_remind", "0:30");
		// The pause and resume check that the alarm is still registered after the screen resumes
		// again.
		mainAfterLogIn().pause().resume();
		ScheduledAlarm alarm = alarmFor(AlarmReceiver.class);
		assertNotNull("the day-before reminder outlasts the main screen's resumes", alarm);
		// The expected trigger time is today at 00:30:10.000 in the default time zone, which is
		// 30·60+10 = 1,810 s = 1,810,000 ms after local midnight.
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 30);
		at.set(Calendar.SECOND, 10);
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
		// The alarm must repeat once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		fire(alarm);

		Notification reminder = notification();
		// The text must have a non-empty name first, a non-empty title inside 《》, and non-empty
		// parts around the fixed words that follow.
		assertTrue(text(reminder), text(reminder).matches(".+的《.+》将于.+在.+开课哦~"));
		SQLiteDatabase db = new DatabaseHelper(app()).getReadableDatabase();
		// Firing the alarm must have stored the lesson: the student column begins the notification
		// text, and is_read is 1.
		Cursor rows = db.rawQuery("select student, is_read, course from courseInfoTable", null);
		assertTrue("the lesson is stored", rows.moveToFirst());
		assertTrue(text(reminder).startsWith(rows.getString(0)));
		assertEquals(1, rows.getInt(1));
		String course = rows.getString(2);
		rows.close();

		// Tapping the notification must open the reminders screen, which reads the same stored row
		// back and shows exactly one entry with the course title in 《》.
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(MsgTixingActivity.class.getName(), open.getComponent().getClassName());
		MsgTixingActivity reminders = Robolectric.buildActivity(MsgTixingActivity.class, open).setup().get();
		ListView list = reminders.findViewById(R.id.listView1);
		waitFor("the stored lesson on the reminder screen", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("《" + course + "》"));
	}

	@Test
	public void dayBeforeReminderShowsEveryLessonOfTheDay() throws Exception {
		SharedPrefsUtil.putValue(app(), "setting_yesterday_remind", "0:30");
		// @Before reseeds the store, so this change lasts for this test only, and it is made
		// before login so that the app's requests see it.
		find("lessons", "id", 5004).addProperty("scheduleId", 2002);// 李小明 joins 李小红's lesson tomorrow
		logIn();
		fire(alarmFor(AlarmReceiver.class));
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both lessons must give a notification each. Their order is not fixed, so the two texts
		// are joined before the check.
		waitFor("a reminder per lesson", () -> shadowOf(manager).getAllNotifications().size() == 2);
		String both = text(shadowOf(manager).getAllNotifications().get(0)) + text(shadowOf(manager).getAllNotifications().get(1));
		assertTrue(both, both.contains("李小明的《") && both.contains("李小红的《"));
	}

	@Test
	public void sameDayReminderSchedulesAClassAlarmAtTheLeadTime() throws Exception {
		// Setting this flag to 1 selects the same-day path, whose alarm is handled by
		// AlarmTodayReceiver.
		SharedPrefsUtil.putValue(app(), "setting_remind_ident", 1);
		logIn();
		fire(alarmFor(AlarmTodayReceiver.class));
		waitFor("the class alarm", () -> alarmFor(ClassRemindReceiver.class) != null);

		// The store keeps begin in seconds, so it is multiplied by 1000. The alarm must fall 2 h =
		// 7,200,000 ms before it.
		long begin = find("schedules", "id", 1003).get("begin").getAsLong() * 1000;// seeded 2 h ahead
		assertEquals(begin - 2 * 60 * 60 * 1000, alarmFor(ClassRemindReceiver.class).triggerAtTime);
		fire(alarmFor(ClassRemindReceiver.class));
		// notification() returns the first posted notification, so both calls read the same one.
		assertTrue(text(notification()), text(notification()).startsWith("李小明的《"));
	}

	@Test
	public void onlyTheFirstCrashIsMailed() throws Exception {
		start(LoginActivity.class);
		File mails = StubServer.mailDir();
		// Only mail files created during this test are counted, and a missing directory counts as
		// 0.
		int before = mails.exists() ? mails.list().length : 0;
		SecurityManager previous = System.getSecurityManager();
		// The replacement manager turns System.exit into a SecurityException that carries the
		// status, so the crash handler cannot stop the test JVM. Every other permission check
		// passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			crash();
			// Exactly one new mail file must appear after the first crash.
			waitFor("the crash mail", () -> mails.exists() && mails.list().length == before + 1);
			String mail = new String(java.nio.file.Files.readAllBytes(new File(mails, mails.list()[before]).toPath()), "UTF-8");
			assertTrue(mail, mail.contains("dev1@crash-mail.example"));
			crash();
			// A fixed pause gives a second mail time to appear, and the file count must still be
			// before + 1.
			Thread.sleep(1500);
			assertEquals("a later crash sends nothing", before + 1, mails.list().length);
		} finally {
			// The earlier security manager is restored even when an assertion fails.
			System.setSecurityManager(previous);
		}
	}

	/**
	 * Calls the default uncaught-exception handler directly. It must end by exiting with status 1,
	 * which arrives here as the SecurityException. If the handler returns normally, fail() raises
	 * an AssertionError, which is not caught.
	 */
	private static void crash() {
		try {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			fail("the crash handler exits");
		} catch (SecurityException exited) {
			assertEquals("exit 1", exited.getMessage());
		}
	}

	@Test
	public void analyticsHooksLetTheLoginNoticeDialogWork() {
		// A non-empty messageBox on the first parent record makes the login reply carry a notice.
		// The app must show that notice in an alert before it moves on to the main screen.
		StubServer.store().getAsJsonArray("parents").get(0).getAsJsonObject().addProperty("messageBox", "本周六停课");
		LoginActivity login = typeLogIn();
		waitFor("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "本周六停课".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		// Dismissing the notice with its negative button must still let login go on to
		// MainActivity.
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		next(login, MainActivity.class);
	}
}
