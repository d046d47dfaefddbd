/*
 * Drives the child-management screens through their views and checks the stub server's store
 * afterwards. Helpers lay lists out so that their rows exist as child views. Other helpers fill
 * the add screen's text dialogs and the edit screen's MyDatumModifyAct, open the gender and
 * birthday pickers, and upload a generated JPEG avatar. Most tests start from me(), which logs in
 * and opens the Me tab, and @Before reseeds the store for each test.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norratec.aytParent.activity.BindingChildActivity;
import com.norratec.aytParent.activity.ExpenseRemarkActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.ModifyBabyInfoActivity;
import com.norratec.aytParent.activity.MyAddBabyActivity;
import com.norratec.aytParent.activity.MyBabyDatumActivity;
import com.norratec.aytParent.activity.MyChildActivity;
import com.norratec.aytParent.activity.MyDatumModifyAct;
import com.norratec.aytParent.activity.TimetableActivity;
import com.norratec.aytParent.entity.ChildrenInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDate;

import server.StubServer;

/** Children jobs: bind, unbind, add, edit and view a child. */
public class ChildrenJobsTest extends AppTest {

	/** Lays the list out and returns its row that shows the text, or null. */
	static View row(ListView list, String text) {
		// The list is measured at an exact width of 720 px and at most 4000 px high, then laid out
		// so it creates child views for its rows. Only those laid-out children are searched. The
		// method returns null until a matching row exists, which lets waitFor poll it while the
		// adapter fills.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 720, list.getMeasuredHeight());
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	static void touch(Activity activity, int id) {
		// Sends a lone ACTION_DOWN at (0, 0) with no matching ACTION_UP, then idles the looper so
		// that a dialog it opens is showing.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pickGender(Activity activity, int item) {
		touch(activity, R.id.add_baby_gender_relative);
		// The item index is the list dialog's position. Picking 0 leads to sex 1 in the store, as
		// the add and edit tests assert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void pickBirthday(Activity activity, int year, int month, int day) {
		touch(activity, R.id.add_baby_brithday_relative);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the text dialog of a row on the add screen, types and confirms. */
	static void dialogText(Activity activity, int rowId, String text) {
		click(activity, rowId);
		// Uses the latest dialog of any kind, which is the text dialog the row click just opened.
		// The looper is not idled after confirming.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.my_setting_nickname)).setText(text);
		dialog.findViewById(R.id.my_setting_confirm).performClick();
	}

	/** Opens MyDatumModifyAct from a row of the edit screen, types, finishes and hands the result back. */
	static MyDatumModifyAct modifyText(Activity from, int rowId, String text) {
		click(from, rowId);
		// The edit screen starts MyDatumModifyAct for a result, so the intent is taken from the
		// for-result queue.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		MyDatumModifyAct modify = Robolectric.buildActivity(MyDatumModifyAct.class, started).setup().get();
		type(modify, R.id.my_datum_modify_text, text);
		click(modify, R.id.titleRightButton);
		// The result is handed back only when the screen closed. A refused input leaves it open,
		// and nothing reaches the caller, which the blank-name check relies on.
		if (modify.isFinishing())
			deliver(from, modify);
		return modify;
	}

	/** Picks an 8×8 avatar and waits for the upload. */
	static void avatar(Activity activity) throws Exception {
		// ImageIO encodes an 8×8 all-black RGB image as JPEG bytes, and pickAvatar writes them
		// where the app's crop request asked.
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		pickAvatar(activity, R.id.add_baby_head_Relative, jpg.toByteArray());
		// the uploaded image becomes the preview
		android.widget.ImageView icon = activity.findViewById(R.id.add_baby_head_icon);
		// The upload counts as done once the preview holds a BitmapDrawable that is 8 pixels wide.
		waitFor("the avatar upload", () -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 8);
	}

	static BindingChildActivity binding(MainActivity main) {
		click(main, R.id.my_connectChild_linear);
		return next(main, BindingChildActivity.class);
	}

	@Test
	public void bindsAChildRegisteredUnderThePhone() {
		BindingChildActivity bind = binding(me());
		ListView list = bind.findViewById(R.id.binding_lsit);
		// The bind list fills after a server reply, so the unbound child's row is polled for.
		waitFor("the unbound child", () -> row(list, "小刚") != null);
		((TextView) row(list, "小刚").findViewById(R.id.binding_item_edit)).setText("李");
		click(bind, R.id.finishBind);
		assertEquals(bind.getString(R.string.binding_childSuccess), toast());
		// The bind must set the child's parent to the seeded parent's id.
		assertEquals("p-0001", find("children", "uuid", "s-0003").get("parent").getAsString());
		waitFor("the screen to close", bind::isFinishing);
	}

	@Test
	public void bindRefusesAWrongFirstCharacter() {
		BindingChildActivity bind = binding(me());
		ListView list = bind.findViewById(R.id.binding_lsit);
		waitFor("the unbound child", () -> row(list, "小刚") != null);
		((TextView) row(list, "小刚").findViewById(R.id.binding_item_edit)).setText("王");
		click(bind, R.id.finishBind);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(bind.getString(R.string.binding_childError), shadowOf(dialog).getMessage().toString());
		assertEquals("", find("children", "uuid", "s-0003").get("parent").getAsString());
		assertFalse(bind.isFinishing());
	}

	@Test
	public void unbindsABoundChild() {
		BindingChildActivity bind = binding(me());
		ListView list = bind.findViewById(R.id.binding_lsit);
		String cancel = bind.getString(R.string.cancel_binding);
		waitFor("the bound child", () -> row(list, "李小红") != null);
		View row = row(list, "李小红");
		// A bound child's row shows the cancel-binding text, and its org-name view opens a
		// confirmation dialog.
		assertTrue(texts(row).contains(cancel));
		row.findViewById(R.id.binding_item_orgname).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_del).performClick();
		String success = bind.getString(R.string.cancel_bindingSuccess);
		// Success is reported in an alert, not in a toast, so the test polls the latest alert's
		// message.
		waitFor("the unbind reply", () -> success.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("", find("children", "uuid", "s-0002").get("parent").getAsString());
		// Dismissing the success alert reloads the list.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// the list reloads: the child is now offered for binding again
		waitFor("the reloaded list", () -> row(list, "李小红") == null && row(list, "小红") != null);
		assertFalse(texts(row(list, "小红")).contains(cancel));
	}

	@Test
	public void unbindsAChildByLongPressInMyChildren() {
		MainActivity main = me();
		click(main, R.id.my_child_linear);
		MyChildActivity children = next(main, MyChildActivity.class);
		ListView list = children.findViewById(R.id.my_datum_baby);
		waitFor("the bound child", () -> row(list, "李小红") != null);
		// In My children a long press on the row opens the same delete dialog, and after the
		// reload only one child is left.
		row(list, "李小红").performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.my_dialog_del).performClick();
		waitFor("the unbind reply", () -> "解除关联成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("", find("children", "uuid", "s-0002").get("parent").getAsString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor("the reloaded list", () -> list.getAdapter().getCount() == 1 && row(list, "李小红") == null);
	}

	@Test
	public void addsAChildWithAvatar() throws Exception {
		MainActivity main = me();
		click(main, R.id.btn_add_baby);
		MyAddBabyActivity add = next(main, MyAddBabyActivity.class);
		// The avatar is uploaded first, then name, gender, birthday, school and description are
		// filled, and the done button sends all of it.
		avatar(add);
		dialogText(add, R.id.add_baby_name_relative, "李小强");
		pickGender(add, 0);
		pickBirthday(add, 2015, 6, 1);
		dialogText(add, R.id.add_baby_school_relative, "第一小学");
		dialogText(add, R.id.add_baby_personal_relative, "爱画画");
		click(add, R.id.add_baby_success);
		waitFor("the screen to close", add::isFinishing);
		JsonObject c = find("children", "name", "李小强");
		assertNotNull(c);
		assertEquals("p-0001", c.get("parent").getAsString());
		// Gender item 0 is stored as sex 1, and birthday (2015, 6, 1) is stored as "2015-06-01".
		assertEquals(1, c.get("sex").getAsInt());
		assertEquals("2015-06-01", c.get("birthday").getAsString());
		assertEquals("第一小学", c.get("school").getAsString());
		assertEquals("爱画画", c.get("description").getAsString());
		// The server stores the name's pinyin initials, three letters for a three-character name.
		assertEquals("lxq", c.get("pinyin").getAsString());
		// iconKey must name a file the stub server kept from the upload.
		assertTrue(StubServer.file(c.get("iconKey").getAsString()).isFile());
	}

	@Test
	public void addRefusesABlankOrRepeatedName() {
		MainActivity main = me();
		click(main, R.id.btn_add_baby);
		MyAddBabyActivity add = next(main, MyAddBabyActivity.class);
		int before = StubServer.store().getAsJsonArray("children").size();
		click(add, R.id.add_baby_name_relative);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.my_setting_nickname)).setText("  ");
		dialog.findViewById(R.id.my_setting_confirm).performClick();
		assertEquals("名字不能为空", toast());
		dialog.dismiss();
		// Each toast reset makes the next toast() wait for a new message instead of returning the
		// previous one.
		ShadowToast.reset();
		click(add, R.id.add_baby_success);
		assertEquals("名字不能为空", toast());
		ShadowToast.reset();
		dialogText(add, R.id.add_baby_name_relative, "李小明");
		click(add, R.id.add_baby_success);
		// A name equal to an existing child's name is refused before any request is sent, so the
		// number of children does not change.
		assertEquals("名字与已有孩子重复", toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, StubServer.store().getAsJsonArray("children").size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editsAChildsProfile() throws Exception {
		MainActivity main = me();
		MyBabyDatumActivity details = details(main, "李小红");
		click(details, R.id.baby_datum_rl);
		ModifyBabyInfoActivity edit = next(details, ModifyBabyInfoActivity.class);
		assertEquals("李小红", text(edit, R.id.add_baby_name_edit));
		// Each text field is changed through MyDatumModifyAct, whose result updates the edit
		// screen. Gender, birthday and avatar are changed in place.
		modifyText(edit, R.id.add_baby_name_relative, "李小丽");
		modifyText(edit, R.id.add_baby_school_relative, "第二小学");
		modifyText(edit, R.id.add_baby_personal_relative, "爱跳舞");
		pickGender(edit, 0);
		pickBirthday(edit, 2016, 9, 21);
		avatar(edit);
		// Saving must send every change at once. The store then holds the new values and a new
		// icon file, and the seeded icon file is removed.
		click(edit, R.id.titleRightButton);
		assertEquals(edit.getString(R.string.infoModify_success), toast());
		assertTrue(edit.isFinishing());
		JsonObject c = find("children", "uuid", "s-0002");
		assertTrue(StubServer.file(c.get("iconKey").getAsString()).isFile());
		assertFalse("the old avatar is deleted", StubServer.file("seed-child2.png").exists());
		assertEquals("李小丽", c.get("name").getAsString());
		assertEquals("第二小学", c.get("school").getAsString());
		assertEquals("爱跳舞", c.get("description").getAsString());
		assertEquals(1, c.get("sex").getAsInt());
		assertEquals("2016-09-21", c.get("birthday").getAsString());
		// back on the details, the header shows the new profile
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(details);
		waitFor("the new name", () -> texts(details.findViewById(R.id.baby_datum_rl)).contains("李小丽"));
	}

	/** Back asks first; leaving then deletes the avatar uploaded meanwhile. Other keys ask nothing. */
	@Test
	public void backOnAChildsProfileAsksAndDeletesTheNewAvatar() throws Exception {
		MyBabyDatumActivity details = details(me(), "李小红");
		click(details, R.id.baby_datum_rl);
		ModifyBabyInfoActivity edit = next(details, ModifyBabyInfoActivity.class);
		avatar(edit);
		// The key of the just-uploaded icon is read from the activity's newIconKey field, so the
		// file can be checked after leaving.
		File uploaded = StubServer.file(ReflectionHelpers.<String>getField(edit, "newIconKey"));
		assertTrue(uploaded.isFile());
		// The alert record is cleared first, so a null result below shows that the volume key
		// opened no dialog.
		ShadowAlertDialog.reset();
		press(edit, KeyEvent.KEYCODE_VOLUME_UP);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Back does not close the screen; it opens a confirmation, and only its positive button
		// leaves and deletes the uploaded file.
		press(edit, KeyEvent.KEYCODE_BACK);
		assertFalse(edit.isFinishing());
		confirm();
		waitFor("the screen to close", edit::isFinishing);
		assertFalse(uploaded.exists());
	}

	private static void press(Activity activity, int key) {
		// A full key press, down then up, is sent, and then the looper is idled.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editRefusesBlankOrRepeatedNameAndBlankBirthdayOrSex() {
		// The seeded child's name and birthday are blanked and sex is set to 0 before login, so
		// the edit screen opens with nothing filled in.
		JsonObject c = find("children", "uuid", "s-0002");
		c.addProperty("name", "");
		c.addProperty("birthday", "");
		c.addProperty("sex", 0);
		MainActivity main = me();
		click(main, R.id.my_child_linear);
		MyChildActivity children = next(main, MyChildActivity.class);
		ListView list = children.findViewById(R.id.my_datum_baby);
		waitFor("both children", () -> list.getAdapter().getCount() == 2);
		// The row is picked by position because a blank name cannot be matched by text.
		list.performItemClick(null, 1, 1);
		MyBabyDatumActivity details = next(children, MyBabyDatumActivity.class);
		click(details, R.id.baby_datum_rl);
		ModifyBabyInfoActivity edit = next(details, ModifyBabyInfoActivity.class);
		// The save checks run in a fixed order: empty name, repeated name, empty birthday, then
		// empty sex. Each run fixes the field that was just refused.
		click(edit, R.id.titleRightButton);
		assertEquals(edit.getString(R.string.nameIsNot_empty), toast());
		// A blank name is refused inside MyDatumModifyAct itself, which stays open, so nothing is
		// handed back.
		MyDatumModifyAct modify = modifyText(edit, R.id.add_baby_name_relative, " ");
		assertEquals(edit.getString(R.string.infoIsNot_empty), toast());
		assertFalse(modify.isFinishing());
		modifyText(edit, R.id.add_baby_name_relative, "李小明");
		click(edit, R.id.titleRightButton);
		assertEquals(edit.getString(R.string.name_repeat), toast());
		modifyText(edit, R.id.add_baby_name_relative, "李小丽");
		click(edit, R.id.titleRightButton);
		assertEquals(edit.getString(R.string.birthdayIsNot_empty), toast());
		pickBirthday(edit, 2016, 9, 21);
		click(edit, R.id.titleRightButton);
		assertEquals(edit.getString(R.string.genderIsNot_empty), toast());
		shadowOf(Looper.getMainLooper()).idle();
		// None of the refused saves reached the server: the stored name is still empty.
		assertEquals("", find("children", "uuid", "s-0002").get("name").getAsString());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void showsAChildsAgeInWholeYears() {
		// born eight years ago the day after tomorrow: the eighth birthday is still to come
		find("children", "uuid", "s-0001").addProperty("birthday", LocalDate.now().plusDays(2).minusYears(8).toString());
		MyBabyDatumActivity details = details(me(), "李小明");
		waitFor("the age", () -> !text(details, R.id.baby_datum_age).isEmpty());
		assertEquals(details.getString(R.string.baby_datum_age, "7"), text(details, R.id.baby_datum_age));
	}

	@Test
	public void viewsChildrenDetailsCoursesAndPurchaseRecords() {
		MainActivity main = me();
		MyBabyDatumActivity details = details(main, "李小明");
		// profile and hours from StudentDetails/, courses from EnrolledCourses/
		waitFor("the hours", () -> texts(details.findViewById(R.id.baby_datum_list)).contains("钢琴"));
		ListView courses = details.findViewById(R.id.lv_course);
		// The course row must be consistent: total 20 minus taken 6 gives the remaining 14.
		waitFor("the enrolled course", () -> row(courses, "剩余课时：14") != null);
		String course = texts(row(courses, "剩余课时：14"));
		assertTrue(course, course.contains("总课时：20") && course.contains("已上课时：6"));
		// timetable page → TimetableActivity for this child
		click(details, R.id.timetable_relative);
		// The first click switches to the timetable page, and its button starts TimetableActivity
		// with the child's uuid and the serialized child.
		click(details, R.id.iv_no_over);
		TimetableActivity timetable = next(details, TimetableActivity.class);
		assertEquals("s-0001", timetable.getIntent().getStringExtra("uuid"));
		assertEquals("李小明", ((ChildrenInfo) timetable.getIntent().getSerializableExtra("child")).getName());
		// purchase records page → a record's remark
		click(details, R.id.class_record_relative);
		// Purchase records sit in a PullToRefreshListView, so the plain ListView inside it is the
		// one clicked.
		ListView records = ((com.handmark.pulltorefresh.library.PullToRefreshListView) details
				.findViewById(R.id.plv_expense_container)).getRefreshableView();
		clickRow(records, "钢琴一对一");
		ExpenseRemarkActivity remark = next(details, ExpenseRemarkActivity.class);
		String shown = screen(remark);
		assertTrue(shown, shown.contains("备注：首次购买") && shown.contains("累计购买：20课时"));
	}
}
