package com.growingio.agent.compile;

import java.util.HashSet;

// Internal names of the classes that are never rewritten: the analytics agent, whose wrappers make
// the very calls that the rules redirect to them.
class ExcludedClassSet extends HashSet<String> {

	ExcludedClassSet() {
		add("com/growingio/android/sdk/agent/VdsAgent");
	}
}
