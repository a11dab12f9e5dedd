/*
 * Exposes the app's custom permission name as a compile-time string constant, nested under
 * permission.
 */
package com.quabenia.starnetapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quabenia.starnetapp.permission.JPUSH_MESSAGE";
    }
}
