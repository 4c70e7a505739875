/*
 * Finds or creates a lasting device identifier. With externalStorage set, it defers to the account
 * manager. Otherwise it tries default shared preferences, then a .datafinal.ini file under each
 * storage path, then a fresh device id. A value not found in preferences is stored back to
 * preferences and the storage paths, so later lookups stop at the first step.
 */
package org.cocos2dx.lua;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.xy.util.DeviceIdUtil;
import org.xy.util.StorageVolumeHelper;

public class UUIDHelper {

    public static String getUUID(boolean externalStorage){
        String uuid = "";
        if (externalStorage){
            uuid = AccountManager.getInstance().getAccountUuid();
        }else{
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppActivity.activity);
            uuid = sp.getString("USER_UUID_FINAL", "");
            if(TextUtils.isEmpty(uuid)){
                StorageVolumeHelper storageVolumeHelper = StorageVolumeHelper.getInstance(AppActivity.activity);
                List<String> paths = storageVolumeHelper.getStoragePaths(true);
                for (String path : paths) {
                    // A read failure on one path is ignored and the next path is tried; the first
                    // non-empty file wins.
                    try {
                        String uuidStr = FileUtils.readFileToString(new File(path+ AppActivity.uuidDirName+"/.datafinal.ini"));
                        if(!uuidStr.equals("")){
                            uuid = uuidStr;
                            break;
                        }
                    } catch (Exception pE) {
                    }
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = DeviceIdUtil.getDeviceUniqueId(AppActivity.activity, 10);
                }

                // Saving runs even when the value came from a file, copying it back to preferences
                // and to the write paths.
                saveUUID(uuid);
            }
        }
        return uuid;
    }


    public static void saveUUID(String uuid){
        // An empty or null value is never saved.
        if(!TextUtils.isEmpty(uuid)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppActivity.activity);
            Editor editor = sp.edit();
            editor.putString("USER_UUID_FINAL", uuid);
            editor.commit();

            StorageVolumeHelper storageVolumeHelper = StorageVolumeHelper.getInstance(AppActivity.activity);
            List<String> paths = storageVolumeHelper.getStoragePaths(false);
            for (String path : paths) {
                try {
                    // mkdir may find the folder already present; the file is then overwritten in
                    // full, and a failure on one path only skips that path.
                    File hideFile = new File(path + AppActivity.uuidDirName);
                    hideFile.mkdir();
                    File hiddenUUIDFile = new File(hideFile, ".datafinal.ini");
                    FileOutputStream fos = new FileOutputStream(hiddenUUIDFile);
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    osw.write(uuid);
                    osw.flush();
                    osw.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
