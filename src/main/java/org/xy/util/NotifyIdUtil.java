/*
 * Maps a notification key string to a numeric notification id.
 */
package org.xy.util;

public class NotifyIdUtil {

	
	/**
	 * "NOTIFI_1" to "NOTIFI_16" map to 1 to 16; "0" and every other string give 0, so unknown keys
	 * share id 0. Matching is exact and case-sensitive, and a null key throws
	 * NullPointerException.
	 */
	public static int checkNotifyId(String notifyId){
		if(notifyId.equals("0")){
			return 0;
		}
		if(notifyId.equals("NOTIFI_1")){
			return 1;
		}
		if(notifyId.equals("NOTIFI_2")){
			return 2;
		}
		if(notifyId.equals("NOTIFI_3")){
			return 3;
		}
		if(notifyId.equals("NOTIFI_4")){
			return 4;
		}
		if(notifyId.equals("NOTIFI_5")){
			return 5;
		}
		if(notifyId.equals("NOTIFI_6")){
			return 6;
		}
		if(notifyId.equals("NOTIFI_7")){
			return 7;
		}
		if(notifyId.equals("NOTIFI_8")){
			return 8;
		}
		if(notifyId.equals("NOTIFI_9")){
			return 9;
		}
		if(notifyId.equals("NOTIFI_10")){
			return 10;
		}
		if(notifyId.equals("NOTIFI_11")){
			return 11;
		}
		if(notifyId.equals("NOTIFI_12")){
			return 12;
		}
		if(notifyId.equals("NOTIFI_13")){
			return 13;
		}
		if(notifyId.equals("NOTIFI_14")){
			return 14;
		}
		if(notifyId.equals("NOTIFI_15")){
			return 15;
		}
		if(notifyId.equals("NOTIFI_16")){
			return 16;
		}
		return 0;
	}
}
