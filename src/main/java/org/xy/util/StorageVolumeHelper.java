/*
 * Lists storage roots: the primary external storage when its state allows it, plus every other
 * volume that StorageManager reports as mounted. Volume paths and states come from getVolumePaths
 * and getVolumeState, found by reflection on the StorageManager class in the constructor; if that
 * lookup fails the Method fields stay null and only the primary path can be listed. getInstance
 * keeps one shared helper built from the first activity passed in.
 */
package org.xy.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2dx.lua.AppActivity;

public class StorageVolumeHelper {
    /**
     * Null when the constructor got a null activity; every reflective call is then skipped.
     */
    private StorageManager storageManager;
    private Method getVolumePathsMethod;
    private Method getVolumeStateMethod;

    private static StorageVolumeHelper instance = null;

    private String logTag = "StorageList";

    private AppActivity activity;

    /**
     * If getVolumePaths is not found, the getVolumeState lookup is not tried either, so both
     * Method fields stay null; each caller checks its own Method before use.
     */
    public StorageVolumeHelper(AppActivity activity) {
        this.activity = activity;
        if (this.activity != null) {
            this.storageManager = (StorageManager) this.activity.getSystemService(Context.STORAGE_SERVICE);
            try {
                getVolumePathsMethod = this.storageManager.getClass().getMethod("getVolumePaths");
                getVolumeStateMethod = this.storageManager.getClass().getMethod("getVolumeState",
                        String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Later calls return the first instance and ignore their argument, even a different activity.
     */
    public static StorageVolumeHelper getInstance(AppActivity activity) {
        if (instance == null) {
            instance = new StorageVolumeHelper(activity);
        }
        return instance;
    }

    /**
     * Returns null when reflection is unavailable or the call fails.
     */
    public String[] getVolumePaths() {
        String[] volums = null;
        if (getVolumePathsMethod != null && storageManager != null) {
            try {
                volums = (String[]) getVolumePathsMethod.invoke(storageManager);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return volums;
    }

    /**
     * Returns null on any failure; getStoragePaths compares the result with
     * Environment.MEDIA_MOUNTED.
     */
    public String getVolumeState(String volumePath) {
        String volumeState = null;
        if (getVolumeStateMethod != null && storageManager != null) {
            try {
                volumeState = (String) getVolumeStateMethod.invoke(storageManager,
                        volumePath);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            Log.d(logTag, "VolumnState:" + volumeState);
        }
        return volumeState;
    }

    /**
     * canWrite true needs a mounted read-write primary; false also accepts a read-only mount.
     * Other volumes are added only when mounted, whatever canWrite says, and the primary path is
     * skipped among them so it is not listed twice. Example: with canWrite true, a read-only
     * primary and a second mounted volume, only the second is returned.
     */
    public ArrayList<String> getStoragePaths(boolean canWrite) {
        String flag = Environment.getExternalStorageState();
        boolean mExternalStorageWriteable = false;
        boolean mExternalStorageAvailable = false;
        if (Environment.MEDIA_MOUNTED.equals(flag)) {

            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(flag)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        boolean ok = false;
        if (canWrite) {
            ok = mExternalStorageWriteable;
        } else {
            ok = mExternalStorageAvailable;
        }
        ArrayList<String> storagePathList = new ArrayList<String>();
        String mainStoragePath = "";
        if (ok) {
            mainStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            storagePathList.add(mainStoragePath);
        }
        try {
            String[] vps = getVolumePaths();
            if (vps != null) {
                for (String vp : vps) {
                    if (!mainStoragePath.equals(vp)) {
                        String vpState = getVolumeState(vp);
                        if (vpState != null && vpState.equals(Environment.MEDIA_MOUNTED)) {
                            storagePathList.add(vp);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return storagePathList;
    }
}
