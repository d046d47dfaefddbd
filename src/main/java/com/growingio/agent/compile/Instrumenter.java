package com.growingio.agent.compile;

import org.objectweb.asm.Type;
import org.objectweb.asm.commons.Method;

interface Instrumenter {

	void prepare();

	// The method is instrumented (marked, and given its entry hooks) in the class that declares it.
	boolean registerMethod(Type owner, Method method);
}
