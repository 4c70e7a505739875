/*
 * Wraps android.util.Log so nothing is written unless the public enabled flag is set, and it
 * starts false. Each level also has its own private switch, all initially on.
 */
package com.dh.m3g.util;

import android.util.Log;

public final class Logger 
{
	public static boolean enabled = false;
	
	private static boolean debugEnabled = true;
	private static boolean warnEnabled = true;
	private static boolean errorEnabled = true;
	
	public final static void debug(String tag, String msg, String identifier)
	{
		if(enabled && debugEnabled)
		{
			// Prefixes the identifier and a space, e.g. identifier "dev" gives "dev
			// packageName=...".
			Log.d(tag, identifier + " " + msg);
		}		
	}
	
	public final static void warn(String tag, String msg, String identifier)
	{
		if(enabled && warnEnabled)
		{
			Log.w(tag, identifier + " " + msg);
		}		
	}
	
	public final static void error(String tag, String msg, String identifier)
	{
		if(enabled && errorEnabled)
		{
			Log.e(tag, identifier + " " + msg);			
		}
	}
}
