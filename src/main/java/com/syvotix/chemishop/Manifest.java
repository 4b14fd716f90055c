/*
 * Holds the custom permission string that the JPush message permission uses for this package.
 */
package com.syvotix.chemishop;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syvotix.chemishop.permission.JPUSH_MESSAGE";
    }
}
