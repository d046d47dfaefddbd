/*
 * Walks each entry of the messages tab under Robolectric, from login through to its detail
 * screens, against the StubServer store. Entries are chosen by list position: 1 attendance, 2
 * leave, 3 organisation news, 4 feedback, 5 notices, 6 and 7 lists shown inside the tab, 8 ads.
 * Some tests change the store before or during a flow to drive empty and error paths: empty
 * notices, a second feedback thread, a changed uuid, no organisations. Helpers read the store back
 * to confirm what the app sent.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.norratec.aytParent.activity.FeedBackActivity;
import com.norratec.aytParent.activity.FeedbackMessageAct;
import com.norratec.aytParent.activity.FeedbackMsgAct;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MsgHuodongActivity;
import com.norratec.aytParent.activity.MsgHuodongContentActivity;
import com.norratec.aytParent.activity.MsgGuanggaoActivity;
import com.norratec.aytParent.activity.MsgKaoqinActivity;
import com.norratec.aytParent.activity.MsgQingjiaActivity;
import com.norratec.aytParent.activity.MsgTongzhiActivity;
import com.norratec.aytParent.activity.MsgTongzhiContentActivity;
import com.norratec.aytParent.activity.ShareActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.StubServer;

/** Message jobs, each from the app's start through the messages tab. */
public class MessageJobsTest extends AppTest {

	/** Logs in and opens the messages tab's entry at the given position. */
	private static <T extends Activity> T openEntry(int position, Class<T> type) {
		return entry(logIn(), position, type);
	}

	private static <T extends Activity> T entry(MainActivity main, int position, Class<T> type) {
		// The tab's list shows up only after login completes, so the click waits until it exists.
		waitFor("the messages tab", () -> main.findViewById(R.id.msg_listView) != null);
		clickItem((ListView) main.findViewById(R.id.msg_listView), position);
		return next(main, type);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Builds a fresh row from the adapter rather than reading an on-screen child, so the unread
	 * dot reflects the adapter's current data and not a recycled view.
	 */
	private static int newDot(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.msg_tixing_item_icon).getVisibility();
	}

	/**
	 * Message sections of the feedback thread at this index in the store; the app's replies are
	 * appended here.
	 */
	private static JsonArray sections(int thread) {
		return StubServer.store().getAsJsonArray("feedbacks").get(thread).getAsJsonObject().getAsJsonArray("sections");
	}

	private static String last(JsonArray sections) {
		// The newest section's text; this throws if the thread has no sections.
		return sections.get(sections.size() - 1).getAsJsonObject().get("message").getAsString();
	}

	/** The feedback screen with its organisation chips and the red dot of the seeded unread reply. */
	private static FeedBackActivity feedback() {
		// Both waits are needed because the organisation chips and the unread dot each appear only
		// after the screen opens.
		FeedBackActivity fb = openEntry(4, FeedBackActivity.class);
		waitFor("the organisations", () -> ((GridView) fb.findViewById(R.id.gv_OrgName)).getCount() == 1);
		waitFor("the red dot", () -> fb.findViewById(R.id.title_msgIdentIv).getVisibility() == View.VISIBLE);
		return fb;
	}

	private static boolean commitEnabled(Activity a) {
		// Comparing constant states matches drawables loaded from the same resource even though
		// each getDrawable call returns a new Drawable object.
		return a.findViewById(R.id.ll_commit).getBackground().getConstantState()
				.equals(a.getResources().getDrawable(R.drawable.message_sub_1).getConstantState());
	}

	@Test
	public void readsOrganisationNews() {
		MsgHuodongActivity news = openEntry(3, MsgHuodongActivity.class);
		ListView list = list(news, R.id.listView1);
		// News holds 2 items.
		waitFor("the news", () -> list.getAdapter().getCount() == 2);
		String shown = screen(news);
		assertTrue(shown, shown.contains("星光音乐培训中心") && shown.contains("本周六下午2点"));
		assertEquals(View.VISIBLE, newDot(list, 0));
		// Clicking row 0 clears only its own dot; row 1 stays unread.
		clickItem(list, 0);
		assertEquals(View.GONE, newDot(list, 0));
		assertEquals(View.VISIBLE, newDot(list, 1));
		MsgHuodongContentActivity page = next(news, MsgHuodongContentActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The content page loads the news URL ending in the clicked item's id.
		assertTrue(url, url.endsWith("/app/orgNew/singleNew/n-0001"));
	}

	@Test
	public void readsAttendanceNotices() {
		MsgKaoqinActivity kaoqin = openEntry(1, MsgKaoqinActivity.class);
		waitFor("the notices", () -> screen(kaoqin).contains("李小红"));
		String shown = screen(kaoqin);
		assertTrue(shown, shown.contains("李小明") && shown.contains("钢琴一对一") && shown.contains("古筝小组课")
				&& shown.contains(kaoqin.getString(R.string.attendance_success)));
	}

	@Test
	public void showsTheEmptyViewWithoutAttendanceNotices() {
		// Replacing notices with an empty array before the screen opens makes it show the empty
		// layout and hide the list.
		StubServer.store().add("notices", new JsonArray());
		MsgKaoqinActivity kaoqin = openEntry(1, MsgKaoqinActivity.class);
		waitFor("the empty view", () -> kaoqin.findViewById(R.id.empty_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, kaoqin.findViewById(R.id.kaoqin_list).getVisibility());
	}

	@Test
	public void readsLeaveNotices() {
		MsgQingjiaActivity qingjia = openEntry(2, MsgQingjiaActivity.class);
		waitFor("the notices", () -> screen(qingjia).contains("李小红"));
		String shown = screen(qingjia);
		// the rescheduled lesson shows its original and its new time
		assertTrue(shown, shown.contains("《钢琴一对一》") && shown.contains("16:00-16:45") && shown.contains("17:00-17:45"));
	}

	@Test
	public void sendsFeedbackToAnOrganisation() {
		FeedBackActivity fb = feedback();
		// ignored without an organisation or without text
		type(fb, R.id.et_Content, "希望增加周末的课");
		// Text without an organisation must leave the button disabled.
		click(fb, R.id.ll_commit);
		assertFalse(commitEnabled(fb));
		// Whitespace-only text is refused even once an organisation is chosen.
		type(fb, R.id.et_Content, "  ");
		clickItem((GridView) fb.findViewById(R.id.gv_OrgName), 0);
		assertFalse(commitEnabled(fb));
		click(fb, R.id.ll_commit);
		// then a valid submission: only it reaches the server (requests run in order)
		type(fb, R.id.et_Content, "希望增加周末的课");
		assertTrue(commitEnabled(fb));
		click(fb, R.id.ll_commit);
		assertEquals(fb.getString(R.string.submit_success), toast());
		// After success the app returns to MainActivity; the thread then has 3 sections: the 2
		// seeded ones plus this text, since the refused attempts sent nothing.
		next(fb, MainActivity.class);
		assertEquals(3, sections(0).size());
		assertEquals("希望增加周末的课", last(sections(0)));
	}

	@Test
	public void repliesInAFeedbackThread() {
		FeedBackActivity fb = feedback();
		// The title area with the red dot opens the seeded thread.
		click(fb, R.id.title_msgRl);
		FeedbackMessageAct thread = next(fb, FeedbackMessageAct.class);
		String shown = screen(thread);
		assertTrue(shown, shown.contains("星光音乐培训中心") && shown.contains("可以的，已为您调整。"));
		type(thread, R.id.tea_msg_edit, "好的，谢谢");
		click(thread, R.id.tea_msg_send);
		// 3 rows: the 2 seeded messages and the reply.
		waitFor("the reply", () -> list(thread, R.id.tea_msg_list).getCount() == 3);
		assertEquals("好的，谢谢", last(sections(0)));

		// Sending with an empty box only shows the please-input toast.
		click(thread, R.id.tea_msg_send);
		assertEquals(thread.getString(R.string.plase_input), toast());
		// Emptying the store's organisations makes the next send fail. The toast carries the error
		// string with code 36, and neither the list nor the stored sections grow.
		StubServer.store().add("orgs", new JsonArray());
		type(thread, R.id.tea_msg_edit, "还在吗");
		click(thread, R.id.tea_msg_send);
		// The wait ends once the toast differs from the previous please-input message.
		waitFor("the error", () -> !toast().equals(thread.getString(R.string.plase_input)));
		assertEquals(thread.getString(R.string.messageInfo_error) + "(36)", toast());
		assertEquals(3, list(thread, R.id.tea_msg_list).getCount());
		assertEquals(3, sections(0).size());
	}

	/** The list of threads, with a second thread (organisation 2) beside the seeded one. */
	private static FeedbackMsgAct threads() {
		// deepCopy leaves the seeded thread untouched while the copy is given organisation 2, so
		// two threads are listed.
		JsonObject second = StubServer.store().getAsJsonArray("feedbacks").get(0).getAsJsonObject().deepCopy();
		second.addProperty("orgId", 2);
		StubServer.store().getAsJsonArray("feedbacks").add(second);
		FeedBackActivity fb = feedback();
		click(fb, R.id.title_msgRl);
		return next(fb, FeedbackMsgAct.class);
	}

	@Test
	public void readsFeedbackThreads() {
		FeedbackMsgAct threads = threads();
		ListView list = list(threads, R.id.feedback_msgLv);
		String shown = texts(list);
		assertTrue(shown, shown.contains("星光音乐培训中心") && shown.contains("彩虹美术学校"));
		// The row order is not fixed, so the art school's index comes from which name appears
		// first in the joined texts.
		int art = shown.indexOf("彩虹美术学校") < shown.indexOf("星光音乐培训中心") ? 0 : 1;
		clickItem(list, art);
		FeedbackMessageAct thread = next(threads, FeedbackMessageAct.class);
		assertEquals("彩虹美术学校", text(thread, R.id.titleText));
	}

	/** After a reply the list reloads on return; a refused reload leaves it empty until the next return. */
	@Test
	public void threadListReloadsAfterAReplyThroughARefusedReload() {
		FeedbackMsgAct threads = threads();
		ListView list = list(threads, R.id.feedback_msgLv);
		clickItem(list, 0);
		FeedbackMessageAct thread = next(threads, FeedbackMessageAct.class);
		type(thread, R.id.tea_msg_edit, "好的，谢谢");
		click(thread, R.id.tea_msg_send);
		// The isSendBack flag in the userInfo preferences marks that a reply was sent, which is
		// the case where the list reloads on return.
		waitFor("the reply", () -> thread.getSharedPreferences("userInfo", 0).getBoolean("isSendBack", false));
		JsonObject parent = StubServer.store().getAsJsonArray("parents").get(0).getAsJsonObject();
		String uuid = parent.get("uuid").getAsString();
		// Changing the parent's uuid makes the server refuse the reload, so the list is empty
		// right after this resume.
		parent.addProperty("uuid", "gone");
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		app.callActivityOnPause(threads);
		app.callActivityOnResume(threads);
		assertEquals(0, list.getCount());
		// Letting pending requests and main-looper callbacks finish before the uuid is restored
		// stops the refused reply from landing after the next reload.
		finishRequests();
		shadowOf(Looper.getMainLooper()).idle();
		parent.addProperty("uuid", uuid);
		app.callActivityOnPause(threads);
		app.callActivityOnResume(threads);
		// With the uuid back, the next resume reloads both threads.
		waitFor("the threads again", () -> list.getCount() == 2);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now. The event is dispatched straight to the view,
		// then recycled because obtained events come from a shared pool.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void browsesNoticesAndDeletesOneBySwiping() {
		MsgTongzhiActivity notices = openEntry(5, MsgTongzhiActivity.class);
		ListView list = list(notices, R.id.listView1);
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getChildAt(1);
		// The swipe runs across the vertical centre of row 1, from x 10 through a short move to 40
		// that starts the drag, to 5 pixels short of the right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_MOVE, 40, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 5, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 5, y);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast reports deleted position 1; the list drops from 9 rows to 8, and the second
		// notice's text is gone.
		assertEquals("向右删除  1", toast());
		assertEquals(8, list.getAdapter().getCount());
		assertFalse(texts(list).contains("华乐坊2"));
		// After the delete, row 0 still opens the first notice.
		clickItem(list, 0);
		MsgTongzhiContentActivity content = next(notices, MsgTongzhiContentActivity.class);
		assertEquals("华乐坊1", text(content, R.id.titleText));
		assertEquals("华乐坊1", text(content, R.id.msg_tongzhi_school));
	}

	/** The ads screen with its banner loaded from the server. */
	private static MsgGuanggaoActivity ads() {
		// The banner pager becomes visible only once its pages have loaded, so both conditions are
		// awaited.
		MsgGuanggaoActivity ads = openEntry(8, MsgGuanggaoActivity.class);
		ViewPager banner = (ViewPager) ads.findViewById(R.id.guanggao_banner);
		waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0);
		return ads;
	}

	@Test
	public void browsesAds() {
		MsgGuanggaoActivity ads = ads();
		ListView list = list(ads, R.id.listView1);
		assertTrue(texts(list).contains("张小明小朋友明天上午有钢琴课"));
		clickItem(list, 0);
		assertEquals("到广告具体内容页面", toast());
	}

	@Test
	public void browsesSystemNoticesAndRemindersInTheTab() {
		MainActivity main = logIn();
		// Entries 6 and 7 show their lists inside the main screen. Each pass waits for the tab,
		// checks 9 items, opens item 2 and presses back, so the next entry starts from the tab
		// again.
		for (int entry : new int[] { 6, 7 }) {
			waitFor("the messages tab", () -> main.findViewById(R.id.msg_listView) != null);
			clickItem((ListView) main.findViewById(R.id.msg_listView), entry);
			waitFor("the notices", () -> main.findViewById(R.id.listView1) != null);
			ListView list = list(main, R.id.listView1);
			assertEquals(9, list.getAdapter().getCount());
			clickItem(list, 2);
			assertEquals("精武门下期开班将于8月16日", toast());
			MsgTongzhiContentActivity content = next(main, MsgTongzhiContentActivity.class);
			assertEquals("精武门1", text(content, R.id.titleText));
			click(main, R.id.backButton);
		}
	}

	@Test
	public void opensABannerAndSharesIt() {
		MsgGuanggaoActivity ads = ads();
		((ViewPager) ads.findViewById(R.id.guanggao_banner)).getChildAt(0).performClick();
		ShareActivity share = next(ads, ShareActivity.class);
		assertEquals("活动页面", text(share, R.id.titleText));
		assertEquals("第五届少儿钢琴大赛", share.getIntent().getStringExtra("titleName"));
		// The banner's content URL from the stub server is loaded into the share screen's WebView.
		assertEquals("http://app-server.example:80/content/1",
				shadowOf((WebView) share.findViewById(R.id.share_web)).getLastLoadedUrl());
		// Clicking the title button only checks that the share action runs without error.
		click(share, R.id.titleRightButton);
	}

	@Test
	public void uploadsTheDeviceTokenAndOpensPushedNews() {
		logIn();
		// The push SDK's registration id must be non-empty, and login must upload it to the parent
		// record as deviceToken.
		String token = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
		assertFalse(token.isEmpty());
		JsonObject parent = StubServer.store().getAsJsonArray("parents").get(0).getAsJsonObject();
		waitFor("the token upload", () -> parent.has("deviceToken"));
		assertEquals(token, parent.get("deviceToken").getAsString());

		// A message whose custom field holds a news id makes the click handler start the news page
		// for that id.
		UMessage msg = new UMessage();
		msg.title = "机构动态";
		msg.custom = "n-0002";
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
				.dealWithCustomAction(RuntimeEnvironment.getApplication(), msg);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MsgHuodongContentActivity.class.getName(), started.getComponent().getClassName());
		MsgHuodongContentActivity page = Robolectric.buildActivity(MsgHuodongContentActivity.class, started).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/app/orgNew/singleNew/n-0002"));
		// a notification without a custom field
		UMessage plain = new UMessage();
		plain.title = "机构动态";
		// Only checks that opening a notification with no custom field does not throw.
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
				.openActivity(RuntimeEnvironment.getApplication(), plain);
	}
}
