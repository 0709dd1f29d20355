/*
 * Declares the app's C2D_MESSAGE permission name as a constant for code to use.
 */
package com.dalvevel.tejarat.cal.calendardemo;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE="com.dalvevel.tejarat.cal.calendardemo.permission.C2D_MESSAGE";
    }
}
