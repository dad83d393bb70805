/*
 * Declares an empty public class in the activity adapter package, with no members.
 */
package com.evverio.activityadapter;

public class ActivityEditAdapter {
}
