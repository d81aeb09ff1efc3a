/*
 * Holds one global switch that turns on verbose debug logging.
 */
package com.bradara.sdk.utils.log;

/** The debug-log switch (GameSDK.setDebug). */
public class LogHelper {

	public static boolean LOGDEBUG = false;

	public static void setLOGDEBUG(boolean debug) {
		LOGDEBUG = debug;
	}
}
