/*
 * Static helpers giving epoch milliseconds and a date label computed in the fixed GMT+8 zone
 * rather than the device zone.
 */
package org.xy.util;

import java.util.Calendar;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Noon of the current GMT+8 day: the day comes from that zone, then the hour is set to 12 and
	 * the smaller fields to 0.
	 */
	public static long getTimesMiddle(){
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	    cal.set(Calendar.HOUR_OF_DAY, 12);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal.getTimeInMillis();
	}
	/**
	 * Setting the zone leaves the instant unchanged, so this equals the current epoch time.
	 */
	public static long getTime(){
		 Calendar cal = Calendar.getInstance();
		 cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		 return cal.getTimeInMillis();
	}
	public static String getTimeStr(){
		return String.valueOf(getTime());
	}
	public static String getTimesMiddleStr(){
		return String.valueOf(getTimesMiddle());
	}
	
	public static String getDateString() {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// MONTH is zero-based, hence the +1; fields are not zero-padded, so single-digit months
		// and days appear as one digit.
		return (cal.get(Calendar.YEAR)) + "_" + (cal.get(Calendar.MONTH) + 1) + "_"
				+ cal.get(Calendar.DAY_OF_MONTH); 
	 }
}
