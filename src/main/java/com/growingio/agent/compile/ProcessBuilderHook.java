/*
 * Runnable that first prepares the given Instrumenter, then registers java/lang/ProcessBuilder's
 * no-argument command(), which returns a List, for instrumentation.
 */
package com.growingio.agent.compile;

class ProcessBuilderHook implements Runnable {
	final Instrumenter instrumenter;

	ProcessBuilderHook(Instrumenter i) {
		this.instrumenter = i;
	}

	@Override
	public void run() {
		instrumenter.prepare();
		instrumenter.registerMethod(org.objectweb.asm.Type
				.getObjectType("java/lang/ProcessBuilder"), new org.objectweb.asm.commons.Method(
				"command", "()Ljava/util/List;"));
	}

}
