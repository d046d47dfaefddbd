/*
 * Smoke-tests the start path: it builds the login activity and asserts its window text, then logs
 * in through the shared helpers. It waits until the main screen's body container holds the message
 * fragment, and prints each screen's visible text to standard output.
 */
package com.norratec.aytParent;

import static org.junit.Assert.assertTrue;

import com.norratec.aytParent.activity.LoginActivity;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.fragment.FragmentMsg;

import org.junit.Test;

/** The app starts at its launcher, shows the login screen, logs in and shows the first tab. */
public class AppStartTest extends AppTest {
	@Test
	public void startsAtLoginAndShowsTheFirstTab() {
		LoginActivity login = start(LoginActivity.class);
		String screen = texts(login.getWindow().getDecorView());
		System.out.println("== " + login.getClass().getSimpleName() + "\n" + screen);
		assertTrue(screen, screen.contains("登录"));

		MainActivity main = logIn();
		// The fragment is attached only after looper work, so the check is polled; waitFor idles
		// the main looper each round and fails after 20 seconds.
		waitFor("the first tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.main_body) instanceof FragmentMsg);
		System.out.println("== " + main.getClass().getSimpleName() + "\n" + texts(main.findViewById(R.id.main_body)));
	}
}
