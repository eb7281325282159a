/*
 * Holds one int constant, ID, for use as a resource id.
 */
package com.elterel.ui;

public final class ResourceIdHolder
{
    public static final int ID = 2131296544;
}
