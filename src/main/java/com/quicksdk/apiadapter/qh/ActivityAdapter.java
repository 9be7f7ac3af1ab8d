/*
 * The tag is a non-final static field, so reassigning it changes later reads but not values
 * already copied from it, such as UserAdapter.tag.
 */
package com.quicksdk.apiadapter.qh;

/**
 * Holds the channel adapter's log tag, shared by SdkAdapter and ExtendAdapter.
 */
public class ActivityAdapter {

	public static String tag = "channel.qh";
}
