/*
 * Stand-in for Umeng's update SDK, an update-check service that can't be had here. It has only
 * the members that the app calls; every check answers "no update" (status 1) to the listener.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}
}
