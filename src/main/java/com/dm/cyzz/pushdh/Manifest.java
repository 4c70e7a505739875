/*
 * Exposes one custom permission name as a constant string.
 */
package com.dm.cyzz.pushdh;

public final class Manifest {
    public static final class permission {
        public static final String OpenAPIServer="dianhun.permission.OpenAPIServer";
    }
}
