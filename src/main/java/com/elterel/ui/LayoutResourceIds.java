/*
 * Holds one int constant, LAYOUT_ID, for use as a resource id.
 */
package com.elterel.ui;

public final class LayoutResourceIds
{
    public static final int LAYOUT_ID = 2130969116;
}
