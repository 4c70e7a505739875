package org.xy.util;

public class NotifyIdUtil {

	
	public static int checkNotifyId(String notifyId){
		if(notifyId.equals("0")){
			return 0;
		}
		if(notifyId.equals("NOTIFI_1")){
		}
		if(notifyId.equals("NOTIFI_2")){
			
		}
		if(notifyId.equals("NOTIFI_3")){
			
		}
		if(notifyId.equals("NOTIFI_4")){
			
		}
		if(notifyId.equals("NOTIFI_5")){
			
		}
		if(notifyId.equals("NOTIFI_6")){
			
		}
		if(notifyId.equals("NOTIFI_7")){
			
		}
		if(notifyId.equals("NOTIFI_8")){
			
		}
		if(notifyId.equals("NOTIFI_9")){
			
		}
		if(notifyId.equals("NOTIFI_10")){
			
		}
		if(notifyId.equals("NOTIFI_11")){
			
		}
		if(notifyId.equals("NOTIFI_12")){
			
		}
		if(notifyId.equals("NOTIFI_13")){
			
		}
		if(notifyId.equals("NOTIFI_14")){
			
		}
		if(notifyId.equals("NOTIFI_15")){
			
		}
		if(notifyId.equals("NOTIFI_16")){
			
		}
		return 0;
	}
}
