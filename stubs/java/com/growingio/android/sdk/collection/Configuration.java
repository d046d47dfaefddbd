// Stand-in for the GrowingIO analytics SDK, which no registry serves: start options with no effect.
package com.growingio.android.sdk.collection;

public class Configuration {

	public Configuration useID() {
		return this;
	}

	public Configuration trackAllFragments() {
		return this;
	}
}
