/*
 * Drives the parent app's contest flows under Robolectric. The path runs from the "me" tab into
 * the contests page, through a contest's detail page, the step-by-step sign-up screen and the
 * payment screens, and back through the "mine" list of existing sign-ups. Each test works on real
 * views through the AppTest helpers (click, clickItem, next, waitFor, toast), then checks the
 * records the app sent by reading the JSON tables in StubServer.store(). Some tests change that
 * store before opening a screen so the app loads the changed data. The private helpers at the end
 * chain the navigation, and next(SignUpActivity) runs the main looper after each step so the
 * following step's views exist before they are read.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.aytParent.activity.ContestDetailActivity;
import com.norratec.aytParent.activity.GameActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MatchPayAct;
import com.norratec.aytParent.activity.PayFailAct;
import com.norratec.aytParent.activity.PaySuccessAct;
import com.norratec.aytParent.activity.SignUpActivity;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

/** Contest jobs: browse, sign up and pay, my sign-ups, cancel. */
public class ContestJobsTest extends AppTest {

	/** The contests page lists the contests; one opens its detail page with the sign-up button. */
	@Test
	public void browseContestsAndViewOne() {
		GameActivity game = openContests();
		ListView list = list(game);
		// Position 1 is the contest whose detail page loads the "/content/1" address checked
		// below; the rows are read after the click, once the list has been filled.
		clickItem(list, 1);
		String rows = texts(list);
		assertTrue(rows, rows.contains("【第五届少儿钢琴大赛】") && rows.contains("进行中") && rows.contains("已结束"));
		ContestDetailActivity detail = next(game, ContestDetailActivity.class);
		// The detail page shows the contest in a WebView, so the test checks the address the
		// shadow recorded as last loaded rather than any rendered text.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_Detail)).getLastLoadedUrl().endsWith("/content/1"));
		TextView signUp = detail.findViewById(R.id.titleRightButton);
		assertEquals(detail.getString(R.string.registration), signUp.getText().toString());
		// An open contest gives an enabled registration button; endedContest checks the disabled,
		// events_over counterpart.
		assertTrue(signUp.isEnabled());
		click(detail, R.id.titleRightButton);
		next(detail, SignUpActivity.class);
	}

	/** An ended contest does not open; its detail, reached from my sign-up, refuses sign-up. */
	@Test
	public void endedContest() {
		GameActivity game = openContests();
		clickItem(list(game), 2);
		// Position 2 is an ended contest: the tap only shows a toast, and no activity is started,
		// which the null next-started intent proves.
		assertEquals(game.getString(R.string.events_over), toast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// In the "mine" list, position 2 is a sign-up for that ended contest.
		SignUpActivity signUp = openMySignUp(game, 2);
		// The ended state appears only once the sign-up data is shown, so the test polls the
		// container text instead of reading it at once.
		waitFor("the ended state", () -> texts(signUp.findViewById(R.id.fl_Container)).contains("已结束"));
		// An ended contest's sign-up cannot be cancelled, so the cancel view is GONE rather than
		// merely disabled.
		assertEquals(View.GONE, signUp.findViewById(R.id.tv_cancelSignUp).getVisibility());
		click(signUp, R.id.rl_Game);
		ContestDetailActivity detail = next(signUp, ContestDetailActivity.class);
		TextView button = detail.findViewById(R.id.titleRightButton);
		assertEquals(detail.getString(R.string.events_over), button.getText().toString());
		assertFalse(button.isEnabled());
	}

	/** Sign a bound child up for a paid item with a teacher; the stand-in answers unpaid. */
	@Test
	public void signUpAndPayEndsUnpaid() {
		// Walks every step for item group 0: pick the item, pick bound child 0, fill the form,
		// pick a teacher, then read the summary and pay.
		SignUpActivity signUp = openSignUp();
		clickItem(listIn(signUp, R.id.lv_GameGroup), 0);
		next(signUp);
		clickItem(listIn(signUp, R.id.gv_Child), 0);
		fillForm(signUp);
		next(signUp);
		ListView teachers = listIn(signUp, R.id.ml_Teacher);
		clickItem(teachers, 0);
		// Tapping a teacher row shows its nested grid; the frames() pass lays it out so
		// getChildAt(0) and its gv_Child can be found.
		frames();
		// The teacher row holds its own AdapterView; item 0 in it is the teacher whose uuid is
		// later checked as t-0001.
		clickItem((AdapterView<?>) teachers.getChildAt(0).findViewById(R.id.gv_Child), 0);
		next(signUp);
		String summary = texts(signUp.findViewById(R.id.fl_Container));
		// The summary's fee of ￥100 is stored as amount 10000 in the charge below, because amounts
		// are kept in cents (100 × 100 = 10000).
		assertTrue(summary, summary.contains("第五届少儿钢琴大赛") && summary.contains("李小明") && summary.contains("三年级")
				&& summary.contains("古典") && summary.contains("指导老师") && summary.contains("报名费：￥100"));
		click(signUp, R.id.tv_payText);

		MatchPayAct pay = next(signUp, MatchPayAct.class);
		click(pay, R.id.pay_button);
		// deliver hands PaymentActivity's result back to the pay screen. With Pingpp.testOnlyPaid
		// left false the answer is unpaid, so PayFailAct is the next screen.
		deliver(pay, next(pay, PaymentActivity.class));
		PayFailAct fail = next(pay, PayFailAct.class);
		assertTrue(screen(fail).contains(fail.getString(R.string.pay_fail)));

		// signup() matches student uuid and sub-item id (11, item group 0) and throws an
		// AssertionError if no such record exists.
		JsonObject signed = signup("s-0001", 11);
		assertEquals("t-0001", signed.get("teacherUuid").getAsString());
		// field3 and field4 hold the values chosen in the form's selection rows by fillForm.
		assertEquals("三年级", signed.getAsJsonObject("fields").get("field3").getAsString());
		assertEquals("古典", signed.getAsJsonObject("fields").get("field4").getAsString());
		JsonObject charge = last("charges");
		// 10000 is the ￥100 fee in cents; the channel is the one the pay screen sends by default.
		assertEquals(10000, charge.get("amount").getAsInt());
		assertEquals("alipay", charge.get("channel").getAsString());
	}

	/** Types the new pupil 王小文 (a girl), fills the item's form and goes on. */
	private static void typeNewPupil(SignUpActivity signUp) {
		type(signUp, R.id.et_Name, "王小文");
		click(signUp, R.id.ll_Sex);
		// Item 1 is the second sex option; newPupilSignsUpForFreeItem checks that the created
		// child is stored with sex 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Opens the birth-date dialog; its positive button then accepts the date it shows by
		// default.
		click(signUp, R.id.ll_Data);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		fillForm(signUp);
		next(signUp);
	}

	/** A new pupil typed in is created and signed up for a free item, ending in PaySuccessAct. */
	@Test
	public void newPupilSignsUpForFreeItem() {
		SignUpActivity signUp = openSignUp();
		// Item group 2 is the free item, sub-item 21, whose charge amount ends up as 0.
		clickItem(listIn(signUp, R.id.lv_GameGroup), 2);
		next(signUp);
		// The child grid's adapter is set only once the children have loaded; the new-pupil fields
		// are typed into after that.
		waitFor("the children", () -> listIn(signUp, R.id.gv_Child).getAdapter() != null);
		typeNewPupil(signUp);
		// Both conditions are needed before going on: the stored record alone does not show that
		// the app has switched its userInfo studentUuid to the new pupil.
		waitFor("the new pupil", () -> find("children", "name", "王小文") != null
				&& !"1".equals(signUp.getSharedPreferences("userInfo", 0).getString("studentUuid", "")));
		JsonObject child = find("children", "name", "王小文");
		// Sex 2 matches the second option picked in typeNewPupil.
		assertEquals(2, child.get("sex").getAsInt());
		next(signUp);
		// A free item shows the registration_free label on the pay button, and pressing it goes
		// straight to PaySuccessAct with no payment screen.
		assertEquals(signUp.getString(R.string.registration_free), text(signUp, R.id.tv_payText));
		click(signUp, R.id.tv_payText);

		PaySuccessAct done = next(signUp, PaySuccessAct.class);
		String screen = screen(done);
		assertTrue(screen, screen.contains("￥0") && screen.contains("第五届少儿钢琴大赛"));
		// signup() throws if the record is missing, so this call alone asserts that the free
		// sign-up was stored; the last charge is a zero-amount one.
		signup(child.get("uuid").getAsString(), 21);
		assertEquals(0, last("charges").get("amount").getAsInt());
	}

	/** The free item's sign-up by a parent with no bound child, with the new pupil typed in. */
	private static SignUpActivity newPupilWithoutBoundChildren() {
		SignUpActivity signUp = openSignUp();
		// Clearing every child's parent leaves this parent with no bound child, so the child grid
		// is hidden and only the new-pupil fields remain.
		for (JsonElement c : StubServer.store().getAsJsonArray("children"))
			c.getAsJsonObject().addProperty("parent", "");
		clickItem(listIn(signUp, R.id.lv_GameGroup), 2);
		next(signUp);
		// GONE, rather than an empty adapter, is how the screen shows that there are no bound
		// children.
		waitFor("the empty child list", () -> listIn(signUp, R.id.gv_Child).getVisibility() == View.GONE);
		typeNewPupil(signUp);
		return signUp;
	}

	/** A parent with no bound child types a new pupil in; the pupil is created once. */
	@Test
	public void newPupilWithoutBoundChildrenAddedOnce() {
		SignUpActivity signUp = newPupilWithoutBoundChildren();
		// Waits for the app to take up the created pupil's uuid, then finishRequests lets any
		// second create request land before the count is taken.
		waitFor("the new pupil", () -> !"1".equals(signUp.getSharedPreferences("userInfo", 0).getString("studentUuid", "")));
		finishRequests();
		int added = 0;
		for (JsonElement c : StubServer.store().getAsJsonArray("children"))
			if ("王小文".equals(c.getAsJsonObject().get("name").getAsString()))
				added++;
		// Exactly one record with that name: a repeated create call would make this 2.
		assertEquals(1, added);
	}

	/** With no teacher to pick, the teacher typed in is what the sign-up stores. */
	@Test
	public void newPupilWithoutTeachersSignsUpWithTheTypedTeacher() {
		SignUpActivity signUp = newPupilWithoutBoundChildren();
		// rl_noChild may not exist yet in the teacher step, so it is checked for null before its
		// visibility is read.
		waitFor("no teacher to pick", () -> signUp.findViewById(R.id.rl_noChild) != null
				&& signUp.findViewById(R.id.rl_noChild).getVisibility() == View.VISIBLE);
		type(signUp, R.id.et_Name, "赵老师");
		type(signUp, R.id.et_OrgName, "彩虹艺校");
		type(signUp, R.id.et_Number, "13900000000");
		next(signUp);
		click(signUp, R.id.tv_payText);
		next(signUp, PaySuccessAct.class);
		// The typed teacher is stored in teacherName, orgName and teacherPhone on the sign-up,
		// with no teacher uuid picked.
		JsonObject signed = signup(find("children", "name", "王小文").get("uuid").getAsString(), 21);
		assertEquals("赵老师", signed.get("teacherName").getAsString());
		assertEquals("彩虹艺校", signed.get("orgName").getAsString());
		assertEquals("13900000000", signed.get("teacherPhone").getAsString());
	}

	/** No item, no child, required fields blank, a refused (duplicate) sign-up. */
	@Test
	public void signUpChecks() {
		SignUpActivity signUp = openSignUp();
		waitFor("the items", () -> listIn(signUp, R.id.lv_GameGroup).getAdapter() != null);
		// Pressing next with no item chosen only toasts events_select and stays on the first step.
		next(signUp);
		assertEquals(signUp.getString(R.string.events_select), toast());
		clickItem(listIn(signUp, R.id.lv_GameGroup), 1);
		next(signUp);
		waitFor("the form", () -> listIn(signUp, R.id.ml_Data).getAdapter() != null);
		// Toasts are reset before each check so toast() reads the toast of this press, not an
		// earlier one.
		ShadowToast.reset();
		next(signUp);
		// On the child step, next without a child gives select_childInfo; the form is still blank,
		// so the following press gives allInfo_bitian.
		assertEquals(signUp.getString(R.string.select_childInfo), toast());
		clickItem(listIn(signUp, R.id.gv_Child), 1);
		ShadowToast.reset();
		next(signUp);
		assertEquals(signUp.getString(R.string.allInfo_bitian), toast());
		fillForm(signUp);
		next(signUp);
		waitFor("the teachers", () -> listIn(signUp, R.id.ml_Teacher).getAdapter() != null);
		// The teacher step can be passed without picking a teacher.
		next(signUp);
		// The size is taken before paying, so the assertion below proves that the refused sign-up
		// added no row.
		int before = StubServer.store().getAsJsonArray("signups").size();
		click(signUp, R.id.tv_payText);
		// The refusal comes back as an alert dialog whose message is events_text8, after the
		// request completes, hence the polling.
		waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals(signUp.getString(R.string.events_text8)));
		assertEquals(before, StubServer.store().getAsJsonArray("signups").size());
	}

	/** A contest with no items to sign up for. */
	@Test
	public void contestWithoutItems() {
		// Contest 1 gets an empty items array before the sign-up screen opens, which then toasts
		// events_notRegist.
		find("contests", "id", "1").add("items", new JsonArray());
		SignUpActivity signUp = openSignUp();
		assertEquals(signUp.getString(R.string.events_notRegist), toast());
	}

	/** My sign-ups list the outstanding fee; paying it (a paid answer) ends in PaySuccessAct. */
	@Test
	public void mySignUpsPayOutstandingFee() {
		GameActivity game = openContests();
		// Position 1 in "mine" is the unpaid sign-up of student s-0002 for sub-item 12.
		SignUpActivity signUp = openMySignUp(game, 1);
		waitFor("the sign-up", () -> texts(signUp.findViewById(R.id.fl_Container)).contains("李小红"));
		assertEquals(signUp.getString(R.string.pay_no1), text(signUp, R.id.tv_payText));
		// A ￥120 fee shows as the whole number 120 here; mySignUpFeeWithCents covers the case with
		// cents.
		assertTrue(texts(signUp.findViewById(R.id.fl_Container)).contains("报名费：￥120"));
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.tv_cancelSignUp).getVisibility());
		click(signUp, R.id.rl_Game);
		ContestDetailActivity detail = next(signUp, ContestDetailActivity.class);
		// A detail page opened from an open contest's sign-up keeps the sign-up button enabled.
		assertTrue(((TextView) detail.findViewById(R.id.titleRightButton)).isEnabled());
		click(signUp, R.id.tv_payText);

		MatchPayAct pay = next(signUp, MatchPayAct.class);
		// The static flag makes the payment answer paid; it is reset in finally so that a failing
		// assertion cannot leave it on for later tests.
		Pingpp.testOnlyPaid = true;
		try {
			click(pay, R.id.pay_button);
			deliver(pay, next(pay, PaymentActivity.class));
		} finally {
			Pingpp.testOnlyPaid = false;
		}
		PaySuccessAct done = next(pay, PaySuccessAct.class);
		String screen = screen(done);
		assertTrue(screen, screen.contains("￥120") && screen.contains("第五届少儿钢琴大赛") && screen.contains("李小红"));
		JsonObject charge = last("charges");
		// 12000 cents is the ￥120 fee; the sign-up record's charge field must equal this charge's
		// id, which links the two.
		assertEquals(12000, charge.get("amount").getAsInt());
		assertEquals("100002", charge.get("order_no").getAsString());
		assertEquals(charge.get("id"), signup("s-0002", 12).get("charge"));
	}

	/** A fee with cents shows as the amount stored for the charge, not cut to whole yuan. */
	@Test
	public void mySignUpFeeWithCents() {
		// Item index 1's fee becomes 12050 cents, which should show as ￥120.5 (12050 / 100) rather
		// than being cut to 120.
		find("contests", "id", "1").getAsJsonArray("items").get(1).getAsJsonObject().addProperty("subItemFee", 12050);
		GameActivity game = openContests();
		SignUpActivity signUp = openMySignUp(game, 1);
		waitFor("the sign-up", () -> texts(signUp.findViewById(R.id.fl_Container)).contains("李小红"));
		String summary = texts(signUp.findViewById(R.id.fl_Container));
		assertTrue(summary, summary.contains("报名费：￥120.5"));
		// The preference keeps the raw cent value, 12050, not the yuan text.
		assertEquals(12050, SharedPrefsUtil.getValue(signUp, "subItemFee", 0));
	}

	/** Cancel an unpaid sign-up. */
	@Test
	public void cancelSignUp() {
		GameActivity game = openContests();
		SignUpActivity signUp = openMySignUp(game, 1);
		waitFor("the sign-up", () -> texts(signUp.findViewById(R.id.fl_Container)).contains("李小红"));
		// Cancelling asks first; only the positive button of the events_text12 dialog sends the
		// request.
		click(signUp, R.id.tv_cancelSignUp);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(signUp.getString(R.string.events_text12), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(signUp.getString(R.string.events_text10), toast());
		assertTrue(signUp.isFinishing());
		// Once the request succeeds, the sign-up of s-0002 is removed from the store, so find()
		// returns null.
		assertNull(find("signups", "student", "s-0002"));
	}

	// ---------- helpers ----------

	/** From the start: log in, the "me" tab, its contests entry. */
	private static GameActivity openContests() {
		// me() logs in and shows the "me" tab; my_game_linear is its contests entry.
		MainActivity main = me();
		click(main, R.id.my_game_linear);
		return next(main, GameActivity.class);
	}

	/** Contests page → contest 1's detail → its sign-up button. */
	private static SignUpActivity openSignUp() {
		GameActivity game = openContests();
		clickItem(list(game), 1);
		ContestDetailActivity detail = next(game, ContestDetailActivity.class);
		click(detail, R.id.titleRightButton);
		return next(detail, SignUpActivity.class);
	}

	/** The "mine" tab, then the sign-up at the given list position. */
	private static SignUpActivity openMySignUp(GameActivity game, int position) {
		// rb_commented switches the contests page to the "mine" list, which reuses the same
		// pl_ListView.
		click(game, R.id.rb_commented);
		ListView list = list(game);
		clickItem(list, position);
		return next(game, SignUpActivity.class);
	}

	private static ListView list(Activity activity) {
		// Positions are counted on the inner ListView that PullToRefreshListView wraps.
		return ((PullToRefreshListView) activity.findViewById(R.id.pl_ListView)).getRefreshableView();
	}

	private static ListView listIn(Activity activity, int id) {
		// A sign-up step adds its views after the step changes, so this waits until the id can be
		// found.
		waitFor("list " + id, () -> activity.findViewById(id) != null);
		return activity.findViewById(id);
	}

	/** The title's "next" button. */
	private static void next(SignUpActivity signUp) {
		click(signUp, R.id.titleRightButton);
		// Runs the looper so the step that the click switched to is laid out before it is read.
		frames();
	}

	/** Fills contest 1's form: name, sex, grade, piece kind, remark. */
	private static void fillForm(Activity activity) {
		ListView form = listIn(activity, R.id.ml_Data);
		// Contest 1's form has exactly 5 rows; frames() lays them out so that getChildAt(0) to
		// getChildAt(4) are not null.
		waitFor("the form", () -> form.getAdapter() != null && form.getAdapter().getCount() == 5);
		frames();
		((TextView) form.getChildAt(0).findViewById(R.id.input_et)).setText("李同学");
		// Row 1 takes option 0 and row 2 takes option 2. Row 3 is chosen by clicking the first
		// rl_itemData in its group, and row 4 is the free-text remark.
		clickItem((AdapterView<?>) form.getChildAt(1).findViewById(R.id.my_Data), 0);
		clickItem((AdapterView<?>) form.getChildAt(2).findViewById(R.id.my_Data), 2);
		((ViewGroup) form.getChildAt(3).findViewById(R.id.my_Data)).getChildAt(0).findViewById(R.id.rl_itemData).performClick();
		((TextView) form.getChildAt(4).findViewById(R.id.textrea_et)).setText("第一次参赛");
		frames();
	}

	/** Runs pending layout passes and posted work. */
	private static void frames() {
		// Advances the main looper by 100 ms, running posted work and delayed tasks due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static JsonObject last(String table) {
		JsonArray all = StubServer.store().getAsJsonArray(table);
		// Throws an IndexOutOfBoundsException when the table is empty.
		return all.get(all.size() - 1).getAsJsonObject();
	}

	/**
	 * Returns the first sign-up that matches both the student and the sub-item, and fails the test
	 * when none matches.
	 */
	private static JsonObject signup(String student, int subItemId) {
		for (JsonElement x : StubServer.store().getAsJsonArray("signups"))
			if (x.getAsJsonObject().get("student").getAsString().equals(student)
					&& x.getAsJsonObject().get("subItemId").getAsInt() == subItemId)
				return x.getAsJsonObject();
		throw new AssertionError("no sign-up of " + student + " for " + subItemId);
	}
}
