/*
 * Holds one permission name as a string constant for other code to reference.
 */
package com.g4s.GNMobile;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.sylelin.tive.permission.C2D_MESSAGE";
    }
}
