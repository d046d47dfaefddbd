// Stand-in for the GrowingIO analytics SDK, which no registry serves: starts nothing and sends
// nothing.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

	private static final GrowingIO INSTANCE = new GrowingIO();

	public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
		return INSTANCE;
	}

	public static GrowingIO getInstance() {
		return INSTANCE;
	}

	public void setCS1(String key, String value) {
	}
}
