/*
 * Holds a compile-time debug switch, set to false and read through isDebug.
 */
package com.dalvedor.focustimerpro.common;

public class AppConfig {
	public static final  boolean DEBUG = false;
	
	public static boolean isDebug() {
		return DEBUG;
	}
}
