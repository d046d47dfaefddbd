package com.growingio.agent.compile;

class ProcessBuilderHook implements Runnable {
	final Instrumenter instrumenter;

	ProcessBuilderHook(Instrumenter i) {
		this.instrumenter = i;
	}

	@Override
	public void run() {
		// Preparation runs before the ProcessBuilder command method is registered for
		// instrumentation.
		instrumenter.prepare();
		instrumenter.registerMethod(com.growingio.a.a.u_2
				.b("java/lang/ProcessBuilder"), new com.growingio.a.a.a.o(
				"command", "()Ljava/util/List;"));
	}

}
