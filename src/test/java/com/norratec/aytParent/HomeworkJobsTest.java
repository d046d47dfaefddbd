/*
 * These Robolectric tests cover the 课堂点评 tab and the homework screens it opens, with one group
 * lesson reached from the timetable tab, all against StubServer's store. Each test logs in,
 * reaches a screen through reviewTab() and open(), and then checks the app's work by reading the
 * store through homework() and reply(). Replies are sent through send() or the same steps inline:
 * a click, a confirmation, then polling for the success toast, because the server answers on other
 * threads. Some tests stop the server to reach the failure paths; replyChecks starts it again
 * before its last check. A ContentProvider standing in for the media scanner lets the camera flow
 * turn a file path into a Uri.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.aytParent.activity.CommentTeacherAct;
import com.norratec.aytParent.activity.HisNewMuchWorkActivity;
import com.norratec.aytParent.activity.HisNewWorkDatumActivity;
import com.norratec.aytParent.activity.HomeworkSelectPictureActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.NewTeacherMessageActivity;
import com.norratec.aytParent.activity.PhotoPagerActivity;
import com.norratec.aytParent.activity.PlayRecordActivity;
import com.norratec.aytParent.activity.PlayTeacherRecordActivity;
import com.norratec.aytParent.activity.ReviewClassActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.widget.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Class reviews and homework, from the review tab (and a group lesson from the timetable). */
public class HomeworkJobsTest extends AppTest {

	/** Logs in, opens tab 1 (课堂点评) and waits for its rows. */
	static ListView reviewTab(MainActivity main) {
		tab(main, 1);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.work_list)).getRefreshableView();
		// The adapter holds two entries besides the review rows (the tests subtract 2), so more
		// than three entries means at least two reviews have loaded.
		waitFor("review rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		return list;
	}

	/** Taps row {@code row} (1 = first; the list has a header) and follows the screen it starts. */
	static <T extends Activity> T open(MainActivity main, ListView list, int row, Class<T> type) {
		// Child index and adapter position are the same only while the list is scrolled to the
		// top, which holds because the tests never scroll it; position 0 is the header, so row 1
		// is the first review.
		list.performItemClick(list.getChildAt(row), row, row);
		return next(main, type);
	}

	static JsonObject homework(int id) {
		// The object returned is the store's own record, so a later read shows what the app has
		// written to it since.
		return find("homeworks", "homeworkId", id);
	}

	/** Waits for a toast with this text (the replies come back on other threads). */
	static void toastIs(String text) {
		// Polls the latest toast instead of reading it once, since the reply that triggers it may
		// still be on its way.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The open homework of the first row (9001, one-to-one, not yet viewed). */
	static HisNewWorkDatumActivity firstHomework() {
		MainActivity main = logIn();
		HisNewWorkDatumActivity hw = open(main, reviewTab(main), 1, HisNewWorkDatumActivity.class);
		// The remaining-lessons text appears only after the homework has loaded from the server.
		waitFor("the homework", () -> screen(hw).contains("剩余"));
		return hw;
	}

	@Test
	public void browseReviewsUntilNoMorePages() throws Exception {
		MainActivity main = logIn();
		ListView list = reviewTab(main);
		String tab = texts(main.findViewById(R.id.main_body));
		assertTrue(tab, tab.contains("今天练习了C大调音阶") && tab.contains("本节课学习《渔舟唱晚》前奏") && tab.contains("复习上周内容"));
		// Three review rows once the two extra adapter entries are taken off.
		assertEquals(3, list.getAdapter().getCount() - 2);
		// 上拉：第二页是空的
		PullToRefreshListView ptr = main.findViewById(R.id.work_list);
		// The pull-up callback is called directly through the private listener field; the second
		// page is empty, so the app says there are no more reviews and keeps the three rows.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(ptr, "mOnRefreshListener2").onPullUpToRefresh(ptr);
		toastIs("暂无更多课后点评");
		assertEquals(3, list.getAdapter().getCount() - 2);
	}

	@Test
	public void aPullWithoutTheServerEndsTheRefresh() {
		MainActivity main = logIn();
		ListView list = reviewTab(main);
		PullToRefreshListView ptr = main.findViewById(R.id.work_list);
		StubServer.stop();
		// With the server stopped, the refresh state is set and the pull-down callback called;
		// once every request has finished and the main looper is idle, the refresh must have
		// ended.
		ptr.setRefreshing(false);
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(ptr, "mOnRefreshListener2").onPullDownToRefresh(ptr);
		assertEquals(list.getAdapter().getCount(), list.getCount());
		finishRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void viewOneToOneHomework() {
		// getTime is 0 while the homework is unread; opening it must store a time later than 0.
		assertEquals(0, homework(9001).get("getTime").getAsLong());
		HisNewWorkDatumActivity hw = firstHomework();
		String s = screen(hw);
		assertTrue(s, s.contains("张丽") && s.contains("李小明") && s.contains("剩余14节") && s.contains("音阶：C大调上下行各10遍")
				&& s.contains("星光音乐培训中心") && s.contains("16:00-16:45"));
		// The delta of 0 demands the exact star counts the store holds for this homework.
		assertEquals(4, ((RatingBar) hw.findViewById(R.id.history_homework_ratingbar_1)).getRating(), 0);
		assertEquals(5, ((RatingBar) hw.findViewById(R.id.history_homework_ratingbar_2)).getRating(), 0);
		assertTrue(homework(9001).get("getTime").getAsLong() > 0);
	}

	static JsonObject reply(int id, int box) {
		// Reply boxes are numbered from 1, so box 1 is index 0 of feedback.homeworks.
		return homework(id).getAsJsonObject("feedback").getAsJsonArray("homeworks").get(box - 1).getAsJsonObject();
	}

	/** Sends box 1 or 2 and waits for the screen to close. */
	static void send(HisNewWorkDatumActivity hw, int button) {
		// The send asks for a confirmation first; the success toast comes after the server
		// replies, and the screen must be closing by then.
		click(hw, button);
		confirm();
		toastIs(hw.getString(R.string.feedback_prompt1));
		assertTrue(hw.isFinishing());
	}

	/** The device's media scanner, which the camera intent's file Uri goes through. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void replyWithTextPictureAndVoice() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// Registered under the MediaStore authority, so the app's calls to the media store reach
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Mounted storage is needed for the camera and recording steps to go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HisNewWorkDatumActivity hw = firstHomework();
		type(hw, R.id.parent_back_contentET, "练了三遍音阶");
		// 拍照
		click(hw, R.id.parent_back_picIV);
		ReflectionHelpers.<View>getField(hw, "pic_camera_popup").performClick();
		Intent toSelect = shadowOf(hw).getNextStartedActivity();
		// The picture chooser is built from the intent the homework screen started, and it in turn
		// starts the camera intent that is checked below.
		HomeworkSelectPictureActivity select = Robolectric.buildActivity(HomeworkSelectPictureActivity.class, toSelect).setup().get();
		Intent capture = shadowOf(select).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A few bytes starting with the PNG signature are written where the camera would save its
		// picture, so the file the app uploads exists.
		Files.write(new File(out.getPath()).toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);
		// The chooser's result is handed back to the homework screen, which adds the picture to
		// box 1.
		deliver(hw, select);
		// 录音
		click(hw, R.id.parent_back_voiceIV);
		ReflectionHelpers.<View>getField(hw, "record_img_start").performClick();
		String voice = ReflectionHelpers.getField(hw, "recordFilePath");
		// Starting the recording sets recordFilePath; a short AMR header is written there, since
		// no microphone records in the test.
		Files.write(new File(voice).toPath(), "#!AMR\n".getBytes()); // 麦克风录下的声音
		ReflectionHelpers.<View>getField(hw, "record_img_stop").performClick();
		ReflectionHelpers.<View>getField(hw, "record_finish_popup").performClick();
		send(hw, R.id.parent_back_sendIV);
		JsonObject r = reply(9001, 1);
		assertEquals("练了三遍音阶", r.get("note").getAsString());
		assertEquals(1, r.getAsJsonArray("pictures").size());
		assertTrue(StubServer.file(r.getAsJsonArray("pictures").get(0).getAsString()).isFile());
		// The reply in the store holds the note and the keys of the uploaded picture and voice,
		// and each key names a file on the stub server.
		assertTrue(StubServer.file(r.get("voice").getAsString()).isFile());
	}

	@Test
	public void replyWithVideoInBoxTwo() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		HisNewWorkDatumActivity hw = firstHomework();
		click(hw, R.id.parent_back_videoIv2);
		// The box 2 video button opens the recording panel.
		assertEquals(View.VISIBLE, hw.findViewById(R.id.ll_record).getVisibility());
		click(hw, R.id.shoot_button);
		// Six seconds of main-looper time pass between the two taps, which start and stop the
		// recording; the panel closes once the video is ready.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		click(hw, R.id.shoot_button);
		waitFor("the video", () -> hw.findViewById(R.id.ll_record).getVisibility() == View.GONE);
		GridView box2 = hw.findViewById(R.id.parent_back_picGV2);
		box2.performItemClick(null, 0, 0);
		assertEquals(PlayRecordActivity.class.getName(), next(hw, PlayRecordActivity.class).getClass().getName());
		send(hw, R.id.parent_back_sendIV2);
		String key = reply(9001, 2).getAsJsonArray("videos").get(0).getAsString();
		// The key begins with 1-1002-; 1002 is the scheduleId that rateTheTeacher finds stored for
		// this same homework.
		assertTrue(key, key.startsWith("1-1002-"));
		File video = new File(StubServer.file("x").getParentFile(), "video");
		// The video is stored under a video folder beside the server's files, and it may arrive
		// after the send, so the listing is polled for the key.
		waitFor("the video stored", () -> video.list().length > 0 && String.join(",", video.list()).contains(key));
	}

	@Test
	public void replyChecks() throws Exception {
		HisNewWorkDatumActivity hw = firstHomework();
		click(hw, R.id.parent_back_sendIV);
		// An empty reply is refused before any request, so the homework's feedback stays an empty
		// object.
		assertEquals("请编辑回复内容！", toast());
		assertEquals(0, homework(9001).getAsJsonObject("feedback").size());
		// 没有SD卡不能录音
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		click(hw, R.id.parent_back_voiceIV);
		ReflectionHelpers.<View>getField(hw, "record_img_start").performClick();
		// This test does not set external storage to mounted, so starting a recording gives
		// please_SD and nothing is recorded.
		assertEquals(hw.getString(R.string.please_SD), toast());
		ReflectionHelpers.<View>getField(hw, "record_cancel_popup").performClick();
		// 上传失败：服务器不应答
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		Intent data = new Intent().putExtra("intent_selected_picture", new ArrayList<>(List.of(pic.getPath())));
		click(hw, R.id.parent_back_picIV);
		ReflectionHelpers.<View>getField(hw, "pic_photo_popup").performClick();
		// The chosen picture comes back as an ArrayList of paths under intent_selected_picture, as
		// the picture chooser returns them.
		shadowOf(hw).receiveResult(shadowOf(hw).getNextStartedActivity(), Activity.RESULT_OK, data);
		StubServer.stop();
		click(hw, R.id.parent_back_sendIV);
		confirm();
		// With the server stopped, the picture upload fails with uploadPhoto_serverError, and no
		// reply reaches the store.
		toastIs(hw.getString(R.string.uploadPhoto_serverError));
		// The server is started again because homework() below reads its store.
		StubServer.start();
		assertEquals(0, homework(9001).getAsJsonObject("feedback").size());
	}

	@Test
	public void viewAndReplyToClassReview() throws Exception {
		MainActivity main = logIn();
		// Row 2 is the class review, which opens ReviewClassActivity instead of the one-to-one
		// screen.
		ReviewClassActivity rc = open(main, reviewTab(main), 2, ReviewClassActivity.class);
		waitFor("the class review", () -> screen(rc).contains("本节课学习《渔舟唱晚》前奏"));
		// 老师的图片和视频
		GridView pics = rc.findViewById(R.id.gv_Picture);
		pics.performItemClick(null, 0, 0);
		Intent photos = shadowOf(rc).getNextStartedActivity();
		assertEquals(PhotoPagerActivity.class.getName(), photos.getComponent().getClassName());
		// The teacher's picture opens the photo pager with the picture URLs as an extra; building
		// the pager from that intent checks that it starts with them.
		assertTrue(photos.getStringArrayExtra("PhotoURLs")[0].endsWith("seed-hw2.png"));
		Robolectric.buildActivity(PhotoPagerActivity.class, photos).setup();
		click(rc, R.id.rl_Video);
		PlayTeacherRecordActivity video = next(rc, PlayTeacherRecordActivity.class);
		// The teacher's video is passed as the key 1-2001-1700000000000; 2001 is the group
		// lesson's scheduleId used in the timetable test.
		assertEquals("1-2001-1700000000000", video.getIntent().getStringExtra("recordPath"));
		click(rc, R.id.tv_StudentRemark);
		// The pupil's own review loads only after its tab is tapped.
		waitFor("the pupil's review", () -> screen(rc).contains("小红的摇指很稳"));
		assertEquals("the teacher left no voice", View.VISIBLE, rc.findViewById(R.id.rl_NoVoice).getVisibility());
		assertTrue("the reply box is shown", rc.findViewById(R.id.editText).isShown() && rc.findViewById(R.id.parent_back_sendIV).isShown());
		type(rc, R.id.editText, "小红每天练15分钟");
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(rc, R.id.parent_back_picIV);
		ReflectionHelpers.<View>getField(rc, "pic_photo_popup").performClick();
		Intent toSelect = shadowOf(rc).getNextStartedActivity();
		assertEquals(HomeworkSelectPictureActivity.class.getName(), toSelect.getComponent().getClassName());
		shadowOf(rc).receiveResult(toSelect, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", new ArrayList<>(List.of(pic.getPath()))));
		click(rc, R.id.parent_back_sendIV);
		confirm();
		toastIs(rc.getString(R.string.feedback_prompt1));
		// A class-review reply is stored straight in subHomeworks[0].feedback, with the note and
		// picture keys.
		JsonObject fb = homework(9002).getAsJsonArray("subHomeworks").get(0).getAsJsonObject().getAsJsonObject("feedback");
		assertEquals("小红每天练15分钟", fb.get("note").getAsString());
		assertTrue(StubServer.file(fb.getAsJsonArray("pictures").get(0).getAsString()).isFile());
	}

	@Test
	public void removingTheSentVideoOfAClassReviewKeepsTheRestOfTheReply() {
		JsonObject sub = homework(9002).getAsJsonArray("subHomeworks").get(0).getAsJsonObject();
		// The feedback is seeded before logging in, so the screen opens with a video already sent
		// and an empty voice.
		sub.add("feedback", JsonParser.parseString("{\"note\":\"小红每天练15分钟\",\"voice\":\"\",\"pictures\":[],\"videos\":[\"1-2001-1700000000001\"]}"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MainActivity main = logIn();
		ReviewClassActivity rc = open(main, reviewTab(main), 2, ReviewClassActivity.class);
		waitFor("the class review", () -> screen(rc).contains("本节课学习《渔舟唱晚》前奏"));
		// 重新录像：先删掉已发出的视频（没有先打开学生点评）
		click(rc, R.id.iv_record);
		confirm();
		waitFor("the video removed", () -> homework(9002).getAsJsonArray("subHomeworks").get(0).getAsJsonObject()
				.getAsJsonObject("feedback").getAsJsonArray("videos").size() == 0);
		JsonObject fb = homework(9002).getAsJsonArray("subHomeworks").get(0).getAsJsonObject().getAsJsonObject("feedback");
		assertEquals("小红每天练15分钟", fb.get("note").getAsString());
	}

	@Test
	public void anUnsentVideoOfBoxOneIsThereOnTheNextVisit() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		MainActivity main = logIn();
		ListView list = reviewTab(main);
		HisNewWorkDatumActivity hw = open(main, list, 1, HisNewWorkDatumActivity.class);
		waitFor("the homework", () -> screen(hw).contains("剩余"));
		click(hw, R.id.iv_record);
		click(hw, R.id.shoot_button);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		click(hw, R.id.shoot_button);
		waitFor("the video", () -> hw.findViewById(R.id.ll_record).getVisibility() == View.GONE);
		String video = ReflectionHelpers.getField(hw, "mRecordPath");
		assertFalse(video.isEmpty());
		// The video is recorded but never sent; the screen is closed and the same row opened again
		// from the same list.
		hw.finish();
		// 再打开同一份作业：没发出的视频还在第一条回复里
		HisNewWorkDatumActivity again = open(main, list, 1, HisNewWorkDatumActivity.class);
		waitFor("the homework", () -> screen(again).contains("剩余"));
		GridView box1 = again.findViewById(R.id.parent_back_picGV);
		box1.performItemClick(null, 0, 0);
		// The unsent recording comes back as box 1's first item and plays from the same path.
		assertEquals(video, next(again, PlayRecordActivity.class).getIntent().getStringExtra("recordPath"));
	}

	/** The third row (9004): a reply with a stored picture, and a teacher already rated. */
	static HisNewWorkDatumActivity answeredHomework() {
		MainActivity main = logIn();
		HisNewWorkDatumActivity hw = open(main, reviewTab(main), 3, HisNewWorkDatumActivity.class);
		waitFor("the reply", () -> screen(hw).contains("孩子在家练了三次"));
		return hw;
	}

	@Test
	public void removeAStoredPictureFromTheReply() {
		assertTrue(StubServer.file("seed-fb1.png").isFile());
		HisNewWorkDatumActivity hw = answeredHomework();
		GridView box1 = hw.findViewById(R.id.parent_back_picGV);
		// Box 1 shows three entries; long-pressing position 2 and confirming removes the stored
		// picture.
		assertEquals(3, box1.getAdapter().getCount());
		box1.getOnItemLongClickListener().onItemLongClick(box1, null, 2, 2);
		confirm();
		send(hw, R.id.parent_back_sendIV);
		assertEquals(0, reply(9004, 1).getAsJsonArray("pictures").size());
		assertEquals("孩子在家练了三次，觉得左手有点难。", reply(9004, 1).get("note").getAsString());
		// After sending, the stored reply has no pictures but keeps its note, and the picture file
		// is deleted on the stub server.
		assertFalse(StubServer.file("seed-fb1.png").isFile());
	}

	@Test
	public void anEarlierReviewOfTheTeacherIsShown() {
		HisNewWorkDatumActivity hw = answeredHomework();
		click(hw, R.id.titleRightIv);
		CommentTeacherAct c = next(hw, CommentTeacherAct.class);
		waitFor("the review", () -> screen(c).contains("老师很耐心，孩子很喜欢。"));
		assertEquals(4, ((RatingBar) c.findViewById(R.id.comment_teacher_ratingbar)).getRating(), 0);
		// Because the teacher was rated before, the earlier review shows and the submit button is
		// hidden.
		assertEquals(View.GONE, c.findViewById(R.id.titleRightButton).getVisibility());
	}

	@Test
	public void viewAndReplyToGroupLessonFromTheTimetable() throws Exception {
		MainActivity main = logIn();
		// Tab 3 is the timetable, a list of days whose lessons are the child rows.
		tab(main, 3);
		ExpandableListView days = main.findViewById(R.id.kaoq_listview);
		waitFor("today's lessons", () -> days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getGroupCount() > 0);
		// 下拉：加载更早的课
		PullToRefreshLayout pull = main.findViewById(R.id.refresh_layout);
		// The private listener of the pull layout is called directly to load earlier lessons,
		// where the group lesson is.
		ReflectionHelpers.<PullToRefreshLayout.OnRefreshListener>getField(pull, "listener").onRefresh(pull);
		// The lambda cannot assign local variables, so it stores the group and child it finds in
		// this array.
		int[] at = new int[2];
		waitFor("the group lesson", () -> {
			ExpandableListAdapter a = days.getExpandableListAdapter();
			for (int g = 0; a != null && g < a.getGroupCount(); g++)
				for (int c = 0; c < a.getChildrenCount(g); c++) {
					CourseInfo ci = (CourseInfo) a.getChild(g, c);
					if (ci.getScheduleId() == 2001) {
						at[0] = g;
						at[1] = c;
						return true;
					}
				}
			return false;
		});
		days.expandGroup(at[0]);
		// A child's flat position counts only expanded groups, so it is worked out after
		// expandGroup; the click is made at that position.
		int flat = days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
		days.performItemClick(null, flat, 0);
		HisNewMuchWorkActivity hw = next(main, HisNewMuchWorkActivity.class);
		waitFor("the lesson", () -> screen(hw).contains("本节课学习《渔舟唱晚》前奏") && screen(hw).contains("摇指练习每天15分钟"));
		JsonObject own = homework(9002).getAsJsonArray("subHomeworks").get(0).getAsJsonObject();
		int[] bars = { R.id.history_homework_ratingbar_1, R.id.history_homework_ratingbar_2, R.id.history_homework_ratingbar_3,
				R.id.history_homework_ratingbar_4 };
		for (int n = 1; n <= 4; n++)
			assertEquals("grade" + n, own.get("grade" + n).getAsFloat(), ((RatingBar) hw.findViewById(bars[n - 1])).getRating(), 0);
		JsonObject hours = find("enrolments", "student", "s-0002");
		// Remaining lessons are totalHours minus beenHours; totals of 20 and 6 would show as
		// 剩余14节.
		int left = hours.get("totalHours").getAsInt() - hours.get("beenHours").getAsInt();
		assertEquals("剩余" + left + "节", text(hw, R.id.history_homework_courseNumTv));
		assertTrue(hw.findViewById(R.id.history_homework_courseNumTv).isShown());
		click(hw, R.id.parent_back_sendIV);
		assertEquals("请编辑回复内容！", toast());
		type(hw, R.id.parent_back_contentET, "摇指练了一周");
		click(hw, R.id.parent_back_sendIV);
		confirm();
		toastIs(hw.getString(R.string.feedback_prompt1));
		JsonObject sub = homework(9002).getAsJsonArray("subHomeworks").get(0).getAsJsonObject();
		// A group-lesson reply goes to subHomeworks[0].feedback.homeworks[0], not to feedback
		// itself as with the class review.
		assertEquals("摇指练了一周", sub.getAsJsonObject("feedback").getAsJsonArray("homeworks").get(0).getAsJsonObject().get("note").getAsString());
	}

	@Test
	public void messageTheTeacher() {
		HisNewWorkDatumActivity hw = firstHomework();
		click(hw, R.id.titleImage);
		NewTeacherMessageActivity msg = next(hw, NewTeacherMessageActivity.class);
		waitFor("the thread", () -> screen(msg).contains("小明今天进步很大"));
		click(msg, R.id.tea_msg_send);
		// An empty message is refused with plase_input before any request.
		assertEquals(msg.getString(R.string.plase_input), toast());
		type(msg, R.id.tea_msg_edit, "请问左手怎么练？");
		click(msg, R.id.tea_msg_send);
		// The box is cleared once the send succeeds; the text then shows in the thread and is
		// stored in the homework's messages.
		waitFor("the box cleared", () -> ((TextView) msg.findViewById(R.id.tea_msg_edit)).length() == 0);
		assertTrue(texts(msg.findViewById(R.id.tea_msg_list)).contains("请问左手怎么练？"));
		String stored = homework(9001).getAsJsonArray("messages").toString();
		assertTrue(stored, stored.contains("请问左手怎么练？"));
	}

	@Test
	public void twoMessagesSentInARowShowTheirOwnTexts() {
		HisNewWorkDatumActivity hw = firstHomework();
		click(hw, R.id.titleImage);
		NewTeacherMessageActivity msg = next(hw, NewTeacherMessageActivity.class);
		waitFor("the thread", () -> screen(msg).contains("小明今天进步很大"));
		ListView list = msg.findViewById(R.id.tea_msg_list);
		// The number of rows before sending, so that each of the two messages must add exactly
		// one.
		int rows = list.getAdapter().getCount();
		// the second is sent before the first one's reply arrives
		type(msg, R.id.tea_msg_edit, "请问左手怎么练？");
		msg.findViewById(R.id.tea_msg_send).performClick();
		type(msg, R.id.tea_msg_edit, "右手呢？");
		// The second message is sent before the first one's reply comes back; each text must still
		// end up in its own row.
		msg.findViewById(R.id.tea_msg_send).performClick();
		waitFor("both messages", () -> list.getAdapter().getCount() == rows + 2);
		assertTrue(rowOf(list, "请问左手怎么练？") >= 0);
		assertTrue(rowOf(list, "右手呢？") >= 0);
	}

	@Test
	public void rateTheTeacher() {
		HisNewWorkDatumActivity hw = firstHomework();
		click(hw, R.id.titleRightIv);
		CommentTeacherAct c = next(hw, CommentTeacherAct.class);
		RatingBar stars = c.findViewById(R.id.comment_teacher_ratingbar);
		click(c, R.id.titleRightButton);
		// With no stars set, submitting is refused with comment_text6.
		assertEquals(c.getString(R.string.comment_text6), toast());
		stars.setRating(3);
		type(c, R.id.comment_teacher_contextEt, "  ");
		click(c, R.id.titleRightButton);
		// Text made only of spaces is refused with comment_prompt.
		assertEquals(c.getString(R.string.comment_prompt), toast());
		type(c, R.id.comment_teacher_contextEt, "讲得清楚，就是有点快");
		click(c, R.id.titleRightButton);
		toastIs(c.getString(R.string.comment_success));
		assertTrue(c.isFinishing());
		assertTrue(SharedPrefsUtil.getValue(c, "is_review_teacher", false));
		String stored = StubServer.store().getAsJsonArray("reviews").toString();
		// On success the screen closes, is_review_teacher is set in shared preferences, and the
		// stored review holds scheduleId 1002, the text and a score of 3.
		assertTrue(stored, stored.contains("\"scheduleId\":1002") && stored.contains("讲得清楚，就是有点快") && stored.contains("\"teacherScore\":3"));
	}
}
