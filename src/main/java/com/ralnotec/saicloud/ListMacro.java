/*
 * Static slot sharing InitialActivity's job array with MainActivity; null before InitialActivity's
 * onCreate.
 */
package com.ralnotec.saicloud;

public class ListMacro {
    public static WearableListItem[] items;
}
