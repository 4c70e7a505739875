package org.xy.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.dm.cyzz.pushdh.R;

public class MarketUtil {
	/**
	 * A null or empty appId falls back to this app's own package. A non-empty storePackage pins
	 * the intent to that component, so storeClass must then name an activity in that package;
	 * otherwise the system picks the handler.
	 */
	public static void openMarket(Activity activity,String storePackage,String storeClass,String appId){
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    if( null == appId || "".equals(appId)){
	    	intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
	    }else{
	    	intent.setData(Uri.parse("market://details?id=" + appId));
	    }
	    if(null != storePackage && !"".equals(storePackage)){
	    	intent.setComponent(new ComponentName(storePackage,storeClass));
	    }
	    try {
	    	activity.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	Resources res = activity.getResources();
			String tipMsg = res.getString(R.string.start_app_store_faild);
			Toast toast = Toast.makeText(activity, tipMsg, Toast.LENGTH_SHORT);
			// Centred horizontally and offset 100 pixels down from the centre.
			toast.setGravity(Gravity.CENTER, 0, 100);
			toast.show();
	    }
	}
}
