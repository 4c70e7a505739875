/*
 * Reads and writes strings in the private "auth_info" preferences file, opening that file anew on
 * each call.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthPrefs {
	public final static String getAuthString(Context ctx, String key)
	{
		// Yields null for a key that was never saved.
		return ctx.getSharedPreferences("auth_info", Context.MODE_PRIVATE).getString(key, null);
	}
	
	public final static boolean saveAuthString(Context ctx, String key, String value)
	{
		SharedPreferences.Editor editor = ctx.getSharedPreferences("auth_info", Context.MODE_PRIVATE).edit();
		
		editor.putString(key, value);		
		return editor.commit();
	}
}
