/*
 * Maps a resource type name to a raw resource id.
 */
package org.xy.util;

import com.dm.cyzz.pushdh.R;

public class RawResourceUtil {

    /**
     * Every input, known or not, returns R.raw.piantou.
     */
    public static int getRawResourceId(String resourceType) {
        if ("PIAN_TOU".equals(resourceType)) {
            return R.raw.piantou;
        }
        return R.raw.piantou;
    }
}
