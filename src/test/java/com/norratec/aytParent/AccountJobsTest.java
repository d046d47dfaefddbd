/*
 * Drives the parent app's account screens under Robolectric against StubServer, which AppTest
 * reseeds before each test: logging in, registering, resetting and changing the password, changing
 * the phone number and logging out. Each test starts an activity, types into its fields, clicks,
 * and follows each screen it starts with next. It checks the toast or dialog text against string
 * resources and the saved records through find. The helpers chain these steps: settings() logs in,
 * opens the Me tab and then Settings, and keeps the main screen in the static main, which the
 * password, phone and logout tests later check for finishing. Failure cases end with
 * noScreenStarted to show the app stayed on the same screen.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.norratec.aytParent.activity.BackPasswordActivity;
import com.norratec.aytParent.activity.BindingChildActivity;
import com.norratec.aytParent.activity.ChangeUserPasswordAct;
import com.norratec.aytParent.activity.ChangeUserPhoneActivity_1;
import com.norratec.aytParent.activity.ChangeUserPhoneActivity_2;
import com.norratec.aytParent.activity.LoginActivity;
import com.norratec.aytParent.activity.LoginPromptAct;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.RegisterNewActivity_2;
import com.norratec.aytParent.activity.SettingsActivity;
import com.norratec.aytParent.activity.UserAgreementActivity;
import com.norratec.aytParent.utils.YzConstant;

import org.junit.Test;

import server.StubServer;

/** Account jobs: log in, register, reset the password, change password and phone, log out. */
public class AccountJobsTest extends AppTest {
	/**
	 * A number absent from the seeded store: login with it gives phone_NotRegistered, and find
	 * returns null for it until a test registers it.
	 */
	static final String NEW_PHONE = "13900139000";

	// ---------- helpers ----------

	/** Clicks and returns the message of the dialog that follows (and closes it). */
	static String dialogOn(Activity a, int id) {
		click(a, id);
		AlertDialog d = dialog();
		String message = shadowOf(d).getMessage().toString();
		// Dismissing matters because dialog() accepts the latest dialog only while it shows;
		// without this, a later dialogOn could return this old message when no new dialog appears.
		d.dismiss();
		return message;
	}

	static SharedPreferences prefs(Activity a) {
		// The app keeps the login in the "userInfo" preferences; 0 is Context.MODE_PRIVATE.
		return a.getSharedPreferences("userInfo", 0);
	}

	static void noScreenStarted(Activity a) {
		// Runs pending main-thread work first, so a screen started from a queued callback is seen.
		// Call this last, since getNextStartedActivity consumes the intents it returns.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Static so that helpers can hand it back to tests; each call of settings() replaces it with
	 * that test's main screen.
	 */
	static MainActivity main;

	/** Log in, Me tab, Settings. */
	static SettingsActivity settings() {
		MainActivity main = AccountJobsTest.main = me();
		click(main, R.id.my_settings_linear);
		return next(main, SettingsActivity.class);
	}

	// ---------- 1 log in ----------

	@Test
	public void logInStoresTheLoginAndLogsInAutomaticallyNextTime() {
		// Cleared so that the checks below can only pass if this login filled the pack.
		YzConstant.respParentInfoPack = null;
		MainActivity main = logIn();
		SharedPreferences sp = prefs(main);
		// p-0001 is the uuid of the seeded parent with PHONE (see the phone-change tests).
		assertEquals("p-0001", sp.getString("userUuid", ""));
		// The default of false makes a missing key fail the check.
		assertTrue(sp.getBoolean(YzConstant.LOGIN_AUTO, false));
		assertEquals("王芳", YzConstant.respParentInfoPack.getName());
		assertEquals(2, YzConstant.respParentInfoPack.getChildrenInfo().size());

		// A second launch needs no click: with the stored login it fills the phone and starts
		// MainActivity by itself, which is the automatic login.
		LoginActivity again = start(LoginActivity.class);
		assertEquals(PHONE, text(again, R.id.login_username));
		next(again, MainActivity.class);
	}

	@Test
	public void logInShowsTheServersMessageThenItsPage() {
		JsonObject p = find("parents", "phone", PHONE);
		// Adds the notice fields to the seeded parent's record; the test expects the login reply
		// to carry them.
		p.addProperty("messageBox", "本周六停课");
		p.addProperty("htmlPage", "http://www.example.com/notice.html");
		LoginActivity login = typeLogIn();
		AlertDialog d = dialog();
		assertEquals("本周六停课", shadowOf(d).getMessage().toString());
		// The negative button moves on to LoginPromptAct, which receives the page address as the
		// htmlPage extra.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LoginPromptAct prompt = next(login, LoginPromptAct.class);
		assertEquals("http://www.example.com/notice.html", prompt.getIntent().getStringExtra("htmlPage"));
		click(prompt, R.id.login_prompt_enter);
		next(prompt, MainActivity.class);
	}

	@Test
	public void logInChecksItsInput() {
		LoginActivity login = start(LoginActivity.class);
		// Each case is phone, password and the name of the string resource the toast must show.
		// The cases are an empty phone, a 10-digit phone, an empty password, 5 and 21 characters
		// of password, an unregistered phone and a wrong password.
		String[][] cases = { { "", PASSWORD, "input_username" }, { "1380013800", PASSWORD, "phone_wrongful" },
				{ PHONE, "", "input_password" }, { PHONE, "12345", "pass_prompt" },
				{ PHONE, "123456789012345678901", "pass_prompt" }, { NEW_PHONE, PASSWORD, "phone_NotRegistered" },
				{ PHONE, "654321", "userORpass_error" } };
		for (String[] c : cases) {
			type(login, R.id.login_username, c[0]);
			type(login, R.id.login_password, c[1]);
			// Resolves the resource by name at run time; if no such string exists, the id is 0 and
			// getString throws.
			int id = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
			// The case's resource name is the assertion message, so a failure names the case.
			assertEquals(c[2], login.getString(id), toastOn(login, R.id.login_denglu));
		}
		// None of the seven clicks may start a screen.
		noScreenStarted(login);
	}

	// ---------- 2 register ----------

	@Test
	public void registerWithTheSmsCodeThenLogInToBindAChild() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_register_account);
		RegisterNewActivity_2 reg = next(login, RegisterNewActivity_2.class);
		click(reg, R.id.new_register_user_agreement);
		UserAgreementActivity agreement = next(reg, UserAgreementActivity.class);
		// The agreement screen opens on top of the registration screen, which stays usable for the
		// steps below.
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));

		type(reg, R.id.new_register_phone, NEW_PHONE);
		assertEquals(reg.getString(R.string.code_sendSuccess), dialogOn(reg, R.id.retrieve_linear));
		// Types the code that StubServer.smsCode gives for the number, after the send above.
		type(reg, R.id.new_register_security, StubServer.smsCode(NEW_PHONE));
		type(reg, R.id.new_register_name, "李雷");
		type(reg, R.id.new_register_pass, "abc123");
		// Ticks the agreement; without it, registration stops at please_userAgree (see the next
		// test).
		click(reg, R.id.new_register_checkbox);
		assertEquals(reg.getString(R.string.register_success), toastOn(reg, R.id.register_button_12));
		// The new parent is stored with the name and password as typed.
		JsonObject p = find("parents", "phone", NEW_PHONE);
		assertEquals("李雷", p.get("name").getAsString());
		assertEquals("abc123", p.get("password").getAsString());

		LoginActivity fresh = next(reg, LoginActivity.class);
		assertEquals(NEW_PHONE, text(fresh, R.id.login_username));
		type(fresh, R.id.login_password, "abc123");
		click(fresh, R.id.login_denglu);
		BindingChildActivity bind = next(fresh, BindingChildActivity.class);
		// Logging in to the new account, which has no children, leads to binding a child; 2 is the
		// state value the test expects.
		assertEquals(2, bind.getIntent().getIntExtra("activity_state", 0));
	}

	@Test
	public void registerWithACodeSentEarlierFillsTheLoginWithTheNewPhone() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_register_account);
		RegisterNewActivity_2 first = next(login, RegisterNewActivity_2.class);
		type(first, R.id.new_register_phone, NEW_PHONE);
		dialogOn(first, R.id.retrieve_linear);
		// Leaves the first screen after the code was sent, so the second screen below requests no
		// code of its own.
		click(first, R.id.backButton);

		click(login, R.id.login_register_account);
		RegisterNewActivity_2 reg = next(login, RegisterNewActivity_2.class);
		type(reg, R.id.new_register_phone, NEW_PHONE);
		// The code sent from the first screen must still be accepted.
		type(reg, R.id.new_register_security, StubServer.smsCode(NEW_PHONE));
		type(reg, R.id.new_register_name, "李雷");
		type(reg, R.id.new_register_pass, "abc123");
		click(reg, R.id.new_register_checkbox);
		assertEquals(reg.getString(R.string.register_success), toastOn(reg, R.id.register_button_12));
		assertEquals(NEW_PHONE, text(next(reg, LoginActivity.class), R.id.login_username));
	}

	@Test
	public void registerChecksAgreementCodeNamePhoneAndCode() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_register_account);
		RegisterNewActivity_2 reg = next(login, RegisterNewActivity_2.class);
		type(reg, R.id.new_register_phone, NEW_PHONE);
		type(reg, R.id.new_register_name, "李雷");
		type(reg, R.id.new_register_pass, "abc123");
		// The checks come in a fixed order: the agreement is checked before the empty code, and
		// each later step fixes only the field the previous message named.
		assertEquals(reg.getString(R.string.please_userAgree), dialogOn(reg, R.id.register_button_12));
		click(reg, R.id.new_register_checkbox);
		assertEquals(reg.getString(R.string.codeIsEmpty), dialogOn(reg, R.id.register_button_12));
		// Any non-empty code passes the emptiness check that comes before the name and phone
		// checks.
		type(reg, R.id.new_register_security, "123456");
		// A name in Latin letters is rejected with username_infoPrompt.
		type(reg, R.id.new_register_name, "Li Lei");
		assertEquals(reg.getString(R.string.username_infoPrompt), dialogOn(reg, R.id.register_button_12));
		type(reg, R.id.new_register_name, "李雷");
		// The seeded phone is already registered.
		type(reg, R.id.new_register_phone, PHONE);
		assertEquals(reg.getString(R.string.phone_registered), dialogOn(reg, R.id.register_button_12));
		type(reg, R.id.new_register_phone, NEW_PHONE);
		dialogOn(reg, R.id.retrieve_linear);
		// The prefix makes the code differ from the one the server sent.
		type(reg, R.id.new_register_security, "x" + StubServer.smsCode(NEW_PHONE));
		assertEquals(reg.getString(R.string.code_error), dialogOn(reg, R.id.register_button_12));
		// None of the failed attempts created the account.
		assertNull(find("parents", "phone", NEW_PHONE));
		noScreenStarted(reg);
	}

	// ---------- 3 reset the password ----------

	static BackPasswordActivity resetScreen() {
		// Opens the forgot-password screen and sends a code to the seeded phone; callers then type
		// the code and the new password.
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_wangjimima);
		BackPasswordActivity back = next(login, BackPasswordActivity.class);
		type(back, R.id.back_pass_phone, PHONE);
		assertEquals(back.getString(R.string.code_sendSuccess), dialogOn(back, R.id.back_linear));
		return back;
	}

	@Test
	public void resetTheForgottenPasswordWithTheSmsCode() {
		BackPasswordActivity back = resetScreen();
		type(back, R.id.back_pass_security, StubServer.smsCode(PHONE));
		type(back, R.id.back_newpass, "newpass1");
		type(back, R.id.back_confirm_pass, "newpass1");
		assertEquals(back.getString(R.string.reset_passSuccess), toastOn(back, R.id.finish_button));
		assertEquals("newpass1", find("parents", "phone", PHONE).get("password").getAsString());
		LoginActivity login = next(back, LoginActivity.class);
		assertEquals(PHONE, text(login, R.id.login_username));
		// After a reset, the login screen is filled with both the phone and the new password, and
		// logging in with them reaches the main screen.
		assertEquals("newpass1", text(login, R.id.login_password));
		click(login, R.id.login_denglu);
		next(login, MainActivity.class);
	}

	@Test
	public void resetChecksCodeAndConfirmation() {
		BackPasswordActivity back = resetScreen();
		type(back, R.id.back_newpass, "newpass1");
		type(back, R.id.back_confirm_pass, "newpass1");
		// Unlike registration, these checks answer with toasts. The order is a missing code, then
		// a confirmation mismatch even with a valid code, then a wrong code.
		assertEquals(back.getString(R.string.input_identCode), toastOn(back, R.id.finish_button));
		type(back, R.id.back_pass_security, StubServer.smsCode(PHONE));
		type(back, R.id.back_confirm_pass, "newpass2");
		assertEquals(back.getString(R.string.modifyPass_error1), toastOn(back, R.id.finish_button));
		type(back, R.id.back_confirm_pass, "newpass1");
		type(back, R.id.back_pass_security, "x" + StubServer.smsCode(PHONE));
		assertEquals(back.getString(R.string.code_error), toastOn(back, R.id.finish_button));
		// The stored password stays the seeded one after all three failures.
		assertEquals(PASSWORD, find("parents", "phone", PHONE).get("password").getAsString());
		noScreenStarted(back);
	}

	// ---------- 6 change the password ----------

	static ChangeUserPasswordAct changePassword(SettingsActivity settings, String old, String now, String confirm) {
		// Only fills in the form; the caller presses the finish button and reads the toast or
		// dialog.
		click(settings, R.id.settings_changePass);
		ChangeUserPasswordAct change = next(settings, ChangeUserPasswordAct.class);
		type(change, R.id.change_oldPass_Et, old);
		type(change, R.id.change_newPass_Et, now);
		type(change, R.id.change_cfnewPass_Et, confirm);
		return change;
	}

	@Test
	public void changeThePasswordThenLogInAgain() {
		SettingsActivity settings = settings();
		ChangeUserPasswordAct change = changePassword(settings, PASSWORD, "654321", "654321");
		assertEquals(change.getString(R.string.password_modifySuccess), toastOn(change, R.id.change_pass_finish_Bt));
		assertEquals("654321", find("parents", "phone", PHONE).get("password").getAsString());
		LoginActivity login = next(change, LoginActivity.class);
		// A successful change closes the main and settings screens, and the new login screen
		// leaves the password empty.
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertEquals("", text(login, R.id.login_password));
	}

	@Test
	public void changePasswordChecksOldNewAndConfirmation() {
		SettingsActivity settings = settings();
		// 1234567 is not the seeded password, so the old-password check fails first.
		ChangeUserPasswordAct change = changePassword(settings, "1234567", "654321", "654321");
		assertEquals(change.getString(R.string.modifyPass_error3), dialogOn(change, R.id.change_pass_finish_Bt));
		type(change, R.id.change_oldPass_Et, PASSWORD);
		// A new password equal to the old one fails with modifyPass_error2 before the confirmation
		// is compared.
		type(change, R.id.change_newPass_Et, PASSWORD);
		assertEquals(change.getString(R.string.modifyPass_error2), dialogOn(change, R.id.change_pass_finish_Bt));
		type(change, R.id.change_newPass_Et, "654321");
		type(change, R.id.change_cfnewPass_Et, "654320");
		assertEquals(change.getString(R.string.modifyPass_error1), dialogOn(change, R.id.change_pass_finish_Bt));
		// No failed attempt changed the stored password.
		assertEquals(PASSWORD, find("parents", "phone", PHONE).get("password").getAsString());
		noScreenStarted(change);
	}

	// ---------- 7 change the phone number ----------

	static ChangeUserPhoneActivity_1 phoneStep1() {
		SettingsActivity settings = settings();
		// Settings shows the current phone before the change.
		assertEquals(PHONE, text(settings, R.id.settings_change_phone_text));
		click(settings, R.id.settings_change_phone);
		return next(settings, ChangeUserPhoneActivity_1.class);
	}

	/**
	 * Step 1 asks for the login password; the right one leads to step 2.
	 */
	static ChangeUserPhoneActivity_2 phoneStep2(ChangeUserPhoneActivity_1 step1) {
		type(step1, R.id.change_login_pass_edit, PASSWORD);
		click(step1, R.id.change_login_pass_bt);
		return next(step1, ChangeUserPhoneActivity_2.class);
	}

	@Test
	public void changeThePhoneNumberWithTheSmsCode() {
		ChangeUserPhoneActivity_2 step2 = phoneStep2(phoneStep1());
		type(step2, R.id.change_phone_edit, NEW_PHONE);
		// In this flow, sending the code answers with a toast rather than a dialog.
		assertEquals(step2.getString(R.string.code_sendSuccess), toastOn(step2, R.id.change_phone_linear));
		type(step2, R.id.change_code_edit, StubServer.smsCode(NEW_PHONE));
		assertEquals(step2.getString(R.string.modifyPhone_success), toastOn(step2, R.id.change_phone_finish));
		// The account keeps its uuid; only its phone moves to NEW_PHONE.
		assertEquals("p-0001", find("parents", "phone", NEW_PHONE).get("uuid").getAsString());
		LoginActivity login = next(step2, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals(NEW_PHONE, text(login, R.id.login_username));
		// The automatic login succeeds with the new number, so the stored login was updated too.
		next(login, MainActivity.class);// 自动登录, 用新手机号
	}

	@Test
	public void changePhoneChecksPasswordAndCode() {
		ChangeUserPhoneActivity_1 step1 = phoneStep1();
		// A wrong password keeps the user on step 1 with pass_error; the same activity then goes
		// on to step 2 with the right password.
		type(step1, R.id.change_login_pass_edit, "654321");
		assertEquals(step1.getString(R.string.pass_error), dialogOn(step1, R.id.change_login_pass_bt));
		noScreenStarted(step1);
		ChangeUserPhoneActivity_2 step2 = phoneStep2(step1);
		type(step2, R.id.change_phone_edit, NEW_PHONE);
		// Without a code, the change stops at codeIsEmpty.
		assertEquals(step2.getString(R.string.codeIsEmpty), dialogOn(step2, R.id.change_phone_finish));
		// The lookup by uuid shows that the record still has the old phone.
		assertEquals(PHONE, find("parents", "uuid", "p-0001").get("phone").getAsString());
	}

	// ---------- 8 log out ----------

	@Test
	public void logOutReturnsToTheFilledLoginScreen() {
		SettingsActivity settings = settings();
		click(settings, R.id.exit_account);
		AlertDialog d = dialog();
		assertEquals(settings.getString(R.string.set_exit1), shadowOf(d).getMessage().toString());
		// Only the positive button of the set_exit1 prompt logs out.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginActivity login = next(settings, LoginActivity.class);
		assertTrue(main.isFinishing() && settings.isFinishing());
		// The default of true makes a missing key fail, so the flag must be stored as false.
		assertFalse(prefs(login).getBoolean(YzConstant.LOGIN_AUTO, true));
		assertEquals(PHONE, text(login, R.id.login_username));
		// Logout keeps both phone and password filled, unlike a password change, which clears the
		// password.
		assertEquals(PASSWORD, text(login, R.id.login_password));
		// With automatic login off, the login screen stays up.
		noScreenStarted(login);
	}
}
