package com.dh.res;

import android.content.Context;

/**
 * Looks the SDKs' resources up by name in the context's package, so the SDK code does not
 * depend on the app's R class.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    private static int find(String name, String type, Context context) {
        // getIdentifier answers 0 when the name is not found in the package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name, Context context) {
        return find(name, "id", context);
    }

    public static int getLayout(String name, Context context) {
        return find(name, "layout", context);
    }

    public static int getStyle(String name, Context context) {
        return find(name, "style", context);
    }

    public static String getString(String name, Context context) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(find(name, "string", context));
    }
}
