/*
 * File helpers for sharing: copyAssetToCache copies one asset to a fixed file under a share folder
 * on external storage, and fetchUri gives a file Uri for a local path or for a downloaded copy of
 * a remote image kept in a cache folder. The static shareDir names that folder relative to the
 * storage root. cacheReady, set after the first successful copy, lets later calls return the file
 * as soon as it exists without comparing it with the asset. ensureDir creates folders and places a
 * .nomedia marker in them.
 */
package org.xy.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareFileUtil {
    /**
     * Relative to the external storage root; the trailing slash matters because file names are
     * appended directly to it.
     */
    private static String shareDir = ".xymobileShare/";
    private static boolean cacheReady = false;

    public static void setShareDir(String shareDir) {
        // Appends ".share/" to the given prefix, so "game" becomes "game.share/" and a separator
        // is only present if the caller supplied one.
        ShareFileUtil.shareDir = shareDir + ".share/";
    }

    private static void ensureShareDir() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), shareDir);
        ensureDir(dir);
    }

    /**
     * A plain file standing where the folder should be is deleted and replaced by a folder. The
     * .nomedia file tells the Android media scanner to skip the folder. mkdirs failures are not
     * reported, but createNewFile then throws IOException.
     */
    public static void ensureDir(File dir) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            noMedia.createNewFile();
        }
    }

    /**
     * Returns the absolute path of <package>.jpg inside shareDir, or null for an empty assetPath
     * or any IOException. An existing copy is kept when its size matches the asset's; otherwise it
     * is deleted and rewritten.
     */
    public static String copyAssetToCache(Context context, String assetPath) {
        String path = null;
        if (assetPath == null || assetPath.equals("")) {
            return null;
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                    shareDir + context.getPackageName() + ".jpg");
            if (cacheReady && file.exists()) {
                path = file.getAbsolutePath();
            } else {
                InputStream assetIs = context.getResources().getAssets().open(assetPath);
                if (file.exists()) {
                    // available() serves as the size on both sides, so a different file of equal
                    // length is kept.
                    int assetLength = assetIs.available();
                    InputStream cacheIs = new FileInputStream(file);
                    int cacheLength = cacheIs.available();
                    closeQuietly(cacheIs);
                    if (assetLength != cacheLength) {
                        file.delete();
                    } else {
                        closeQuietly(assetIs);
                        return file.getAbsolutePath();
                    }
                }
                if (!file.exists()) {
                    // Creates the folder and its marker before FileOutputStream opens the file,
                    // which would fail if the folder were missing.
                    ensureShareDir();
                    int len;
                    byte buffer[] = new byte[4096];
                    BufferedInputStream bis = new BufferedInputStream(assetIs, 8192);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    // Flushed before closing; closing bis also closes assetIs.
                    bos.flush();
                    closeQuietly(bis);
                    closeQuietly(bos);
                }
                // From here on, calls skip the size check for as long as the file exists.
                cacheReady = true;
                path = file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ex) {
        }
    }

    /**
     * A path naming an existing file is returned as is; otherwise it is treated as a URL and, when
     * cacheDir is given, downloaded once into it under the MD5 of the URL plus its extension. Null
     * means no cacheDir, a non-200 reply or a failure.
     */
    public static Uri fetchUri(String path, File cacheDir) {
        File file = new File(path);
        if (file.exists()) {
            return Uri.fromFile(file);
        } else if (cacheDir == null) {
            return null;
        } else {
            File f = null;
            try {
                // The same URL always maps to the same name, so a later call hits the exists check
                // below. A path with no dot makes substring throw, which is caught and gives null.
                String md5Path = Md5Util.md5Hex(path) + path.substring(path.lastIndexOf("."));
                f = new File(cacheDir, md5Path);
                if (f.exists()) {
                    return Uri.fromFile(f);
                }
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only connecting is bounded here, at 5 seconds; reads use the connection's
                // default.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(f);
                    byte[] bytes = new byte[1024];
                    int length;
                    while ((length = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, length);
                    }
                    inputStream.close();
                    fileOutputStream.close();
                    return Uri.fromFile(f);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // a part-written file would be taken as the whole picture next time
                if (f != null) {
                    f.delete();
                }
            }
        }
        return null;
    }
}
