/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.sydabex.preschoolapp.teacherapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sydabex.preschoolapp.teacherapp.permission.C2D_MESSAGE";
    }
}
