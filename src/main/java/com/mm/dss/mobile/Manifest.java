/*
 * Holds one permission name as a string constant for use in code.
 */
package com.mm.dss.mobile;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.mm.dss.mobile.LatinAmerica.permission.C2D_MESSAGE";
    }
}
