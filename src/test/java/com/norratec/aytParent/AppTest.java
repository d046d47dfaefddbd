package com.norratec.aytParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norratec.aytParent.activity.LoginActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MyBabyDatumActivity;
import com.norratec.aytParent.activity.MyChildActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The app under Robolectric against the server replacement, reseeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PHONE = "13800138000", PASSWORD = "123456";

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/** Lets the requests a test started end in that test, so that no late reply reaches the next one. */
	@After
	public void finishRequests() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor("the test's requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for the activity that {@code from} starts, and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(type.getName()))
			fail("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and returns the toast that follows. */
	public static String toastOn(Activity activity, int id) {
		ShadowToast.reset();
		click(activity, id);
		return toast();
	}

	/** Waits for an alert dialog (not a progress dialog) to show, and returns it. */
	public static AlertDialog dialog() {
		waitFor("a dialog", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the positive button of the dialog that shows. */
	public static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list's row at this position (rows, not footers) and taps it. */
	public static void clickItem(AdapterView<?> list, int position) {
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position + footers);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list's rows, and taps the first row that shows {@code what}. */
	public static void clickRow(AdapterView<?> list, String what) {
		waitFor("a row " + what, () -> rowOf(list, what) >= 0);
		clickItem(list, rowOf(list, what));
	}

	public static int rowOf(AdapterView<?> list, String what) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(what))
				return i;
		return -1;
	}

	/** Hands the result the finished activity set back to the activity that started it. */
	public static void deliver(Activity from, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
	}

	/** Every text the view tree shows, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	public static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The first row of a table in the server's store whose field has this value, or null. */
	public static JsonObject find(String table, String key, Object value) {
		for (JsonElement e : StubServer.store().getAsJsonArray(table))
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value)))
				return e.getAsJsonObject();
		return null;
	}

	/** The launcher with the seeded parent's phone and password typed in and the login button pressed. */
	public static LoginActivity typeLogIn() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_username, PHONE);
		type(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_denglu);
		return login;
	}

	/** Logs in from the launcher as the seeded parent and returns the main screen. */
	public static MainActivity logIn() {
		return next(typeLogIn(), MainActivity.class);
	}

	/** Switches the main screen to a bottom tab and returns the shown fragment's view. */
	public static View tab(MainActivity main, int index) {
		main.findViewById(R.id.main_bottom).findViewWithTag(index).performClick();
		waitFor("tab " + index, () -> main.getSupportFragmentManager().findFragmentById(R.id.main_body) != null
				&& main.getSupportFragmentManager().findFragmentById(R.id.main_body).getView() != null);
		return main.getSupportFragmentManager().findFragmentById(R.id.main_body).getView();
	}

	/** Avatar row → album: the picker writes the cropped image where the app asks for it, and hands it back. */
	public static Intent pickAvatar(Activity activity, int row, byte[] image) throws IOException {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		click(activity, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		File face = new File(((Uri) pick.getParcelableExtra("output")).getPath());
		face.getParentFile().mkdirs();
		Files.write(face.toPath(), image);
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		return pick;
	}

	/** Me → My child → the child's details (the list opens when there are several children). */
	public static MyBabyDatumActivity details(MainActivity main, String name) {
		click(main, R.id.my_child_linear);
		MyChildActivity children = next(main, MyChildActivity.class);
		clickRow(children.findViewById(R.id.my_datum_baby), name);
		MyBabyDatumActivity details = next(children, MyBabyDatumActivity.class);
		assertEquals(name, text(details, R.id.baby_datum_name));
		return details;
	}

	/** Logs in and opens the Me tab once it shows the parent. */
	public static MainActivity me() {
		MainActivity main = logIn();
		tab(main, 2);
		waitFor("the Me tab", () -> main.findViewById(R.id.my_name) != null && text(main, R.id.my_name).equals("王芳"));
		return main;
	}
}
