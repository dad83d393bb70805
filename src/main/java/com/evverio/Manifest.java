/*
 * Holds one permission name as a string constant, nested in a class named permission.
 */
package com.evverio;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.evverio.permission.JPUSH_MESSAGE";
    }
}
