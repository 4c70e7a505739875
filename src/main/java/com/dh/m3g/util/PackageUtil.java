/*
 * Static helpers for dp-to-pixel conversion, version name and code lookup, installed-package
 * checks, an uppercase hex MD5 of a string and a key derived from a package's signing
 * certificates. Most lookups catch failures, print them and return a fallback (empty string, 0,
 * false or null) rather than throwing.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PackageUtil {
	public static int dpToPx(float density, float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; 15 dp at
		// density 1.5 gives 22.5+0.5=23 px.
		return (int)(dp * density + 0.5f);
	}
	
	public static String getAppVersionName(Context ctx)
    {
    	return getVersionName(ctx.getApplicationContext(), ctx.getApplicationContext().getPackageName());
    }
    
    public static String getVersionName(Context ctx, String packageName)
    {
    	// Stays empty if the package name is not found.
    	String versionName = "";    	    	

    	try {
    		PackageInfo pi = ctx.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return versionName;
    }
    
    public static String md5(String inputStr)
	{
		// Null input gives null, and so does any digest or encoding failure below.
		if(inputStr == null)
			return null;
		
		MessageDigest digest = null;
		try{
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(inputStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		byte[] byteArray = digest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF maps the signed byte to 0..255; a single digit such as "a" is
			// padded to "0a", so each byte yields two characters and the 16-byte digest gives 32.
			String tmpStr = Integer.toHexString(0xFF & byteArray[i]);
			
			if (tmpStr.length() == 1) {
				md5StrBuff.append("0").append(tmpStr);
			} else {
				md5StrBuff.append(tmpStr);
			}			
		}
		
		// Hex letters are uppercased, so 0x0a appears as "0A".
		return md5StrBuff.toString().toUpperCase();
	}
    
    /**
     * Joins toCharsString() of every signature, prefixes the package name and returns the MD5 of
     * that text. It returns null for a null or blank name or a null context, and an empty string
     * if the lookup throws.
     */
    public static String getSignature(String packageName, Context context) {
    	if (packageName == null || packageName.trim().length() <= 0 || context == null)
    		return null;
    	
    	String key = "";
    	try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// These debug lines print only while Logger.enabled is true.
			Logger.debug(PackageUtil.class.getName(), "packageName=" + pinfo.packageName, "dev");
			Signature[] signatures = pinfo.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature signature : signatures)
			{
				builder.append(signature.toCharsString());
			}
			key = builder.toString();
			key = PackageUtil.md5(packageName + key);
			
			Logger.debug(PackageUtil.class.getName(), "~signature=" + key, "dev");
    	} catch (Exception e) {
			e.printStackTrace();
		}
		
		return key;
    }
    
    public static int getVersionCode(Context ctx, String packageName)
    {
    	// Stays 0 when the lookup throws.
    	int versionCode = 0;    	    	

    	try {
    		PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return versionCode;
    }
    
    public static boolean isPackageInstalled(String packageName, Context ctx)
    {
    	if (packageName == null || packageName.trim().length() <= 0 || ctx == null)
    		return false;
    	
    	boolean installed = false;
    	try {
			// Scans the whole installed list for an exact name match; any exception leaves the
			// result false.
			List<PackageInfo> pinfos = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			for (PackageInfo pinfo : pinfos)
			{
				if (packageName.equals(pinfo.packageName))
				{
					installed = true;
					break;
				}
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
		
		return installed;
    }    
}
