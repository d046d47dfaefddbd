// Stand-in for the Ping++ payment SDK, which no registry serves: the debug log switch.
package com.pingplusplus.android;

public class PingppLog {

	public static boolean DEBUG = false;
}
