package com.growingio.agent.compile;

// Writes the agent's messages to standard error; debug messages only with -Dgrowingio.debug=true.
class InstrumentationLogger {

	void debug(String message) {
		if (Boolean.getBoolean("growingio.debug"))
			log("DEBUG", message);
	}

	void info(String message) {
		log("INFO", message);
	}

	void error(String message) {
		log("ERROR", message);
	}

	private static void log(String level, String message) {
		System.err.println("[growingio] " + level + " " + message);
	}
}
