/*
 * Exposes the platform's force-stop-packages permission name as a constant in a nested class.
 */
package com.mirodor.classmate.zuoye;

public final class Manifest {
    public static final class permission {
        public static final String FORCE_STOP_PACKAGES = "android.permission.FORCE_STOP_PACKAGES";
    }
}
