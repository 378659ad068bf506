/*
 * Declares one custom permission name as a string constant.
 */
package com.telvovan;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telvovan.permission.JPUSH_MESSAGE";
    }
}
