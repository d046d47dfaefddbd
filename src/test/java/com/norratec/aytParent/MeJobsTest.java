/*
 * Drives the Me tab and its settings screens end to end under Robolectric, against the in-memory
 * store that StubServer exposes. Each test starts from the main screen and walks a chain of
 * activities, mostly through open. It then checks both the views and the JSON the app wrote to the
 * store. Tests that need a newer version, a cached file or another Locale set that up before the
 * step that reads it. The Locale is put back in a finally block so later tests keep the original.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.norratec.aytParent.activity.FindOrgDatumActivity;
import com.norratec.aytParent.activity.FindTeacherActivity;
import com.norratec.aytParent.activity.FindTeacherDatumActivity;
import com.norratec.aytParent.activity.FindTeacherIntroductionActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MyDatumActivity;
import com.norratec.aytParent.activity.MyDatumModifyAct;
import com.norratec.aytParent.activity.MyOrgnizationActivity;
import com.norratec.aytParent.activity.MyPhotoActivity;
import com.norratec.aytParent.activity.PhotoPagerActivity;
import com.norratec.aytParent.activity.SettingsAboutActivity;
import com.norratec.aytParent.activity.SettingsActivity;
import com.norratec.aytParent.activity.SettingsSuggestionActivity;
import com.norratec.aytParent.activity.SettingsTodayAct;
import com.norratec.aytParent.activity.SettingsYesterdayAct;
import com.norratec.aytParent.activity.TeacherAlbumActivity;
import com.norratec.aytParent.activity.UserAgreementActivity;
import com.norratec.aytParent.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

import server.StubServer;

/** Me tab and settings: profile, teachers, organisations, album, feedback, cache, update, reminders, about. */
public class MeJobsTest extends AppTest {

	/**
	 * Clicks the view with this id in from, then returns what next finds started from from, typed
	 * as T; most navigation in this class is this click-then-next pair.
	 */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		click(from, id);
		return next(from, type);
	}

	/**
	 * Reads the first parent record from the stub store on every call, so assertions see what the
	 * app sent to the server rather than what its views show.
	 */
	static JsonObject parent() {
		return StubServer.store().getAsJsonArray("parents").get(0).getAsJsonObject();
	}

	/**
	 * Opens settings from a fresh Me tab; tests that must keep their MainActivity open settings
	 * from it directly instead.
	 */
	static SettingsActivity settings() {
		return open(me(), R.id.my_settings_linear, SettingsActivity.class);
	}

	@Test
	public void editsOwnNameAndAvatar() throws Exception {
		MyDatumActivity datum = open(me(), R.id.my_linear, MyDatumActivity.class);
		assertEquals("王芳", text(datum, R.id.my_datum_nickname));
		MyDatumModifyAct modify = open(datum, R.id.my_datum_nickname_relative, MyDatumModifyAct.class);
		type(modify, R.id.my_datum_modify_text, "李明");
		click(modify, R.id.titleRightButton);
		// The store is read only once the modify screen is finishing, so the name checks cannot
		// run before the save has been handled.
		waitFor("the name saved", modify::isFinishing);
		assertEquals("李明", parent().get("name").getAsString());
		// Upper-casing the stored pinyin makes the check independent of the case the server keeps
		// it in.
		assertEquals("LM", parent().get("pinyin").getAsString().toUpperCase());
		// The nickname on datum is checked only after deliver hands it the finished modify
		// screen's result.
		deliver(datum, modify);
		assertEquals("李明", text(datum, R.id.my_datum_nickname));

		// Reading the new avatar as bytes lets the stored upload be compared byte for byte further
		// down.
		byte[] photo = Files.readAllBytes(StubServer.file("seed-child1.png").toPath());
		// Resetting toasts here means toast() reports the upload's message and not one left over
		// from the name edit.
		ShadowToast.reset();
		assertEquals(Intent.ACTION_PICK, pickAvatar(datum, R.id.my_datum_head_relative, photo).getAction());
		assertEquals(datum.getString(R.string.head_uploadSuccess), toast());
		String key = parent().get("iconKey").getAsString();
		// A key different from the seed file shows the upload was stored under a fresh name; the
		// last assertion then shows the old file was removed.
		assertNotEquals("seed-parent1.png", key);
		assertTrue(java.util.Arrays.equals(photo, Files.readAllBytes(StubServer.file(key).toPath())));
		assertFalse("the old avatar is deleted", StubServer.file("seed-parent1.png").exists());
	}

	@Test
	public void viewsMyTeachersProfileCoursesAndAlbum() {
		FindTeacherActivity teachers = open(me(), R.id.my_teacher_linear, FindTeacherActivity.class);
		clickRow(teachers.findViewById(R.id.find_teacher_list), "张丽");
		FindTeacherDatumActivity teacher = next(teachers, FindTeacherDatumActivity.class);
		assertEquals("张丽", text(teacher, R.id.teacher_name));
		assertEquals("4.8分", text(teacher, R.id.ratingbar_score_Tv));
		assertEquals("星光音乐培训中心", text(teacher, R.id.teacher_datum_jq));
		AdapterView<?> courses = teacher.findViewById(R.id.find_teacher_grid);
		// Courses arrive after the screen opens, so the grid is polled for the expected row before
		// its count of 1 is checked.
		waitFor("the teacher's courses", () -> rowOf(courses, "钢琴一对一") >= 0);
		assertEquals(1, courses.getAdapter().getCount());

		FindTeacherIntroductionActivity intro = open(teacher, R.id.teacher_introduction,
				FindTeacherIntroductionActivity.class);
		assertEquals("耐心细致，擅长启蒙教学。", text(intro, R.id.teacher_introduction));

		TeacherAlbumActivity album = open(teacher, R.id.teacher_datum_album_linear, TeacherAlbumActivity.class);
		AdapterView<?> photos = album.findViewById(R.id.gv_albums);
		waitFor("the album", () -> photos.getAdapter().getCount() == 2);
		// Position 1 is the second of the 2 photos, so the pager's one-based index reads 2/2.
		photos.performItemClick(null, 1, 1);
		PhotoPagerActivity pager = next(album, PhotoPagerActivity.class);
		assertEquals("2/2", text(pager, R.id.photo_pager_index));
		assertEquals("学生演出", text(pager, R.id.photo_pager_desc));
	}

	// A teacher's profile on a phone whose language writes decimals with a comma
	@Test
	public void showsATeachersScoreWithACommaLocale() {
		FindTeacherActivity teachers = open(me(), R.id.my_teacher_linear, FindTeacherActivity.class);
		clickRow(teachers.findViewById(R.id.find_teacher_list), "张丽");
		Locale locale = Locale.getDefault();
		// German writes 4.8 as 4,8; switching only after the row click and before next means the
		// teacher screen is created under that locale, and the dot is still expected.
		Locale.setDefault(Locale.GERMANY);
		try {
			FindTeacherDatumActivity teacher = next(teachers, FindTeacherDatumActivity.class);
			assertEquals("4.8分", text(teacher, R.id.ratingbar_score_Tv));
		} finally {
			// Restoring in finally keeps a failed assertion from leaking the German locale into
			// later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void viewsMyOrganisations() {
		MyOrgnizationActivity orgs = open(me(), R.id.my_authority_linear, MyOrgnizationActivity.class);
		clickRow(orgs.findViewById(R.id.find_jq_list), "星光音乐培训中心");
		FindOrgDatumActivity org = next(orgs, FindOrgDatumActivity.class);
		// texts gathers the screen's text into one string, so the address and description are
		// found wherever the layout puts them; the string doubles as the failure message.
		String screen = texts(org.getWindow().getDecorView());
		assertTrue(screen, screen.contains("北京市海淀区中关村大街1号"));
		assertTrue(screen, screen.contains("专注少儿钢琴、古筝教学十余年。"));
	}

	@Test
	public void showsALocalPhotoInMyAlbum() throws Exception {
		MyPhotoActivity album = open(me(), R.id.my_photo_linear, MyPhotoActivity.class);
		click(album, R.id.titleImage);
		// Tapping the title image starts a chooser, whose intent is later fed back with a result.
		Intent chooser = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File photo = new File(album.getCacheDir(), "photo.png");
		// The picked image is 1000 by 1200; the shown bitmap is expected at 500 by 600, so the
		// screen scales it down by 2 on each side.
		ImageIO.write(new BufferedImage(1000, 1200, BufferedImage.TYPE_INT_RGB), "png", photo);
		// The file Uri is returned as the chooser's OK result, as if a photo had been picked.
		shadowOf(album).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Bitmap shown = ((BitmapDrawable) ((ImageView) album.findViewById(R.id.my_photo_img)).getDrawable()).getBitmap();
		assertEquals(500, shown.getWidth());
		assertEquals(600, shown.getHeight());
	}

	@Test
	public void sendsFeedback() {
		MainActivity main = me();
		click(main, R.id.my_advice_linear);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels wrapped in the chooser's EXTRA_INTENT, so it is unwrapped to
		// check its recipient and subject.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@feedback.example", mail.getDataString());
		assertEquals(main.getString(R.string.set_feedback1), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		SettingsSuggestionActivity suggest = open(open(main, R.id.my_settings_linear, SettingsActivity.class),
				R.id.settings_suggestion, SettingsSuggestionActivity.class);
		type(suggest, R.id.settings_suggestion_edit, "希望增加上课录像");
		// The counter reads 132 after the 8 characters typed.
		assertEquals("132", text(suggest, R.id.listener_number));
		assertEquals("提交成功！", toastOn(suggest, R.id.settings_suggestion_submit));
	}

	@Test
	public void blankSuggestionIsRefused() {
		SettingsSuggestionActivity suggest = open(settings(), R.id.settings_suggestion, SettingsSuggestionActivity.class);
		assertEquals("意见内容为空！", toastOn(suggest, R.id.settings_suggestion_submit));
	}

	@Test
	public void clearsTheCache() throws Exception {
		SettingsActivity settings = settings();
		File cached = new File(settings.getCacheDir(), "img/cached.png");
		// Putting the file in a subfolder checks that clearing removes nested cache files, not
		// only top-level ones.
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1 });
		click(settings, R.id.settings_clear_cache);
		// Resetting between the click and confirm leaves only the toast that confirm leads to.
		ShadowToast.reset();
		confirm();
		assertEquals(settings.getString(R.string.set_cache3), toast());
		assertFalse(cached.exists());
	}

	@Test
	public void downloadsAnOfferedUpdate() throws Exception {
		byte[] apk = "PK apk 1.1".getBytes();
		// The APK file and a config announcing version 1.1 go into the store before settings
		// opens, so the version check sees a newer version.
		Files.write(StubServer.file("app-1.1.apk").toPath(), apk);
		JsonObject config = StubServer.store().getAsJsonObject("config");
		config.addProperty("appVersion", "1.1");
		config.addProperty("apkKey", "app-1.1.apk");
		config.addProperty("changeLog", "修复问题");
		SettingsActivity settings = settings();
		click(settings, R.id.settings_version);
		// The title must also mention 1.1, so an unrelated alert shown first does not end the
		// wait.
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.1"));
		assertEquals("修复问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// The one-element array lets the lambda hand the started intent out, since lambdas may
		// capture only effectively final locals.
		Intent[] install = new Intent[1];
		waitFor("the installer", () -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer's data Uri points at the downloaded file, whose bytes must equal the APK
		// placed in the store.
		assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
	}

	@Test
	public void upToDateShowsNoUpdate() {
		SettingsActivity settings = settings();
		// With the unchanged config no newer version exists, so tapping the version row gives the
		// up-to-date toast.
		assertEquals(settings.getString(R.string.set_versionText1), toastOn(settings, R.id.settings_version));
		// ProgressDialog extends AlertDialog, so progress dialogs are let through; any other alert
		// would be an update offer.
		assertTrue(ShadowDialog.getShownDialogs().stream()
				.allMatch(d -> !(d instanceof AlertDialog) || d instanceof ProgressDialog));
	}

	@Test
	public void setsTheReminderTimes() {
		MainActivity main = me();
		click(main, R.id.my_settings_linear);
		Intent[] started = new Intent[1];
		waitFor("settings", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		// Settings is built through a controller here so the test can pause and resume it and see
		// the reminder labels refresh.
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, started[0]).setup();
		SettingsActivity settings = controller.get();

		SettingsYesterdayAct yesterday = open(settings, R.id.settings_yesterday_remind, SettingsYesterdayAct.class);
		assertEquals("19:30", text(yesterday, R.id.remind_time_bt));
		pick(yesterday, 20, 5);
		// The picked time is stored zero-padded as HH:mm under the yesterday key.
		assertEquals("20:05", SharedPrefsUtil.getValue(settings, "setting_yesterday_remind", ""));
		// The new label is expected only after the pause and resume cycle.
		controller.pause().resume();
		assertEquals("20:05", text(settings, R.id.settings_yesterday_rmind_time));
		// Only one reminder label is visible: a yesterday time hides today's, and the reverse is
		// checked below.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_today_rmind_time).getVisibility());

		SettingsTodayAct today = open(settings, R.id.settings_today_remind, SettingsTodayAct.class);
		pick(today, 1, 30);
		// Today's time is stored padded as 01:30, but the label shows 1 and 30 unpadded, each
		// followed by its unit string.
		assertEquals("01:30", SharedPrefsUtil.getValue(settings, "setting_today_remind", ""));
		controller.pause().resume();
		assertEquals("1" + settings.getString(R.string.set_hours) + "30" + settings.getString(R.string.set_minute),
				text(settings, R.id.settings_today_rmind_time));
		assertEquals(View.GONE, settings.findViewById(R.id.settings_yesterday_rmind_time).getVisibility());
	}

	/** Opens the time picker, picks the time, confirms and finishes. */
	static void pick(Activity a, int hour, int minute) {
		click(a, R.id.remind_time_bt);
		TimePicker picker = a.findViewById(R.id.remind_timePicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		click(a, R.id.remind_time_bt_confirm);
		click(a, R.id.titleRightButton);
		// The title button must finish the screen, so callers can read the stored preference right
		// away.
		assertTrue(a.isFinishing());
	}

	@Test
	public void readsAboutAndTheUserAgreement() {
		SettingsAboutActivity about = open(settings(), R.id.settings_about, SettingsAboutActivity.class);
		// The about title comes from a string resource, while the agreement's title and text are
		// compared with literals.
		assertEquals(about.getString(R.string.set_about), text(about, R.id.titleText));
		UserAgreementActivity agreement = open(about, R.id.settings_about_useragreement, UserAgreementActivity.class);
		assertEquals("用户协议", text(agreement, R.id.titleText));
		assertTrue(text(agreement, R.id.user_agreement_text).contains("一、服务内容"));
	}
}
